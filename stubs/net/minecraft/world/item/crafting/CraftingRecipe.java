// Stand-in for Minecraft 1.20.1's CraftingRecipe: a result and the slots that make it.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.ItemStack;

public interface CraftingRecipe {
    ItemStack m_8043_(RegistryAccess registryAccess);

    List<Ingredient> m_7527_();
}
