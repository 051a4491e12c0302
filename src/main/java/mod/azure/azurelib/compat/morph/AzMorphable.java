package mod.azure.azurelib.compat.morph;

/**
 * Implemented by entities that drive their own morph shape state. The method
 * runs once per player tick when no handler is registered for the entity's
 * type or namespace.
 */
public interface AzMorphable {

	/**
	 * A RuntimeException thrown here stops morph handling for this entity's type.
	 */
	void onMorphTick(AzMorphContext context);
}
