package dormerix.system;

import java.io.InputStream;

/** Opens the game's resources from the root of the MIDlet's jar; null when one is missing. */
public final class ResourceStreams {
    public static InputStream open(String path) {
        return ResourceStreams.class.getResourceAsStream(path);
    }
}
