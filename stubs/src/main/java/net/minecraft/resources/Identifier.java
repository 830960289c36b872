// Stand-in for Minecraft's Identifier, which no registry here serves: namespace:path, minecraft by default.
package net.minecraft.resources;

public record Identifier(String namespace, String path) {

    /**
     * Accepts any characters; Minecraft rejects invalid ones.
     */
    public static Identifier parse(String id) {
        int colon = id.indexOf(':');
        return colon < 0 ? new Identifier("minecraft", id) : new Identifier(id.substring(0, colon), id.substring(colon + 1));
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
