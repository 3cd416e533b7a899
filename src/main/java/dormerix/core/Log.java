package dormerix.core;

/** Debug output with a level. */
public final class Log {
    /**
     * Every level is printed, as "[level] message".
     */
    public static void print(int level, String message) {
        System.out.println("[" + level + "] " + message);
    }
}
