package dormerix.menu;

/** A text item: a screen's title, or the label of a button. */
public class MenuItem {
    public String label;

    public MenuItem(String label) {
        this.label = label;
    }
}
