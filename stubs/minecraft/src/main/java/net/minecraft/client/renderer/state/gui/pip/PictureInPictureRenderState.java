// Stand-in of Minecraft for building the companion.
package net.minecraft.client.renderer.state.gui.pip;

import net.minecraft.client.gui.navigation.ScreenRectangle;

public interface PictureInPictureRenderState {
    int x0();
    int x1();
    int y0();
    int y1();
    float scale();
    ScreenRectangle scissorArea();
    ScreenRectangle bounds();

    /** The picture's rectangle, cut to the scissor area when there is one. */
    static ScreenRectangle getBounds(int x0, int y0, int x1, int y1, ScreenRectangle scissor) {
        ScreenRectangle r = new ScreenRectangle(x0, y0, x1 - x0, y1 - y0);
        return scissor == null ? r : r.intersection(scissor);
    }
}
