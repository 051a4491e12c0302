package mod.azure.azurelib.animation.dispatch;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import mod.azure.azurelib.animation.AzAnimator;
import mod.azure.azurelib.example.ExampleHost;
import mod.azure.azurelib.model.AzBone;

import org.junit.jupiter.api.Test;

class AzPendingDispatchesTest {
    static AzBone arm(AzAnimator<?, ?> a) {
        return a.context().boneCache().getBakedModel().getBoneOrNull("arm");
    }

    @Test
    void queuedDispatchesReplayOnceInOrderOnFirstRender() {
        var host = new ExampleHost();
        host.createRenderer();
        var golem = host.spawn(0, 0, 0)[1];
        // A second spawn whose arm must still draw, showing the dispatch reached only its target.
        host.spawn(2, 0, 0);
        var seen = new ArrayList<Boolean>();
        AzPendingDispatches.enqueue(golem, a -> arm(a).setHidden(true));
        AzPendingDispatches.enqueue(golem, a -> seen.add(arm(a).isHidden()));
        // Enqueueing runs nothing; the dispatches wait for a render.
        assertEquals(List.of(), seen);
        var rec = new ExampleHost.Recorder();
        host.renderFrame(rec);
        // The second frame must not replay the queue, so seen ends with one entry.
        host.renderFrame(rec);
        // the second saw the first's effect, once; the hidden arm's 24 vertices are missing from both frames,
        // while the other golem's own arm is drawn
        assertEquals(List.of(true), seen);
        assertEquals(2 * (48 + 72), rec.vertices.size());
    }
}
