// Stand-in for Minecraft 1.20.1's Registries: the item registry's key, which tags of items name.
package net.minecraft.core.registries;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class Registries {
    public static final ResourceKey<Item> f_256913_ = new ResourceKey<>(new ResourceLocation("minecraft", "item"));

    private Registries() {
    }
}
