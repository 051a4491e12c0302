package net.minecraft;

import org.joml.Vector4f;

/** Stand-in for Minecraft 1.18.2 {@code Vector4f} (class_1162), on JOML's vector. */
public class class_1162 extends Vector4f {
    public class_1162() {
    }

    public class_1162(float x, float y, float z, float w) {
        super(x, y, z, w);
    }

    public float method_4953() {
        return x;
    }

    public float method_4956() {
        return y;
    }

    public float method_4957() {
        return z;
    }

    public void method_23851(float x, float y, float z, float w) {
        set(x, y, z, w);
    }

    /** This vector becomes {@code matrix * this}. */
    public void method_22674(class_1159 matrix) {
        mul(matrix);
    }
}
