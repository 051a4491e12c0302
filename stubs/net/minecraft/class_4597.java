package net.minecraft;

/** Stand-in for Minecraft 1.18.2 {@code VertexConsumerProvider} (class_4597): a vertex consumer per layer. */
@FunctionalInterface
public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);
}
