// Stand-in for GregTech CEu's API: finds the item registered for a form of a material.
package com.gregtechceu.gtceu.api.data.chemical;

import java.util.HashMap;
import java.util.Map;

import com.gregtechceu.gtceu.api.data.chemical.material.Material;
import com.gregtechceu.gtceu.api.data.tag.TagPrefix;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ChemicalHelper {
    private static final Map<Map.Entry<TagPrefix, Material>, Item> ITEMS = new HashMap<>();

    private ChemicalHelper() {
    }

    public static void register(TagPrefix prefix, Material material, Item item) {
        ITEMS.put(Map.entry(prefix, material), item);
    }

    /**
     * Finds only pairs given to register; GregTech CEu uses its own material data.
     */
    public static ItemStack get(TagPrefix prefix, Material material) {
        Item item = ITEMS.get(Map.entry(prefix, material));
        return item == null ? ItemStack.EMPTY : new ItemStack(item, 1);
    }
}
