package dormerix.engine;

// The screen projection of the road. Rows count up from the bottom of the screen; the eye is
// centerX rows above the ground and focalLength behind the screen, so a row sees the ground
// at depth focalLength * row / (centerX - row), where things appear at scale focalLength / (focalLength + depth)
final class Track {
    int screenWidth;
    int screenHeight;
    int centerX;
    int focalLength;
    int count;
    long scale;
    int[] detailLevels;
    // scale of each road row (4096 = 1.0)
    int[] levelHeights;
    // depth of the farthest road row
    long farDistance;
    private Point cursor;

    final void computeLayout() {
        // The depth of row count - 1 by the class formula, in 4096 fixed point, so count - 1 must
        // stay below centerX. Focal 100, 50 rows and centerX 60 give 100 * 49 * 4096 / 11.
        this.farDistance = ((long) this.focalLength * (this.count - 1) << 12) / (this.centerX - this.count + 1);
    }

    final void computeScales() {
        this.levelHeights = new int[this.count];
        for (int row = 0; row < this.count; ++row) {
            this.levelHeights[row] = (int) this.scaleAt(((long) this.focalLength * row << 12) / (this.centerX - row));
        }
    }

    final long scaleAt(final long depth) {
        // Computes 4096 * f / (f + depth / 4096). Depth 0 gives 4096, and a depth of focalLength
        // << 12 gives 2048.
        return ((long) this.focalLength << 24) / (((long) this.focalLength << 12) + depth);
    }

    final int indexAt(final long depth) {
        // The inverse of the row depth formula, rounded down; rows past the last are clamped to
        // count - 1.
        final int row = (int) (this.centerX * depth / (((long) this.focalLength << 12) + depth));
        return row < this.count ? row : this.count - 1;
    }

    // Screen x (4096 = 1 pixel before the width scale) of a sideways offset at a depth
    final long heightAt(final long x, final long depth) {
        return x * this.scaleAt(depth) / 4096L;
    }

    final void setData(final Point cursor) {
        this.cursor = cursor;
    }

    final Point getCursor() {
        return this.cursor;
    }
}
