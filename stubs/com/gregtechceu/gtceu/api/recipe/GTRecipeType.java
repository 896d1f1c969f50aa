// Stand-in for GregTech CEu's API: a kind of machine recipe, registered among the recipe types.
package com.gregtechceu.gtceu.api.recipe;

import net.minecraft.world.item.crafting.RecipeType;

public class GTRecipeType implements RecipeType<GTRecipe> {
}
