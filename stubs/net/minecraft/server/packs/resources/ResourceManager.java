// Stand-in for Minecraft 1.20.1's ResourceManager: a plain type that GTToolMapper is handed.
package net.minecraft.server.packs.resources;

public class ResourceManager {
}
