package mod.azure.azurelib.hitbox;

import java.util.Objects;

/**
 * A box following a bone, in model pixels like the pivots. Without a size it fits the bone's cubes.
 */
public record AzHitbox(String name, String bone, AzHitboxRole role, boolean fitsCubes, float sizeX, float sizeY,
		float sizeZ, float inflate, float offsetX, float offsetY, float offsetZ, boolean anchorAtPivot,
		float damageMultiplier) {

	/** Whether a view ray can hit it: anything but an anchor. */
	public boolean isPickable() {
		return this.role != AzHitboxRole.ANCHOR;
	}

	public static Builder builder(String name, String bone) {
		return new Builder(Objects.requireNonNull(name, "name"), Objects.requireNonNull(bone, "bone"));
	}

	public static final class Builder {
		private final String name;
		private final String bone;
		private AzHitboxRole role = AzHitboxRole.COMBAT;
		private boolean sized;
		private float sizeX, sizeY, sizeZ, inflate, offsetX, offsetY, offsetZ;
		private boolean anchorAtPivot;
		private float damageMultiplier = 1f;

		private Builder(String name, String bone) {
			this.name = name;
			this.bone = bone;
		}

		public Builder anchor() {
			this.role = AzHitboxRole.ANCHOR;
			return this;
		}

		public Builder interact() {
			this.role = AzHitboxRole.INTERACT;
			return this;
		}

		/** Centres the box on the bone's pivot rather than on its cubes. */
		public Builder anchorAtPivot() {
			this.anchorAtPivot = true;
			return this;
		}

		public Builder offset(float x, float y, float z) {
			this.offsetX = x;
			this.offsetY = y;
			this.offsetZ = z;
			return this;
		}

		public Builder size(float size) {
			return size(size, size, size);
		}

		public Builder size(float x, float y, float z) {
			this.sized = true;
			this.sizeX = x;
			this.sizeY = y;
			this.sizeZ = z;
			return this;
		}

		/** Grows (or, negative, shrinks) each face by this many pixels. */
		public Builder inflate(float inflate) {
			this.inflate = inflate;
			return this;
		}

		public Builder damageMultiplier(float multiplier) {
			this.damageMultiplier = multiplier;
			return this;
		}

		public AzHitbox build() {
			return new AzHitbox(this.name, this.bone, this.role, !this.sized, this.sizeX, this.sizeY, this.sizeZ,
					this.inflate, this.offsetX, this.offsetY, this.offsetZ, this.anchorAtPivot, this.damageMultiplier);
		}
	}
}
