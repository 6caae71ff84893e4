// Stand-in of Minecraft for building the companion.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Consumer<String> responder;
    private Component hint;
    private boolean bordered = true;
    private int textColor = -1, textColorUneditable = -1;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() { return value; }

    public void setValue(String v) {
        if (v.length() > maxLength) v = v.substring(0, maxLength);
        boolean changed = !v.equals(value);
        value = v;
        if (changed && responder != null) responder.accept(v);
    }

    public void setMaxLength(int n) {
        maxLength = n;
        if (value.length() > n) setValue(value);
    }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }
    public void setHint(Component hint) { this.hint = hint; }
    public void setBordered(boolean bordered) { this.bordered = bordered; }
    public void setTextColor(int argb) { textColor = argb; }
    public void setTextColorUneditable(int argb) { textColorUneditable = argb; }
    public void moveCursorToEnd(boolean select) {}

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (!active || !isFocused()) return false;
        // Appends at the end and accepts any code point, while Minecraft inserts at the cursor and
        // drops characters that chat does not allow.
        setValue(value + Character.toString(event.codepoint()));
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Only this one key is handled, while Minecraft's box also handles arrows, Delete,
        // selection and clipboard shortcuts.
        if (!active || !isFocused() || event.key() != 42 || value.isEmpty()) return false; // 42: Backspace
        setValue(value.substring(0, value.length() - 1));
        return true;
    }

    @Override public void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {}

    @Override protected void updateWidgetNarration(NarrationElementOutput out) {}
}
