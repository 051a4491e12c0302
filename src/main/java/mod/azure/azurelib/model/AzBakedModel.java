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
    private final UUID modelUUID = UUID.randomUUID();
    private final List<AzBone> topLevelBones;
    private final Map<String, AzBone> bonesByName = new LinkedHashMap<>();

    public AzBakedModel(List<AzBone> topLevelBones) {
        this.topLevelBones = List.copyOf(topLevelBones);
        topLevelBones.forEach(this::index);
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
