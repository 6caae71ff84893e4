// Stand-in of Minecraft for building the companion.
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;

/** Collects what a frame draws; the stand-in draws nothing, it keeps the scissor stack and picture states. */
public class GuiGraphicsExtractor {
    private final GuiRenderState guiRenderState = new GuiRenderState();
    private final ScissorStack scissorStack = new ScissorStack();
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public Matrix3x2fStack pose() { return pose; }

    public void fill(int x0, int y0, int x1, int y1, int argb) {}
    public void text(Font font, String text, int x, int y, int argb) {}
    public void text(Font font, String text, int x, int y, int argb, boolean shadow) {}
    public void text(Font font, Component text, int x, int y, int argb) {}
    public void text(Font font, Component text, int x, int y, int argb, boolean shadow) {}
    public void centeredText(Font font, Component text, int centerX, int y, int argb) {}
    public void item(ItemStack stack, int x, int y) {}
    public void itemDecorations(Font font, ItemStack stack, int x, int y) {}
    public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int x, int y) {}

    public void enableScissor(int x0, int y0, int x1, int y1) {
        // Pushes the rectangle as given, while Minecraft first maps it through the current pose.
        scissorStack.push(new ScreenRectangle(x0, y0, x1 - x0, y1 - y0));
    }

    public void disableScissor() { scissorStack.pop(); }

    public static class ScissorStack {
        private final Deque<ScreenRectangle> stack = new ArrayDeque<>();

        public ScreenRectangle push(ScreenRectangle r) {
            ScreenRectangle top = stack.peekLast();
            ScreenRectangle next = top == null ? r : r.intersection(top);
            if (next == null) next = new ScreenRectangle(r.left(), r.top(), 0, 0);
            stack.addLast(next);
            return next;
        }

        /**
         * On an empty stack this throws NoSuchElementException, while Minecraft throws
         * IllegalStateException for the underflow.
         */
        public ScreenRectangle pop() { return stack.removeLast(); }

        public ScreenRectangle peek() { return stack.peekLast(); }
    }
}
