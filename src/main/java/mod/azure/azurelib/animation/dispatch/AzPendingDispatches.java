package mod.azure.azurelib.animation.dispatch;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import mod.azure.azurelib.AzureLib;
import mod.azure.azurelib.animation.AzAnimator;
import mod.azure.azurelib.platform.Services;

/**
 * Holds dispatches sent for an animatable before its animator was available, and replays them once it is.
 *
 * <p>The queue is keyed weakly by the animatable, so entries for an animatable that never attaches are dropped
 * automatically. Replay order matches enqueue order.
 */
public final class AzPendingDispatches {
    /**
     * Keys are held weakly but the queued consumers are held strongly, so a dispatch that captures
     * its own animatable keeps that entry alive until it is flushed.
     */
    private static final Map<Object, List<Consumer<AzAnimator<?, ?>>>> PENDING = new WeakHashMap<>();

    private AzPendingDispatches() {}

    /**
     * Queue {@code dispatch} to run against the animator of {@code animatable} once it is available. Not bound to
     * any animator at enqueue time; the eventual binding happens in {@link #flush}.
     */
    public static void enqueue(Object animatable, Consumer<AzAnimator<?, ?>> dispatch) {
        PENDING.computeIfAbsent(animatable, k -> new ArrayList<>()).add(dispatch);
    }

    /**
     * Pull and apply any queued commands for {@code animatable}. Dispatches fire in enqueue order
     * against {@code animator}.
     */
    public static void flush(Object animatable, AzAnimator<?, ?> animator) {
        // Removing before replay means a second flush replays nothing, and a dispatch that
        // enqueues for the same animatable during replay starts a fresh list that waits for the
        // next flush.
        List<Consumer<AzAnimator<?, ?>>> queued = PENDING.remove(animatable);
        if (queued != null) {
            if (Services.PLATFORM.isDevelopmentEnvironment()) {
                AzureLib.LOGGER.info("Replaying {} queued command(s) for {}", queued.size(), animatable);
            }
            queued.forEach(d -> d.accept(animator));
        }
    }
}
