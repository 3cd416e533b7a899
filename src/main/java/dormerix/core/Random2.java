/*
 * Wraps one shared java.util.Random so every caller draws from the same sequence, which setSeed
 * makes repeatable.
 */
package dormerix.core;

import java.util.Random;

public final class Random2 {
    private static Random random = new Random();

    public static void init() {
        // Replaces the generator with a fresh one, so any earlier seed no longer applies.
        random = new Random();
    }

    public static void setSeed(final int seed) {
        random.setSeed(seed);
    }

    public static int nextInt() {
        return random.nextInt();
    }

    public static int nextInt(final int bound) {
        // The bound must be positive.
        return random.nextInt(bound);
    }

    // Never negative
    public static int next() {
        return random.nextInt() >>> 1;
    }
}
