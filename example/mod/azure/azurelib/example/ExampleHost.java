/*
 * Stands up a client world and a server world, a player on each side joined by a connection, and
 * the client's entity render dispatcher, so a golem can be spawned on both sides, drawn from the
 * player's eye, and driven through the tick, attack and use listeners that AzureLib registers in
 * the static block. createRenderer puts the golem renderer into the dispatcher that renderFrame
 * draws through. spawn returns the server golem first and its client copy second. main chains
 * these steps and prints what each side ends up with.
 */
package mod.azure.azurelib.example;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import mod.azure.azurelib.AzureLib;
import mod.azure.azurelib.AzureLibClient;
import mod.azure.azurelib.cache.object.GeoCube;
import mod.azure.azurelib.cache.object.GeoQuad;
import mod.azure.azurelib.cache.object.GeoVertex;
import mod.azure.azurelib.hitbox.AzHitbox;
import mod.azure.azurelib.hitbox.AzHitboxHolder;
import mod.azure.azurelib.hitbox.AzHitboxSet;
import mod.azure.azurelib.hitbox.AzHitboxes;
import mod.azure.azurelib.hitbox.AzOrientedBox;
import mod.azure.azurelib.mixins.EntityRenderDispatcherAccessor;
import mod.azure.azurelib.model.AzBakedModel;
import mod.azure.azurelib.model.AzBone;
import mod.azure.azurelib.model.AzBoneLocator;
import mod.azure.azurelib.render.entity.AzEntityRenderer;
import mod.azure.azurelib.socket.AzAttachment;
import mod.azure.azurelib.socket.AzAttachmentLayer;
import mod.azure.azurelib.socket.AzBoneSocket;
import mod.azure.azurelib.socket.AzBoneSockets;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.class_1160;
import net.minecraft.class_1268;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_1937;
import net.minecraft.class_2378;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5617;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_809;
import net.minecraft.server.MinecraftServer;

/**
 * Plays the host that AzureLib runs in: Fabric starts the mod, the game builds the worlds, the player and the
 * renderers, renders frames, ticks and fires the attack and use events. The tests build on the same pieces.
 */
public final class ExampleHost {
    /**
     * Passed to every ExampleEntity constructor and used as the key of the golem renderer in
     * createRenderer.
     */
    public static final class_1299<ExampleEntity> TYPE = class_2378.method_10230(class_2378.field_11145,
            new class_2960("example", "golem"), new class_1299<>());
    /** The hand socket: on the client it follows the arm bone, on the server its anchor hitbox. */
    public static final AzBoneSocket HAND = AzBoneSocket.bone("hand", "arm").offset(0, -10, 0).serverHitbox("hand_anchor").build();
    /**
     * Order matters because a hitbox is known by its index, and main pairs worldBoxes entries with
     * this list by index. body has no size, so it fits its bone's cubes; chest is the only one
     * built with interact(), the one role findLookedAt returns.
     */
    public static final AzHitboxSet HITBOXES = AzHitboxSet.of(
            AzHitbox.builder("body", "body").build(),
            AzHitbox.builder("head", "head").damageMultiplier(2f).build(),
            AzHitbox.builder("chest", "body").interact().size(8, 4, 2).offset(0, 2, 3).build(),
            HAND.toAnchorHitbox());

    static {
        // Fabric calls each entry point once per game.
        new AzureLib().onInitialize();
        // The client initializer registers the tick, attack and use listeners that main later
        // fires through the event invokers; running it when the class loads puts them in place
        // before any host exists.
        new AzureLibClient().onInitializeClient();
    }

    /**
     * Java runs field initializers top to bottom, so each of these can only use the ones above it:
     * serverPlayer needs serverWorld, connection needs serverPlayer, and player needs clientWorld
     * and connection.
     */
    public final class_310 client = class_310.method_1551();
    public final class_1937 serverWorld = new class_1937(false);
    public final class_638 clientWorld = new class_638();
    public final class_3222 serverPlayer = new class_3222(serverWorld);
    public final class_634 connection = new class_634(new class_3244(new MinecraftServer(), serverPlayer));
    public final class_746 player = new class_746(clientWorld, connection);

    public ExampleHost() {
        // Stores this host's client world and player in the client's own fields, then adds each
        // player to its world with the same call spawn uses for golems.
        client.field_1687 = clientWorld;
        client.field_1724 = player;
        serverWorld.method_8649(serverPlayer);
        clientWorld.method_8649(player);
    }

    /** The example mod's entity: a small golem with hitboxes. */
    public static class ExampleEntity extends class_1309 implements AzHitboxHolder {
        public ExampleEntity(class_1937 world) {
            super(TYPE, world);
        }

        @Override
        public AzHitboxSet getHitboxSet() {
            return HITBOXES;
        }
    }

    /** A cube of the given origin and size in model pixels, as the model baker makes it. */
    public static GeoCube cube(float x, float y, float z, float sizeX, float sizeY, float sizeZ) {
        // Pixels become blocks by dividing by 16: the body cube at (-4, 0, -2), sized 8x12x4,
        // gives lo (-0.25, 0, -0.125) and hi (0.25, 0.75, 0.125).
        float[] lo = {x / 16, y / 16, z / 16};
        float[] hi = {(x + sizeX) / 16, (y + sizeY) / 16, (z + sizeZ) / 16};
        GeoQuad[] quads = new GeoQuad[6];
        for (int face = 0; face < 6; face++) {
            // Faces pair up per axis, 0 and 1 on x, 2 and 3 on y, 4 and 5 on z; an even face lies
            // on the lo side with normal -1, an odd one on hi with +1.
            int axis = face / 2;
            float[] normal = new float[3];
            normal[axis] = face % 2 == 0 ? -1 : 1;
            GeoVertex[] vertices = new GeoVertex[4];
            for (int v = 0; v < 4; v++) {
                float[] p = new float[3];
                p[axis] = (face % 2 == 0 ? lo : hi)[axis];
                // Bit 0 of v picks lo or hi on the next axis and bit 1 on the axis after, so the
                // four vertices cover each corner once; face 3 with v = 1 of the body cube gives
                // (-0.25, 0.75, 0.125).
                p[(axis + 1) % 3] = ((v & 1) == 0 ? lo : hi)[(axis + 1) % 3];
                p[(axis + 2) % 3] = ((v & 2) == 0 ? lo : hi)[(axis + 2) % 3];
                // The texture coordinates are those same two bits, so v = 1 gets (1, 0) and v = 3
                // gets (1, 1).
                vertices[v] = new GeoVertex(new class_1160(p[0], p[1], p[2]), v & 1, v >> 1);
            }
            quads[face] = new GeoQuad(vertices, new class_1160(normal[0], normal[1], normal[2]));
        }
        return new GeoCube(quads, new GeoCube.Transform(true, null));
    }

    /** The golem: a body with a head (and a "hat" locator on top) and an arm. */
    public static AzBakedModel model() {
        // Only body is handed to the model; head and arm are built with body as their parent and
        // are not kept here. The arm's cube spans y 12 to 22, with its pivot at the top.
        AzBone body = new AzBone(null, "body", 0, 12, 0, List.of(cube(-4, 0, -2, 8, 12, 4)), Map.of());
        new AzBone(body, "head", 0, 24, 0, List.of(cube(-4, 24, -4, 8, 8, 8)),
                Map.of("hat", new AzBoneLocator("hat", 0, 8, 0, 0, 0, 0)));
        new AzBone(body, "arm", -5, 22, 0, List.of(cube(-6, 12, -1, 2, 10, 2)), Map.of());
        return new AzBakedModel(List.of(body));
    }

    /** The golem's renderer, with a sword in its hand and a pumpkin on its head. */
    public AzEntityRenderer<ExampleEntity> createRenderer() {
        // Each call builds a new renderer, and the put below replaces whatever was stored under
        // TYPE before.
        var renderer = new AzEntityRenderer<ExampleEntity>(new class_5617.class_5618(client.method_1561()), model(),
                new class_2960("example", "textures/entity/golem.png"));
        // The pumpkin's socket is built here from the hat locator on the head bone.
        renderer.addRenderLayer(new AzAttachmentLayer<UUID, ExampleEntity>()
                .attach(HAND, AzAttachment.item(e -> new class_1799("sword", 1), class_809.class_811.field_4320))
                .attach(AzBoneSocket.locator("hat").build(), AzAttachment.block(e -> new class_2680("pumpkin"))));
        ((EntityRenderDispatcherAccessor) client.method_1561()).azurelib$getRenderers().put(TYPE, renderer);
        return renderer;
    }

    /** Spawns a golem on the server and its copy, under the same id, on the client. */
    public ExampleEntity[] spawn(double x, double y, double z) {
        ExampleEntity server = new ExampleEntity(serverWorld);
        ExampleEntity copy = new ExampleEntity(clientWorld);
        copy.method_5838(server.method_5628());
        // Both golems get the same coordinates, written to the position and to the three fields
        // beside it, and each is added to the world it was constructed with.
        for (ExampleEntity entity : new ExampleEntity[] {server, copy}) {
            entity.method_23327(x, y, z);
            entity.field_6014 = x;
            entity.field_6036 = y;
            entity.field_5969 = z;
            entity.field_6002.method_8649(entity);
        }
        // main relies on this order: index 0 is the server golem, index 1 the client copy.
        return new ExampleEntity[] {server, copy};
    }

    /** Renders every client entity but the player, as seen from the player's eyes, then the clocks advance. */
    public void renderFrame(class_4597 buffers) {
        var camera = player.method_33571();
        for (var entity : clientWorld.method_18112()) {
            if (entity != player) {
                // The offset is the position at partial tick 1 minus the eye, so it is relative to
                // the camera; each entity gets a fresh matrix stack, so no transform carries over
                // from one to the next.
                var pos = entity.method_30950(1f).method_1020(camera);
                client.method_1561().method_3954(entity, pos.field_1352, pos.field_1351, pos.field_1350,
                        entity.method_36454(), 1f, new class_4587(), buffers, 0xF000F0);
            }
        }
        // Clocks advance only after drawing, so both worlds keep the same tick count.
        clientWorld.time++;
        serverWorld.time++;
    }

    /** Buffers that keep each vertex drawn: its layer and position. */
    public static final class Recorder implements class_4597 {
        public record Vertex(class_1921 layer, double x, double y, double z) {}

        /**
         * Every consumer getBuffer hands out shares this list, and it is never cleared, so frames
         * drawn into one Recorder add up.
         */
        public final List<Vertex> vertices = new ArrayList<>();

        @Override
        public class_4588 getBuffer(class_1921 layer) {
            return new class_4588() {
                public class_4588 method_22912(double x, double y, double z) {
                    vertices.add(new Vertex(layer, x, y, z));
                    return this;
                }
                public class_4588 method_1336(int r, int g, int b, int a) { return this; }
                public class_4588 method_22913(float u, float v) { return this; }
                public class_4588 method_22917(int u, int v) { return this; }
                public class_4588 method_22921(int u, int v) { return this; }
                public class_4588 method_22914(float x, float y, float z) { return this; }
                public void method_1344() {}
                public void method_22901(int r, int g, int b, int a) {}
                public void method_35666() {}
            };
        }
    }

    public static void main(String[] args) {
        ExampleHost host = new ExampleHost();
        host.createRenderer();
        ExampleEntity[] golem = host.spawn(0, 0, 0);
        host.player.method_23327(0, 0, -2);
        host.client.method_1561().method_3955(true);
        Recorder buffers = new Recorder();
        // Both frames go into the same Recorder, so the printed count covers both.
        host.renderFrame(buffers);
        host.renderFrame(buffers);
        System.out.println("drawn: " + buffers.vertices.size() + " vertices");
        for (var drawn : List.of(host.client.method_1480().drawn.get(1), host.client.method_1541().drawn.get(1))) {
            // getTranslation writes the matrix's translation into the new vector, which is
            // relative to the player's eye.
            var at = drawn.getValue().getTranslation(new org.joml.Vector3f());
            System.out.println(drawn.getKey() + " drawn at " + at.x + ", " + at.y + ", " + at.z + " from the camera");
        }
        // The client copy's boxes, one entry per hitbox in HITBOXES order, null where none was
        // captured.
        AzOrientedBox[] boxes = AzHitboxes.getOrCreateState(golem[1]).worldBoxes(golem[1]);
        for (int i = 0; i < boxes.length; i++) {
            System.out.println("client box " + HITBOXES.get(i).name() + ": " + boxes[i]);
        }
        // Ten ticks later, with the golem off screen, the client tick poses it and reports its hitboxes.
        host.clientWorld.time += 10;
        host.serverWorld.time += 10;
        // Runs the listener AzureLibClient registered: the Walkers bridge tick, then
        // tickOffscreen.
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(host.client);
        // The attack listener calls onAttack only when the world's field_9236 is true; the hit
        // result passed is null.
        AttackEntityCallback.EVENT.invoker().interact(host.player, host.clientWorld, class_1268.field_5808, golem[1], null);
        host.player.method_36457(31.7f);
        // Use passes the same check on its way to onInteract.
        UseEntityCallback.EVENT.invoker().interact(host.player, host.clientWorld, class_1268.field_5808, golem[1], null);
        host.connection.sent.forEach(p -> System.out.println("sent to the server: " + p.getKey() + ", " + p.getValue().length + " bytes"));
        // hand_anchor is the server hitbox name HAND was built with.
        System.out.println("server's hand anchor box: " + AzHitboxes.getWorldBox(golem[0], "hand_anchor"));
        System.out.println("hand socket on the client: " + AzBoneSockets.position(golem[1], HAND, 1f));
        System.out.println("hand socket on the server: " + AzBoneSockets.position(golem[0], HAND, 1f));
    }
}
