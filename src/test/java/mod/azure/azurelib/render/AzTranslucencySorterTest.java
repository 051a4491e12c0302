/*
 * AzTranslucencySorter is run with a Recorder as the real consumer. Translucent quads are held
 * until end, which writes first the ones captured outside pushUnsorted/popUnsorted, farthest
 * first, and then the unsorted ones in capture order. Line-layer vertices reach the recorder at
 * once, and abort drops what was captured.
 */
package mod.azure.azurelib.render;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import mod.azure.azurelib.example.ExampleHost;
import mod.azure.azurelib.example.ExampleHost.Recorder;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;

import org.junit.jupiter.api.Test;

class AzTranslucencySorterTest {
    static final class_1921 L = class_1921.method_23580(new class_2960("t", "t"));

    /**
     * Sums the four corners of the given quad and squares the length of that sum, which is 16
     * times the centre's squared distance, so quads rank as their centres do; corners at (9,0,0)
     * give 36², 1296.
     */
    static double key(List<Recorder.Vertex> v, int quad) {
        double x = 0, y = 0, z = 0;
        for (var p : v.subList(quad * 4, quad * 4 + 4)) {
            x += p.x();
            y += p.y();
            z += p.z();
        }
        return x * x + y * y + z * z;
    }

    /**
     * Four identical vertices make a quad that collapses onto (x,y,z), so its sort key depends
     * only on that point.
     */
    static void quad(AzTranslucencySorter s, float x, float y, float z) {
        for (int i = 0; i < 4; i++) s.getBuffer(L).method_23919(x, y, z, 1, 1, 1, 1, 0, 0, 0, 0, 0, 1, 0);
    }

    @Test
    void backToFrontThenUnsortedInCaptureOrderOtherLayersPassThrough() {
        var host = new ExampleHost();
        host.createRenderer();
        var golem = host.spawn(0, 0, 0)[1];
        host.player.method_23327(0, 0, -2);
        var d = host.client.method_1561();
        d.method_3955(true);
        var rec = new Recorder();
        var sorter = new AzTranslucencySorter();
        sorter.begin(rec, AzTranslucencySorter.DEFAULT_FILTER);
        host.renderFrame(sorter);
        sorter.pushUnsorted();
        d.method_3954(golem, 0, 0, 1, 0, 1, new class_4587(), sorter, 0);
        // This render is farther than the z=1 one but is drawn after it; the end output keeps it
        // second, which shows the unsorted block is not depth-sorted.
        d.method_3954(golem, 0, 0, 9, 0, 1, new class_4587(), sorter, 0);
        sorter.popUnsorted();
        assertFalse(rec.vertices.isEmpty());
        assertTrue(rec.vertices.stream().allMatch(v -> v.layer() == class_1921.method_23594()));
        rec.vertices.clear();
        sorter.end();
        var v = rec.vertices;
        // The frame gives 72 vertices (18 quads), and each unsorted render gives 72 more.
        assertEquals(216, v.size());
        assertTrue(v.stream().allMatch(p -> p.layer().field_21402));
        for (int q = 0; q < 17; q++) assertTrue(key(v, q) >= key(v, q + 1) - 1e-6);
        for (int i = 72; i < 216; i++) assertEquals(i < 144 ? 1 : 9, v.get(i).z(), 0.3);
    }

    @Test
    void abortDiscardsTiesKeepOrderNaNKeyCountsAsNearest() {
        var rec = new Recorder();
        var s = new AzTranslucencySorter();
        s.begin(rec, AzTranslucencySorter.DEFAULT_FILTER);
        quad(s, 9, 0, 0);
        s.abort();
        s.begin(rec, AzTranslucencySorter.DEFAULT_FILTER);
        quad(s, 1, 0, 0);
        quad(s, Float.NaN, 0, 0);
        quad(s, 0, -1, 0);
        quad(s, 0, 0, 2);
        s.end();
        var v = rec.vertices;
        assertEquals(16, v.size());
        // The two keys at distance 1 keep capture order, (1,0,0) before (0,-1,0), and the NaN quad
        // comes last, as nearest; the aborted quad at 9 never appears.
        assertEquals(List.of(new Recorder.Vertex(L, 0, 0, 2), new Recorder.Vertex(L, 1, 0, 0),
                new Recorder.Vertex(L, 0, -1, 0), new Recorder.Vertex(L, Double.NaN, 0, 0)),
                List.of(v.get(0), v.get(4), v.get(8), v.get(12)));
    }
}
