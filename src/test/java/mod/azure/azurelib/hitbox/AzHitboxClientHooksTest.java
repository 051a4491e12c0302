package mod.azure.azurelib.hitbox;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import mod.azure.azurelib.animation.AzAnimatorAccessor;
import mod.azure.azurelib.example.ExampleHost;
import mod.azure.azurelib.example.ExampleHost.ExampleEntity;
import mod.azure.azurelib.mixins.EntityRenderDispatcherAccessor;
import mod.azure.azurelib.model.AzBakedModel;
import mod.azure.azurelib.model.AzBone;
import mod.azure.azurelib.render.entity.AzEntityRenderer;
import mod.azure.azurelib.socket.AzBoneSockets;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.*;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AzHitboxClientHooksTest {
	static final class_1299<Holder> TYPE = class_2378.method_10230(class_2378.field_11145, new class_2960("test", "holder"), new class_1299<>());
	ExampleHost h;
	AzEntityRenderer<ExampleEntity> r;
	ExampleEntity s, c;
	ExampleHost.Recorder buf = new ExampleHost.Recorder();

	static class Holder extends class_1309 implements AzHitboxHolder {
		static final AzHitboxSet SET = AzHitboxSet.of(AzHitbox.builder("puffed", "head").inflate(2).build(),
				AzHitbox.builder("pivot", "head").anchorAtPivot().offset(2, 0, 0).build(),
				AzHitbox.builder("hollow", "root").build(), AzHitbox.builder("ghost", "none").size(4).build(),
				AzHitbox.builder("sized", "root").size(4).build());

		Holder(class_1937 w) {
			super(TYPE, w);
		}

		public AzHitboxSet getHitboxSet() {
			return SET;
		}
	}

	@BeforeEach
	void setUp() {
		h = new ExampleHost();
		r = h.createRenderer();
		ExampleEntity[] e = h.spawn(1, .5, 3);
		s = e[0];
		c = e[1];
		h.player.method_23327(1, .5, 1);
		h.client.method_1561().method_3955(false);
	}

	void frames() {
		h.renderFrame(buf);
		// Ten ticks apart, so the second frame falls on a due report.
		skip(10);
		h.renderFrame(buf);
	}

	void skip(int n) {
		h.clientWorld.time += n;
		h.serverWorld.time += n;
	}

	void draw(class_1297 e) {
		h.client.method_1561().method_3954(e, 0, 0, 0, 0, 1, new class_4587(), buf, 0);
	}

	void look(float yaw, float pitch) {
		h.player.method_36456(yaw);
		h.player.method_36457(pitch);
	}

	void attack(class_1937 w) {
		AttackEntityCallback.EVENT.invoker().interact(h.player, w, class_1268.field_5808, c, null);
	}

	void use() {
		UseEntityCallback.EVENT.invoker().interact(h.player, h.clientWorld, class_1268.field_5808, c, null);
	}

	List<String> sent(String p) {
		return h.connection.sent.stream().filter(e -> e.getKey().toString().equals("azurelib:hitbox_" + p)).map(e -> {
			class_2540 b = new class_2540(e.getValue());
			// Pose reports show only the entity id; attack and interact add the hitbox index.
			return b.method_10816() + ":" + (p.equals("pose") ? "" : b.method_10816());
		}).toList();
	}

	List<ExampleHost.Recorder.Vertex> lines() {
		return buf.vertices.stream().filter(v -> v.layer() == class_1921.method_23594()).toList();
	}

	/** The bones the renderer poses for {@code e}: those of its own animator. */
	static AzBakedModel bones(class_1297 e) {
		return AzAnimatorAccessor.getOrNull(e).context().boneCache().getBakedModel();
	}

	static AzOrientedBox box(class_1297 e, String n, double... v) {
		AzOrientedBox b = AzHitboxes.getWorldBox(e, n);
		double[] a = {b.centerX(), b.centerY(), b.centerZ(), b.halfX(), b.halfY(), b.halfZ()};
		for (int i = 0; i < v.length; i++) {
			assertEquals(v[i], a[i], 1e-4, n + i);
		}
		return b;
	}

	static void vec(class_243 p, double x, double y, double z) {
		assertArrayEquals(new double[] {x, y, z}, new double[] {p.field_1352, p.field_1351, p.field_1350}, 1e-4);
	}

	@Test // fitted, sized+offset, pivot-anchored boxes in world; debug lines only when on; due report reaches server, not-due none
	void renderCapturesDrawsAndReports() {
		h.renderFrame(buf);
		assertNull(AzHitboxes.getWorldBox(c, "chest"));
		assertEquals(List.of(), lines());
		h.client.method_1561().method_3955(true);
		skip(10);
		buf.vertices.clear();
		h.renderFrame(buf);
		box(c, "body", 1, .875, 3, .25, .375, .125);
		box(c, "head", 1, 2.25, 3, .25, .25, .25);
		box(c, "chest", 1, 1, 2.8125, .25, .125, .0625);
		box(c, "hand_anchor", 1.3125, 1.25, 3, .03125, .03125, .03125);
		// 4 boxes × 12 edges × 2 vertices = 96.
		assertEquals(96, lines().size());
		assertTrue(lines().stream().anyMatch(v -> Math.abs(v.x() - .25) + Math.abs(v.y() - .38) + Math.abs(v.z() - 2.25) < 1e-4));
		box(s, "chest", 1, 1, 2.8125, .25, .125, .0625);
		int n = sent("pose").size();
		// Same tick as the last report, so nothing new is sent.
		h.renderFrame(buf);
		assertEquals(n, sent("pose").size());
	}

	@Test // the tick poses+reports the golem in range not rendered since the last tick (at its interpolated yaw), not the far, just-rendered or not-due one
	void tickPosesUnrenderedInRange() {
		ExampleEntity[] a = h.spawn(1, .5, -3), b = h.spawn(1, .5, 100);
		a[1].field_6283 = 90;
		draw(c);
		draw(a[1]);
		skip(9);
		draw(c);
		skip(1);
		int n = sent("pose").size();
		ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(h.client);
		// c was drawn at ticks 0 and 9, a[1] only at 0; b lies beyond the 64-block range, so only
		// a[1] is reported.
		assertEquals(List.of(a[1].method_5628() + ":"), sent("pose").subList(n, sent("pose").size()));
		box(a[0], "head", 1, 2.25, -3);
		// The hand offset .3125 along x turns with yaw 90 to +z: -3 + .3125 = -2.6875.
		box(a[1], "hand_anchor", 1, 1.25, -2.6875);
		assertNull(AzHitboxes.getWorldBox(b[1], "head"));
		bones(a[1]).getBoneOrNull("head").setHidden(true);
		skip(1);
		ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(h.client);
		// One tick after the report none is due, so the server keeps the head box although the
		// head is now hidden.
		box(a[1], "head", 1, 2.25, -3);
	}

	@Test // head on the ray is sent; interact chest in front, a miss, or the server world send nothing
	void attackSendsCombatHitbox() {
		frames();
		// At pitch 0 the ray meets the head, the combat box with index 1.
		attack(h.clientWorld);
		look(0, 32);
		// Pitch 32 meets the chest, an interact box, so attacking sends nothing; facing away
		// misses.
		attack(h.clientWorld);
		look(180, 0);
		attack(h.clientWorld);
		look(0, 0);
		attack(h.serverWorld);
		assertEquals(List.of(c.method_5628() + ":1"), sent("attack"));
	}

	@Test // the chest looked at is sent; a combat box looked at sends nothing
	void useSendsInteractHitbox() {
		frames();
		// Pitch 0 meets the head, a combat box, so using sends nothing.
		use();
		look(0, 32);
		use();
		assertEquals(List.of(c.method_5628() + ":2"), sent("interact"));
	}

	@Test // the server socket sits on the reported anchor box and turns with the server body yaw; a report from a player out of range is not taken
	void serverSocketFollowsAnchor() {
		frames();
		// Same +x offset as the client's hand anchor; at server yaw 90 it moves to +z.
		vec(AzBoneSockets.position(s, ExampleHost.HAND, 1), 1.3125, 1.25, 3);
		s.field_6283 = 90;
		vec(AzBoneSockets.position(s, ExampleHost.HAND, 1), 1, 1.25, 3.3125);
		// 97 blocks away, past REPORT_RANGE, so the next report with the hidden arm is refused and
		// the socket stays.
		h.serverPlayer.method_23327(1, .5, 100);
		bones(c).getBoneOrNull("arm").setHidden(true);
		skip(10);
		h.renderFrame(buf);
		vec(AzBoneSockets.position(s, ExampleHost.HAND, 1), 1, 1.25, 3.3125);
	}

	@Test // attack reach: 4.75 blocks away misses in survival (3), hits in creative (6)
	void attackRangeDependsOnCreative() {
		frames();
		h.player.method_23327(1, .5, -2);
		attack(h.clientWorld);
		h.player.creative = true;
		attack(h.clientWorld);
		assertEquals(List.of(c.method_5628() + ":1"), sent("attack"));
	}

	@Test // body yaw turns the capture; a later yaw turns boxes without capture; bone rotation/scale turn/size boxes
	void yawAndBoneTransforms() {
		c.field_6283 = c.field_6220 = 90;
		frames();
		// At yaw 90 the hand offset .3125 points along +z: 3 + .3125.
		box(c, "hand_anchor", 1, 1.25, 3.3125);
		vec(box(c, "head").axisX(), 0, 0, -1);
		c.field_6283 = 180;
		// field_6283 changed with no new capture, yet the box turns: at 180 the offset points to
		// -x, 1 - .3125 = .6875.
		box(c, "hand_anchor", .6875, 1.25, 3);
		c.field_6220 = 180;
		AzBone head = bones(c).getBoneOrNull("head");
		head.setRotation(0, 0, (float) Math.PI / 2);
		head.setScale(2, 2, 2);
		bones(c).getBoneOrNull("arm").setRotation((float) Math.PI / 2, 0, 0);
		h.renderFrame(buf);
		// Scale 2 doubles the head's half size .25 to .5; the quarter turn about z swings its x
		// axis to +y.
		vec(box(c, "head", .5, 2, 3, .5, .5, .5).axisX(), 0, 1, 0);
		vec(box(c, "hand_anchor", .6875, 1.875, 2.375).axisY(), 0, 0, 1);
	}

	@Test // zero scale (own or parent's) and hidden give no box, LOD-hidden keeps the last (turning with the body), hiding parent hides children
	void visibility() {
		frames();
		AzBakedModel m = bones(c);
		AzBone body = m.getBoneOrNull("body"), head = m.getBoneOrNull("head"), arm = m.getBoneOrNull("arm");
		head.setScale(0, 0, 0);
		arm.setHidden(true);
		arm.setLodHidden(true);
		arm.setRotation(1, 0, 0);
		h.renderFrame(buf);
		assertNull(AzHitboxes.getWorldBox(c, "head"));
		// Hidden together with LOD-hidden, the arm keeps its last box; the new rotation is not
		// applied.
		box(c, "hand_anchor", 1.3125, 1.25, 3);
		c.field_6283 = c.field_6220 = s.field_6283 = 90;
		skip(10);
		h.renderFrame(buf);
		// That kept box still turns with the yaw, on the server copy too.
		vec(box(c, "hand_anchor", 1, 1.25, 3.3125).axisX(), 0, 0, -1);
		box(s, "hand_anchor", 1, 1.25, 3.3125);
		head.setScale(1, 1, 1);
		body.setHidden(true);
		h.renderFrame(buf);
		assertNull(AzHitboxes.getWorldBox(c, "body"));
		// Hiding a bone removes only its own box until setHidingChildren is set.
		box(c, "head", 1, 2.25, 3);
		body.setHidingChildren(true);
		h.renderFrame(buf);
		assertNull(AzHitboxes.getWorldBox(c, "head"));
		body.setHidden(false);
		body.setScale(0, 0, 0);
		h.renderFrame(buf);
		// A parent's zero scale removes the child's box too.
		assertNull(AzHitboxes.getWorldBox(c, "head"));
	}

	@Test // inflate, pivot anchor with mirrored x offset, sized box on a cubeless bone; cubeless fit / missing bone give none
	void fitRules() {
		AzBone root = new AzBone(null, "root", 0, 0, 0, List.of(), Map.of());
		new AzBone(root, "head", 0, 24, 0, List.of(ExampleHost.cube(-2, 24, -4, 8, 8, 8)), Map.of());
		((EntityRenderDispatcherAccessor) h.client.method_1561()).azurelib$getRenderers().put(TYPE, new AzEntityRenderer<Holder>(
				new class_5617.class_5618(h.client.method_1561()), new AzBakedModel(List.of(root)), new class_2960("test", "t")));
		Holder e = new Holder(h.clientWorld);
		h.clientWorld.method_8649(e);
		frames();
		// The cube spans 8 pixels, half .25; inflate 2 adds 2 / 16 = .125, giving .375. Its x
		// center .125 is mirrored to -.125; y runs 24 to 32 pixels, center 1.75.
		box(e, "puffed", -.125, 1.75, 0, .375, .375, .375);
		// The box sits at the head pivot, y 24 / 16 = 1.5, shifted 2 / 16 = .125 along x.
		box(e, "pivot", .125, 1.5, 0, .25, .25, .25);
		// Size 4 pixels on the cubeless root gives half 2 / 16 = .125.
		box(e, "sized", 0, 0, 0, .125, .125, .125);
		// Cubeless with no size, hollow has nothing to fit; ghost's bone does not exist.
		assertNull(AzHitboxes.getWorldBox(e, "hollow"));
		assertNull(AzHitboxes.getWorldBox(e, "ghost"));
	}
}
