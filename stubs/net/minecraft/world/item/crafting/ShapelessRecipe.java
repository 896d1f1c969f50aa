// Stand-in for Minecraft 1.20.1's ShapelessRecipe: the plain crafting recipe a host adds.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.ItemStack;

public class ShapelessRecipe implements CraftingRecipe {
    private final ItemStack result;
    private final List<Ingredient> ingredients;

    /**
     * Unlike Minecraft's, takes no id, group or category.
     */
    public ShapelessRecipe(ItemStack result, Ingredient... ingredients) {
        this.result = result;
        this.ingredients = List.of(ingredients);
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registryAccess) {
        return result;
    }

    @Override
    public List<Ingredient> m_7527_() {
        return ingredients;
    }
}
