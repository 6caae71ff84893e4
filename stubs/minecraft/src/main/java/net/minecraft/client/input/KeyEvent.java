// Stand-in of Minecraft for building the companion.
package net.minecraft.client.input;

/** A key press; keys are numbered by their USB HID usage (Enter 40, Escape 41, Space 44). */
public record KeyEvent(int key) {
    /** Enter, Space or keypad Enter: the keys that press a focused widget. */
    public boolean isSelection() { return key == 40 || key == 44 || key == 88; }
}
