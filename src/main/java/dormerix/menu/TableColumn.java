package dormerix.menu;

/** A table column: its share of the screen width in percent and the anchor of its text (Graphics.LEFT, HCENTER, RIGHT). */
public class TableColumn {
    public int widthPercent;
    public int anchor;

    public TableColumn(int widthPercent, int anchor) {
        this.widthPercent = widthPercent;
        this.anchor = anchor;
    }
}
