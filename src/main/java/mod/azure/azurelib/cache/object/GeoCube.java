package mod.azure.azurelib.cache.object;

import net.minecraft.class_1159;

/**
 * A baked cube: its faces (a face of no size is null) and its own rotation about its pivot.
 */
public record GeoCube(GeoQuad[] quads, Transform transform) {
    /**
     * The cube's own rotation as a matrix on its vertex positions; {@code identity} when it has none.
     */
    public record Transform(boolean identity, class_1159 pose) {
    }
}
