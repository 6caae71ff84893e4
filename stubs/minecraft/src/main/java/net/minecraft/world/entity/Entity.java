// Stand-in of Minecraft for building the companion.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final EntityType<?> type;
    protected final Level level;
    private final UUID uuid = UUID.randomUUID();
    public int tickCount;
    private double x, y, z, xo, yo, zo;
    private float yRot, xRot, yRotO, xRotO;

    public Entity(EntityType<?> type, Level level) { this.type = type; this.level = level; }

    public EntityType<?> getType() { return type; }
    public UUID getUUID() { return uuid; }

    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }

    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float v) { yRot = v; }
    public void setXRot(float v) { xRot = v; }

    /** Turns by a mouse movement, 0.15 degrees per unit; the pitch stays within straight down and up. */
    public void turn(double dx, double dy) {
        // Minecraft's turn also shifts the old rotation (yRotO, xRotO) by the same amount; this
        // stub leaves it.
        yRot += (float) dx * 0.15f;
        xRot = Math.max(-90f, Math.min(90f, xRot + (float) dy * 0.15f));
    }

    public void setOldPosAndRot() {
        xo = x; yo = y; zo = z;
        yRotO = yRot; xRotO = xRot;
    }

    /** Horizontal facing from the yaw; yaw 0 looks south (+z). */
    public Direction getDirection() {
        return switch (Math.floorMod(Math.round(yRot / 90f), 4)) {
            case 0 -> Direction.SOUTH;
            case 1 -> Direction.WEST;
            case 2 -> Direction.NORTH;
            default -> Direction.EAST;
        };
    }
}
