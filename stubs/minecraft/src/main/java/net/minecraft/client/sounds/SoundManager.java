// Stand-in of Minecraft for building the companion.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

/** No audio device here: sounds are accepted and not played. */
public class SoundManager {
    public void play(SimpleSoundInstance sound) {}
}
