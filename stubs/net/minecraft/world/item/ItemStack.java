// Stand-in for Minecraft 1.20.1's ItemStack (with Forge's remainder check): an item and a count.
package net.minecraft.world.item;

import net.minecraft.tags.TagKey;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    private final int count;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean m_41619_() {
        return item == null || count <= 0;
    }

    public int m_41613_() {
        return count;
    }

    public Item m_41720_() {
        return item;
    }

    /**
     * Unlike Minecraft, this stub ignores the Unbreakable tag; durability alone decides.
     */
    public boolean m_41763_() {
        return item != null && item.durability > 0;
    }

    public boolean hasCraftingRemainingItem() {
        return item != null && item.craftingRemainder != null;
    }

    public boolean m_204117_(TagKey<Item> tag) {
        return item != null && item.tags.contains(tag);
    }
}
