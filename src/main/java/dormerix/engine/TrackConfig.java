/*
 * A plain holder of a car's three garage settings, public so they can be changed after
 * construction.
 */
package dormerix.engine;

// A car's garage tuning, each 0 to 6
public final class TrackConfig {
    public int gearRatio;
    public int suspension;
    public int brakeBias;

    /**
     * Stores the three settings as passed, with no check of the 0-to-6 range.
     */
    public TrackConfig(final long rateA, final long rateB, final int a, final int b, final int gearRatio,
                       final int suspension, final int brakeBias) {
        this.gearRatio = gearRatio;
        this.suspension = suspension;
        this.brakeBias = brakeBias;
    }
}
