package mod.azure.azurelib.hitbox;

import mod.azure.azurelib.platform.Services;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_243;

import org.jetbrains.annotations.Nullable;

/**
 * Which interact hitbox a player looks at.
 */
public final class AzHitboxInteractions {

	private AzHitboxInteractions() {
	}

	/**
	 * The nearest pickable hitbox of {@code target} on the player's view ray within interaction range, if it is an
	 * INTERACT one; else null.
	 */
	@Nullable
	public static AzHitboxHit findLookedAt(class_1657 player, class_1297 target) {
		class_243 eye = player.method_33571();
		class_243 end = eye.method_1019(player.method_5828(1f).method_1021(Services.PLATFORM.getEntityInteractionRange(player)));
		return AzHitboxes.raycast(target, eye, end, AzHitbox::isPickable)
				.filter(hit -> hit.hitbox().role() == AzHitboxRole.INTERACT).orElse(null);
	}
}
