// Stand-in of Minecraft for building the companion.
package com.mojang.blaze3d.platform;

public class Window {
    /**
     * Fixed sizes here; Minecraft's window tracks the real window.
     */
    private int screenWidth = 854, screenHeight = 480, guiScale = 2;
    private boolean mouseGrabbed;

    public int getScreenWidth() { return screenWidth; }
    public int getScreenHeight() { return screenHeight; }
    public int getGuiScaledWidth() { return screenWidth / guiScale; }
    public int getGuiScaledHeight() { return screenHeight / guiScale; }
    public void setMouseGrabbed(boolean grabbed) { mouseGrabbed = grabbed; }
}
