// Stand-in of Minecraft for building the companion.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

/** Renderers by entity type; the stand-in loads none. */
public class EntityRenderDispatcher {
    private Map<EntityType<?>, EntityRenderer<?, ?>> renderers = new HashMap<>();

    public EntityRenderer<?, ?> getRenderer(EntityRenderState state) { return renderers.get(state.entityType); }

    public EntityRenderState extractEntity(Entity entity, float partialTick) {
        EntityRenderer<?, ?> r = renderers.get(entity.getType());
        // The map starts empty and nothing in this class fills it, so this returns null.
        if (r == null) return null;
        EntityRenderState s = r.createRenderState();
        Vec3 p = entity.position();
        s.entityType = entity.getType();
        s.x = p.x;
        s.y = p.y;
        s.z = p.z;
        return s;
    }

    /**
     * Draws nothing in this stub.
     */
    public void submit(EntityRenderState state, CameraRenderState camera, double x, double y, double z,
                       PoseStack pose, SubmitNodeCollector collector) {}
}
