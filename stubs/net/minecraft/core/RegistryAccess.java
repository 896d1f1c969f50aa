// Stand-in for Minecraft 1.20.1's RegistryAccess: a plain type that GTToolMapper hands on to recipes.
package net.minecraft.core;

public class RegistryAccess {
}
