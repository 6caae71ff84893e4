// Stand-in of Minecraft for building the companion.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final Key UNKNOWN = new Key(Type.KEYBOARD, -1);

    private InputConstants() {}

    /** The stand-in has no keyboard: no key is down. */
    public static boolean isKeyDown(int key) { return false; }

    public static void grabMouse(Window window, double x, double y) { window.setMouseGrabbed(true); }

    public static void releaseMouse(Window window, double x, double y) { window.setMouseGrabbed(false); }

    public enum Type { KEYBOARD }

    public static final class Key {
        private final Type type;
        private final int value;

        public Key(Type type, int value) { this.type = type; this.value = value; }

        public Type getType() { return type; }
        public int getValue() { return value; }
    }
}
