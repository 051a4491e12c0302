/*
 * Keeps every value in plain fields that the host sets directly.
 */
package net.minecraft;

/**
 * Stand-in for Minecraft 1.18.2 {@code Entity} (class_1297): position, motion, rotation, id and the flags that
 * AzureLib reads or mirrors. No physics, no data tracker: the host sets the state directly.
 */
public abstract class class_1297 {
    private static int nextId;
    private final class_1299<?> field_5961;
    public class_1937 field_6002;
    public double field_6014;
    public double field_6036;
    public double field_5969;
    public int field_6012;
    protected float field_18066;
    private int field_5986 = ++nextId;
    private double x;
    private double y;
    private double z;
    private class_243 velocity = new class_243(0, 0, 0);
    private float field_6031;
    private float field_5965;
    private boolean onGround;
    private boolean sprinting;
    private boolean sneaking;
    private boolean removed;

    protected class_1297(class_1299<?> type, class_1937 world) {
        this.field_5961 = type;
        this.field_6002 = world;
    }

    public class_1299<?> method_5864() {
        return field_5961;
    }

    public int method_5628() {
        return field_5986;
    }

    public void method_5838(int id) {
        field_5986 = id;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public void method_23327(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public class_243 method_30950(float delta) {
        return new class_243(field_6014 + (x - field_6014) * delta, field_6036 + (y - field_6036) * delta,
                field_5969 + (z - field_5969) * delta);
    }

    public class_243 method_33571() {
        return new class_243(x, y + method_5751(), z);
    }

    public float method_5751() {
        return field_18066;
    }

    public class_243 method_18798() {
        return velocity;
    }

    public void method_18800(double x, double y, double z) {
        velocity = new class_243(x, y, z);
    }

    public float method_36454() {
        return field_6031;
    }

    public void method_36456(float yaw) {
        field_6031 = yaw;
    }

    public void method_36457(float pitch) {
        field_5965 = pitch;
    }

    /** The look direction; yaw 0 looks along +z, positive pitch looks down. */
    public class_243 method_5828(float delta) {
        // The delta argument is ignored here; Minecraft interpolates pitch and yaw from their
        // previous-tick values by it.
        double pitch = Math.toRadians(field_5965);
        double yaw = Math.toRadians(-field_6031);
        return new class_243(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public double method_5858(class_1297 other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean method_24828() {
        return onGround;
    }

    public void method_24830(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean method_5624() {
        return sprinting;
    }

    public void method_5728(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean method_5715() {
        return sneaking;
    }

    public void method_5660(boolean sneaking) {
        this.sneaking = sneaking;
    }

    /**
     * Nothing in this stub sets removed, so this is always false; Minecraft returns true once the
     * entity has a removal reason.
     */
    public boolean method_31481() {
        return removed;
    }
}
