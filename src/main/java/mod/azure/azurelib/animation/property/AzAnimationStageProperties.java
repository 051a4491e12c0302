package mod.azure.azurelib.animation.property;

import org.jetbrains.annotations.Nullable;

import mod.azure.azurelib.animation.play_behavior.AzPlayBehavior;
import mod.azure.azurelib.animation.play_behavior.AzPlayBehaviors;

/**
 * What one stage of a sequence overrides of the sequence's defaults ({@code AzSequenceTiming}). Each value is
 * read only when its {@code hasX()} is true; reading one that is not set throws a {@link NullPointerException}.
 */
public final class AzAnimationStageProperties {
    /** Nothing overridden. */
    public static final AzAnimationStageProperties EMPTY = builder().build();
    private final @Nullable AzPlayBehavior playBehavior;
    private final @Nullable Double animationSpeed, transitionLength, startTickOffset, freezeTickOffset, repeatXTimes;
    private final @Nullable Boolean reversing;

    private AzAnimationStageProperties(Builder builder) {
        this.playBehavior = builder.playBehavior;
        this.animationSpeed = builder.animationSpeed;
        this.transitionLength = builder.transitionLength;
        this.startTickOffset = builder.startTickOffset;
        this.freezeTickOffset = builder.freezeTickOffset;
        this.repeatXTimes = builder.repeatXTimes;
        this.reversing = builder.reversing;
    }

    /** @return a new builder with nothing set. */
    public static Builder builder() {
        return new Builder();
    }

    /** @return the play behavior, {@link AzPlayBehaviors#PLAY_ONCE} when not set. */
    public AzPlayBehavior playBehavior() {
        return playBehavior != null ? playBehavior : AzPlayBehaviors.PLAY_ONCE;
    }

    /** @return true if the animation speed multiplier is set. */
    public boolean hasAnimationSpeed() {
        return animationSpeed != null;
    }

    /** @return the animation speed multiplier. */
    public double animationSpeed() {
        return animationSpeed;
    }

    /** @return true if the transition length is set. */
    public boolean hasTransitionLength() {
        return transitionLength != null;
    }

    /** @return the transition length, in ticks of the animation's own (pre-speed) timescale. */
    public double transitionLength() {
        return transitionLength;
    }

    /** @return true if the start tick offset is set. */
    public boolean hasStartTickOffset() {
        return startTickOffset != null;
    }

    /** @return the start tick offset. */
    public double startTickOffset() {
        return startTickOffset;
    }

    /** @return true if the freeze tick offset is set. */
    public boolean hasFreezeTickOffset() {
        return freezeTickOffset != null;
    }

    /** @return the freeze tick offset of a freeze-on-frame stage. */
    public double freezeTickOffset() {
        return freezeTickOffset;
    }

    /** @return true if the repeat count is set. */
    public boolean hasRepeatXTimes() {
        return repeatXTimes != null;
    }

    /** @return the repeat count of a repeat-X-times stage. */
    public double repeatXTimes() {
        return repeatXTimes;
    }

    /** @return true if the reversing switch is set. */
    public boolean hasReversing() {
        return reversing != null;
    }

    /** @return the reversing switch. */
    public boolean isReversing() {
        return reversing;
    }

    /** Builder for {@link AzAnimationStageProperties}; what is not set stays unset. */
    public static final class Builder {
        private AzPlayBehavior playBehavior;
        private Double animationSpeed, transitionLength, startTickOffset, freezeTickOffset, repeatXTimes;
        private Boolean reversing;

        private Builder() {}

        /** Set the play behavior. */
        public Builder playBehavior(AzPlayBehavior playBehavior) {
            this.playBehavior = playBehavior;
            return this;
        }

        /** Set the animation speed multiplier ({@code 1.0} is normal speed). */
        public Builder animationSpeed(double animationSpeed) {
            this.animationSpeed = animationSpeed;
            return this;
        }

        /** Set the transition length, in ticks of the animation's own (pre-speed) timescale. */
        public Builder transitionLength(double transitionLength) {
            this.transitionLength = transitionLength;
            return this;
        }

        /** Set the start tick offset; negative values count as zero. */
        public Builder startTickOffset(double startTickOffset) {
            this.startTickOffset = startTickOffset;
            return this;
        }

        /** Set the freeze tick offset of a freeze-on-frame stage; {@code <= 0} means no freezing. */
        public Builder freezeTickOffset(double freezeTickOffset) {
            this.freezeTickOffset = freezeTickOffset;
            return this;
        }

        /** Set the repeat count of a repeat-X-times stage. */
        public Builder repeatXTimes(double repeatXTimes) {
            this.repeatXTimes = repeatXTimes;
            return this;
        }

        /** Set whether the animation plays reversed. */
        public Builder reversing(boolean reversing) {
            this.reversing = reversing;
            return this;
        }

        /** @return the immutable properties matching this builder's current state. */
        public AzAnimationStageProperties build() {
            return new AzAnimationStageProperties(this);
        }
    }
}
