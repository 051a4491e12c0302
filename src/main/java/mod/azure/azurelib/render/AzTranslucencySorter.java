/*
 * Acts as a buffer source between begin and end. Render types that pass the filter get a pooled
 * Capture, which stages vertices as fixed-width int records. Each fourth completed vertex appends
 * a quad to shared parallel arrays, keyed by the centroid's squared distance. At end, flush sorts
 * the sorted-section quads with AzQuadOrdering, appends the rest and replays them all through the
 * delegate. Other types, and any call made while inactive, go straight to the delegate, and begin
 * must be paired with end or abort before it can run again.
 */
package mod.azure.azurelib.render;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.class_1921;
import net.minecraft.class_293;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.jetbrains.annotations.NotNull;

/**
 * Captures selected translucent geometry and replays it through the delegate. Quads captured
 * outside an unsorted section are emitted first, in descending order of the squared distance of
 * their centroid from the render origin; unsorted quads follow in capture order.
 */
public final class AzTranslucencySorter implements class_4597 {

    /**
     * Accepts render types whose field_21402 flag is set and whose method_23033 returns
     * class_5596.field_27382.
     */
    public static final Predicate<class_1921> DEFAULT_FILTER = t -> t.field_21402
        && t.method_23033() == class_293.class_5596.field_27382;

    /**
     * Per-vertex record: slots 0-2 hold the position floats, 3 a packed ARGB color, 4-5 the floats
     * from method_22913, 6 and 7 each a pair of 16-bit values, and 8-10 the floats from
     * method_22914.
     */
    private static final int INTS_PER_VERTEX = 11;
    private static final int INTS_PER_QUAD = INTS_PER_VERTEX * 4;
    private static final int SORT_DISTANCE = 0;

    private class_4597 delegate;
    private Predicate<class_1921> filter = DEFAULT_FILTER;
    private boolean active;
    /**
     * A capture's section is fixed when getBuffer first creates it, so pushUnsorted does not move
     * a consumer that was already handed out.
     */
    private int unsortedDepth;
    private int sortMode;

    /**
     * Captures are reused across frames, and only the first captureCount are live. Each capture's
     * index is its position here, which lets a quad find its render type.
     */
    private final List<Capture> capturePool = new ArrayList<>();
    private int captureCount;
    private final IdentityHashMap<class_1921, Capture> sortedCaptures = new IdentityHashMap<>();
    private final IdentityHashMap<class_1921, Capture> unsortedCaptures = new IdentityHashMap<>();

    /**
     * Parallel per-quad arrays indexed by quad number, which addQuad grows together: vertices
     * holds INTS_PER_QUAD ints per quad and quadCentroids three floats.
     */
    private int[] vertices = new int[64 * INTS_PER_QUAD];
    private int[] quadCapture = new int[64];
    private boolean[] quadSorted = new boolean[64];
    private float[] quadKeys = new float[64];
    private float[] quadCentroids = new float[64 * 3];
    private int quadCount;
    /**
     * order receives the emission sequence and scratch is the merge buffer, and
     * ensureOrderCapacity keeps the two the same length.
     */
    private int[] order = new int[64];
    private int[] scratch = new int[64];

    public void begin(class_4597 delegate, Predicate<class_1921> filter) {
        if (this.active) throw new IllegalStateException("Translucency sorter is already capturing");
        this.delegate = delegate;
        this.filter = filter;
        this.active = true;
        this.unsortedDepth = 0;
        this.sortMode = SORT_DISTANCE;
    }

    /**
     * reset runs in finally, so the sorter ends inactive and empty even when replaying through the
     * delegate throws.
     */
    public void end() {
        try {
            if (this.active) flush();
        } finally {
            reset();
        }
    }

    /** Discards all captured geometry. */
    public void abort() {
        reset();
    }

    public boolean isActive() {
        return this.active;
    }

    public void pushUnsorted() {
        this.unsortedDepth++;
    }

    public void popUnsorted() {
        if (this.unsortedDepth > 0) this.unsortedDepth--;
    }

    public class_4597 delegate() {
        return this.delegate;
    }

    @Override
    @NotNull
    public class_4588 getBuffer(@NotNull class_1921 renderType) {
        // Bypassed types are never buffered, so they reach the delegate ahead of every captured
        // quad.
        if (!this.active || !this.filter.test(renderType)) return this.delegate.getBuffer(renderType);
        boolean sorted = this.unsortedDepth == 0;
        // Identity maps give one capture per render type in each section, so the same type can
        // have both a sorted and an unsorted capture.
        IdentityHashMap<class_1921, Capture> captures = sorted ? this.sortedCaptures : this.unsortedCaptures;
        Capture capture = captures.get(renderType);
        if (capture == null) {
            capture = obtainCapture(renderType, sorted);
            captures.put(renderType, capture);
        }
        return capture;
    }

    private Capture obtainCapture(class_1921 renderType, boolean sorted) {
        Capture capture;
        if (this.captureCount < this.capturePool.size()) {
            capture = this.capturePool.get(this.captureCount);
        } else {
            capture = new Capture();
            this.capturePool.add(capture);
        }
        capture.reset(renderType, sorted, this.captureCount);
        this.captureCount++;
        return capture;
    }

    private void flush() {
        // Committing drops any partly staged quad, because commit adds a quad only when four
        // vertices are staged.
        for (int i = 0; i < this.captureCount; i++) this.capturePool.get(i).commit();
        if (this.quadCount == 0) return;

        ensureOrderCapacity(this.quadCount);

        int sortedCount = 0;
        // Sorted quads are gathered in capture order, so the stable sort keeps capture order among
        // equal distances while putting the farthest first.
        for (int quad = 0; quad < this.quadCount; quad++) if (this.quadSorted[quad]) this.order[sortedCount++] = quad;
        AzQuadOrdering.sortDescendingStable(this.order, this.quadKeys, sortedCount, this.scratch);

        int total = sortedCount;
        // Unsorted quads follow all sorted ones in plain capture order.
        for (int quad = 0; quad < this.quadCount; quad++) if (!this.quadSorted[quad]) this.order[total++] = quad;

        emit(total);
    }

    private void emit(int count) {
        class_1921 current = null;
        class_4588 consumer = null;
        for (int i = 0; i < count; i++) {
            int quad = this.order[i];
            class_1921 renderType = this.capturePool.get(this.quadCapture[quad]).renderType;
            // The delegate buffer is fetched again whenever the render type changes between
            // consecutive quads, including a switch back to a type seen earlier.
            if (renderType != current) {
                consumer = this.delegate.getBuffer(renderType);
                current = renderType;
            }
            int base = quad * INTS_PER_QUAD;
            for (int v = 0; v < 4; v++) {
                int o = base + v * INTS_PER_VERTEX;
                // Color was packed as alpha<<24|red<<16|green<<8|blue. For example, 0x80FF0000
                // replays as red 255, green 0, blue 0 and alpha 128.
                int color = this.vertices[o + 3];
                // Each pair int holds its first value in the low 16 bits and its second in the
                // high 16 bits, as packed by method_22917 and method_22921.
                int uv1 = this.vertices[o + 6];
                int uv2 = this.vertices[o + 7];
                consumer.method_22912(
                        Float.intBitsToFloat(this.vertices[o]),
                        Float.intBitsToFloat(this.vertices[o + 1]),
                        Float.intBitsToFloat(this.vertices[o + 2]))
                    .method_1336(
                        (color >>> 16) & 0xFF,
                        (color >>> 8) & 0xFF,
                        color & 0xFF,
                        color >>> 24)
                    .method_22913(
                        Float.intBitsToFloat(this.vertices[o + 4]),
                        Float.intBitsToFloat(this.vertices[o + 5]))
                    .method_22917(uv1 & 0xFFFF, uv1 >>> 16)
                    .method_22921(uv2 & 0xFFFF, uv2 >>> 16)
                    .method_22914(
                        Float.intBitsToFloat(this.vertices[o + 8]),
                        Float.intBitsToFloat(this.vertices[o + 9]),
                        Float.intBitsToFloat(this.vertices[o + 10]))
                    .method_1344();
            }
        }
    }

    private void addQuad(Capture capture) {
        // Arrays double when full. For example, 64 quads grow to 128, with vertices growing to
        // 128*44 ints.
        if (this.quadCount == this.quadCapture.length) {
            int size = this.quadCount * 2;
            this.vertices = Arrays.copyOf(this.vertices, size * INTS_PER_QUAD);
            this.quadCapture = Arrays.copyOf(this.quadCapture, size);
            this.quadSorted = Arrays.copyOf(this.quadSorted, size);
            this.quadKeys = Arrays.copyOf(this.quadKeys, size);
            this.quadCentroids = Arrays.copyOf(this.quadCentroids, size * 3);
        }
        int[] staging = capture.staging;
        System.arraycopy(staging, 0, this.vertices, this.quadCount * INTS_PER_QUAD, INTS_PER_QUAD);
        // The centroid is the mean of the four positions, so a centroid of (1,2,2) gets a key of
        // 1+4+4 = 9.
        float cx = 0.0F, cy = 0.0F, cz = 0.0F;
        for (int v = 0; v < 4; v++) {
            int o = v * INTS_PER_VERTEX;
            cx += Float.intBitsToFloat(staging[o]);
            cy += Float.intBitsToFloat(staging[o + 1]);
            cz += Float.intBitsToFloat(staging[o + 2]);
        }
        cx *= 0.25F;
        cy *= 0.25F;
        cz *= 0.25F;
        int centroidBase = this.quadCount * 3;
        this.quadCentroids[centroidBase] = cx;
        this.quadCentroids[centroidBase + 1] = cy;
        this.quadCentroids[centroidBase + 2] = cz;
        // Squared distance of the centroid from the render origin.
        this.quadKeys[this.quadCount] = cx * cx + cy * cy + cz * cz;
        // Records the capture's pool index and section, so flush can split the quads and emit can
        // look up the render type.
        this.quadCapture[this.quadCount] = capture.index;
        this.quadSorted[this.quadCount] = capture.sorted;
        this.quadCount++;
    }

    private void ensureOrderCapacity(int size) {
        if (this.order.length < size) {
            this.order = new int[Math.max(size, this.order.length * 2)];
            this.scratch = new int[this.order.length];
        }
    }

    private void reset() {
        // Captures stay in the pool for reuse, and clearing drops their render type along with any
        // partly staged vertex.
        for (int i = 0; i < this.captureCount; i++) this.capturePool.get(i).clear();
        this.sortedCaptures.clear();
        this.unsortedCaptures.clear();
        this.captureCount = 0;
        this.quadCount = 0;
        this.unsortedDepth = 0;
        this.active = false;
    }

    /**
     * Writes one vertex at a time into staging at slot staged*INTS_PER_VERTEX. Setters called
     * after method_22912 overwrite fields of that same vertex until method_1344 advances to the
     * next slot.
     */
    private final class Capture implements class_4588 {
        private boolean hasDefaultColor;
        private int defaultColor = -1;
        private final int[] staging = new int[INTS_PER_QUAD];
        private class_1921 renderType;
        private boolean sorted;
        private int index;
        private int staged;

        void reset(class_1921 renderType, boolean sorted, int index) {
            this.renderType = renderType;
            this.sorted = sorted;
            this.index = index;
            this.staged = 0;
        }

        void clear() {
            this.renderType = null;
            this.staged = 0;
        }

        /**
         * Hands the quad to the sorter only when all four vertices are complete, then restarts
         * staging in either case.
         */
        void commit() {
            if (this.staged == 4) addQuad(this);
            this.staged = 0;
        }

        private int current() {
            return this.staged * INTS_PER_VERTEX;
        }

        @Override
        @NotNull
        public class_4588 method_22912(double x, double y, double z) {
            if (this.staged == 4) commit();
            int o = this.staged * INTS_PER_VERTEX;
            this.staging[o] = Float.floatToRawIntBits((float) x);
            this.staging[o + 1] = Float.floatToRawIntBits((float) y);
            this.staging[o + 2] = Float.floatToRawIntBits((float) z);
            // Each vertex starts from defaults, so unset fields replay as these values: color -1
            // (every channel 255) unless a default color is set, zeros elsewhere, and 1.0 in slot
            // 9.
            this.staging[o + 3] = this.hasDefaultColor ? this.defaultColor : -1;
            this.staging[o + 4] = 0;
            this.staging[o + 5] = 0;
            this.staging[o + 6] = 0;
            this.staging[o + 7] = 0;
            this.staging[o + 8] = 0;
            this.staging[o + 9] = Float.floatToRawIntBits(1.0F);
            this.staging[o + 10] = 0;
            return this;
        }

        @Override
        @NotNull
        public class_4588 method_1336(int red, int green, int blue, int alpha) {
            // Per-vertex color is rejected while a default color is in effect, and each channel is
            // masked to 8 bits.
            if (this.hasDefaultColor) throw new IllegalStateException("Cannot specify color when default color is set");
            this.staging[current() + 3] = ((alpha & 0xFF) << 24)
                | ((red & 0xFF) << 16)
                | ((green & 0xFF) << 8)
                | (blue & 0xFF);
            return this;
        }

        @Override
        @NotNull
        public class_4588 method_22913(float u, float v) {
            int o = current();
            this.staging[o + 4] = Float.floatToRawIntBits(u);
            this.staging[o + 5] = Float.floatToRawIntBits(v);
            return this;
        }

        @Override
        @NotNull
        public class_4588 method_22917(int u, int v) {
            // Only the low 16 bits of each value survive packing, so anything outside 0-65535 is
            // cut.
            this.staging[current() + 6] = (u & 0xFFFF) | ((v & 0xFFFF) << 16);
            return this;
        }

        @Override
        @NotNull
        public class_4588 method_22921(int u, int v) {
            this.staging[current() + 7] = (u & 0xFFFF) | ((v & 0xFFFF) << 16);
            return this;
        }

        @Override
        @NotNull
        public class_4588 method_22914(float x, float y, float z) {
            int o = current();
            this.staging[o + 8] = Float.floatToRawIntBits(x);
            this.staging[o + 9] = Float.floatToRawIntBits(y);
            this.staging[o + 10] = Float.floatToRawIntBits(z);
            return this;
        }

        /**
         * Takes effect for vertices started after this call, because method_22912 reads it when
         * filling slot 3, and lasts until method_35666.
         */
        public void method_22901(int red, int green, int blue, int alpha) {
            this.defaultColor = ((alpha & 0xFF) << 24)
                | ((red & 0xFF) << 16)
                | ((green & 0xFF) << 8)
                | (blue & 0xFF);
            this.hasDefaultColor = true;
        }

        public void method_35666() {
            this.hasDefaultColor = false;
            this.defaultColor = -1;
        }

        @Override
        public void method_1344() {
            // The fourth completed vertex commits the quad at once, so staging never sits full
            // between calls.
            this.staged++;
            if (this.staged == 4) commit();
        }
    }
}
