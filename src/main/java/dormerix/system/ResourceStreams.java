package dormerix.system;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Opens the game's resources from the root of the MIDlet's jar, read whole into memory as a phone does, so that
 * every read and skip of the callers is served in full; null when one is missing.
 */
public final class ResourceStreams {
    public static InputStream open(String path) {
        InputStream in = ResourceStreams.class.getResourceAsStream(path);
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return new ByteArrayInputStream(bytes.toByteArray());
        } catch (java.io.IOException e) {
            return null;
        }
    }
}
