// Stand-in for GregTech CEu's API: an ingredient taken at an amount, so its candidates come at that count.
package com.gregtechceu.gtceu.api.recipe.ingredient;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public class SizedIngredient extends Ingredient {
    public SizedIngredient(Ingredient inner, int amount) {
        super(Arrays.stream(inner.m_43908_()).map(s -> new ItemStack(s.m_41720_(), amount)).toArray(ItemStack[]::new));
    }
}
