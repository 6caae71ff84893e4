/*
 * Mixin accessor that exposes Minecraft's rightClickDelay field for reading and writing through a
 * cast of the client instance.
 */
package com.velnelix.companion.mixin;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Minecraft.class)
public interface MinecraftAccessor {
	@Accessor("rightClickDelay")
	int velnelix$getRightClickDelay();

	@Accessor("rightClickDelay")
	void velnelix$setRightClickDelay(int v);
}
