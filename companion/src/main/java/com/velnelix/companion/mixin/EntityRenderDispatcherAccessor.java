/*
 * Mixin accessor that hands other code the dispatcher's private map from entity type to renderer.
 * Callers can then look up or iterate the renderers directly.
 */
package com.velnelix.companion.mixin;

import java.util.Map;

import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.world.entity.EntityType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes the dispatcher's renderer per entity type. */
@Mixin(EntityRenderDispatcher.class)
public interface EntityRenderDispatcherAccessor {
    @Accessor("renderers")
    Map<EntityType<?>, EntityRenderer<?, ?>> velnelix$renderers();
}
