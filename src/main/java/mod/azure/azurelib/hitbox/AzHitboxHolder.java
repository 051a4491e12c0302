package mod.azure.azurelib.hitbox;

/**
 * Implemented by an entity that has hitboxes. Return the same set every time.
 */
public interface AzHitboxHolder {

	AzHitboxSet getHitboxSet();
}
