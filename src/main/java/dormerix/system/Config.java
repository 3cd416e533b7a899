package dormerix.system;

/** A setting kept in the "Configuration" record store beside the sound flag. */
public final class Config {
    public static int value = 0;
}
