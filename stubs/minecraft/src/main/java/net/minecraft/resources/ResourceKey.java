// Stand-in of Minecraft for building the companion.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier identifier) {}
