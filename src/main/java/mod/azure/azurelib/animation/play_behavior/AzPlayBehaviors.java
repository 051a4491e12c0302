package mod.azure.azurelib.animation.play_behavior;

/** The built-in {@link AzPlayBehavior}s. */
public final class AzPlayBehaviors {
    /** Plays the animation once; then the stage ends. */
    public static final AzPlayBehavior PLAY_ONCE = new AzPlayBehavior("play_once");
    /** Loops the animation; the stage never finishes. */
    public static final AzPlayBehavior LOOP = new AzPlayBehavior("loop");
    /** Plays once and holds the last frame; the stage never finishes. */
    public static final AzPlayBehavior HOLD_ON_LAST_FRAME = new AzPlayBehavior("hold_on_last_frame");
    /** Plays forwards, then backwards, over and over; the stage never finishes. */
    public static final AzPlayBehavior PING_PONG = new AzPlayBehavior("ping_pong");
    /** Stops on the frame at the freeze tick offset and stays there; the stage never finishes. */
    public static final AzPlayBehavior FREEZE_ON_FRAME = new AzPlayBehavior("freeze_on_frame");
    /** Plays the animation the repeat count of times (rounded up); then the stage ends. */
    public static final AzPlayBehavior REPEAT_X_TIMES = new AzPlayBehavior("repeat_x_times");

    private AzPlayBehaviors() {}
}
