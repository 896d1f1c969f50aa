// Stand-in for Forge 1.20.1's registries: the values registered under their ids, in order.
package net.minecraftforge.registries;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements Iterable<V> {
    private final Map<V, ResourceLocation> keys = new LinkedHashMap<>();

    public void register(ResourceLocation key, V value) {
        keys.put(value, key);
    }

    public ResourceLocation getKey(V value) {
        return keys.get(value);
    }

    @Override
    public Iterator<V> iterator() {
        return keys.keySet().iterator();
    }
}
