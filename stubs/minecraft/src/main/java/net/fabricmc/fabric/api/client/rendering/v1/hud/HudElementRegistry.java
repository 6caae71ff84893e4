// Stand-in of Fabric API for building the companion.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

/** HUD layers in drawing order; an element attached after another follows it. */
public final class HudElementRegistry {
    private record Layer(Identifier id, HudElement element) {}

    private static final List<Layer> LAYERS = new ArrayList<>(List.of(new Layer(VanillaHudElements.CHAT, null)));

    private HudElementRegistry() {}

    public static void attachElementAfter(Identifier after, Identifier id, HudElement element) {
        int i = LAYERS.size();
        for (int k = 0; k < LAYERS.size(); k++) if (LAYERS.get(k).id().equals(after)) i = k + 1;
        LAYERS.add(i, new Layer(id, element));
    }
}
