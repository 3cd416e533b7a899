/*
 * A 2D vector in fixed point (4096 = 1.0), with scaling to unit length and a heading in degrees.
 */
package dormerix.engine;

final class Vector2 {
    long x;
    long y;

    final void normalize() {
        // Each square is divided by 4096 to stay in fixed point. For (3, 4) = (12288, 16384), the
        // sum is 102400 and the length is 20480 (5.0), so x becomes 2457 (about 0.6).
        final long length = FixedMath.sqrt(this.x * this.x / 4096L + this.y * this.y / 4096L);
        // A zero vector has no direction, so it is left unchanged.
        if (length > 0L) {
            this.x = (this.x << 12) / length;
            this.y = (this.y << 12) / length;
        }
    }

    // Heading in degrees (4096 = 1 degree), counter-clockwise from the x axis, 0 to 360
    static long angle(final Vector2 v) {
        final long ax = Maths.abs(v.x);
        final long ay = Maths.abs(v.y);
        // t is the smaller over the larger component, 0 to 4096, so the octant formula below only
        // ever sees angles from 0 to 45 degrees.
        final long t = ax > ay ? (ay << 12) / ax : ay > 0L ? (ax << 12) / ay : 0L;
        // 45t is exact at both ends; the second term is zero at t = 0 and t = 4096 and bends the
        // line in between. (1, 1) gives t = 4096 and 184320 (45 degrees).
        long a = 45L * t + t * (4096L - t) / 4096L * 64061L / 4096L;
        if (ay > ax) {
            a = 368640L - a;
        }
        if (v.x < 0L) {
            // Mirrors into the left half; (-1, 0) gives t = 0 and then 737280 (180 degrees).
            a = 737280L - a;
        }
        return v.y < 0L ? (1474560L - a) % 1474560L : a;
    }
}
