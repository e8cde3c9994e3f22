// Stand-in for the ALM server: the stopwatch of its core utilities.
package com.cydevia.core.util;

/**
 * Measures the time since it was created.
 */
public class MeasureTime {

    private final long start = System.nanoTime();

    /**
     * The elapsed time so far, e.g. "12 ms".
     */
    @Override
    public String toString() {
        return (System.nanoTime() - start) / 1_000_000 + " ms";
    }
}
