package net.minecraft;

/**
 * Stand-in for Minecraft 1.18.2 {@code MinecraftClient} (class_310): the one client, holding the world, the player
 * and the renderers. The host sets the world and player, fires the events and renders frames; nothing here runs a
 * game loop.
 */
public class class_310 {
    private static final class_310 field_1700 = new class_310();
    public class_638 field_1687;
    public class_746 field_1724;
    private final class_918 field_1742 = new class_918();
    private final class_776 field_1756 = new class_776();
    private final class_898 field_1731 = new class_898();

    public static class_310 method_1551() {
        return field_1700;
    }

    public class_634 method_1562() {
        return field_1724 == null ? null : field_1724.field_3944;
    }

    public class_898 method_1561() {
        return field_1731;
    }

    public class_918 method_1480() {
        return field_1742;
    }

    public class_776 method_1541() {
        return field_1756;
    }
}
