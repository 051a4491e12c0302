package net.minecraft;

/** Stand-in for Minecraft 1.18.2 {@code ClientWorld} (class_638). */
public class class_638 extends class_1937 {
    public class_638() {
        super(true);
    }

    public Iterable<class_1297> method_18112() {
        return entities();
    }
}
