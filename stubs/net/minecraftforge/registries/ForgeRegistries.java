// Stand-in for Forge 1.20.1's ForgeRegistries: the registries GTToolMapper reads.
package net.minecraftforge.registries;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.material.Fluid;

public final class ForgeRegistries {
    /**
     * Unlike Forge's, these start empty; nothing is preregistered.
     */
    public static final ForgeRegistry<Item> ITEMS = new ForgeRegistry<>();
    public static final ForgeRegistry<Fluid> FLUIDS = new ForgeRegistry<>();
    public static final ForgeRegistry<RecipeType<?>> RECIPE_TYPES = new ForgeRegistry<>();

    private ForgeRegistries() {
    }
}
