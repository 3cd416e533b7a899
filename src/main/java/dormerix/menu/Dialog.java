/*
 * A screen that holds a table filled through TableWriter. Columns split the screen width by
 * percentage from left to right. render draws the optional header row, then each stored row one
 * text line apart, starting two lines below the top.
 */
package dormerix.menu;

import dormerix.core.GameManager;
import dormerix.core.TextUtil;

import java.util.Vector;

/** A screen that shows a table: optional headers over rows of cells, laid out in columns. */
public class Dialog extends ScreenManager implements TableWriter {
    protected Vector columns = new Vector();
    protected Vector headers = new Vector();
    protected boolean showHeaders = false;
    private Vector rows = new Vector();

    /**
     * Neither argument is stored.
     */
    public Dialog(int mode, boolean flag) {
    }

    public final void clearRows() {
        this.rows.removeAllElements();
    }

    public final void addCell(String text, int column) {
        if (column == 0) {
            // The new row has one slot per column defined at that moment. Cells must start with
            // column 0, and each column index must be below that count.
            this.rows.addElement(new String[this.columns.size()]);
        }
        ((String[]) this.rows.lastElement())[column] = text;
    }

    private void drawRow(Object[] cells, int rowY) {
        int left = 0;
        for (int i = 0; i < this.columns.size(); i++) {
            TableColumn column = (TableColumn) this.columns.elementAt(i);
            // Columns sit left to right, each taking its percent of the full screen width; a 50%
            // first column on a 240-wide screen ends at 120.
            int right = left + column.widthPercent * GameManager.screenWidth / 100;
            // 8 is Graphics.RIGHT and 1 is HCENTER; any other anchor is placed at the left edge.
            // Centred text in that 0-to-120 column sits at 60.
            int cellX = column.anchor == 8 ? right : column.anchor == 1 ? (left + right) / 2 : left;
            if (cells[i] != null) {
                // The anchor is combined with TOP (16) so rowY is the text's top; empty cells are
                // skipped.
                TextUtil.drawText((String) cells[i], cellX, rowY, column.anchor | 16, 0);
            }
            left = right;
        }
    }

    public void render() {
        // One text line plus two pixels of spacing per row.
        int lineHeight = GameManager.defaultFont.getHeight() + 2;
        int rowY = 2 * lineHeight;
        if (this.showHeaders) {
            // drawRow reads one header per column, so headers needs at least as many entries as
            // there are columns.
            Object[] cells = new Object[this.headers.size()];
            this.headers.copyInto(cells);
            this.drawRow(cells, rowY);
            // Leaves half a line of extra gap between the headers and the first row.
            rowY += lineHeight + lineHeight / 2;
        }
        for (int i = 0; i < this.rows.size(); i++) {
            this.drawRow((Object[]) this.rows.elementAt(i), rowY + i * lineHeight);
        }
    }
}
