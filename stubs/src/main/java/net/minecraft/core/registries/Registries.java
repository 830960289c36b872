// Stand-in for Minecraft's Registries, which no registry here serves.
package net.minecraft.core.registries;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registries {
    public static final ResourceKey DIMENSION = new ResourceKey(null, Identifier.parse("dimension"));
}
