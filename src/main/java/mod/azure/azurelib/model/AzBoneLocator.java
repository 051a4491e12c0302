package mod.azure.azurelib.model;

/**
 * A named point declared by a bone: an offset from the bone's pivot in model pixels and a rotation in degrees, as
 * authored (x mirrored).
 */
public record AzBoneLocator(String name, float offsetX, float offsetY, float offsetZ, float rotationX, float rotationY, float rotationZ) {
}
