package mod.azure.azurelib.hitbox;

import java.util.List;

/**
 * The ordered hitboxes of an entity; a hitbox is known by its index in the set.
 */
public record AzHitboxSet(List<AzHitbox> hitboxes) {

	public AzHitboxSet {
		hitboxes = List.copyOf(hitboxes);
	}

	public static AzHitboxSet of(AzHitbox... hitboxes) {
		return new AzHitboxSet(List.of(hitboxes));
	}

	public int size() {
		return this.hitboxes.size();
	}

	public AzHitbox get(int index) {
		return this.hitboxes.get(index);
	}

	/** The index of the hitbox named {@code name}, or -1. */
	public int indexOf(String name) {
		for (int i = 0; i < this.hitboxes.size(); i++) {
			if (this.hitboxes.get(i).name().equals(name)) {
				return i;
			}
		}
		return -1;
	}
}
