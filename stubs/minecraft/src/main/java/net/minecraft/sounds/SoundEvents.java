// Stand-in of Minecraft for building the companion.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent NOTE_BLOCK_PLING = new SoundEvent(Identifier.fromNamespaceAndPath("minecraft", "block.note_block.pling"));

    private SoundEvents() {}
}
