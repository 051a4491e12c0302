package net.minecraft;

/**
 * Stand-in for Minecraft 1.18.2 {@code PlayerEntity} (class_1657). The game mode is a plain flag the host sets,
 * where the game asks its interaction manager.
 */
public abstract class class_1657 extends class_1309 {
    public boolean creative;

    protected class_1657(class_1937 world) {
        super(class_1299.field_6097, world);
        this.field_18066 = 1.62F;
    }

    public boolean method_7337() {
        return creative;
    }
}
