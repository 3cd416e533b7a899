package dormerix.engine;

// Tacho needle directions for 0 to 270 degrees of sweep, from lower left clockwise (4096 = 1.0)
final class TrigTable {
    static int[] lineX;
    static int[] lineY;

    static void init() {
        lineX = new int[271];
        lineY = new int[271];
        for (int a = 0; a <= 270; ++a) {
            final double r = Math.toRadians(a - 45);
            lineX[a] = (int) (4096.0 * Math.cos(r));
            lineY[a] = (int) (-4096.0 * Math.sin(r));
        }
    }
}
