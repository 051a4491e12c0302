package mod.azure.azurelib.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mod.azure.azurelib.cache.object.GeoCube;

import net.minecraft.class_1159;

import org.jetbrains.annotations.Nullable;

/**
 * One bone of a baked model: its place in the hierarchy, pivot (model pixels), cubes and locators, and the state an
 * animator changes each frame: rotation (radians), scale and visibility. When tracking is on, the renderer records
 * the bone's local-space matrix: from a point relative to the pivot, in blocks, to the entity's render-origin space.
 */
public class AzBone {
    private final @Nullable AzBone parent;
    private final String name;
    private final List<AzBone> children = new ArrayList<>();
    private final List<GeoCube> cubes;
    private final Map<String, AzBoneLocator> locators;
    private final float pivotX;
    private final float pivotY;
    private final float pivotZ;
    private float rotX;
    private float rotY;
    private float rotZ;
    private float scaleX = 1;
    private float scaleY = 1;
    private float scaleZ = 1;
    private boolean hidden;
    private boolean hidingChildren;
    private boolean lodHidden;
    private boolean trackingMatrices;
    private boolean matricesRecorded;
    private final class_1159 localSpaceMatrix = new class_1159();

    public AzBone(@Nullable AzBone parent, String name, float pivotX, float pivotY, float pivotZ, List<GeoCube> cubes, Map<String, AzBoneLocator> locators) {
        this.parent = parent;
        this.name = name;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.pivotZ = pivotZ;
        this.cubes = List.copyOf(cubes);
        this.locators = Map.copyOf(locators);
        if (parent != null) {
            parent.children.add(this);
        }
    }

    /** This bone and its children, under {@code parent}, with the same pivot, cubes and locators and a fresh state. */
    public AzBone copy(@Nullable AzBone parent) {
        AzBone copy = new AzBone(parent, name, pivotX, pivotY, pivotZ, cubes, locators);
        children.forEach(child -> child.copy(copy));
        return copy;
    }

    public String getName() {
        return name;
    }

    @Nullable
    public AzBone getParent() {
        return parent;
    }

    public List<AzBone> getChildBones() {
        return children;
    }

    public List<GeoCube> getCubes() {
        return cubes;
    }

    public Map<String, AzBoneLocator> getLocators() {
        return locators;
    }

    public float getPivotX() {
        return pivotX;
    }

    public float getPivotY() {
        return pivotY;
    }

    public float getPivotZ() {
        return pivotZ;
    }

    public float getRotX() {
        return rotX;
    }

    public float getRotY() {
        return rotY;
    }

    public float getRotZ() {
        return rotZ;
    }

    public void setRotation(float x, float y, float z) {
        this.rotX = x;
        this.rotY = y;
        this.rotZ = z;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getScaleZ() {
        return scaleZ;
    }

    public void setScale(float x, float y, float z) {
        this.scaleX = x;
        this.scaleY = y;
        this.scaleZ = z;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isHidingChildren() {
        return hidingChildren;
    }

    public void setHidingChildren(boolean hidingChildren) {
        this.hidingChildren = hidingChildren;
    }

    /** True when the bone is hidden by level of detail rather than by the animation. */
    public boolean getLodHidden() {
        return lodHidden;
    }

    public void setLodHidden(boolean lodHidden) {
        this.lodHidden = lodHidden;
    }

    /** True once tracking was asked for and the renderer has recorded the bone's matrices since. */
    public boolean isTrackingMatrices() {
        return trackingMatrices && matricesRecorded;
    }

    /** Asks the renderer to record this bone's matrices from its next pose on (or to stop). */
    public void setTrackingMatrices(boolean trackingMatrices) {
        this.trackingMatrices = trackingMatrices;
        this.matricesRecorded &= trackingMatrices;
    }

    /** Whether the renderer records this bone's matrices. */
    public boolean shouldTrackMatrices() {
        return trackingMatrices;
    }

    public class_1159 getLocalSpaceMatrix() {
        return localSpaceMatrix;
    }

    public void setLocalSpaceMatrix(class_1159 matrix) {
        localSpaceMatrix.set(matrix);
        matricesRecorded = true;
    }
}
