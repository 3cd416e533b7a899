package dormerix.menu;

import dormerix.graphics.Sprite;

/** A left or right arrow button. */
public class ArrowButton extends ButtonItem {
    /**
     * Behaves exactly as a ButtonItem built with the same arguments.
     */
    public ArrowButton(int x, int y, Sprite image, Sprite pressedImage, int id) {
        super(x, y, image, pressedImage, id);
    }
}
