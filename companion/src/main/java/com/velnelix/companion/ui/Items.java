/*
 * Turns JSON item snapshots into drawn slots and tooltip text. icon() resolves item ids through
 * the registry and caches the stacks, bySlot() indexes a snapshot by slot number, slot() draws one
 * box with icon, durability bar and count, and tooltip() builds the lines. str() is the lenient
 * reader they all use for string fields.
 */
package com.velnelix.companion.ui;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velnelix.companion.Companion;
import com.velnelix.companion.rt.S;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Item helpers: registry icons for item ids, slot geometry, slot drawing and
 * a vanilla-like tooltip.
 */
public final class Items {
    /**
     * Slot edge length in pixels: a 16px icon plus a one-pixel border on each side.
     */
    public static final int SLOT = 18;
    /**
     * Grows with every distinct id requested and is never cleared here.
     */
    private static final Map<String, ItemStack> ICONS = new HashMap<>();

    private Items() {}

    /** Cached registry icon for an item id; unknown ids show a barrier. */
    public static ItemStack icon(String id) {
        return ICONS.computeIfAbsent(id, key -> {
            // Ids without a namespace separator get the "minecraft:" prefix; tryParse gives null
            // on a malformed id, which becomes AIR.
            Identifier itemId = Identifier.tryParse(key.contains(S.d("")) ? key : "minecraft:" + key);
            Item item = itemId == null ? net.minecraft.world.item.Items.AIR : BuiltInRegistries.ITEM.getValue(itemId);
            // Ids that resolve to AIR show a barrier, except for one specific key that keeps the
            // air stack.
            return new ItemStack(item == net.minecraft.world.item.Items.AIR && !S.d("").equals(key)
                    ? net.minecraft.world.item.Items.BARRIER : item);
        });
    }

    /** slot → item map of one inventory snapshot. */
    public static Map<Integer, JsonObject> bySlot(JsonObject snapshot) {
        Map<Integer, JsonObject> map = new HashMap<>();
        // A missing snapshot, or a missing or non-array list, gives an empty map.
        if (snapshot == null || !snapshot.has(S.d("")) || !snapshot.get(S.d("")).isJsonArray()) {
            return map;
        }
        for (JsonElement el : snapshot.getAsJsonArray(S.d(""))) {
            JsonObject item = el.getAsJsonObject();
            if (item.has(S.d(""))) {
                // Items without a slot are skipped; a later item with the same slot replaces the
                // earlier one.
                map.put(item.get(S.d("")).getAsInt(), item);
            }
        }
        return map;
    }

    /** Draw one slot (18px box) at (x,y): border, icon, durability, count. */
    public static void slot(GuiGraphicsExtractor g, Font font, int x, int y,
            JsonObject item, boolean selected, boolean held, boolean hover) {
        // Priority is selected, then held, then hover.
        int border = selected ? Theme.ACCENT : held ? Theme.INFO
                : hover ? Theme.BORDER_HOVER : Theme.BORDER;
        Draw.box(g, x, y, SLOT, SLOT, 2, Theme.SURFACE_2, border);
        if (item == null) {
            return;
        }
        String id = str(item, S.d(""));
        g.item(icon(id), x + 1, y + 1);
        // Count defaults to 1 when absent.
        int count = item.has(S.d("")) ? item.get(S.d("")).getAsInt() : 1;
        if (item.has(S.d("")) && item.get(S.d("")).isJsonObject()) {
            JsonObject dur = item.getAsJsonObject(S.d(""));
            int max = dur.get(S.d("")).getAsInt();
            int dmg = dur.get(S.d("")).getAsInt();
            // The bar shows only when both max and damage are positive.
            if (max > 0 && dmg > 0) {
                float health = Math.max(0f, 1f - (float) dmg / max);
                // e.g. max 250 and damage 100 give health 0.6 and a bar of round(7.8) = 8 pixels,
                // green since it is above 0.5.
                int len = Math.round(13f * health);
                int barCol = health > 0.5f ? 0xFF55FF55 : health > 0.2f ? 0xFFFFFF55 : 0xFFFF5555;
                // An opaque black 13x2 strip goes behind a one-pixel coloured bar.
                g.fill(x + 3, y + 14, x + 16, y + 16, -0x1000000);
                g.fill(x + 3, y + 14, x + 3 + len, y + 15, barCol);
            }
        }
        if (count > 1) {
            String label = Integer.toString(count);
            // Count is right-aligned to the slot edge, in white with a shadow.
            g.text(font, label, x + SLOT - font.width(label), y + 10, -1, true);
        }
    }

    /**
     * Vanilla-like tooltip lines for one item: name (aqua when renamed),
     * count, enchantments, durability, lore and the namespaced id.
     */
    public static List<Component> tooltip(JsonObject item) {
        List<Component> lines = new ArrayList<>();
        String custom = str(item, S.d(""));
        // A custom name wins; otherwise a second field is tried, then a third if that is empty.
        String name = custom.isEmpty() ? str(item, S.d("")) : custom;
        if (name.isEmpty()) {
            name = str(item, S.d(""));
        }
        lines.add(Component.literal(name)
                .withStyle(custom.isEmpty() ? ChatFormatting.WHITE : ChatFormatting.AQUA));
        int count = item.has(S.d("")) ? item.get(S.d("")).getAsInt() : 1;
        if (count > 1) {
            lines.add(Component.literal(count + "").withStyle(ChatFormatting.GRAY));
        }
        if (item.has(S.d("")) && item.get(S.d("")).isJsonArray()) {
            for (JsonElement e : item.getAsJsonArray(S.d(""))) {
                JsonObject ench = e.getAsJsonObject();
                // Underscores become spaces and the level is appended as a numeral.
                String line = str(ench, S.d("")).replace('_', ' ') + " "
                        + roman(ench.get(S.d("")).getAsInt());
                lines.add(Component.literal(line).withStyle(ChatFormatting.GRAY));
            }
        }
        if (item.has(S.d("")) && item.get(S.d("")).isJsonObject()) {
            JsonObject dur = item.getAsJsonObject(S.d(""));
            int max = dur.get(S.d("")).getAsInt();
            int dmg = dur.get(S.d("")).getAsInt();
            // Shown as remaining over max.
            lines.add(Companion.tr(S.d(""), max - dmg, max).copy()
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
        if (item.has(S.d("")) && item.get(S.d("")).isJsonArray()) {
            JsonArray lore = item.getAsJsonArray(S.d(""));
            // At most 8 lore lines are shown.
            for (int i = 0; i < Math.min(8, lore.size()); i++) {
                lines.add(Component.literal(lore.get(i).getAsString())
                        .withStyle(ChatFormatting.DARK_PURPLE));
            }
        }
        // Always prefixed with "minecraft:", whatever namespace the id had.
        lines.add(Component.literal("minecraft:" + str(item, S.d(""))).withStyle(ChatFormatting.DARK_GRAY));
        return lines;
    }

    private static String roman(int level) {
        String[] numerals = {"", S.d(""), S.d(""), S.d(""), S.d(""),
                S.d(""), S.d(""), S.d(""), S.d(""), S.d(""), S.d("")};
        // Levels 0 to 10 use the table, where 0 maps to the empty first entry; any other level
        // prints as a plain number.
        return level >= 0 && level < numerals.length ? numerals[level] : Integer.toString(level);
    }

    public static String str(JsonObject o, String k) {
        // Gives "" for a null object, a missing key or a non-primitive value.
        return o != null && o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : "";
    }
}
