// Stand-in of Minecraft for building the companion.
package net.minecraft.client.renderer.rendertype;

public record RenderType(String name) {}
