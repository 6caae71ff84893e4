// Stand-in of Minecraft for building the companion.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    private final String name;
    private final InputConstants.Key key;
    private final Category category;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
        this.name = name;
        this.key = new InputConstants.Key(type, keyCode);
        this.category = category;
    }

    /** The bound key (read by the stand-in's KeyMappingHelper). */
    public InputConstants.Key boundKey() { return key; }

    public boolean isDown() { return down; }

    public boolean isUnbound() { return key.getValue() == InputConstants.UNKNOWN.getValue(); }

    /**
     * Nothing here raises clickCount or sets down, so this and isDown always give false, while in
     * Minecraft key presses set both.
     */
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public Component getTranslatedKeyMessage() {
        return Component.translatable("key." + key.getType().name().toLowerCase() + "." + key.getValue());
    }

    public record Category(Identifier id) {
        public static Category register(Identifier id) { return new Category(id); }
    }
}
