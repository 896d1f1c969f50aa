// Stand-in for Minecraft 1.20.1's RecipeType: a kind of recipe, with crafting among them.
package net.minecraft.world.item.crafting;

public interface RecipeType<T> {
    RecipeType<CraftingRecipe> f_44107_ = new RecipeType<>() {
    };
}
