package mod.azure.azurelib.animation.dispatch.command.stage;

import java.util.Objects;

import mod.azure.azurelib.animation.property.AzAnimationStageProperties;

/**
 * One stage of an {@code AzSequence}: an animation, played with what the stage overrides of the defaults.
 *
 * @param name       the name of the animation
 * @param properties the stage's overrides, {@link AzAnimationStageProperties#EMPTY} for none
 */
public record AzAnimationStage(String name, AzAnimationStageProperties properties) {
    public AzAnimationStage {
        Objects.requireNonNull(name, "name");
        Objects.requireNonNull(properties, "properties");
    }
}
