/*
 * Orders quad indices by a float key, largest first, using a bottom-up merge sort that keeps equal
 * keys in their input order.
 */
package mod.azure.azurelib.render;

final class AzQuadOrdering {

    private AzQuadOrdering() {
        // Static-only class
    }

    /**
     * Sorts the first count entries of indices by keys[index], descending, and scratch must hold
     * at least count ints. Example: keys {1,3,3} with indices {0,1,2} become {1,2,0}, and quad 1
     * stays ahead of quad 2 on the tie.
     */
    static void sortDescendingStable(int[] indices, float[] keys, int count, int[] scratch) {
        if (count < 2) return;
        int[] source = indices;
        int[] target = scratch;
        for (int width = 1; width < count; width *= 2) {
            for (int low = 0; low < count; low += width * 2) {
                int middle = Math.min(low + width, count);
                int high = Math.min(low + width * 2, count);
                merge(source, target, keys, low, middle, high);
            }
            int[] swap = source;
            source = target;
            target = swap;
        }
        // After an odd number of passes the result sits in scratch, so it is copied back into
        // indices.
        if (source != indices) {
            System.arraycopy(source, 0, indices, 0, count);
        }
    }

    private static void merge(int[] source, int[] target, float[] keys, int low, int middle, int high) {
        int left = low;
        int right = middle;
        int out = low;
        while (left < middle && right < high) {
            if (key(keys, source[right]) > key(keys, source[left])) {
                target[out++] = source[right++];
            } else {
                target[out++] = source[left++];
            }
        }
        while (left < middle) target[out++] = source[left++];
        while (right < high) target[out++] = source[right++];
    }

    /**
     * NaN keys count as zero, which keeps every comparison consistent.
     */
    private static float key(float[] keys, int index) {
        float key = keys[index];
        return Float.isNaN(key) ? 0.0F : key;
    }
}
