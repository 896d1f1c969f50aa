// Stand-in for ProjectE's API: an item, known by its registry id.
package moze_intel.projecte.api.nss;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public record NSSItem(ResourceLocation id) implements NormalizedSimpleStack {
    /**
     * Drops the stack's NBT, which ProjectE's NSSItem keeps.
     */
    public static NSSItem createItem(ItemStack stack) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (id == null) throw new IllegalArgumentException("Item has no registry id");
        return new NSSItem(id);
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
