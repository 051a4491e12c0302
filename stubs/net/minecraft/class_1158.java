package net.minecraft;

import org.joml.Quaternionf;

/** Stand-in for Minecraft 1.18.2 {@code Quaternion} (class_1158), on JOML's quaternion. */
public class class_1158 extends Quaternionf {
    public class_1158(class_1160 axis, float angle, boolean degrees) {
        rotationAxis(degrees ? (float) Math.toRadians(angle) : angle, axis);
    }
}
