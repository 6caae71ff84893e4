// Stand-in of Minecraft for building the companion.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

public record SimpleSoundInstance(SoundEvent event, float pitch) {
    public static SimpleSoundInstance forUI(SoundEvent event, float pitch) { return new SimpleSoundInstance(event, pitch); }
}
