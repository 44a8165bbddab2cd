package uic.model;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import uic.widgets.TableSorterHeaderRenderer;

/**
 * A view model that shows the rows of the model under it in sorted order. Every change of that
 * model is passed on, sorted again.
 */
public class TableRowSorter
  extends AbstractTableModel
  implements TableViewInterface, TableModelListener
{
    private TableModel model;
    /**
     * Model row (Integer) of each view row.
     */
    private Vector indexes = new Vector();
    /**
     * Model columns (Integer) to sort by, the first one first.
     */
    private Vector sortingColumns = new Vector();
    private boolean ascending = true;

    public TableRowSorter(TableModel model)
    {
        this.model = model;
        model.addTableModelListener(this);
        sort();
    }

    public TableModel getModel()
    {
        return model;
    }

    /**
     * returns the model row shown at the view row
     */
    public int getOriginalIndex(int viewRow)
    {
        return ((Integer)indexes.get(viewRow)).intValue();
    }

    public int getRowCount()
    {
        return indexes.size();
    }

    public int getColumnCount()
    {
        return model.getColumnCount();
    }

    public String getColumnName(int column)
    {
        return model.getColumnName(column);
    }

    public Class getColumnClass(int column)
    {
        return model.getColumnClass(column);
    }

    public boolean isCellEditable(int row, int column)
    {
        return model.isCellEditable(getOriginalIndex(row), column);
    }

    public Object getValueAt(int row, int column)
    {
        return model.getValueAt(getOriginalIndex(row), column);
    }

    public void setValueAt(Object value, int row, int column)
    {
        model.setValueAt(value, getOriginalIndex(row), column);
    }

    public void tableChanged(TableModelEvent e)
    {
        sort();
        // Rows move when sorted, so single row events can not be passed on; a change of the
        // columns is passed on as such.
        if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
            fireTableStructureChanged();
        else
            fireTableDataChanged();
    }

    /**
     * Rebuilds the view rows from the model, ordered by the sorting columns. Equal rows keep the
     * model's order.
     */
    private void sort()
    {
        indexes.clear();
        for (int row = 0; row < model.getRowCount(); row++)
            indexes.add(new Integer(row));
        Collections.sort(indexes, new Comparator()
        {
            public int compare(Object o1, Object o2)
            {
                return compareRows(((Integer)o1).intValue(), ((Integer)o2).intValue());
            }
        });
    }

    private int compareRows(int row1, int row2)
    {
        for (int i = 0; i < sortingColumns.size(); i++)
        {
            int column = ((Integer)sortingColumns.get(i)).intValue();
            Object o1 = model.getValueAt(row1, column);
            Object o2 = model.getValueAt(row2, column);
            int result;
            // null sorts first; Comparable values of one class compare as such, others by text
            if (o1 == null || o2 == null)
                result = (o1 == null ? 0 : 1) - (o2 == null ? 0 : 1);
            else if (o1 instanceof Comparable && o1.getClass() == o2.getClass())
                result = ((Comparable)o1).compareTo(o2);
            else
                result = o1.toString().compareTo(o2.toString());
            if (result != 0)
                return ascending ? result : -result;
        }
        return 0;
    }

    /**
     * Installs a TableSorterHeaderRenderer on the table's header and sorts on header clicks: a
     * click sorts by the column ascending, a click on the first sorting column reverses the order
     * and a click with Shift held adds the column as a further sorting column.
     */
    public void addMouseListenerToHeaderInTable(final JTable table)
    {
        final JTableHeader header = table.getTableHeader();
        final TableSorterHeaderRenderer renderer = new TableSorterHeaderRenderer(table);
        header.setDefaultRenderer(renderer);
        header.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                int viewColumn = header.columnAtPoint(e.getPoint());
                if (viewColumn < 0)
                    return;
                Integer column = new Integer(table.convertColumnIndexToModel(viewColumn));
                if (e.isShiftDown())
                {
                    if (!sortingColumns.contains(column))
                        sortingColumns.add(column);
                }
                else if (sortingColumns.size() > 0 && sortingColumns.get(0).equals(column))
                    ascending = !ascending;
                else
                {
                    sortingColumns.clear();
                    sortingColumns.add(column);
                    ascending = true;
                }
                int[] pressed = new int[sortingColumns.size()];
                for (int i = 0; i < pressed.length; i++)
                    pressed[i] = table.convertColumnIndexToView(((Integer)sortingColumns.get(i)).intValue());
                renderer.setPressedColumn(pressed);
                renderer.setAscending(ascending);
                sort();
                fireTableDataChanged();
                header.repaint();
            }
        });
    }

    /**
     * Typing a letter or digit in the table selects the next row after the selected one, wrapping
     * round, whose value in the first sorting column (or the first column) starts with it.
     */
    public void addKeyListenerToTable(final JTable table)
    {
        table.addKeyListener(new KeyAdapter()
        {
            public void keyTyped(KeyEvent e)
            {
                char c = Character.toLowerCase(e.getKeyChar());
                if (!Character.isLetterOrDigit(c))
                    return;
                int column = sortingColumns.size() > 0 ? ((Integer)sortingColumns.get(0)).intValue() : 0;
                int start = table.getSelectedRow();
                for (int i = 1; i <= getRowCount(); i++)
                {
                    int row = (start + i) % getRowCount();
                    Object value = getValueAt(row, column);
                    if (value != null && value.toString().length() > 0
                        && Character.toLowerCase(value.toString().charAt(0)) == c)
                    {
                        table.setRowSelectionInterval(row, row);
                        table.scrollRectToVisible(table.getCellRect(row, 0, true));
                        // a jump does not also start editing the cell
                        e.consume();
                        return;
                    }
                }
            }
        });
    }
}
