// Stand-in for Minecraft's ResourceKey, which no registry here serves: an identifier within a registry.
package net.minecraft.resources;

public record ResourceKey(ResourceKey registry, Identifier identifier) {

    public static ResourceKey create(ResourceKey registry, Identifier identifier) {
        return new ResourceKey(registry, identifier);
    }
}
