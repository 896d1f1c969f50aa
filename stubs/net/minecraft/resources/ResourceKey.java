// Stand-in for Minecraft 1.20.1's ResourceKey: names a registry of values of type T.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {
}
