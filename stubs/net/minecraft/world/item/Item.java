// Stand-in for Minecraft 1.20.1's Item: its durability, its crafting remainder and the tags it is bound to.
package net.minecraft.world.item;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.tags.TagKey;

public class Item {
    final int durability;
    final Item craftingRemainder;
    final Set<TagKey<Item>> tags = new HashSet<>();

    public Item() {
        this(0, null);
    }

    public Item(int durability, Item craftingRemainder) {
        this.durability = durability;
        this.craftingRemainder = craftingRemainder;
    }

    public Item bindTag(TagKey<Item> tag) {
        tags.add(tag);
        return this;
    }
}
