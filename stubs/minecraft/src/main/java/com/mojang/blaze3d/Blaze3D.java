// Stand-in of Minecraft for building the companion.
package com.mojang.blaze3d;

import java.net.URI;

public final class Blaze3D {
    private Blaze3D() {}

    /** No browser here: the address is printed for the user to open. */
    public static void openUri(URI uri) { System.out.println("Open in a browser: " + uri); }
}
