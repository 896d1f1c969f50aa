// Stand-in for Minecraft 1.20.1's Ingredient: the stacks that may fill one slot.
package net.minecraft.world.item.crafting;

import java.util.Arrays;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Ingredient {
    public static final Ingredient EMPTY = new Ingredient();

    private final ItemStack[] stacks;

    protected Ingredient(ItemStack... stacks) {
        this.stacks = stacks;
    }

    /**
     * Unlike Minecraft, empty stacks are kept, so they count against m_43947_.
     */
    public static Ingredient of(ItemStack... stacks) {
        return new Ingredient(stacks);
    }

    public static Ingredient of(Item... items) {
        return new Ingredient(Arrays.stream(items).map(item -> new ItemStack(item, 1)).toArray(ItemStack[]::new));
    }

    public ItemStack[] m_43908_() {
        return stacks;
    }

    public boolean m_43947_() {
        return stacks.length == 0;
    }
}
