// Stand-in for Minecraft's ResourceLocation: a namespaced id such as minecraft:chest.
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {

    /** Null for an invalid id; an id with no colon is in the minecraft namespace. */
    public static ResourceLocation m_135820_(String id) {
        int colon = id.indexOf(':');
        String namespace = colon >= 1 ? id.substring(0, colon) : "minecraft";
        String path = id.substring(colon + 1);
        return namespace.matches("[a-z0-9_.-]+") && path.matches("[a-z0-9/._-]*")
                ? new ResourceLocation(namespace, path) : null;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
