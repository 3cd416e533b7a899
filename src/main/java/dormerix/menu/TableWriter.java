package dormerix.menu;

/** Fills a table row by row: a cell in column 0 starts a new row. */
public interface TableWriter {
    void clearRows();

    void addCell(String text, int column);
}
