package mod.azure.azurelib.animation.dispatch.command.sequence;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import mod.azure.azurelib.animation.dispatch.command.stage.AzAnimationStage;
import mod.azure.azurelib.animation.play_behavior.AzPlayBehavior;
import mod.azure.azurelib.animation.play_behavior.AzPlayBehaviors;
import mod.azure.azurelib.animation.property.AzAnimationStageProperties;

/**
 * The result of resolving an {@link AzSequence} against an {@link AzSequenceTiming}: where every stage
 * starts and ends, and the absolute tick of every event, with stage-anchored events turned into absolute ticks.
 *
 * <p>Events that cannot be placed (an unknown length in their chain, or a stage that is never reached) are
 * dropped and reported in {@link #skipped()} rather than failing the whole sequence.
 */
public final class AzSequenceTimeline {
    /**
     * List.sort is stable, which is what keeps same-tick events in authored order.
     */
    private static final Comparator<ScheduledEvent> BY_TICK = Comparator.comparingDouble(ScheduledEvent::tick);
    private final List<Stage> stages;
    private final List<ScheduledEvent> events;
    private final List<SkippedEvent> skipped;
    private final double duration;

    /**
     * Copies make the timeline immutable and detach it from the working lists built in compute.
     */
    private AzSequenceTimeline(List<Stage> stages, List<ScheduledEvent> events, List<SkippedEvent> skipped, double duration) {
        this.stages = List.copyOf(stages);
        this.events = List.copyOf(events);
        this.skipped = List.copyOf(skipped);
        this.duration = duration;
    }

    /**
     * Resolve {@code sequence} against {@code timing}. Never fails: anything that cannot be resolved is reported
     * in {@link #skipped()}.
     *
     * @param sequence the authored sequence
     * @param timing   the lengths and defaults to resolve ticks against
     * @return the timeline
     */
    public static AzSequenceTimeline compute(AzSequence sequence, AzSequenceTiming timing) {
        var stageDefinitions = sequence.stages();
        var stages = new ArrayList<Stage>(stageDefinitions.size());
        var timings = new StageTiming[stageDefinitions.size()];
        // Example: transition 5 at speed 2 takes 2.5 ticks and a 20-tick animation at speed 2
        // takes 10, so stage 0 arrives at 0, starts its body at 2.5 and ends at 12.5, where stage
        // 1 arrives.
        var nextArrival = 0D; // the stage cursor: where the next transition starts
        var reachable = true; // once a stage never finishes, every later stage is unreachable

        for (var i = 0; i < stageDefinitions.size(); i++) {
            var stage = StageTiming.of(stageDefinitions.get(i), timing);
            timings[i] = stage;

            // Unreachable stages still get a StageTiming so resolve can name them; their arrival,
            // bodyStart and end stay NaN.
            if (!reachable) {
                stage.unreachable = true;
                stages.add(new Stage(i, stage.name, stage.behavior, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, false));
                continue;
            }

            stage.arrival = nextArrival;
            stage.bodyStart = nextArrival + stage.transitionTicks();
            stage.end = stage.bodyStart + stage.bodyTicks();
            stages.add(new Stage(i, stage.name, stage.behavior, stage.arrival, stage.bodyStart, stage.end, stage.finishes));

            // An unknown length makes end NaN without clearing reachable, so every later stage
            // also gets NaN ticks; this is why the missing-length reason blames "an earlier stage"
            // too.
            if (!stage.finishes || stage.end == Double.POSITIVE_INFINITY) {
                reachable = false;
            }
            nextArrival = stage.end;
        }

        var scheduled = new ArrayList<ScheduledEvent>();
        var skipped = new ArrayList<SkippedEvent>();

        for (var event : sequence.events()) {
            resolve(event, timings, scheduled, skipped);
        }

        scheduled.sort(BY_TICK); // stable, so events sharing a tick fire in authored order

        // Empty gives 0; a last stage that loops, holds or is unreachable gives infinity;
        // otherwise its end tick, which is NaN when any length in the chain is unknown.
        var duration = stages.isEmpty()
                ? 0D
                : stages.get(stages.size() - 1).finishes() ? stages.get(stages.size() - 1).endTick() : Double.POSITIVE_INFINITY;

        return new AzSequenceTimeline(stages, scheduled, skipped, duration);
    }

    private static void resolve(AzSequenceEvent event, StageTiming[] timings, List<ScheduledEvent> scheduled, List<SkippedEvent> skipped) {
        // Sequence-anchored ticks need no stage timing and are taken as written, even past the
        // sequence's end.
        if (!event.isAnchored()) {
            scheduled.add(new ScheduledEvent(event, event.tick()));
            return;
        }

        if (event.stage() < 0 || event.stage() >= timings.length) {
            skipped.add(new SkippedEvent(event, "it points at stage " + event.stage() + ", which doesn't exist"));
            return;
        }

        var stage = timings[event.stage()];

        // Must come before the switch, since an unreachable stage's ticks are NaN and would
        // otherwise be reported as a missing length.
        if (stage.unreachable) {
            skipped.add(new SkippedEvent(event, "stage '" + stage.name + "' comes after a stage that never finishes"));
            return;
        }

        var tick = switch (event.anchor()) {
            case STAGE_START -> stage.bodyStart;
            case STAGE_END -> stage.end;
            case KEYFRAME -> stage.keyframeTick(event.stageTick());
            // Excluded by the isAnchored check above.
            case SEQUENCE -> throw new IllegalStateException("unreachable");
        };

        // NaN needs isNaN because NaN compares unequal to everything, itself included.
        if (Double.isNaN(tick)) {
            skipped.add(new SkippedEvent(event, stage.missingLengthReason(event)));
        } else if (tick == Double.POSITIVE_INFINITY) {
            skipped.add(new SkippedEvent(event, "stage '" + stage.name + "' never gets there"));
        } else {
            scheduled.add(new ScheduledEvent(event, tick));
        }
    }

    /** The per-stage timing, for tooling that wants to render or debug it. */
    public List<Stage> stages() {
        return stages;
    }

    /** Every resolvable event, sorted by tick; ties keep authored order. */
    public List<ScheduledEvent> events() {
        return events;
    }

    /** Events that could not be placed on a known tick, with the reason. */
    public List<SkippedEvent> skipped() {
        return skipped;
    }

    /** @return the sequence length in ticks, or {@link Double#POSITIVE_INFINITY} if it never finishes. */
    public double duration() {
        return duration;
    }

    @Override
    public String toString() {
        return "AzSequenceTimeline[stages=" + stages + ", events=" + events + ", skipped=" + skipped + "]";
    }

    /**
     * A resolved stage. {@code startTick} is where the animation body starts playing (after the transition);
     * {@link Double#POSITIVE_INFINITY} ticks mean the stage is never reached.
     */
    public record Stage(int index, String animationName, AzPlayBehavior playBehavior, double arrivalTick, double startTick, double endTick, boolean finishes) {}

    /** An event resolved to an absolute tick from the start of the sequence. */
    public record ScheduledEvent(AzSequenceEvent event, double tick) {}

    /** An event that could not be placed, with a human-readable reason. */
    public record SkippedEvent(AzSequenceEvent event, String reason) {}

    /** Everything about one stage needed to place its events. */
    private static final class StageTiming {
        private String name;
        private AzPlayBehavior behavior;
        private double speed;
        private double transitionLength;
        private double startTickOffset;
        private double freezeTick;
        private int plays;
        private boolean reversed;
        private double length; // NaN = unknown
        private boolean finishes;
        private boolean unreachable;

        private double arrival = Double.NaN;
        private double bodyStart = Double.NaN;
        private double end = Double.NaN;

        static StageTiming of(AzAnimationStage stage, AzSequenceTiming timing) {
            AzAnimationStageProperties properties = stage.properties();
            var stageTiming = new StageTiming();
            stageTiming.name = stage.name();
            stageTiming.behavior = properties.playBehavior();
            // Each field takes the stage's own override when present, otherwise the global value
            // from the timing.
            stageTiming.speed = properties.hasAnimationSpeed() ? properties.animationSpeed() : timing.animationSpeed();
            stageTiming.transitionLength = properties.hasTransitionLength()
                    ? properties.transitionLength()
                    : timing.transitionLength();
            // Clamped here as well because a stage override is not clamped the way the builder
            // clamps the global offset.
            stageTiming.startTickOffset = Math.max(0D, properties.hasStartTickOffset() ? properties.startTickOffset() : timing.startTickOffset());
            stageTiming.reversed = properties.hasReversing() ? properties.isReversing() : timing.isReversing();
            stageTiming.length = timing.length(stage.name());
            var repeats = properties.hasRepeatXTimes() ? properties.repeatXTimes() : timing.repeatXTimes();
            // Only REPEAT_X_TIMES multiplies the body; a fractional count rounds up, so 2.5
            // repeats count as 3 plays, and anything up to 1 plays once.
            stageTiming.plays = stageTiming.behavior == AzPlayBehaviors.REPEAT_X_TIMES && repeats > 1 ? (int) Math.ceil(repeats) : 1;
            var freezeTick = properties.hasFreezeTickOffset() ? properties.freezeTickOffset() : timing.freezeTickOffset();
            // 0 means no freeze; a freeze offset is ignored for every other behaviour.
            stageTiming.freezeTick = stageTiming.behavior == AzPlayBehaviors.FREEZE_ON_FRAME && freezeTick > 0 ? freezeTick : 0D;
            // These behaviours never end on their own, so compute marks every later stage
            // unreachable.
            stageTiming.finishes = !(stageTiming.behavior == AzPlayBehaviors.LOOP
                    || stageTiming.behavior == AzPlayBehaviors.PING_PONG
                    || stageTiming.behavior == AzPlayBehaviors.HOLD_ON_LAST_FRAME
                    || stageTiming.behavior == AzPlayBehaviors.FREEZE_ON_FRAME);
            return stageTiming;
        }

        double transitionTicks() {
            // Written as !(x > 0) so NaN is treated as no transition, like zero or negative
            // lengths.
            if (!(transitionLength > 0)) {
                return 0D;
            }
            // Zero or negative speed means the transition never completes.
            return speed > 0 ? transitionLength / speed : Double.POSITIVE_INFINITY;
        }

        double bodyTicks() {
            // A freeze caps the span played; with an unknown length the freeze tick alone is
            // enough. Example: length 40, freeze 25, offset 5, speed 2, one play gives (25 - 5) /
            // 2 = 10 ticks.
            var stopAt = freezeTick > 0 ? (Double.isNaN(length) ? freezeTick : Math.min(freezeTick, length)) : length;

            if (Double.isNaN(stopAt)) {
                return Double.NaN;
            }

            var progress = Math.max(0D, stopAt - startTickOffset);

            // Tested before speed so an empty body at speed 0 takes 0 ticks rather than infinity.
            if (progress == 0D) {
                return 0D;
            }

            // The start offset is cut from every play: length 20, offset 4, speed 1, 3 plays gives
            // 48 ticks.
            return speed > 0 ? progress / speed * plays : Double.POSITIVE_INFINITY;
        }

        /**
         * Absolute tick at which this stage's animation reaches {@code sampleTime}, or NaN when a needed length is
         * unknown, or {@link Double#POSITIVE_INFINITY} when it is never reached. Time is flipped when reversing,
         * nothing past the freeze tick is reached, and samples before the start offset fall on the stage start.
         */
        double keyframeTick(double sampleTime) {
            // Flipping time needs the length, so reversed stages with an unknown length cannot
            // place keyframes.
            if (reversed && Double.isNaN(length)) {
                return Double.NaN;
            }

            // With an unknown length, a forward sample is not bounded above.
            if (!Double.isNaN(length) && (sampleTime < 0 || sampleTime > length)) {
                return Double.POSITIVE_INFINITY;
            }

            // Reversed example: length 20, sample 5 gives progress 15.
            var progress = reversed ? length - sampleTime : sampleTime;

            if (freezeTick > 0 && progress > freezeTick) {
                return Double.POSITIVE_INFINITY;
            }

            var animationTime = Math.max(0D, progress - startTickOffset);

            if (animationTime == 0D) {
                return bodyStart;
            }

            // Only the first play is placed. Example: bodyStart 2.5, progress 15, offset 5, speed
            // 2 gives 2.5 + 10 / 2 = 7.5.
            return speed > 0 ? bodyStart + animationTime / speed : Double.POSITIVE_INFINITY;
        }

        String missingLengthReason(AzSequenceEvent event) {
            return "the length of '" + name + "' or of an earlier stage's animation is unknown;"
                    + " add it to the AzSequenceTiming (event " + event + ")";
        }
    }
}
