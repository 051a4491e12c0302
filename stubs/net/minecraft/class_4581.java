package net.minecraft;

import org.joml.Matrix3f;

/** Stand-in for Minecraft 1.18.2 {@code Matrix3f} (class_4581), the normal matrix, on JOML's matrix. */
public class class_4581 extends Matrix3f {
    public class_4581() {
    }

    public class_4581(class_4581 source) {
        super(source);
    }
}
