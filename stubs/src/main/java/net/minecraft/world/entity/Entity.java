// Stand-in for Minecraft's Entity, which no registry here serves.
package net.minecraft.world.entity;

public abstract class Entity {}
