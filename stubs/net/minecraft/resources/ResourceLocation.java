// Stand-in for Minecraft 1.20.1's ResourceLocation: a namespace and a path, equal by both.
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {
    public String m_135827_() {
        return namespace;
    }

    public String m_135815_() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
