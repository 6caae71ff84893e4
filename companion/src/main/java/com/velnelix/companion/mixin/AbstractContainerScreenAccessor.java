/*
 * Mixin accessor that lets other code read a container screen's panel left and top offsets and its
 * image width, which the screen does not expose publicly.
 */
package com.velnelix.companion.mixin;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes where a container screen's panel sits. */
@Mixin(AbstractContainerScreen.class)
public interface AbstractContainerScreenAccessor {
    @Accessor("leftPos")
    int velnelix$leftPos();

    @Accessor("topPos")
    int velnelix$topPos();

    @Accessor("imageWidth")
    int velnelix$imageWidth();
}
