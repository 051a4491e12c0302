package mod.azure.azurelib.animation.dispatch.command.sequence;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * An event embedded in an {@link AzSequence}, fired during the run of it.
 *
 * <p>An event is either <i>sequence-anchored</i> ({@link #tick} counts from the very start of the sequence,
 * across every stage) or <i>stage-anchored</i> ({@link #stage} plus an {@link Anchor}), in which case its
 * tick is resolved against that stage's playback - the stage length and speed from the
 * {@link AzSequenceTiming} and that stage's own override properties - by {@link AzSequenceTimeline}.
 *
 * @param name      the name of the event
 * @param tick      zero-based tick from the start of the sequence; only meaningful when {@link #anchor} is
 *                  {@link Anchor#SEQUENCE}
 * @param stage     zero-based index of the stage the event is anchored to; only meaningful when anchored
 * @param stageTick zero-based tick within that stage's animation; only meaningful when the
 *                  anchor is {@link Anchor#KEYFRAME}
 * @param anchor    what the tick refers to
 */
public record AzSequenceEvent(String name, int tick, int stage, double stageTick, Anchor anchor) {
    /**
     * Only name and anchor are checked; an out-of-range stage is not rejected here but reported by
     * the timeline as skipped.
     */
    public AzSequenceEvent {
        Objects.requireNonNull(name, "name");
        Objects.requireNonNull(anchor, "anchor");
    }

    /** A sequence-anchored event at an absolute sequence tick. */
    public AzSequenceEvent(String name, int tick) {
        // Stage -1 and stageTick 0 are placeholders, never read for a SEQUENCE anchor.
        this(name, tick, -1, 0D, Anchor.SEQUENCE);
    }

    /** @return true if this event has the given {@linkplain #name}. */
    public boolean is(String name) {
        // The record's own name is never null, so a null argument returns false instead of
        // throwing.
        return this.name.equals(name);
    }

    /** @return true if this event is anchored to a stage rather than the sequence. */
    public boolean isAnchored() {
        return anchor != Anchor.SEQUENCE;
    }

    /**
     * Copies this event shifted by the given offsets. Anchored events shift their stage index and keep their
     * stage-relative tick; sequence-anchored events shift their tick.
     */
    AzSequenceEvent shifted(int stageOffset, int tickOffset) {
        // Only the field the anchor reads is moved. For example, shifted(2, 40) turns a SEQUENCE
        // event at tick 10 into tick 50, and a KEYFRAME event on stage 1 into stage 3 with
        // stageTick unchanged.
        return isAnchored()
                ? new AzSequenceEvent(name, tick, stage + stageOffset, stageTick, anchor)
                : new AzSequenceEvent(name, tick + tickOffset, stage, stageTick, anchor);
    }

    @Override
    public @NotNull String toString() {
        // No default branch, so adding an Anchor constant fails to compile until it gets a case
        // here.
        return switch (anchor) {
            case SEQUENCE -> name + "@" + tick;
            case KEYFRAME -> name + "@stage" + stage + ":" + stageTick;
            case STAGE_START -> name + "@stage" + stage + ":start";
            case STAGE_END -> name + "@stage" + stage + ":end";
        };
    }

    /** What an event's tick refers to. */
    public enum Anchor {
        /** The event has no stage; {@link #tick} is an absolute tick from the start of the sequence. */
        SEQUENCE,
        /** At a specific tick within the stage's own animation; the event moves with the animation's speed and start offset. */
        KEYFRAME,
        /** At the start of the stage's <i>playback</i> - just after its transition, i.e. where the animation's keyframes begin to be sampled. */
        STAGE_START,
        /** When the stage ends. */
        STAGE_END
    }
}
