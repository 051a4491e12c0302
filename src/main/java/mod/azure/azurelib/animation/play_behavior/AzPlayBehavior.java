package mod.azure.azurelib.animation.play_behavior;

/**
 * How a stage's animation plays; the built-in values, compared by identity, are in {@link AzPlayBehaviors}.
 *
 * @param name the name of the behavior
 */
public record AzPlayBehavior(String name) {}
