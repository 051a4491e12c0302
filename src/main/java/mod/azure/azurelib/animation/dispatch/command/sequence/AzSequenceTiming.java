package mod.azure.azurelib.animation.dispatch.command.sequence;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.ToDoubleFunction;

import org.jetbrains.annotations.Nullable;

/**
 * Everything an {@link AzSequence} needs to anchor its stage-relative events to absolute ticks: the length
 * (in ticks) of each animation, and the defaults that shape playback (animation speed, transition length,
 * repeat count, start/freeze offsets, reversing) for stages that don't override them.
 *
 * <p>A length that is not declared in the {@link #builder() builder} can be resolved on demand through an
 * {@linkplain Builder#lengthResolver(ToDoubleFunction) resolver}; without either, events that depend on it are
 * skipped (see {@link AzSequenceTimeline#skipped()}).
 */
public final class AzSequenceTiming {
    /** Full speed, no transition, no offsets, no reversing, and no known lengths. */
    public static final AzSequenceTiming DEFAULT = builder().build();
    private final double animationSpeed;
    private final double transitionLength;
    private final double startTickOffset;
    private final double freezeTickOffset;
    private final double repeatXTimes;
    private final boolean reversing;
    /**
     * Map.copyOf rejects null keys and values; Builder.length already refuses a null name.
     */
    private final Map<String, Double> lengths;
    /**
     * Called on every length() lookup, never cached, so its answers are not fixed when the timing
     * is built.
     */
    private final @Nullable ToDoubleFunction<String> lengthResolver;

    private AzSequenceTiming(Builder builder) {
        this.animationSpeed = builder.animationSpeed;
        this.transitionLength = builder.transitionLength;
        this.startTickOffset = builder.startTickOffset;
        this.freezeTickOffset = builder.freezeTickOffset;
        this.repeatXTimes = builder.repeatXTimes;
        this.reversing = builder.reversing;
        // Copied so later edits to the builder do not change this timing.
        this.lengths = Map.copyOf(builder.lengths);
        this.lengthResolver = builder.lengthResolver;
    }

    /** @return a new builder with the default settings and no known lengths. */
    public static Builder builder() {
        return new Builder();
    }

    /** @return a builder pre-filled with this timing, for deriving a variant. */
    public Builder toBuilder() {
        // A fresh builder with its own map; edits to the variant leave this timing untouched. The
        // resolver is shared, not copied.
        var builder = new Builder();
        builder.animationSpeed = animationSpeed;
        builder.transitionLength = transitionLength;
        builder.startTickOffset = startTickOffset;
        builder.freezeTickOffset = freezeTickOffset;
        builder.repeatXTimes = repeatXTimes;
        builder.reversing = reversing;
        builder.lengths.putAll(lengths);
        builder.lengthResolver = lengthResolver;
        return builder;
    }

    /**
     * @return the length in ticks of the named animation, or NaN when it was not {@linkplain Builder#length
     * declared} and there is no {@linkplain Builder#lengthResolver resolver}, or the resolver answers with a
     * negative value.
     */
    public double length(String animationName) {
        var declared = lengths.get(animationName);

        // A declared length always wins over the resolver.
        if (declared != null) {
            return declared;
        }

        if (lengthResolver != null) {
            var resolved = lengthResolver.applyAsDouble(animationName);
            // resolved >= 0 is false for NaN as well as for negatives, so both become unknown;
            // positive infinity passes through.
            return resolved >= 0 ? resolved : Double.NaN;
        }

        return Double.NaN;
    }

    /** @return the global animation speed multiplier. */
    public double animationSpeed() {
        return animationSpeed;
    }

    /** @return the global transition length, in ticks of its own (pre-speed) timescale. */
    public double transitionLength() {
        return transitionLength;
    }

    /** @return the global start tick offset. */
    public double startTickOffset() {
        return startTickOffset;
    }

    /** @return the global freeze tick offset, or {@code <= 0} when unset. */
    public double freezeTickOffset() {
        return freezeTickOffset;
    }

    /** @return the global repeat count for repeat-X-times stages. */
    public double repeatXTimes() {
        return repeatXTimes;
    }

    /** @return the global reversing switch. */
    public boolean isReversing() {
        return reversing;
    }

    /** Builder for {@link AzSequenceTiming}. */
    public static final class Builder {
        /**
         * Defaults: normal speed, no transition, no offsets, one play, forward.
         */
        private double animationSpeed = 1D;
        private double transitionLength = 0D;
        private double startTickOffset = 0D;
        private double freezeTickOffset = 0D;
        private double repeatXTimes = 1D;
        private boolean reversing = false;

        private final Map<String, Double> lengths = new HashMap<>();
        private @Nullable ToDoubleFunction<String> lengthResolver;

        private Builder() {}

        /**
         * Set the global animation speed multiplier applied to animation playback.
         *
         * @param animationSpeed animation speed multiplier ({@code 1.0} is normal speed).
         * @return this builder for fluent chaining.
         */
        public Builder animationSpeed(double animationSpeed) {
            this.animationSpeed = animationSpeed;
            return this;
        }

        /**
         * Set the global transition length in ticks, expressed in the animation's own timescale (pre-speed).
         * Negative values are clamped to zero.
         *
         * @param transitionLength transition length in ticks.
         * @return this builder for fluent chaining.
         */
        public Builder transitionLength(double transitionLength) {
            // Math.max returns NaN for a NaN input; the timeline still treats a NaN transition as
            // none.
            this.transitionLength = Math.max(0D, transitionLength);
            return this;
        }

        /**
         * Set the global start tick offset, skipping ahead this many ticks into the animation before it is
         * sampled. Negative values are clamped to zero.
         *
         * @param startTickOffset start tick offset in ticks.
         * @return this builder for fluent chaining.
         */
        public Builder startTickOffset(double startTickOffset) {
            this.startTickOffset = Math.max(0D, startTickOffset);
            return this;
        }

        /**
         * Set the global freeze tick offset. When {@code > 0} a freeze-on-frame animation freezes on the frame
         * this many ticks in. Use a value {@code <= 0} to disable freezing.
         *
         * @param freezeTickOffset freeze tick offset, or {@code <= 0} to disable.
         * @return this builder for fluent chaining.
         */
        public Builder freezeTickOffset(double freezeTickOffset) {
            // Not clamped: the timeline only applies a freeze when the value is > 0, so every
            // non-positive value disables it.
            this.freezeTickOffset = freezeTickOffset;
            return this;
        }

        /**
         * Set the global repeat count for repeat-X-times stages.
         *
         * @param repeatXTimes number of times to repeat each repeat-X-times animation.
         * @return this builder for fluent chaining.
         */
        public Builder repeatXTimes(double repeatXTimes) {
            // Not validated; the timeline plays values up to 1 once and rounds fractions up.
            this.repeatXTimes = repeatXTimes;
            return this;
        }

        /**
         * Set whether animations should be reversed during playback. Keyframe events of a reversed stage can only
         * be placed when the animation's length is known.
         *
         * @param reversing {@code true} to reverse playback.
         * @return this builder for fluent chaining.
         */
        public Builder reversing(boolean reversing) {
            this.reversing = reversing;
            return this;
        }

        /**
         * Declare the length of one animation, in ticks.
         *
         * @param animationName the animation's name as used by the stages
         * @param lengthTicks   the length in ticks; must be {@code >= 0}
         * @return this builder for fluent chaining.
         */
        public Builder length(String animationName, double lengthTicks) {
            Objects.requireNonNull(animationName, "animationName");

            // Written as !(x >= 0) so NaN is rejected along with negatives; positive infinity is
            // accepted.
            if (!(lengthTicks >= 0)) {
                throw new IllegalArgumentException("Length of '" + animationName + "' must be >= 0, was " + lengthTicks);
            }

            // Declaring the same name again replaces the earlier length.
            lengths.put(animationName, lengthTicks);
            return this;
        }

        /**
         * Declare the lengths of several animations, in ticks.
         *
         * @param lengthsByAnimation animation name to length in ticks
         * @return this builder for fluent chaining.
         */
        public Builder lengths(Map<String, ? extends Number> lengthsByAnimation) {
            // Entries go through length one at a time, so a bad entry throws after the entries
            // before it have already been stored.
            lengthsByAnimation.forEach((name, length) -> length(name, length.doubleValue()));
            return this;
        }

        /**
         * Query animation lengths on demand for anything {@linkplain #length(String, double) not declared}.
         * Returning a negative length means the length is unknown.
         *
         * @param lengthResolver animation name to length in ticks, or a negative number when unknown
         * @return this builder for fluent chaining.
         */
        public Builder lengthResolver(@Nullable ToDoubleFunction<String> lengthResolver) {
            // Passing null removes any resolver, leaving undeclared lengths unknown.
            this.lengthResolver = lengthResolver;
            return this;
        }

        /**
         * Build the immutable {@link AzSequenceTiming} matching this builder's current state.
         *
         * @return the configured sequence timing.
         */
        public AzSequenceTiming build() {
            return new AzSequenceTiming(this);
        }
    }
}
