package com.velnelix.companion.mixin;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.state.gui.GuiRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the private render state and scissor stack of {@link GuiGraphicsExtractor}.
 */
@Mixin(GuiGraphicsExtractor.class)
public interface GuiGraphicsExtractorAccessor {
    @Accessor("guiRenderState")
    GuiRenderState velnelix$guiRenderState();

    @Accessor("scissorStack")
    GuiGraphicsExtractor.ScissorStack velnelix$scissorStack();
}
