package mod.azure.azurelib.cache.object;

import net.minecraft.class_1160;

/** A cube vertex: its position in blocks in the model's space, and its texture coordinates. */
public record GeoVertex(class_1160 position, float texU, float texV) {
}
