package mod.azure.azurelib.hitbox;

/**
 * What a hitbox is for: taking hits, being used, or only marking a place (never picked).
 */
public enum AzHitboxRole {
	COMBAT, INTERACT, ANCHOR
}
