package mod.azure.azurelib.animation.dispatch.command.sequence;

import java.util.List;

import mod.azure.azurelib.animation.dispatch.command.stage.AzAnimationStage;

/**
 * Animation stages played one after another, with the events fired along the way; {@link AzSequenceTimeline}
 * places them on absolute ticks.
 *
 * @param stages the stages, in play order
 * @param events the events, in authored order
 */
public record AzSequence(List<AzAnimationStage> stages, List<AzSequenceEvent> events) {
    public AzSequence {
        stages = List.copyOf(stages);
        events = List.copyOf(events);
    }
}
