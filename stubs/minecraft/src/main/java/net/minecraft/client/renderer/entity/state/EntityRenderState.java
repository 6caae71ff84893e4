// Stand-in of Minecraft for building the companion.
package net.minecraft.client.renderer.entity.state;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;

public class EntityRenderState {
    public EntityType<?> entityType;
    public double x, y, z;
    public float ageInTicks;
    public float boundingBoxWidth, boundingBoxHeight;
    public int lightCoords;
    public int outlineColor;
    public boolean displayFireAnimation;
    public Component nameTag;
    public float shadowRadius;
    /**
     * Holds plain Objects here; Minecraft's list has its own shadow piece type.
     */
    public final List<Object> shadowPieces = new ArrayList<>();
}
