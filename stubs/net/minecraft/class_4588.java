/*
 * Vertex sink whose default overloads scale float colours by 255 into ints, split packed light and
 * overlay into low and high 16 bits, and feed a whole vertex to the plain members before ending
 * it.
 */
package net.minecraft;

/**
 * Stand-in for Minecraft 1.18.2 {@code VertexConsumer} (class_4588). As in the game, the matrix, float-colour,
 * packed light/overlay and whole-vertex overloads are defaults that transform and forward to the plain members.
 */
public interface class_4588 {
    class_4588 method_22912(double x, double y, double z);

    class_4588 method_1336(int red, int green, int blue, int alpha);

    class_4588 method_22913(float u, float v);

    class_4588 method_22917(int u, int v);

    class_4588 method_22921(int u, int v);

    class_4588 method_22914(float x, float y, float z);

    void method_1344();

    void method_22901(int red, int green, int blue, int alpha);

    void method_35666();

    default class_4588 method_22915(float red, float green, float blue, float alpha) {
        return method_1336((int) (red * 255.0F), (int) (green * 255.0F), (int) (blue * 255.0F), (int) (alpha * 255.0F));
    }

    default class_4588 method_22922(int overlay) {
        return method_22917(overlay & 0xFFFF, overlay >>> 16);
    }

    default class_4588 method_22916(int light) {
        return method_22921(light & 0xFFFF, light >>> 16);
    }

    default class_4588 method_22918(class_1159 matrix, float x, float y, float z) {
        class_1162 point = new class_1162(x, y, z, 1.0F);
        point.method_22674(matrix);
        return method_22912(point.method_4953(), point.method_4956(), point.method_4957());
    }

    default class_4588 method_23763(class_4581 matrix, float x, float y, float z) {
        class_1160 normal = new class_1160(x, y, z);
        normal.method_23215(matrix);
        return method_22914(normal.method_4943(), normal.method_4945(), normal.method_4947());
    }

    default void method_23919(float x, float y, float z, float red, float green, float blue, float alpha, float u,
            float v, int overlay, int light, float normalX, float normalY, float normalZ) {
        method_22912(x, y, z);
        method_22915(red, green, blue, alpha);
        method_22913(u, v);
        method_22922(overlay);
        method_22916(light);
        method_22914(normalX, normalY, normalZ);
        method_1344();
    }
}
