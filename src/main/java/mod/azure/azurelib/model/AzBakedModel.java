package mod.azure.azurelib.model;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

/**
 * A model ready to pose: its top-level bones and every bone by name.
 */
public class AzBakedModel {
    private final UUID modelUUID;
    private final List<AzBone> topLevelBones;
    private final Map<String, AzBone> bonesByName = new LinkedHashMap<>();

    public AzBakedModel(List<AzBone> topLevelBones) {
        this(UUID.randomUUID(), topLevelBones);
    }

    private AzBakedModel(UUID modelUUID, List<AzBone> topLevelBones) {
        this.modelUUID = modelUUID;
        this.topLevelBones = List.copyOf(topLevelBones);
        topLevelBones.forEach(this::index);
    }

    /** A copy with the same bones, cubes, locators and UUID, whose bones keep a pose state of their own. */
    public AzBakedModel copy() {
        return new AzBakedModel(modelUUID, topLevelBones.stream().map(bone -> bone.copy(null)).toList());
    }

    private void index(AzBone bone) {
        bonesByName.put(bone.getName(), bone);
        bone.getChildBones().forEach(this::index);
    }

    public UUID getModelUUID() {
        return modelUUID;
    }

    public List<AzBone> getTopLevelBones() {
        return topLevelBones;
    }

    public Map<String, AzBone> getBonesByName() {
        return bonesByName;
    }

    @Nullable
    public AzBone getBoneOrNull(String name) {
        return bonesByName.get(name);
    }
}
