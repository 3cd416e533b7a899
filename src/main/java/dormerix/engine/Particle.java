package dormerix.engine;

// One road row of the current frame: its depth, row index, screen place and texture line
final class Particle {
    long trackPos;
    int row;
    int screenX;
    int screenY;
    long textureLine;

    /**
     * The engine argument is not stored, and all fields start at zero.
     */
    Particle(final Engine engine) {
    }
}
