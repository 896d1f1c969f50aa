// Stand-in for Minecraft 1.20.1's Fluid: a plain type, known by the id it is registered under.
package net.minecraft.world.level.material;

public class Fluid {
}
