// Stand-in of Minecraft for building the companion.
package com.mojang.blaze3d.platform;

public class Lighting {
    private Entry entry;

    public void setupFor(Entry entry) { this.entry = entry; }

    public enum Entry { LEVEL }
}
