package dormerix.engine;

final class FixedMath {
    // Square root of a fixed-point value (4096 = 1.0)
    static long sqrt(final long value) {
        return (long) Math.sqrt(value * 4096.0);
    }
}
