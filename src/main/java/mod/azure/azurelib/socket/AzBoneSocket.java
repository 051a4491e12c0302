/*
 * Describes an immutable socket that follows exactly one of a bone or a locator, adding an offset
 * in sixteenths of a block and angles in degrees, plus an optional server hitbox name. Instances
 * come from the bone or locator factories through Builder, and the constructor rejects any socket
 * that follows both or neither. The render layer files a socket under its locator or bone name.
 * AzBoneSockets resolves it either through the model or, as a fallback, through the server hitbox.
 * toAnchorHitbox turns a bone socket into the anchor hitbox that the fallback reads. Equality and
 * hashing cover every field.
 */
package mod.azure.azurelib.socket;

import java.util.Objects;

import mod.azure.azurelib.hitbox.AzHitbox;

import org.jetbrains.annotations.Nullable;

/**
 * A named point that follows either a bone or a locator, with an offset and rotation on top.
 */
public final class AzBoneSocket {
    /**
     * For sockets made by locator(), this name is the same as the locator name.
     */
    private final String name;
    /**
     * Exactly one of bone and locator is null; the constructor enforces this.
     */
    @Nullable
    private final String bone;
    @Nullable
    private final String locator;

    private final float offsetX;
    private final float offsetY;
    private final float offsetZ;

    private final float rotationX;
    private final float rotationY;
    private final float rotationZ;

    /**
     * When set, this names the hitbox that toAnchorHitbox builds and that the hitbox fallback in
     * AzBoneSockets looks up on the entity.
     */
    @Nullable
    private final String serverHitbox;

    public AzBoneSocket(String name, @Nullable String bone, @Nullable String locator, float offsetX, float offsetY, float offsetZ, float rotationX, float rotationY, float rotationZ, @Nullable String serverHitbox) {
        this.name = Objects.requireNonNull(name, "name");
        // Both null or both set gives equal sides and throws; for example, bone "arm" with locator
        // null passes, but bone "arm" with locator "hand" throws.
        if ((bone == null) == (locator == null)) {
            throw new IllegalArgumentException("A socket follows either a bone or a locator");
        }
        this.bone = bone;
        this.locator = locator;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;
        this.rotationX = rotationX;
        this.rotationY = rotationY;
        this.rotationZ = rotationZ;
        this.serverHitbox = serverHitbox;
    }

    public String name() {
        return this.name;
    }

    @Nullable
    public String bone() {
        return this.bone;
    }

    @Nullable
    public String locator() {
        return this.locator;
    }

    public float offsetX() {
        return this.offsetX;
    }

    public float offsetY() {
        return this.offsetY;
    }

    public float offsetZ() {
        return this.offsetZ;
    }

    public float rotationX() {
        return this.rotationX;
    }

    public float rotationY() {
        return this.rotationY;
    }

    public float rotationZ() {
        return this.rotationZ;
    }

    @Nullable
    public String serverHitbox() {
        return this.serverHitbox;
    }

    /**
     * Starts a socket that follows a bone. Offsets default to zero, i.e. the socket sits at the bone's pivot.
     */
    public static Builder bone(String name, String bone) {
        // The bone null-check runs before Builder is constructed, so a null bone fails with the
        // message "bone" before the name is checked.
        return new Builder(name, Objects.requireNonNull(bone, "bone"), null);
    }

    /**
     * Starts a socket that follows a locator, named after it. A locator already carries its own position, so the
     * socket only needs an offset for fine-tuning.
     */
    public static Builder locator(String locator) {
        // The locator name is passed as the socket name too; a null locator fails on the name
        // check in the Builder constructor first.
        return new Builder(locator, null, Objects.requireNonNull(locator, "locator"));
    }

    /**
     * Builds the server-side anchor hitbox mirroring this socket.
     */
    public AzHitbox toAnchorHitbox() {
        // Sockets that follow a locator always end here, because their bone is null.
        if (this.serverHitbox == null || this.bone == null) {
            throw new IllegalStateException("Socket '" + this.name + "' needs a bone and a serverHitbox name");
        }
        // Only the offset is copied into the hitbox, and the size is fixed at 1. The socket's
        // rotation is applied later, when AzBoneSockets rotates the box axes during hitbox
        // resolution.
        return AzHitbox.builder(this.serverHitbox, this.bone).anchor().anchorAtPivot().offset(this.offsetX, this.offsetY, this.offsetZ).size(1f).build();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof AzBoneSocket other)) return false;
        // Float.compare treats 0.0 and -0.0 as different and NaN as equal to itself, which agrees
        // with the boxed Float hashing that hashCode uses.
        return Objects.equals(this.name, other.name) && Objects.equals(this.bone, other.bone) && Objects.equals(this.locator, other.locator) && Float.compare(this.offsetX, other.offsetX) == 0 && Float.compare(this.offsetY, other.offsetY) == 0 && Float.compare(this.offsetZ, other.offsetZ) == 0 && Float.compare(this.rotationX, other.rotationX) == 0 && Float.compare(this.rotationY, other.rotationY) == 0 && Float.compare(this.rotationZ, other.rotationZ) == 0 && Objects.equals(this.serverHitbox, other.serverHitbox);
    }

    @Override
    public String toString() {
        return "AzBoneSocket[name=" + this.name + ", bone=" + this.bone + ", locator=" + this.locator + ", offsetX=" + this.offsetX + ", offsetY=" + this.offsetY + ", offsetZ=" + this.offsetZ + ", rotationX=" + this.rotationX + ", rotationY=" + this.rotationY + ", rotationZ=" + this.rotationZ + ", serverHitbox=" + this.serverHitbox + "]";
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.name, this.bone, this.locator, this.offsetX, this.offsetY, this.offsetZ, this.rotationX, this.rotationY, this.rotationZ, this.serverHitbox);
    }

    /**
     * Offsets and rotations start at zero and serverHitbox at null. The bone-or-locator rule is
     * checked only when build runs the socket constructor.
     */
    public static final class Builder {
        private final String name;
        private final String bone;
        private final String locator;
        private float offsetX;
        private float offsetY;
        private float offsetZ;
        private float rotationX;
        private float rotationY;
        private float rotationZ;
        private String serverHitbox;

        /**
         * The name is checked here already, so a null name fails when the builder is created
         * rather than at build.
         */
        private Builder(String name, @Nullable String bone, @Nullable String locator) {
            this.name = Objects.requireNonNull(name, "name");
            this.bone = bone;
            this.locator = locator;
        }

        public Builder offset(float x, float y, float z) {
            this.offsetX = x;
            this.offsetY = y;
            this.offsetZ = z;
            return this;
        }

        public Builder rotation(float x, float y, float z) {
            this.rotationX = x;
            this.rotationY = y;
            this.rotationZ = z;
            return this;
        }

        public Builder serverHitbox(String hitboxName) {
            this.serverHitbox = hitboxName;
            return this;
        }

        /**
         * Each call creates a new socket that is equal to the others, so one builder can be reused
         * or adjusted between builds.
         */
        public AzBoneSocket build() {
            return new AzBoneSocket(this.name, this.bone, this.locator, this.offsetX, this.offsetY, this.offsetZ, this.rotationX, this.rotationY, this.rotationZ, this.serverHitbox);
        }
    }
}
