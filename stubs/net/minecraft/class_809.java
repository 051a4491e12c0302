package net.minecraft;

/** Stand-in for Minecraft 1.18.2 {@code ModelTransformation} (class_809): only its display modes. */
public class class_809 {
    /** {@code Mode}: THIRD_PERSON_RIGHT_HAND, GROUND. */
    public enum class_811 {
        field_4320, field_4318
    }
}
