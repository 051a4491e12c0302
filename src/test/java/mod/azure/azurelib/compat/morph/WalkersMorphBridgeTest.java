/*
 * Tests the bridge that installs Walkers entity updaters for morph shapes. Setup registers a type
 * handler for H, a namespace handler for morphns, a throwing handler for F, an excluded type X, an
 * existing updater PREV for R and a throwing one for B, then fires the client end-tick event
 * before and after putting renderers in the dispatcher map. Each test calls the updater for a type
 * on a Shape and reads the shared calls list. Bumping p.field_6012 starts a new player tick; host,
 * player, calls and counters are shared by all tests.
 */
package mod.azure.azurelib.compat.morph;

import static dev.tocraft.walkers.api.model.EntityUpdaters.getUpdater;
import static org.junit.jupiter.api.Assertions.*;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import dev.tocraft.walkers.api.model.EntityUpdater;
import dev.tocraft.walkers.api.model.EntityUpdaters;
import mod.azure.azurelib.example.ExampleHost;
import mod.azure.azurelib.mixins.EntityRenderDispatcherAccessor;
import mod.azure.azurelib.render.entity.AzEntityRenderer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.*;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class WalkersMorphBridgeTest {
	static final ExampleHost host = new ExampleHost();
	static final class_746 p = host.player;
	static final List<Object> calls = new ArrayList<>();
	/**
	 * Records "prev" so tests see whether and when the previous updater ran.
	 */
	static final EntityUpdater<class_1309> PREV = (pl, e) -> calls.add("prev");
	static final class_1299<class_1309> R = t("morphtest", "rendered"), H = t("morphns", "typed"), N = t("morphns", "other"),
			X = t("morphtest", "excluded"), P = t("morphtest", "plain"), V = t("morphtest", "vanilla"),
			F = t("morphtest", "failing"), B = t("morphns", "badprev");
	/**
	 * Count how often F's handler and B's previous updater threw, showing each runs only once.
	 */
	static int failed, bad;
	/**
	 * Updaters of R and H read after the first tick, before any renderer is registered.
	 */
	static Object emptyR, emptyH;

	static class_1299<class_1309> t(String ns, String path) {
		return class_2378.method_10230(class_2378.field_11145, new class_2960(ns, path), new class_1299<>());
	}

	/**
	 * Adds "self" from onMorphTick, which the tests only see for types no type or namespace
	 * handler claims.
	 */
	static class Shape extends class_1309 implements AzMorphable {
		Shape(class_1299<class_1309> type) {
			super(type, host.clientWorld);
		}

		public void onMorphTick(AzMorphContext c) {
			calls.add("self");
		}
	}

	static void tick() {
		ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(host.client);
	}

	static Shape run(class_1299<class_1309> type, Shape s) {
		getUpdater(type).update(p, s);
		return s;
	}

	static double[] xyz(class_243 v) {
		return new double[] {v.field_1352, v.field_1351, v.field_1350};
	}

	@BeforeAll
	static void hook() {
		AzMorphCompat.register(H, (s, c) -> calls.add(c.startedSwing()));
		AzMorphCompat.registerNamespace("morphns", (s, c) -> calls.add("ns"));
		AzMorphCompat.register(F, (s, c) -> {
			failed++;
			throw new IllegalStateException();
		});
		AzMorphCompat.register(X, (s, c) -> {});
		AzMorphCompat.exclude(X);
		EntityUpdaters.register(R, PREV);
		EntityUpdaters.register(B, (pl, e) -> {
			bad++;
			throw new IllegalStateException();
		});
		// No renderers exist yet, so R keeps PREV and H has no updater.
		tick();
		emptyR = getUpdater(R);
		emptyH = getUpdater(H);
		class_898 d = host.client.method_1561();
		var ctx = new class_5617.class_5618(d);
		var map = ((EntityRenderDispatcherAccessor) d).azurelib$getRenderers();
		var az = new AzEntityRenderer<>(ctx, ExampleHost.model(), new class_2960("x", "y"));
		map.put(R, az);
		map.put(X, az);
		// V gets a renderer that is not an AzEntityRenderer.
		map.put(V, new class_897<class_1309>(ctx) {
			public class_2960 method_3931(class_1309 e) {
				return null;
			}
		});
		// With renderers in place, this tick installs the wrapping updaters.
		tick();
	}

	@Test
	void wrapsRenderedAndHandledTypesOnceRenderersExist() {
		assertSame(PREV, emptyR);
		assertNull(emptyH);
		var u = getUpdater(R);
		assertNotSame(PREV, u);
		for (var type : List.of(H, N, F, B)) assertNotNull(getUpdater(type));
		for (var type : List.of(X, P, V, ExampleHost.TYPE)) assertNull(getUpdater(type), type.toString());
		tick();
		// A further tick keeps the same wrapper rather than wrapping again.
		assertSame(u, getUpdater(R));
		calls.clear();
		p.field_6012++;
		run(R, new Shape(R));
		// The previous updater runs first, then onMorphTick.
		assertEquals(List.of("prev", "self"), calls);
	}

	@Test
	void mirrorsPlayerEveryCallAndTicksOncePerPlayerTick() {
		var s = new Shape(R);
		p.field_6012++;
		p.field_6235 = 5;
		p.field_6014 = 1;
		p.field_6036 = 2;
		p.field_5969 = 3;
		p.method_23327(2, 2, 5);
		p.method_24830(true);
		p.method_5728(true);
		p.method_5660(true);
		run(R, s);
		assertArrayEquals(xyz(p.method_30950(0)), xyz(s.method_30950(0)));
		// The shape's method_18798 is p's position minus (field_6014, field_6036, field_5969): (2,
		// 2, 5) − (1, 2, 3) = (1, 0, 2).
		assertArrayEquals(new double[] {1, 0, 2}, xyz(s.method_18798()));
		assertTrue(s.method_24828() && s.method_5624() && s.method_5715());
		calls.clear();
		p.method_23327(4, 2, 3);
		p.method_24830(false);
		p.method_5728(false);
		p.method_5660(false);
		p.field_6235 = 0;
		// Same player tick: position, flags and (4, 2, 3) − (1, 2, 3) = (3, 0, 0) are mirrored
		// again, but field_6012 and field_6235 keep their values and onMorphTick does not run.
		run(R, s);
		assertArrayEquals(xyz(p.method_30950(1)), xyz(s.method_30950(1)));
		assertArrayEquals(new double[] {3, 0, 0}, xyz(s.method_18798()));
		assertFalse(s.method_24828() || s.method_5624() || s.method_5715());
		assertEquals(1, s.field_6012);
		assertEquals(5, s.field_6235);
		assertEquals(List.of("prev"), calls);
		p.field_6012++;
		run(R, s);
		assertEquals(2, s.field_6012);
		assertEquals(0, s.field_6235);
		assertEquals(List.of("prev", "prev", "self"), calls);
		assertEquals(2, AzMorphCompat.contextOf(s).morphTicks());
		assertTrue(AzMorphCompat.isMorphCopy(s));
		assertFalse(AzMorphCompat.isMorphCopy(p));
		assertNull(AzMorphCompat.contextOf(p));
	}

	@Test
	void typeHandlerBeatsNamespaceHandlerBeatsMorphable() {
		calls.clear();
		p.field_6012++;
		run(H, new Shape(H));
		run(N, new Shape(N));
		// H's type handler wins over the morphns handler and prints false; N falls to the
		// namespace handler; neither reaches onMorphTick.
		assertEquals(List.of(false, "ns"), calls);
	}

	@Test
	void contextSeesSwingStartAndHorizontalMovement() {
		var s = new Shape(H);
		calls.clear();
		// startedSwing is true only when field_6252 turns from false to true.
		for (boolean swing : new boolean[] {true, true, false, true}) {
			p.field_6012++;
			p.field_6252 = swing;
			run(H, s);
		}
		assertEquals(List.of(true, false, false, true), calls);
		p.method_23327(0, 1, 0);
		// p's position equals those three fields, so there is no horizontal movement until
		// field_5969 differs by 1.
		p.field_6014 = p.field_6036 = p.field_5969 = 0;
		run(H, s);
		assertFalse(AzMorphCompat.contextOf(s).isMovingHorizontally());
		p.field_5969 = 1;
		run(H, s);
		assertTrue(AzMorphCompat.contextOf(s).isMovingHorizontally());
	}

	@Test
	void throwingHandlerIsDroppedForItsType() {
		var s = new Shape(F);
		// F's handler throws on the first run and is not called again, yet s keeps following p's x
		// to 2 and its field_6012 reaches 2.
		for (int i = 1; i < 3; i++) {
			p.field_6012++;
			p.method_23327(i, 0, 0);
			run(F, s);
		}
		run(F, new Shape(F));
		assertEquals(1, failed);
		assertEquals(2, s.method_23317());
		assertEquals(2, s.field_6012);
	}

	@Test
	void throwingPreviousUpdaterIsDroppedWhileDrivingContinues() {
		var s = new Shape(B);
		calls.clear();
		// B's previous updater throws once and is dropped, while the morphns handler still runs on
		// both calls.
		for (int i = 0; i < 2; i++) {
			p.field_6012++;
			run(B, s);
		}
		assertEquals(1, bad);
		assertEquals(List.of("ns", "ns"), calls);
	}

	static class Morphed extends class_746 { // as in Walkers, the player holds its shape
		final Shape shape = new Shape(R);

		Morphed() {
			super(host.clientWorld, null);
		}
	}

	@Test // a driven shape and its player, once dropped, are not kept alive by the morph context
	void discardedShapeIsCollected() throws InterruptedException {
		var player = new Morphed();
		getUpdater(R).update(player, player.shape);
		var shape = new WeakReference<>(player.shape);
		player = null;
		// Up to 50 collection rounds, 10 ms apart, before the reference must be cleared.
		for (int i = 0; i < 50 && shape.get() != null; i++) {
			System.gc();
			Thread.sleep(10);
		}
		assertNull(shape.get());
	}
}
