package dormerix.engine;

import java.io.DataInputStream;

// The view follows the player (Engine.update): the track files carry no camera data
final class Camera {
    final void load(final DataInputStream dis) {
    }
}
