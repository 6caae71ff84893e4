// Stand-in of Minecraft for building the companion.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {}
