package mod.azure.azurelib.hitbox.client;

import java.util.HashSet;
import java.util.Set;

import mod.azure.azurelib.AzureLib;
import mod.azure.azurelib.cache.object.GeoCube;
import mod.azure.azurelib.cache.object.GeoQuad;
import mod.azure.azurelib.cache.object.GeoVertex;
import mod.azure.azurelib.hitbox.AzHitbox;
import mod.azure.azurelib.hitbox.AzHitboxClientAccess;
import mod.azure.azurelib.hitbox.AzHitboxHit;
import mod.azure.azurelib.hitbox.AzHitboxHolder;
import mod.azure.azurelib.hitbox.AzHitboxInteractions;
import mod.azure.azurelib.hitbox.AzHitboxRole;
import mod.azure.azurelib.hitbox.AzHitboxSet;
import mod.azure.azurelib.hitbox.AzHitboxState;
import mod.azure.azurelib.hitbox.AzHitboxSync;
import mod.azure.azurelib.hitbox.AzHitboxes;
import mod.azure.azurelib.hitbox.AzOrientedBox;
import mod.azure.azurelib.model.AzBakedModel;
import mod.azure.azurelib.model.AzBone;
import mod.azure.azurelib.network.packet.AzHitboxAttackPacket;
import mod.azure.azurelib.network.packet.AzHitboxInteractPacket;
import mod.azure.azurelib.network.packet.AzHitboxPosePacket;
import mod.azure.azurelib.platform.Services;
import mod.azure.azurelib.render.entity.AzEntityRenderer;

import net.minecraft.class_1159;
import net.minecraft.class_1160;
import net.minecraft.class_1162;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_897;
import net.minecraft.class_898;

/**
 * Client-side hitbox capture driven by the bone matrices the renderer just produced.
 *
 * <p>Three entry points: {@link #afterEntityRender} when the entity renders normally,
 * {@link #afterOffscreenPose} when the renderer posed the entity without drawing it, and
 * {@link #tickOffscreen} for hitbox entities that were not rendered and are due a report.
 *
 * <p>Two rules keep the captured geometry honest:
 * <ul>
 * <li>A hidden bone (or a bone under a parent that hides its children) has no box; if the hiding
 *     is LOD hiding, the last captured box is left untouched instead.</li>
 * <li>A bone scaled to zero on all axes, or under such a parent, has no box either.</li>
 * </ul>
 */
public final class AzHitboxClientHooks {

	private static final double REPORT_RANGE = AzHitboxSync.REPORT_RANGE;
	private static final Set<String> WARNED_MISSING = new HashSet<>();

	/**
	 * Throwing also blocks reflective instantiation of this static holder.
	 */
	private AzHitboxClientHooks() {
		throw new UnsupportedOperationException();
	}

	/**
	 * After the renderer posed and drew the entity.
	 */
	public static void afterEntityRender(class_1297 entity, AzBakedModel model, float partialTicks,
			class_4587 poseStack, class_4597 bufferSource, boolean debugBoxes) {
		if (!(entity instanceof AzHitboxHolder)) {
			return;
		}
		AzHitboxState state = AzHitboxes.getOrCreateState(entity);
		if (state == null) {
			return;
		}
		capture(entity, model, state, partialTicks);
		AzHitboxClientAccess.markRendered(state, entity.field_6002.method_8510());
		if (debugBoxes) {
			renderDebug(entity, state, poseStack, bufferSource);
		}
		report(entity, state);
	}

	/**
	 * After the renderer posed the entity while drawing nothing. Capture runs and a report may be
	 * sent; no debug boxes are drawn.
	 */
	public static void afterOffscreenPose(class_1297 entity, AzBakedModel model, float partialTicks) {
		AzHitboxState state = AzHitboxes.getOrCreateState(entity);
		if (state == null) {
			return;
		}
		capture(entity, model, state, partialTicks);
		report(entity, state);
	}

	/**
	 * Poses every loaded hitbox entity within report range that was not rendered since the last
	 * tick and is due a report.
	 */
	public static void tickOffscreen() {
		class_310 minecraft = class_310.method_1551();
		class_638 level = minecraft.field_1687;
		class_746 player = minecraft.field_1724;
		if (level == null || player == null || minecraft.method_1562() == null) {
			return;
		}
		long time = level.method_8510();
		class_898 dispatcher = minecraft.method_1561();
		for (class_1297 entity : level.method_18112()) {
			// Squared distances are compared, so no square root is taken per entity.
			if (!(entity instanceof AzHitboxHolder) || entity.method_31481() || player.method_5858(entity) > REPORT_RANGE * REPORT_RANGE) {
				continue;
			}
			AzHitboxState state = AzHitboxes.getOrCreateState(entity);
			// An entity rendered this tick or the last one was already captured by the render
			// path, so posing it again would be redundant.
			if (state == null || AzHitboxClientAccess.wasRenderedSince(state, time - 1L)
					|| !AzHitboxSync.isReportDue(state, time)) {
				continue;
			}
			class_897<?> renderer = dispatcher.method_3953(entity);
			if (renderer instanceof AzEntityRenderer<?> azRenderer) {
				poseOffscreen(azRenderer, entity);
			}
		}
	}

	/**
	 * The dispatcher returned this renderer for this entity, so binding its wildcard type to the
	 * entity's type holds; partial tick 0 poses at the current tick.
	 */
	@SuppressWarnings("unchecked")
	private static <E extends class_1297> void poseOffscreen(AzEntityRenderer<?> renderer, class_1297 entity) {
		((AzEntityRenderer<E>) renderer).poseOffscreen((E) entity, 0f);
	}

	private static void capture(class_1297 entity, AzBakedModel model, AzHitboxState state, float partialTicks) {
		AzHitboxSet set = state.set();
		float[][] fits = AzHitboxClientAccess.fitCache(state, model.getModelUUID());
		for (int i = 0; i < set.size(); i++) {
			AzHitbox hitbox = set.get(i);
			AzBone bone = model.getBoneOrNull(hitbox.bone());
			if (bone == null) {
				warnMissing(entity, hitbox);
				AzHitboxClientAccess.setInactive(state, i);
				continue;
			}
			// This check comes before visibility, so a bone's first capture only enables tracking
			// and leaves the box inactive until a later pose.
			if (!bone.isTrackingMatrices()) {
				// Start tracking so a later pose records this bone's matrices.
				bone.setTrackingMatrices(true);
				AzHitboxClientAccess.setInactive(state, i);
				continue;
			}
			Visibility visibility = visibility(bone);
			if (visibility == Visibility.HIDDEN) {
				AzHitboxClientAccess.setInactive(state, i);
				continue;
			}
			if (visibility == Visibility.STALE) {
				// LOD-hidden: leave the last captured box untouched.
				continue;
			}
			// Fits depend only on model geometry and the hitbox definition, so they are cached per
			// model and index; a null result is not stored and is fitted again on the next
			// capture.
			float[] fit = fits[i];
			if (fit == null) {
				fit = fitBoneSpaceBox(bone, hitbox);
				fits[i] = fit;
			}
			if (fit == null) {
				AzHitboxClientAccess.setInactive(state, i);
				continue;
			}
			// The bone's local-space matrix carries the fitted box centre and axes.
			class_1159 local = bone.getLocalSpaceMatrix();
			// w = 1 treats the centre as a point, so it picks up the matrix translation; the axes
			// below use w = 0 so only rotation and scale apply.
			class_1162 center = transform(local, fit[0], fit[1], fit[2], 1f);
			// Each local axis is a column of the matrix: transform the unit vectors and the box axes
			// are the transformed columns. Unequal lengths mean per-frame scale; rotation is what is
			// left once each column is normalised by its length.
			class_1162 unitX = transform(local, 1f, 0f, 0f, 0f);
			class_1162 unitY = transform(local, 0f, 1f, 0f, 0f);
			class_1162 unitZ = transform(local, 0f, 0f, 1f, 0f);
			float lengthX = length(unitX);
			float lengthY = length(unitY);
			float lengthZ = length(unitZ);
			float[] quat = rotationOf(unitX, lengthX, unitY, lengthY, unitZ, lengthZ);
			// Half-extents are scaled by each axis length. Example: a fitted half-extent of 0.25
			// on a bone scaled 2 on X gives 0.5.
			AzHitboxClientAccess.setBox(state, i,
					center.method_4953(), center.method_4956(), center.method_4957(),
					fit[3] * lengthX, fit[4] * lengthY, fit[5] * lengthZ,
					quat[0], quat[1], quat[2], quat[3]);
		}
		// Commit runs even when every box was left stale or inactive, so the state always records
		// this capture's time and yaw.
		AzHitboxClientAccess.commit(state, entity, entity.field_6002.method_8510(),
				renderYaw(entity, partialTicks));
	}

	/**
	 * Axis-aligned box fitted to the bone's cube geometry, with the bone pivot as origin.
	 *
	 * @return {@code {cx, cy, cz, hx, hy, hz}} relative to the bone pivot, or null when the hitbox
	 *         fits a bone without cubes or the resulting box has no size
	 */
	private static float[] fitBoneSpaceBox(AzBone bone, AzHitbox hitbox) {
		float px = bone.getPivotX() / 16f;
		float py = bone.getPivotY() / 16f;
		float pz = bone.getPivotZ() / 16f;
		float minX = Float.POSITIVE_INFINITY;
		float minY = Float.POSITIVE_INFINITY;
		float minZ = Float.POSITIVE_INFINITY;
		float maxX = Float.NEGATIVE_INFINITY;
		float maxY = Float.NEGATIVE_INFINITY;
		float maxZ = Float.NEGATIVE_INFINITY;
		for (GeoCube cube : bone.getCubes()) {
			GeoCube.Transform transform = cube.transform();
			for (GeoQuad quad : cube.quads()) {
				if (quad == null) {
					continue;
				}
				for (GeoVertex vertex : quad.vertices()) {
					class_1160 position = vertex.position();
					class_1162 point = new class_1162(position.method_4943(), position.method_4945(), position.method_4947(), 1f);
					if (!transform.identity()) {
						point.method_22674(transform.pose());
					}
					minX = Math.min(minX, point.method_4953() - px);
					minY = Math.min(minY, point.method_4956() - py);
					minZ = Math.min(minZ, point.method_4957() - pz);
					maxX = Math.max(maxX, point.method_4953() - px);
					maxY = Math.max(maxY, point.method_4956() - py);
					maxZ = Math.max(maxZ, point.method_4957() - pz);
				}
			}
		}
		// With no vertices the minimums stay at positive infinity and the maximums at negative
		// infinity, so this test is false exactly when the bone contributed no geometry.
		boolean hasGeometry = minX <= maxX;
		float cx = 0f;
		float cy = 0f;
		float cz = 0f;
		// Without geometry, or when anchored at the pivot, the centre stays at the pivot (0, 0,
		// 0).
		if (hasGeometry && !hitbox.anchorAtPivot()) {
			cx = (minX + maxX) * 0.5f;
			cy = (minY + maxY) * 0.5f;
			cz = (minZ + maxZ) * 0.5f;
		}
		float hx;
		float hy;
		float hz;
		if (hitbox.fitsCubes()) {
			if (!hasGeometry) {
				AzureLib.LOGGER.warn("Hitbox '{}' fits bone '{}', which has no cubes; give it an explicit size",
						hitbox.name(), hitbox.bone());
				return null;
			}
			hx = (maxX - minX) * 0.5f;
			hy = (maxY - minY) * 0.5f;
			hz = (maxZ - minZ) * 0.5f;
		} else {
			// Explicit sizes are full widths in model pixels; dividing by 32 converts to blocks
			// (/16) and halves to a half-extent (/2). Example: a size of 8 gives 0.25, a box 0.5
			// blocks wide.
			hx = hitbox.sizeX() / 32f;
			hy = hitbox.sizeY() / 32f;
			hz = hitbox.sizeZ() / 32f;
		}
		// Inflate is in pixels and is added to each half-extent, so it grows the full width by
		// twice its value; a negative inflate can shrink an axis, and the clamp stops it at zero.
		float inflate = hitbox.inflate() / 16f;
		hx = Math.max(0f, hx + inflate);
		hy = Math.max(0f, hy + inflate);
		hz = Math.max(0f, hz + inflate);
		// A box must have size on at least one axis; a flat box with one or two zero half-extents
		// is still kept.
		if (hx == 0f && hy == 0f && hz == 0f) {
			return null;
		}
		// Offsets are in pixels; the X offset enters with the opposite sign to Y and Z.
		return new float[] {
				cx - hitbox.offsetX() / 16f,
				cy + hitbox.offsetY() / 16f,
				cz + hitbox.offsetZ() / 16f,
				hx, hy, hz
		};
	}

	private enum Visibility {VISIBLE, HIDDEN, STALE}

	/**
	 * Whether the bone is geometrically present: a hidden bone, a bone scaled to zero, or a bone
	 * under a parent that hides its children or is scaled to zero has no box.
	 *
	 * <p>{@link Visibility#STALE} marks LOD hiding, where callers keep the last captured box
	 * instead of recording a new one.
	 */
	private static Visibility visibility(AzBone bone) {
		// A bone's own hiding removes its box whether or not it hides its children; ancestors only
		// count when they hide children.
		if (bone.isHidden()) {
			return bone.getLodHidden() ? Visibility.STALE : Visibility.HIDDEN;
		}
		if (isZeroScale(bone)) {
			return Visibility.HIDDEN;
		}
		for (AzBone ancestor = bone.getParent(); ancestor != null; ancestor = ancestor.getParent()) {
			// Zero scale on an ancestor hides descendants even when the ancestor is not hidden.
			if ((ancestor.isHidden() && ancestor.isHidingChildren()) || isZeroScale(ancestor)) {
				return ancestor.getLodHidden() ? Visibility.STALE : Visibility.HIDDEN;
			}
		}
		return Visibility.VISIBLE;
	}

	private static boolean isZeroScale(AzBone bone) {
		// All three axes must be exactly zero; a bone flattened on one or two axes still counts as
		// present.
		return bone.getScaleX() == 0f && bone.getScaleY() == 0f && bone.getScaleZ() == 0f;
	}

	private static float renderYaw(class_1297 entity, float partialTicks) {
		// Living entities use the interpolated body yaw; everything else uses the plain yaw.
		return entity instanceof class_1309 living
				? class_3532.method_17821(partialTicks, living.field_6220, living.field_6283)
				: entity.method_36454();
	}

	private static void report(class_1297 entity, AzHitboxState state) {
		class_310 minecraft = class_310.method_1551();
		class_746 player = minecraft.field_1724;
		// Reports are only made for entities in the player's own level.
		if (player == null || minecraft.method_1562() == null || entity.field_6002 != player.field_6002) {
			return;
		}
		if (player.method_5858(entity) > REPORT_RANGE * REPORT_RANGE) {
			return;
		}
		if (!AzHitboxSync.shouldReport(state, entity.field_6002.method_8510())) {
			return;
		}
		AzHitboxPosePacket packet = AzHitboxSync.buildReport(entity, state);
		// The builder may produce no packet; nothing is sent then.
		if (packet != null) {
			Services.NETWORK.sendToServer(packet);
		}
	}

	private static void renderDebug(class_1297 entity, AzHitboxState state, class_4587 poseStack, class_4597 bufferSource) {
		// Boxes are in world space, so undo the entity translation.
		double ox = -entity.method_23317();
		double oy = -entity.method_23318();
		double oz = -entity.method_23321();
		class_4588 buffer = bufferSource.getBuffer(class_1921.method_23594());
		class_4587.class_4665 matrix = poseStack.method_23760();

		AzOrientedBox[] boxes = state.worldBoxes(entity);
		AzHitboxSet set = state.set();
		for (int i = 0; i < boxes.length; i++) {
			if (boxes[i] == null) {
				continue;
			}
			AzHitbox hitbox = set.get(i);
			float r = 0.2f;
			float g = 1f;
			float b = 0.2f;
			float multiplier = hitbox.damageMultiplier();
			// Role colours take precedence; the damage multiplier only colours combat boxes.
			if (hitbox.role() == AzHitboxRole.INTERACT) {
				r = 0.2f;
				g = 0.9f;
				b = 0.9f;
			} else if (hitbox.role() == AzHitboxRole.ANCHOR) {
				r = 1f;
				g = 0.85f;
				b = 0.1f;
			} else if (multiplier > 1f) {
				r = 1f;
				g = 0.25f;
				b = 0.25f;
			} else if (multiplier < 1f) {
				r = 0.3f;
				g = 0.5f;
				b = 1f;
			}
			class_243[] corners = boxes[i].corners();
			// Corners are indexed by three bits, one per axis. Each edge joins a corner to the one
			// with a single bit set, and drawing only from the corner where that bit is clear
			// yields each of the 12 edges exactly once.
			for (int a = 0; a < 8; a++) {
				for (int axis = 1; axis < 8; axis <<= 1) {
					if ((a & axis) != 0) {
						continue;
					}
					drawEdge(buffer, matrix, corners[a], corners[a | axis], ox, oy, oz, r, g, b);
				}
			}
		}
	}

	private static void drawEdge(class_4588 buffer, class_4587.class_4665 matrix, class_243 from, class_243 to,
			double ox, double oy, double oz, float r, float g, float b) {
		float nx = (float) (to.field_1352 - from.field_1352);
		float ny = (float) (to.field_1351 - from.field_1351);
		float nz = (float) (to.field_1350 - from.field_1350);
		float len = class_3532.method_15355(nx * nx + ny * ny + nz * nz);
		// A zero-length edge has no direction to use as a normal, and dividing by its length would
		// give NaN.
		if (len < 1.0E-6f) {
			return;
		}
		nx /= len;
		ny /= len;
		nz /= len;
		buffer.method_22918(matrix.method_23761(), (float) (from.field_1352 + ox), (float) (from.field_1351 + oy), (float) (from.field_1350 + oz))
				.method_22915(r, g, b, 1f).method_23763(matrix.method_23762(), nx, ny, nz).method_1344();
		buffer.method_22918(matrix.method_23761(), (float) (to.field_1352 + ox), (float) (to.field_1351 + oy), (float) (to.field_1350 + oz))
				.method_22915(r, g, b, 1f).method_23763(matrix.method_23762(), nx, ny, nz).method_1344();
	}

	/**
	 * Sends a hitbox attack when the view ray hits a pickable combat hitbox on the hitbox holder
	 * {@code target}. Other entities return immediately.
	 */
	public static void onAttack(class_1657 player, class_1297 target) {
		if (!(target instanceof AzHitboxHolder)) {
			return;
		}
		if (class_310.method_1551().method_1562() == null) {
			return;
		}
		class_243 origin = player.method_33571();
		double reach = Services.PLATFORM.getEntityInteractionRange(player);
		class_243 end = origin.method_1019(player.method_5828(1f).method_1021(reach));
		// The ray runs from the eyes along the look vector for the platform's interaction range,
		// and only combat-role hits are sent.
		AzHitboxes.raycast(target, origin, end, AzHitbox::isPickable)
				.filter(hit -> hit.hitbox().role() == AzHitboxRole.COMBAT)
				.ifPresent(hit -> Services.NETWORK.sendToServer(new AzHitboxAttackPacket(target.method_5628(), hit.index())));
	}

	/**
	 * Sends a hitbox interaction ({@link AzHitboxInteractPacket}) when the player looks at an
	 * interactable hitbox on the hitbox holder {@code target}. Other entities return immediately.
	 */
	public static void onInteract(class_1657 player, class_1297 target) {
		if (!(target instanceof AzHitboxHolder)) {
			return;
		}
		if (class_310.method_1551().method_1562() == null) {
			return;
		}
		AzHitboxHit hit = AzHitboxInteractions.findLookedAt(player, target);
		if (hit != null) {
			Services.NETWORK.sendToServer(new AzHitboxInteractPacket(target.method_5628(), hit.index()));
		}
	}

	private static void warnMissing(class_1297 entity, AzHitbox hitbox) {
		String key = entity.method_5864() + "/" + hitbox.bone();
		// Warns once per entity type and bone name; the set is never cleared, so repeats stay
		// silent for the rest of the session.
		if (WARNED_MISSING.add(key)) {
			AzureLib.LOGGER.warn("Hitbox '{}' on {} references bone '{}', which is not in the model",
					hitbox.name(), entity.method_5864(), hitbox.bone());
		}
	}

	private static class_1162 transform(class_1159 matrix, float x, float y, float z, float w) {
		class_1162 vector = new class_1162(x, y, z, w);
		vector.method_22674(matrix);
		return vector;
	}

	private static float length(class_1162 v) {
		return class_3532.method_15355(v.method_4953() * v.method_4953() + v.method_4956() * v.method_4956() + v.method_4957() * v.method_4957());
	}

	/**
	 * Quaternion {@code {x, y, z, w}} for the rotation matrix whose columns are the given axes scaled
	 * by their lengths.
	 */
	private static float[] rotationOf(class_1162 ux, float lx, class_1162 uy, float ly, class_1162 uz, float lz) {
		// A collapsed axis cannot be normalised, so the identity quaternion is returned instead of
		// dividing by a near-zero length.
		if (lx < 1.0E-6f || ly < 1.0E-6f || lz < 1.0E-6f) {
			return new float[] {0f, 0f, 0f, 1f};
		}
		// Row-major rotation terms.
		float m00 = ux.method_4953() / lx;
		float m10 = ux.method_4956() / lx;
		float m20 = ux.method_4957() / lx;
		float m01 = uy.method_4953() / ly;
		float m11 = uy.method_4956() / ly;
		float m21 = uy.method_4957() / ly;
		float m02 = uz.method_4953() / lz;
		float m12 = uz.method_4956() / lz;
		float m22 = uz.method_4957() / lz;
		float x;
		float y;
		float z;
		float w;
		float trace = m00 + m11 + m22;
		// Each branch divides by s, built from the largest of the trace and the three diagonal
		// terms, which keeps s away from zero. Example: the identity matrix has trace 3, s = 4,
		// giving {0, 0, 0, 1}.
		if (trace > 0f) {
			float s = class_3532.method_15355(trace + 1f) * 2f;
			w = 0.25f * s;
			x = (m21 - m12) / s;
			y = (m02 - m20) / s;
			z = (m10 - m01) / s;
		} else if (m00 > m11 && m00 > m22) {
			float s = class_3532.method_15355(1f + m00 - m11 - m22) * 2f;
			w = (m21 - m12) / s;
			x = 0.25f * s;
			y = (m01 + m10) / s;
			z = (m02 + m20) / s;
		} else if (m11 > m22) {
			float s = class_3532.method_15355(1f + m11 - m00 - m22) * 2f;
			w = (m02 - m20) / s;
			x = (m01 + m10) / s;
			y = 0.25f * s;
			z = (m12 + m21) / s;
		} else {
			float s = class_3532.method_15355(1f + m22 - m00 - m11) * 2f;
			w = (m10 - m01) / s;
			x = (m02 + m20) / s;
			y = (m12 + m21) / s;
			z = 0.25f * s;
		}
		return new float[] {x, y, z, w};
	}
}
