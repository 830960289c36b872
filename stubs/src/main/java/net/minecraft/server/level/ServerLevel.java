// Stand-in for Minecraft's ServerLevel, which no registry here serves: a dimension, with no blocks.
package net.minecraft.server.level;

import net.minecraft.resources.ResourceKey;

public record ServerLevel(ResourceKey dimension) {}
