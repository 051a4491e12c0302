/*
 * Tests AzSequenceTimeline.compute, which turns a sequence of stages and events into placed event
 * ticks, skipped events with a reason each, per-stage spans and a total duration. Each case
 * declares stage a as 20 ticks long and b as 10, adds stage or default properties, and compares a
 * one-line summary of placed and skipped events. The cases cover speed, transitions, start
 * offsets, reversing, freezing, repeats, loops, unknown lengths and missing stages.
 */
package mod.azure.azurelib.animation.dispatch.command.sequence;

import static mod.azure.azurelib.animation.dispatch.command.sequence.AzSequenceEvent.Anchor.*;
import static mod.azure.azurelib.animation.play_behavior.AzPlayBehaviors.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import mod.azure.azurelib.animation.dispatch.command.stage.AzAnimationStage;
import mod.azure.azurelib.animation.property.AzAnimationStageProperties;

class AzSequenceTimelineTest {
    /**
     * Expected tick for stage spans and durations that are never reached.
     */
    private static final double INF = Double.POSITIVE_INFINITY;

    private static AzSequenceTiming.Builder timing() {
        // Only a and b have declared lengths here, so a stage named x has no known length unless a
        // case adds it.
        return AzSequenceTiming.builder().length("a", 20).length("b", 10);
    }

    private static AzAnimationStageProperties.Builder p() {
        return AzAnimationStageProperties.builder();
    }

    private static AzAnimationStage stage(String name, AzAnimationStageProperties.Builder p) {
        return new AzAnimationStage(name, p.build());
    }

    /**
     * Builds an event anchored to a stage; the two-argument AzSequenceEvent constructor instead
     * places an event at a plain tick, as cue=20.0 shows.
     */
    private static AzSequenceEvent at(String name, int stage, AzSequenceEvent.Anchor anchor, double stageTick) {
        return new AzSequenceEvent(name, 0, stage, stageTick, anchor);
    }

    private static AzSequenceTimeline run(AzSequenceTiming.Builder timing, List<AzAnimationStage> s, AzSequenceEvent... e) {
        return AzSequenceTimeline.compute(new AzSequence(s, List.of(e)), timing.build());
    }

    // "name=tick" of the placed events, then the skipped names
    private static String describe(AzSequenceTimeline t) {
        return String.join(" ", t.events().stream().map(e -> e.event().name() + "=" + e.tick()).toList())
                + " |" + String.join("", t.skipped().stream().map(e -> " " + e.event().name()).toList());
    }

    @Test
    void resolvesEveryKindOfEventOfASequence() {
        // a runs from 0 to 20, so ea is 20; b's 4-tick transition at speed 2 takes 2 ticks, so sb
        // is 22, keyframe 6 is 6 / 2 = 3 ticks later at 25, and b ends at 22 + 10 / 2 = 27; c then
        // ends at 27 + 6 = 33, and late's keyframe 9 lies past c's 6 ticks.
        var t = run(timing().length("c", 6), List.of(new AzAnimationStage("a", AzAnimationStageProperties.EMPTY),
                        stage("b", p().transitionLength(4).animationSpeed(2)), stage("c", p())),
                new AzSequenceEvent("cue", 20), at("kb", 1, KEYFRAME, 6), at("sb", 1, STAGE_START, 0),
                at("ea", 0, STAGE_END, 0), at("ec", 2, STAGE_END, 0), at("late", 2, KEYFRAME, 9), at("nope", 3, STAGE_START, 0));
        // ties keep authored order; b: transition 4 / speed 2, body 10 / 2
        assertEquals("cue=20.0 ea=20.0 sb=22.0 kb=25.0 ec=33.0 | late nope", describe(t));
        assertEquals("stage 'c' never gets there", t.skipped().get(0).reason());
        assertEquals("it points at stage 3, which doesn't exist", t.skipped().get(1).reason());
        // The ticks 20, 22 and 27 are where b is entered, where its body starts after the
        // transition, and where it ends.
        assertEquals(new AzSequenceTimeline.Stage(1, "b", PLAY_ONCE, 20, 22, 27, true), t.stages().get(1));
        assertEquals(33, t.duration());
    }

    @Test
    void speedAndTransitionDefaultsAndZeroSpeed() {
        // The default speed 0.5 and transition 3 apply to a: the transition takes 3 / 0.5 = 6
        // ticks, keyframe 4 lands at 6 + 4 / 0.5 = 14, and a ends at 6 + 20 / 0.5 = 46; b's own
        // speed 0 means nothing after its entry at 46 is reached.
        var t = run(timing().animationSpeed(0.5).transitionLength(3), List.of(stage("a", p()), stage("b", p().animationSpeed(0))),
                at("ka", 0, KEYFRAME, 4), at("sb", 1, STAGE_START, 0), at("kb", 1, KEYFRAME, 5));
        assertEquals("ka=14.0 | sb kb", describe(t));
        assertEquals(new AzSequenceTimeline.Stage(1, "b", PLAY_ONCE, 46, INF, INF, true), t.stages().get(1));
    }

    @Test
    void startOffsetAndReversing() {
        // The default start offset 5 skips a's first 5 ticks, so k2 at 11 lands at 6, k1 at 2
        // falls before the offset and is placed at 0, and a ends at 15; b's offset 12 exceeds its
        // length 10, so b ends at once at 15.
        var t = run(timing().startTickOffset(5), List.of(stage("a", p()), stage("b", p().startTickOffset(12))),
                at("k1", 0, KEYFRAME, 2), at("k2", 0, KEYFRAME, 11), at("eb", 1, STAGE_END, 0));
        assertEquals("k1=0.0 k2=6.0 eb=15.0 |", describe(t));
        // Reversing from the timing plays a backwards, putting keyframe 15 of 20 at 5; b turns
        // reversing off, so its keyframe 4 is at 20 + 4; x has no declared length, so rx is
        // skipped.
        t = run(timing().reversing(true), List.of(stage("a", p()), stage("b", p().reversing(false)), stage("x", p())),
                at("ra", 0, KEYFRAME, 15), at("rb", 1, KEYFRAME, 4), at("rx", 2, KEYFRAME, 1));
        assertEquals("ra=5.0 rb=24.0 | rx", describe(t));
    }

    @Test
    void freezeAndRepeats() {
        // b's freeze offset has no effect under its default behavior, so it ends at 10; a freezes
        // at frame 8, so ea is 10 + 8 = 18 and fa is 16, while la's keyframe 10 lies past the
        // frozen frame.
        var t = run(timing(), List.of(stage("b", p().freezeTickOffset(3)), stage("a", p().playBehavior(FREEZE_ON_FRAME).freezeTickOffset(8))),
                at("eb", 0, STAGE_END, 0), at("fa", 1, KEYFRAME, 6), at("ea", 1, STAGE_END, 0), at("la", 1, KEYFRAME, 10));
        assertEquals("eb=10.0 fa=16.0 ea=18.0 | la", describe(t));
        assertFalse(t.stages().get(1).finishes());
        // The default freeze offset 5 gives x an end at 5 even though x has no declared length.
        t = run(timing().freezeTickOffset(5), List.of(stage("x", p().playBehavior(FREEZE_ON_FRAME))), at("ex", 0, STAGE_END, 0));
        assertEquals("ex=5.0 |", describe(t));
        // 2.5 repeats put a's end at 60, three full plays of 20; b without a count plays once and
        // ends at 70.
        t = run(timing(), List.of(stage("a", p().playBehavior(REPEAT_X_TIMES).repeatXTimes(2.5)), stage("b", p().playBehavior(REPEAT_X_TIMES))),
                at("ea", 0, STAGE_END, 0), at("eb", 1, STAGE_END, 0));
        assertEquals("ea=60.0 eb=70.0 |", describe(t));
    }

    @Test
    void unreachableAndMissingStages() {
        // a loops, so ea marks the end of its first pass at 20, and b, behind a stage that never
        // finishes, is never started.
        var t = run(timing(), List.of(stage("a", p().playBehavior(LOOP)), stage("b", p())),
                at("ea", 0, STAGE_END, 0), at("sb", 1, STAGE_START, 0), at("neg", -1, KEYFRAME, 0));
        assertEquals("ea=20.0 | sb neg", describe(t));
        assertEquals("stage 'b' comes after a stage that never finishes", t.skipped().get(0).reason());
        assertEquals("it points at stage -1, which doesn't exist", t.skipped().get(1).reason());
        assertEquals(new AzSequenceTimeline.Stage(1, "b", PLAY_ONCE, INF, INF, INF, false), t.stages().get(1));
    }

    @Test
    void unknownAndResolvedLengths() {
        // x's length is unknown: kx at 3 needs only x's start, while ex and the later sa need that
        // length.
        var t = run(timing(), List.of(stage("x", p()), stage("a", p())),
                at("kx", 0, KEYFRAME, 3), at("ex", 0, STAGE_END, 0), at("sa", 1, STAGE_START, 0));
        assertEquals("kx=3.0 | ex sa", describe(t));
        assertTrue(t.skipped().get(0).reason().startsWith("the length of 'x' or of an earlier stage"));
        // a's declared 20 is used over the resolver's 7, r resolves to 7 so er is 20 + 7 = 27, and
        // u's -1 leaves u unknown.
        t = run(timing().lengthResolver(name -> name.equals("u") ? -1 : 7),
                List.of(stage("a", p()), stage("r", p()), stage("u", p())),
                at("ea", 0, STAGE_END, 0), at("er", 1, STAGE_END, 0), at("eu", 2, STAGE_END, 0));
        assertEquals("ea=20.0 er=27.0 | eu", describe(t)); // declared lengths win over the resolver
    }

    @Test
    void durationOfEmptyAndNeverFinishingSequences() {
        // A sequence without stages lasts 0 ticks; a stage held on its last frame never finishes,
        // so the duration is INF.
        assertEquals(0, run(timing(), List.of()).duration());
        assertEquals(INF, run(timing(), List.of(stage("a", p().playBehavior(HOLD_ON_LAST_FRAME)))).duration());
    }
}
