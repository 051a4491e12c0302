/*
 * Checks where bone sockets land after rendering: the item and block attachments drawn by
 * AzAttachmentLayer, the positions from AzBoneSockets and the hand_anchor hitbox. The cases are
 * two golems with different yaw and poses, and a plain entity with its own one-bone model. Socket
 * positions are null until frames have been rendered. Drawn poses are read from the client's item
 * and block renderers as translations from the eye.
 */
package mod.azure.azurelib.socket;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import mod.azure.azurelib.animation.dispatch.AzPendingDispatches;
import mod.azure.azurelib.example.ExampleHost;
import mod.azure.azurelib.example.ExampleHost.ExampleEntity;
import mod.azure.azurelib.example.ExampleHost.Recorder;
import mod.azure.azurelib.hitbox.AzHitboxes;
import mod.azure.azurelib.mixins.EntityRenderDispatcherAccessor;
import mod.azure.azurelib.model.AzBakedModel;
import mod.azure.azurelib.model.AzBone;
import mod.azure.azurelib.model.AzBoneLocator;
import mod.azure.azurelib.render.entity.AzEntityRenderer;

import net.minecraft.class_1159;
import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_5617;
import net.minecraft.class_809;

import org.joml.Matrix3f;
import org.junit.jupiter.api.Test;

class AzAttachmentLayerTest {
    /**
     * Clearing both drawn lists makes index 0 and 1 refer to this test's draws only. The player at
     * (0,0,-2) puts the eye at (0,1.62,-2) for the expected poses.
     */
    static ExampleHost host() {
        var host = new ExampleHost();
        host.client.method_1480().drawn.clear();
        host.client.method_1541().drawn.clear();
        host.player.method_23327(0, 0, -2);
        return host;
    }

    static void at(class_243 p, double x, double y, double z) {
        assertArrayEquals(new double[] {x, y, z}, new double[] {p.field_1352, p.field_1351, p.field_1350}, 1e-5);
    }

    /**
     * Reads the translation column of the matrix.
     */
    static class_243 t(class_1159 m) {
        return new class_243(m.m30(), m.m31(), m.m32());
    }

    @Test
    void itemAndBlockDrawnAtSocketsModelLayerRestored() {
        var host = host();
        host.createRenderer().addRenderLayer(new AzAttachmentLayer<UUID, ExampleEntity>().attach(AzBoneSocket.locator("hat").build(),
                (r, b) -> r.setVertexConsumer(r.multiBufferSource().getBuffer(class_1921.method_23594()))));
        host.spawn(0, 0, 0);
        var rec = new Recorder();
        host.renderFrame(rec);
        // sword: arm (-5,22,0)px + (0,-10,0)px; pumpkin: (0,24+8,0)px, corner -0.25 at half scale; turned 180 about Y, from the eye (0,1.62,-2)
        at(t(host.client.method_1480().drawn.get(0).getValue()), 0.3125, -0.87, 2);
        var block = host.client.method_1541().drawn.get(0).getValue();
        at(t(block), 0.25, 0.13, 2.25);
        assertEquals(-0.5, block.m00(), 1e-5);
        // Only the attachment callback switched to the lines buffer, so 72 vertices that are all
        // translucent show the model went back to its own layer.
        assertEquals(72, rec.vertices.size());
        assertTrue(rec.vertices.stream().allMatch(v -> v.layer().field_21402));
    }

    @Test
    void socketsResolveThroughEachEntitysRenderedBoneAndLocator() {
        var host = host();
        host.createRenderer();
        var golem = host.spawn(1, 2, 3)[1];
        var other = host.spawn(5, 2, 3)[1];
        other.field_6283 = other.field_6220 = 180;
        AzPendingDispatches.enqueue(other, a -> a.context().boneCache().getBakedModel().getBoneOrNull("arm").setRotation((float) Math.PI / 2, 0, 0));
        var hand = AzBoneSocket.bone("h", "arm").offset(0, -10, 0).build();
        var hat = AzBoneSocket.locator("hat").offset(1, 0, 0).build();
        assertNull(AzBoneSockets.position(golem, hand, 1));
        // One frame is not enough for a position, as the last test checks, so two are rendered
        // before asking.
        host.renderFrame(new Recorder());
        host.renderFrame(new Recorder());
        // At yaw 0 the model is turned 180° about Y, which mirrors x: arm (-5,22,0)px plus offset
        // (0,-10,0)px is (-5,12,0)px, mirrored to (0.3125,0.75,0), plus the golem's (1,2,3).
        at(AzBoneSockets.position(golem, hand, 1), 1.3125, 2.75, 3);
        at(AzBoneSockets.position(golem, hat, 1), 1.0625, 4, 3);
        // The hitbox centre follows the same rendered arm as the socket, so it matches the hand
        // position.
        at(AzHitboxes.getWorldBox(golem, "hand_anchor").center(), 1.3125, 2.75, 3);
        // the other golem: not turned (yaw 180), its own arm raised forward by its dispatch
        at(AzBoneSockets.position(other, hand, 1), 4.6875, 3.375, 2.375);
        at(AzBoneSockets.position(other, hat, 1), 4.9375, 4, 3);
        at(AzHitboxes.getWorldBox(other, "hand_anchor").center(), 4.6875, 3.375, 2.375);
    }

    @Test
    void locatorAndSocketRotationsTurnItemAndBasisAlikeOnNonLiving() {
        var host = host();
        // The bone pivot at 16px is why the resolved position has y = 1.
        var model = new AzBakedModel(List.of(new AzBone(null, "b", 0, 16, 0, List.of(), Map.of("l", new AzBoneLocator("l", 2, 0, 0, 0, 90, 0)))));
        var socket = AzBoneSocket.locator("l").offset(0, 0, 3).rotation(90, 0, 90).build();
        var renderer = new AzEntityRenderer<class_1297>(new class_5617.class_5618(host.client.method_1561()), model, null);
        renderer.addRenderLayer(new AzAttachmentLayer<UUID, class_1297>().attach(socket, AzAttachment.item(e -> new class_1799("s", 1), class_809.class_811.field_4320)));
        ((EntityRenderDispatcherAccessor) host.client.method_1561()).azurelib$getRenderers().put(ExampleHost.TYPE, renderer);
        var entity = new class_1297(ExampleHost.TYPE, host.clientWorld) {};
        entity.method_36456(180);
        host.clientWorld.method_8649(entity);
        host.renderFrame(new Recorder());
        // Still null after one frame.
        assertNull(AzBoneSockets.position(entity, socket, 1));
        host.renderFrame(new Recorder());
        var dest = new AzSocketTransform();
        assertTrue(AzBoneSockets.resolve(entity, socket, 1, dest));
        // yaw 180: no turn; offset (-2,0,3)px mirrored; basis = Ry(-90) Rz(90) Rx(-90): x->+y, y->+x, z->-z
        at(dest.position(), -0.125, 1, 0.1875);
        float[] basis = {0, 1, 0, 1, 0, 0, 0, 0, -1};
        assertArrayEquals(basis, dest.basis(), 1e-5f);
        var pose = host.client.method_1480().drawn.get(1).getValue();
        // This is the resolved socket position seen from the eye at (0,1.62,-2): (-0.125, 1-1.62,
        // 0.1875+2).
        at(t(pose), -0.125, -0.62, 2.1875);
        assertArrayEquals(basis, pose.get3x3(new Matrix3f()).get(new float[9]), 1e-5f);
    }
}
