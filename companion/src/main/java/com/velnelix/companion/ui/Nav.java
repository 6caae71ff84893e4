/*
 * Builds the row of page tabs shared by the panel screens and draws the bar behind it. Each tab is
 * a FlatButton: the current page is primary, and the others are ghosts that open a fresh screen
 * for their page with the host's navParent. Switching tabs therefore replaces the screen instead
 * of stacking a new one on top.
 */
package com.velnelix.companion.ui;

import com.velnelix.companion.Companion;
import com.velnelix.companion.screen.BotPanelScreen;
import com.velnelix.companion.screen.ModulesScreen;
import com.velnelix.companion.screen.SettingsScreen;

import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** The top bar's tabs shared by the panel's pages. */
public final class Nav {
    private Nav() {}

    /**
     * The 22px tabs placed at y=4 fit inside this height.
     */
    private static final int BAR_H = 30;

    /** A page in the bar; each page reopens the others with the same parent. */
    public interface Host {
        Screen navParent();
    }

    public enum Page { BOTS, MODULES, SETTINGS }

    public static void addTabs(Host host, Page current, Consumer<AbstractWidget> add) {
        Font font = Minecraft.getInstance().font;
        int x = 10;
        for (Page p : Page.values()) {
            // The translation key comes from the page name in lower case.
            Component label = Companion.tr("nav." + p.name().toLowerCase(Locale.ROOT));
            // Each tab is its label width plus 18px of padding, laid out from x=10 with 4px gaps.
            int w = font.width(label) + 18;
            add.accept(new FlatButton(x, 4, w, 22, label,
                    p == current ? FlatButton.Variant.PRIMARY : FlatButton.Variant.GHOST, () -> {
                        // Clicking the current page's tab does nothing.
                        if (p != current) Minecraft.getInstance().gui.setScreen(open(p, host.navParent()));
                    }));
            x += w + 4;
        }
    }

    private static Screen open(Page p, Screen parent) {
        return switch (p) {
            case BOTS -> new BotPanelScreen(parent);
            case MODULES -> new ModulesScreen(parent);
            case SETTINGS -> new SettingsScreen(parent);
        };
    }

    /** The bar behind the tabs. */
    public static void drawBar(GuiGraphicsExtractor g, int width) {
        g.fill(0, 0, width, BAR_H, Theme.SURFACE);
        // A one-pixel border line sits just under the bar.
        g.fill(0, BAR_H, width, BAR_H + 1, Theme.BORDER);
    }
}
