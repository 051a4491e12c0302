package net.minecraft;

/** Stand-in for Minecraft 1.18.2 {@code MathHelper} (class_3532): the helpers AzureLib calls. */
public final class class_3532 {
    private class_3532() {
    }

    public static float method_15355(float value) {
        return (float) Math.sqrt(value);
    }

    /** The angle in (-180, 180] equal to {@code degrees} modulo 360. */
    public static float method_15393(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped > 180.0F) {
            wrapped -= 360.0F;
        } else if (wrapped <= -180.0F) {
            wrapped += 360.0F;
        }
        return wrapped;
    }

    /** Interpolates between two angles the short way round. */
    public static float method_17821(float delta, float start, float end) {
        return start + delta * method_15393(end - start);
    }
}
