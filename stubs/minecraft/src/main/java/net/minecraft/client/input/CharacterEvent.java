// Stand-in of Minecraft for building the companion.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint) {}
