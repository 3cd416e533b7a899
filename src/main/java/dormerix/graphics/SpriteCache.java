/*
 * Keeps loaded Sprites in one shared Vector keyed by path: getOrLoad returns the first sprite
 * whose name matches, or else loads and stores a new one. Failed loads are not stored, so a later
 * call tries again.
 */
package dormerix.graphics;

import java.util.Vector;

public final class SpriteCache {
    private static Vector cache = new Vector(3, 2);

    /**
     * mode and frameDefs are not read; count above 0 loads the frame form sized by animDefs. The
     * lookup uses the path alone, so a cached path comes back in the form it was first loaded in.
     */
    public static Sprite getOrLoad(String path, int mode, int count, int[] animDefs, int[] frameDefs) {
        Sprite cached = null;
        // reuse a sprite already loaded from the same path
        for (int i = 0, n = cache.size(); i < n; i++) {
            if (((Sprite) cache.elementAt(i)).name.equals(path)) {
                cached = (Sprite) cache.elementAt(i);
                break;
            }
        }
        if (cached != null) {
            return cached;
        }

        cached = new Sprite();
        cached.name = path;

        boolean success = false;
        try {
            success = cached.load(path, 0, count, animDefs) != 0;
        } catch (Exception e) {
        }

        if (!success) {
            return null;
        }
        cache.addElement(cached);
        return cached;
    }

    public static Sprite get(String path) {
        return getOrLoad(path, 0, 0, null, null);
    }

    /**
     * Matches by identity and removes only the first such entry.
     */
    public static void remove(Sprite s) {
        for (int i = 0, n = cache.size(); i < n; i++) {
            if ((Sprite) cache.elementAt(i) == s) {
                cache.removeElementAt(i);
                return;
            }
        }
    }

    public static void clear() {
        for (int i = cache.size() - 1; i >= 0; i--) {
            cache.removeElementAt(i);
        }
    }
}
