// Stand-in for Minecraft 1.20.1's ReloadableServerResources: holds the server's recipe manager.
package net.minecraft.server;

import net.minecraft.world.item.crafting.RecipeManager;

public class ReloadableServerResources {
    private final RecipeManager recipeManager;

    public ReloadableServerResources(RecipeManager recipeManager) {
        this.recipeManager = recipeManager;
    }

    public RecipeManager m_206887_() {
        return recipeManager;
    }
}
