package mod.azure.azurelib.cache.object;

import net.minecraft.class_1160;

/** One face of a cube: four vertices and the face normal. */
public record GeoQuad(GeoVertex[] vertices, class_1160 normal) {
}
