/*
 * Absolute value of a long; zero and positive values pass unchanged.
 */
package dormerix.engine;

final class Maths {
    static long abs(final long value) {
        return value < 0L ? -value : value;
    }
}
