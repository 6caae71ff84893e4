/*
 * Lets code read a Font's provider field by casting the Font to this interface.
 */
package com.velnelix.companion.mixin;

import net.minecraft.client.gui.Font;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Font.class)
public interface FontAccessor {

    /**
     * The prefix keeps this added method from clashing with Font's own member names.
     */
    @Accessor("provider")
    Font.Provider velnelix$provider();

}
