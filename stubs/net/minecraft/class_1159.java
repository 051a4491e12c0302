package net.minecraft;

import org.joml.Matrix4f;

/** Stand-in for Minecraft 1.18.2 {@code Matrix4f} (class_1159), on JOML's matrix. */
public class class_1159 extends Matrix4f {
    public class_1159() {
    }

    public class_1159(class_1159 source) {
        super(source);
    }

    public class_1159 method_22673() {
        return new class_1159(this);
    }

    /** Multiplies this matrix on the right by {@code other}. */
    public void method_22672(class_1159 other) {
        mul(other);
    }

    /** Inverts in place; false (and unchanged) when singular. */
    public boolean method_22870() {
        if (determinant() == 0.0F) {
            return false;
        }
        invert();
        return true;
    }
}
