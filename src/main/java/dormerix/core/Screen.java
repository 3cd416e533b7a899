/*
 * Screen width, copied from GameManager when this class first initialises.
 */
package dormerix.core;

public final class Screen {
    public static int width = GameManager.screenWidth;
}
