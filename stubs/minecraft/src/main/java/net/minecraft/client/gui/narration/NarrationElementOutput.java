// Stand-in of Minecraft for building the companion.
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {}
