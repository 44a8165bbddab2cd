/*
 * Renders a table header cell as one shared button showing the header value with a BevelArrowIcon.
 * Callers store the sorted column indices and the direction; each render call then passes UP or
 * DOWN to the icon for a listed column, NONE for any other, and returns the same button.
 */
package uic.widgets;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class TableSorterHeaderRenderer extends JButton
        implements TableCellRenderer {
    public static final int NONE = 0;
    public static final int DOWN = 1;
    public static final int UP = 2;

    /**
     * Holds column indices matched against the render call's column argument; it starts empty, so
     * no header gets a direction until setPressedColumn is called.
     */
    private int[] sortedColumns;
    private boolean ascending = true;
    private JTable table;

    public TableSorterHeaderRenderer(JTable table) {
        this.table = table;
        sortedColumns = new int[0];
        setMargin(new Insets(0,0,0,0));
        setHorizontalTextPosition(SwingConstants.LEFT);
        setIcon(new BevelArrowIcon(UP, false, false));
    }

    public Component
    getTableCellRendererComponent(JTable table,
                                  Object value,
                                  boolean isSelected,
                                  boolean hasFocus,
                                  int row,
                                  int column) {
        // Linear scan, e.g. with sorted columns {2, 5}, column 5 matches and column 3 does not.
        boolean isPressed = isPressed(column);
        if (isPressed) {
            if (ascending) {
                ((BevelArrowIcon)getIcon()).setDirection(UP);
            } else {
                ((BevelArrowIcon)getIcon()).setDirection(DOWN);
            }
        } else {
            ((BevelArrowIcon)getIcon()).setDirection(NONE);
        }
        // A null value shows as empty text.
        setText( (value ==null) ? "" : value.toString() );
        return this;
    }

    private boolean isPressed(int col) {
        for (int i=0; i < sortedColumns.length; i++) {
            if (sortedColumns[i] == col) {
                return true;
            }
        }
        return false;
    }

    public void setPressedColumn(int[] cols) {
        sortedColumns = cols;
    }
    
    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }

    public JTable getTable() {
        return table;
    }
}
