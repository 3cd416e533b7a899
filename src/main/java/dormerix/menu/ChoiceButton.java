package dormerix.menu;

import dormerix.graphics.Sprite;

/** An up or down arrow button. */
public class ChoiceButton extends ButtonItem {
    /**
     * Behaves exactly as a ButtonItem built with the same arguments.
     */
    public ChoiceButton(int x, int y, Sprite image, Sprite pressedImage, int id) {
        super(x, y, image, pressedImage, id);
    }
}
