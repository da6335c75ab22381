// Stand-in for Minecraft 1.21.1: an entity with a position and a view direction; pick casts the view ray
// through full-cube blocks.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final double RAY_STEP = 0.01;

    private Level level;
    private double x, y, z;
    private float yRot, xRot;

    protected Entity(Level level) {
        this.level = level;
    }

    public Level level() { return level; }

    public void setLevel(Level level) { this.level = level; }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public Vec3 position() { return new Vec3(x, y, z); }

    public float getEyeHeight() { return 1.62F; }

    public Vec3 getEyePosition() { return new Vec3(x, y + getEyeHeight(), z); }

    /** The unit vector of the view: yaw 0 looks south (+z), pitch 90 looks down. */
    public Vec3 getViewVector(float partialTick) {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** The first non-air block on the view ray within the distance; fluids are not in the stand-in's world. */
    public HitResult pick(double hitDistance, float partialTick, boolean hitFluids) {
        Vec3 eye = getEyePosition();
        Vec3 view = getViewVector(partialTick);
        for (double d = 0; d <= hitDistance; d += RAY_STEP) {
            Vec3 at = eye.add(view.scale(d));
            BlockPos pos = BlockPos.containing(at.x, at.y, at.z);
            if (!level.getBlockState(pos).isAir()) {
                return new BlockHitResult(at, Direction.UP, pos, false);
            }
        }
        Vec3 end = eye.add(view.scale(hitDistance));
        return BlockHitResult.miss(end, Direction.UP, BlockPos.containing(end.x, end.y, end.z));
    }
}
