/*
 * Collects HUD panels as width, height and painter records, then stacks them top to bottom in a
 * chosen screen corner. The text, lines and items methods each measure their size up front from
 * font metrics and store a lambda that paints at a given origin. The draw method sums the heights,
 * picks a starting y and calls each painter in insertion order. Nothing clears the list, so pills
 * build up for the life of the instance.
 */
package com.velnelix.companion.feature;

import com.velnelix.companion.Companion;
import com.velnelix.companion.ui.Draw;
import com.velnelix.companion.ui.Theme;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.ItemStack;

/** Stacks little HUD pills into a screen corner. */
public final class HudStack {
    private final List<Pill> pills = new ArrayList<>();
    private final Font font;

    public HudStack(Font font) { this.font = font; }

    public void text(String label, int dot) {
        // A dot of 0 means no dot. The padding is 6 on each side, plus 10 more for the dot, so a
        // 40px label with a dot gives 62.
        int w = font.width(label) + (dot != 0 ? 22 : 12);
        pills.add(new Pill(w, 16, (g, x, y) -> {
            Draw.box(g, x, y, w, 16, 3, Theme.HUD_BG, Theme.BORDER);
            int tx = x + 6;
            if (dot != 0) { Draw.dot(g, x + 6, y + 6, 5, dot); tx = x + 16; }
            g.text(font, label, tx, y + 4, Theme.TEXT);
        }));
    }

    /** Short label/value rows. */
    public void lines(List<String[]> rows) {
        if (rows.isEmpty()) return;
        int labelW = 0, valueW = 0;
        for (String[] r : rows) {
            labelW = Math.max(labelW, font.width(r[0]));
            valueW = Math.max(valueW, font.width(r[1]));
        }
        // The 22 is 6 left padding, a 10px column gap and 6 right padding; three rows give a
        // height of 38.
        int w = labelW + valueW + 22, h = rows.size() * 10 + 8;
        // labelW is reassigned in the loop, so the lambda needs this final copy to capture it.
        int labelColumnW = labelW;
        pills.add(new Pill(w, h, (g, x, y) -> {
            Draw.box(g, x, y, w, h, 3, Theme.HUD_BG, Theme.BORDER);
            int yy = y + 5;
            for (String[] r : rows) {
                g.text(font, r[0], x + 6, yy, Theme.MUTED);
                g.text(font, r[1], x + 6 + labelColumnW + 10, yy, Theme.TEXT);
                yy += 10;
            }
        }));
    }

    /** Row of item icons with remaining durability or stack count. */
    public void items(List<ItemStack> stacks) {
        if (stacks.isEmpty()) return;
        // Each icon slot is 22px, so three stacks give 72.
        int w = stacks.size() * 22 + 6, h = 32;
        pills.add(new Pill(w, h, (g, x, y) -> {
            Draw.box(g, x, y, w, h, 3, Theme.HUD_BG, Theme.BORDER);
            int xx = x + 5;
            for (ItemStack s : stacks) {
                g.item(s, xx + 1, y + 3);
                if (s.isDamageableItem()) {
                    int left = s.getMaxDamage() - s.getDamageValue();
                    float pct = left / (float) s.getMaxDamage();
                    // Durability above half uses the accent colour, above a fifth uses the warning
                    // colour, and anything lower uses danger.
                    int c = pct > 0.5f ? Theme.ACCENT : pct > 0.2f ? Theme.WARN : Theme.DANGER;
                    String t = Integer.toString(left);
                    // Centres the number under the icon's midpoint at xx + 9.
                    g.text(font, t, xx + 9 - font.width(t) / 2, y + 21, c);
                } else if (s.getCount() > 1) {
                    String t = Integer.toString(s.getCount());
                    g.text(font, t, xx + 9 - font.width(t) / 2, y + 21, Theme.TEXT);
                }
                xx += 22;
            }
        }));
    }

    public boolean isEmpty() { return pills.isEmpty(); }

    /** corner: 0 TL, 1 TR, 2 BL, 3 BR. */
    public void draw(GuiGraphicsExtractor g, int screenW, int screenH, int corner) {
        boolean right = corner == 1 || corner == 3;
        boolean bottom = corner == 2 || corner == 3;
        int total = 0;
        for (Pill p : pills) total += p.h + 3;
        // The +3 removes the trailing gap counted in total; two 16px pills on a 240px screen give
        // 240 - 6 - 38 + 3 = 199, then 159 after the shift below.
        int y = bottom ? screenH - 6 - total + 3 : 6;
        if (bottom) y -= 40; // keep above the vanilla hotbar
        for (Pill p : pills) {
            // Right alignment is per pill, so narrower pills sit flush against the right edge.
            int x = right ? screenW - 6 - p.w : 6;
            p.painter.paint(g, x, y);
            y += p.h + 3;
        }
    }

    static int corner() {
        // Clamps out-of-range config values to the nearest valid corner.
        return Math.max(0, Math.min(3, Companion.config.hudCorner));
    }

    static Minecraft mc() {
        return Minecraft.getInstance();
    }

    @FunctionalInterface
    public interface Painter { void paint(GuiGraphicsExtractor g, int x, int y); }
    private record Pill(int w, int h, Painter painter) {}
}
