/*
 * Draws an entity by walking its bone tree on the pose stack, or poses it offscreen without
 * drawing. Both paths go through pose, which attaches a per-entity animator on first use, turns
 * the stack by body yaw and recurses through renderRecursively. Each bone applies its pivot,
 * rotation and scale, records its matrix when tracking, then draws its cubes and calls the layers.
 * The posed model then goes to the hitbox hooks.
 */
package mod.azure.azurelib.render.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import mod.azure.azurelib.animation.AzAnimator;
import mod.azure.azurelib.animation.AzAnimatorAccessor;
import mod.azure.azurelib.cache.object.GeoCube;
import mod.azure.azurelib.cache.object.GeoQuad;
import mod.azure.azurelib.cache.object.GeoVertex;
import mod.azure.azurelib.hitbox.client.AzHitboxClientHooks;
import mod.azure.azurelib.model.AzBakedModel;
import mod.azure.azurelib.model.AzBone;
import mod.azure.azurelib.render.AzRendererPipelineContext;
import mod.azure.azurelib.render.layer.AzRenderLayer;

import net.minecraft.class_1159;
import net.minecraft.class_1160;
import net.minecraft.class_1162;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_897;

import org.jetbrains.annotations.Nullable;

/**
 * Renders an entity with a baked model, bone by bone, and runs its render layers. Bones that track their matrices get
 * their local-space matrix recorded: from a point relative to the pivot to the entity's render origin, the body yaw
 * included. After drawing, the hitboxes are captured from those matrices.
 */
public class AzEntityRenderer<T extends class_1297> extends class_897<T> {
    private final AzBakedModel model;
    private final class_2960 texture;
    private final List<AzRenderLayer<UUID, T>> renderLayers = new ArrayList<>();

    public AzEntityRenderer(class_5617.class_5618 context, AzBakedModel model, class_2960 texture) {
        super(context);
        this.model = model;
        this.texture = texture;
    }

    public AzEntityRenderer<T> addRenderLayer(AzRenderLayer<UUID, T> layer) {
        renderLayers.add(layer);
        return this;
    }

    @Override
    public class_2960 method_3931(T entity) {
        return texture;
    }

    @Override
    public void method_3936(T entity, float yaw, float partialTick, class_4587 poseStack, class_4597 bufferSource, int packedLight) {
        var context = new AzRendererPipelineContext<UUID, T>(entity, poseStack, bufferSource, class_1921.method_23580(method_3931(entity)), packedLight, class_4608.field_21444);
        AzBakedModel bones = pose(entity, partialTick, poseStack, context);
        // Runs after pose returns, so every tracking bone already holds this frame's matrix when
        // hitboxes are captured.
        AzHitboxClientHooks.afterEntityRender(entity, bones, partialTick, poseStack, bufferSource, field_4676.method_3958());
    }

    /**
     * Poses the entity's bones, recording their matrices, without drawing anything; then captures its hitboxes.
     */
    public void poseOffscreen(T entity, float partialTick) {
        // A fresh stack and a null context run no cubes or layers; only the tracking bones'
        // matrices are recorded.
        AzHitboxClientHooks.afterOffscreenPose(entity, pose(entity, partialTick, new class_4587(), null), partialTick);
    }

    /** Poses the bones of the entity's own animator, attaching one with a copy of the model first; returns them. */
    private AzBakedModel pose(T entity, float partialTick, class_4587 poseStack, @Nullable AzRendererPipelineContext<UUID, T> context) {
        // The first pose of an entity attaches an animator built on a copy of the model, so
        // rotations, scale and recorded matrices are not shared between entities.
        AzAnimator<UUID, T> animator = AzAnimatorAccessor.getOrNull(entity);
        if (animator == null) {
            animator = new AzAnimator<>(model.copy());
            AzAnimatorAccessor.set(entity, animator);
        }
        AzBakedModel bones = animator.context().boneCache().getBakedModel();
        poseStack.method_22903();
        // Inverse of the entry pose: multiplied by a bone's pose later, it cancels what the stack
        // held before, such as the camera offset.
        class_1159 origin = poseStack.method_23760().method_23761().method_22673();
        origin.method_22870();
        // Living entities interpolate body yaw between the previous and current tick; other
        // entities use their current yaw with no interpolation.
        float bodyYaw = entity instanceof class_1309 living
                ? class_3532.method_17821(partialTick, living.field_6220, living.field_6283)
                : entity.method_36454();
        // Example: a body yaw of 180 gives no turn, and 90 gives a 90 degree turn about the up
        // axis.
        poseStack.method_22907(class_1160.field_20705.method_23214(180f - bodyYaw));
        if (context != null) {
            // Layers get preRender before any bone and render after all bones, and only in a drawn
            // render.
            renderLayers.forEach(layer -> layer.preRender(context));
        }
        for (AzBone bone : bones.getTopLevelBones()) {
            renderRecursively(bone, poseStack, origin, context);
        }
        if (context != null) {
            renderLayers.forEach(layer -> layer.render(context));
        }
        poseStack.method_22909();
        return bones;
    }

    private void renderRecursively(AzBone bone, class_4587 poseStack, class_1159 origin, @Nullable AzRendererPipelineContext<UUID, T> context) {
        poseStack.method_22903();
        // Pivots are model pixels, 16 to a block, so rotation (Z, then Y, then X, zero angles
        // skipped) and scale act about the pivot.
        poseStack.method_22904(bone.getPivotX() / 16f, bone.getPivotY() / 16f, bone.getPivotZ() / 16f);
        if (bone.getRotZ() != 0) {
            poseStack.method_22907(class_1160.field_20707.method_23626(bone.getRotZ()));
        }
        if (bone.getRotY() != 0) {
            poseStack.method_22907(class_1160.field_20705.method_23626(bone.getRotY()));
        }
        if (bone.getRotX() != 0) {
            poseStack.method_22907(class_1160.field_20703.method_23626(bone.getRotX()));
        }
        poseStack.method_22905(bone.getScaleX(), bone.getScaleY(), bone.getScaleZ());
        // Recorded before moving back off the pivot, so the matrix takes pivot-relative points: a
        // top-level bone with pivot (8, 24, 0), no rotation and body yaw 180 records a translation
        // of (0.5, 1.5, 0). Hidden bones record too.
        if (bone.shouldTrackMatrices()) {
            class_1159 local = origin.method_22673();
            local.method_22672(poseStack.method_23760().method_23761());
            bone.setLocalSpaceMatrix(local);
        }
        poseStack.method_22904(-bone.getPivotX() / 16f, -bone.getPivotY() / 16f, -bone.getPivotZ() / 16f);
        if (context != null) {
            // A hidden bone skips only its own cubes; layers still get renderForBone for it.
            if (!bone.isHidden()) {
                renderCubes(bone, poseStack.method_23760(), context);
            }
            renderLayers.forEach(layer -> layer.renderForBone(context, bone));
        }
        // Children are skipped only when the bone is both hidden and hiding children; those
        // skipped bones keep the matrix from their last recorded pose.
        if (!bone.isHidden() || !bone.isHidingChildren()) {
            for (AzBone child : bone.getChildBones()) {
                renderRecursively(child, poseStack, origin, context);
            }
        }
        poseStack.method_22909();
    }

    private void renderCubes(AzBone bone, class_4587.class_4665 entry, AzRendererPipelineContext<UUID, T> context) {
        // Read for each bone, so a consumer that a layer sets in renderForBone applies to the
        // cubes of bones drawn after it.
        class_4588 buffer = context.vertexConsumer();
        for (GeoCube cube : bone.getCubes()) {
            GeoCube.Transform transform = cube.transform();
            for (GeoQuad quad : cube.quads()) {
                if (quad == null) {
                    continue;
                }
                // A direction with w 0, so the cube transform turns it without moving it; the
                // pose's normal matrix follows.
                class_1162 normal = new class_1162(quad.normal().method_4943(), quad.normal().method_4945(), quad.normal().method_4947(), 0f);
                if (!transform.identity()) {
                    normal.method_22674(transform.pose());
                }
                class_1160 worldNormal = new class_1160(normal.method_4953(), normal.method_4956(), normal.method_4957());
                worldNormal.method_23215(entry.method_23762());
                for (GeoVertex vertex : quad.vertices()) {
                    class_1160 position = vertex.position();
                    // Positions use w 1 so translations apply: the cube transform first, then the
                    // bone's pose.
                    class_1162 point = new class_1162(position.method_4943(), position.method_4945(), position.method_4947(), 1f);
                    if (!transform.identity()) {
                        point.method_22674(transform.pose());
                    }
                    point.method_22674(entry.method_23761());
                    buffer.method_23919(point.method_4953(), point.method_4956(), point.method_4957(), 1f, 1f, 1f, 1f,
                            vertex.texU(), vertex.texV(), context.packedOverlay(), context.packedLight(),
                            worldNormal.method_4943(), worldNormal.method_4945(), worldNormal.method_4947());
                }
            }
        }
    }
}
