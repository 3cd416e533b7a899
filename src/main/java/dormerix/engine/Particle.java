package dormerix.engine;

// One road row of the current frame: its depth, row index, screen place and texture line
final class Particle {
    long trackPos;
    int lane;
    int screenX;
    int screenY;
    long frameIndex;

    Particle(final Engine engine) {
    }
}
