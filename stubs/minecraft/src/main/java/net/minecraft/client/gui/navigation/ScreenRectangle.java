// Stand-in of Minecraft for building the companion.
package net.minecraft.client.gui.navigation;

public record ScreenRectangle(int left, int top, int width, int height) {
    /** The overlap of both rectangles, or null when they do not overlap. */
    public ScreenRectangle intersection(ScreenRectangle o) {
        int l = Math.max(left, o.left), t = Math.max(top, o.top);
        int r = Math.min(left + width, o.left + o.width), b = Math.min(top + height, o.top + o.height);
        return l < r && t < b ? new ScreenRectangle(l, t, r - l, b - t) : null;
    }
}
