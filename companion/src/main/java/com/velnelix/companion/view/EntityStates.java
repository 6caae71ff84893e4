/*
 * Turns smoothed tracks into entity render states for drawing, picking one of three paths per call
 * in state() and caching the result per track id so later frames refresh it in place. World
 * entities are cached only for the level they were built in and dropped when the client level
 * changes; hand-built states persist across levels. Callers should pass the live track ids to
 * retain() so cached entries for vanished tracks are freed. The static BROKEN set is shared by
 * every instance.
 */
package com.velnelix.companion.view;

import com.velnelix.companion.mixin.EntityRenderDispatcherAccessor;
import com.velnelix.companion.rt.S;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.ItemClusterRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Per-track {@link EntityRenderState}s, built through the vanilla entity
 * dispatcher. Three paths:
 * <ul>
 *   <li><b>Player</b> - an {@link AvatarRenderState} with the name-based
 *   offline default skin.</li>
 *   <li><b>In world</b> - a real entity instance is created, posed and aged,
 *   then its render state is extracted by the dispatcher.</li>
 *   <li><b>Bare</b> - no client level yet, so a renderer is pulled from
 *   the dispatcher and its render state filled by hand.</li>
 * </ul>
 * Any type that fails is recorded in {@link #BROKEN} and yields null.
 */
public final class EntityStates {
    /**
     * Packed light coordinates with 15 in both the upper and lower fields, so entities draw fully
     * lit regardless of where they stand.
     */
    private static final int LIGHT = 15 << 20 | 15 << 4;

    /** Types whose renderer proved unable to produce a state this session. */
    public static final Set<EntityType<?>> BROKEN = new HashSet<>();

    private final Map<String, Entity> entities = new HashMap<>();
    private final Map<String, EntityRenderState> bare = new HashMap<>();
    private Object level; // identity of the level the entities were built for

    /**
     * Resolves a track to a registered entity type; a name like "a:zombie" keeps only the text
     * after the first colon, and a path that cannot be built or is unregistered gives null.
     */
    public static EntityType<?> typeOf(EntityTracks.Track t) {
        if (S.d("").equals(t.kind)) return EntityTypes.PLAYER;
        Identifier id = Identifier.tryBuild(S.d(""),
                t.name.contains(S.d(""))
                        ? t.name.substring(t.name.indexOf(':') + 1) : t.name);
        return id == null ? null : BuiltInRegistries.ENTITY_TYPE.getOptional(id).orElse(null);
    }

    /**
     * Falls back to stone for a null, empty, invalid or unregistered item name, so item entities
     * and clusters always get a stack.
     */
    private static ItemStack stackOf(String item) {
        if (item == null || item.isEmpty()) return new ItemStack(Items.STONE);
        Identifier id = Identifier.tryBuild(S.d(""),
                item.contains(S.d(""))
                        ? item.substring(item.indexOf(':') + 1) : item);
        Item it = id == null ? null : BuiltInRegistries.ITEM.getOptional(id).orElse(null);
        return new ItemStack(it == null ? Items.STONE : it);
    }

    /** Builds (or refreshes) the render state for a track; null to fall back. */
    public EntityRenderState state(EntityTracks.Track t, EntityType<?> type, float ageTicks) {
        // Once a type lands in the static set it is skipped for the rest of the session, since
        // nothing here removes entries.
        if (type == null || BROKEN.contains(type)) return null;
        Minecraft mc = Minecraft.getInstance();
        // Reference comparison: joining another level, or leaving one (null), discards entities
        // tied to the old level.
        if (level != mc.level) {
            entities.clear();
            level = mc.level;
        }
        try {
            EntityRenderState state;
            if (type == EntityTypes.PLAYER) {
                // Resolve the name-based offline skin with every skin layer shown.
                AvatarRenderState p = (AvatarRenderState) bare.computeIfAbsent(t.id, k -> new AvatarRenderState());
                // The offline UUID is derived from the name, so a given name always maps to the
                // same default skin.
                p.skin = DefaultPlayerSkin.get(UUIDUtil.createOfflinePlayerUUID(t.name));
                p.showRightSleeve = p.showLeftSleeve = p.showRightPants
                        = p.showLeftPants = p.showJacket = p.showHat = true;
                state = p;
            } else if (mc.level != null) {
                Entity e = entities.get(t.id);
                // A cached entity is rebuilt when the track's type changed under the same id.
                if (e == null || e.getType() != type) {
                    e = type == EntityTypes.ITEM
                            ? new ItemEntity(mc.level, t.x, t.y, t.z, stackOf(t.item))
                            : type.create(mc.level, EntitySpawnReason.LOAD);
                    if (e == null) { BROKEN.add(type); return null; }
                    entities.put(t.id, e);
                }
                e.setPos(t.x, t.y, t.z);
                e.setYRot(t.yaw);
                e.setXRot(t.pitch);
                e.tickCount = (int) ageTicks;
                if (e instanceof LivingEntity l) {
                    l.yBodyRot = l.yBodyRotO = t.yaw;
                    l.yHeadRot = l.yHeadRotO = t.head;
                }
                // Makes the previous position and rotation equal the ones just set, so extraction
                // does not blend from a stale earlier pose.
                e.setOldPosAndRot();
                state = mc.getEntityRenderDispatcher().extractEntity(e, 1.0f);
            } else {
                @SuppressWarnings("rawtypes")
                EntityRenderer renderer = ((EntityRenderDispatcherAccessor)
                        mc.getEntityRenderDispatcher()).velnelix$renderers().get(type);
                if (renderer == null) { BROKEN.add(type); return null; }
                state = bare.get(t.id);
                // Cached hand-built states are reused unless the type no longer matches.
                if (state == null || state.entityType != type) {
                    state = renderer.createRenderState();
                    bare.put(t.id, state);
                }
                // Item clusters need their model resolved from the stack by hand.
                if (state instanceof ItemClusterRenderState item) {
                    mc.getItemModelResolver().updateForTopItem(item.item,
                            stackOf(t.item), ItemDisplayContext.GROUND, null, null, 0);
                    // Forces a single item so the cluster draws one copy.
                    item.count = 1;
                }
            }
            // These fields are overwritten on every call because states are reused, so leftover
            // name tags, shadows, outlines or fire must be cleared.
            state.entityType = type;
            state.x = t.x;
            state.y = t.y;
            state.z = t.z;
            state.ageInTicks = ageTicks;
            state.lightCoords = LIGHT;
            state.boundingBoxWidth = type.getWidth();
            state.boundingBoxHeight = type.getHeight();
            state.nameTag = null;
            state.shadowRadius = 0f;
            state.shadowPieces.clear();
            state.outlineColor = 0;
            state.displayFireAnimation = false;
            if (state instanceof LivingEntityRenderState l) {
                l.bodyRot = t.yaw;
                // Wraps the head-to-body difference into -180..180: head 10, yaw 350 gives (-340 %
                // 360 + 540) % 360 - 180 = 20, then clamped to ±75.
                float rel = ((t.head - t.yaw) % 360f + 540f) % 360f - 180f;
                l.yRot = Math.max(-75f, Math.min(75f, rel));
                l.xRot = t.pitch;
                l.walkAnimationPos = t.walkPos;
                l.walkAnimationSpeed = t.walkSpeed;
                l.deathTime = 0f;
                l.hasRedOverlay = false;
                // Pose and scales are defaulted only when still unset, keeping any value the
                // dispatcher extracted.
                if (l.pose == null) l.pose = Pose.STANDING;
                if (l.scale == 0f) l.scale = 1f;
                if (l.ageScale == 0f) l.ageScale = 1f;
            }
            return state;
        } catch (Throwable ex) {
            BROKEN.add(type);
            return null;
        }
    }

    /**
     * Evicts cached entities and states whose track id is no longer present.
     */
    public void retain(Set<String> ids) {
        entities.keySet().retainAll(ids);
        bare.keySet().retainAll(ids);
    }
}
