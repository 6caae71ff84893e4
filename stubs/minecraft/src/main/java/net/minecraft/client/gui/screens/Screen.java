// Stand-in of Minecraft for building the companion.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class Screen {
    protected final Component title;
    protected final Minecraft minecraft = Minecraft.getInstance();
    protected final Font font = minecraft.font;
    public int width, height;
    private final List<AbstractWidget> children = new ArrayList<>();
    private GuiEventListener focused;

    protected Screen(Component title) { this.title = title; }

    protected void init() {}

    protected void rebuildWidgets() {
        children.clear();
        focused = null;
        init();
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        children.add(widget);
        return widget;
    }

    /** The screen's widgets, in the order added (Fabric's Screens.getWidgets hands out this list). */
    public List<AbstractWidget> children() { return children; }

    public void setFocused(GuiEventListener listener) { focused = listener; }

    public void tick() {}
    public void removed() {}
    public boolean isPauseScreen() { return true; }
    public boolean shouldCloseOnEsc() { return true; }
    public void onClose() { minecraft.gui.setScreen(null); }

    public boolean keyPressed(KeyEvent event) {
        // Minecraft numbers keys by GLFW codes, where Escape is 256; this stub numbers them as USB
        // HID usages.
        if (event.key() == 41 && shouldCloseOnEsc()) { // 41: Escape
            onClose();
            return true;
        }
        return focused != null && focused.keyPressed(event);
    }

    public boolean charTyped(CharacterEvent event) { return focused != null && focused.charTyped(event); }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (AbstractWidget w : List.copyOf(children)) {
            if (w.mouseClicked(event, doubleClick)) {
                if (focused != null && focused != w) focused.setFocused(false);
                setFocused(w);
                w.setFocused(true);
                return true;
            }
        }
        return false;
    }

    public boolean mouseReleased(MouseButtonEvent event) { return focused != null && focused.mouseReleased(event); }

    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        // Offers the scroll to each visible widget in turn, whereas Minecraft offers it only to
        // the widget under the pointer.
        for (AbstractWidget w : children) if (w.visible && w.mouseScrolled(x, y, scrollX, scrollY)) return true;
        return false;
    }

    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {}

    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        for (AbstractWidget w : children) w.extractRenderState(g, mouseX, mouseY, delta);
    }
}
