/*
 * Exercises a UICTable built on a TableRowSorter over a four-row Name/Count model, driving it the
 * way a user would through header clicks, typed keys and model edits. Assertions read the table in
 * view order through column, so each result reflects both the sorter and the table. They also
 * inspect the header renderer's arrow icon and the cell renderer's colours. Each test starts from
 * an unsorted table, because JUnit builds fresh data, sorter and table fields per test.
 */
package uic.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static uic.SwingTestSupport.click;
import static uic.SwingTestSupport.fromEdt;
import static uic.SwingTestSupport.onEdt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

import uic.model.TableRowSorter;

public class UICTableTest
{
    /**
     * The two alpha rows, with Counts 3 and 1, tie on Name, so a secondary sort on Count becomes
     * visible in the Count column.
     */
    private final DefaultTableModel data = new DefaultTableModel(new Object[][] {
        {"bravo", Integer.valueOf(2)}, {"alpha", Integer.valueOf(3)},
        {"charlie", Integer.valueOf(1)}, {"alpha", Integer.valueOf(1)}},
        new Object[] {"Name", "Count"});
    private final TableRowSorter sorter = new TableRowSorter(data);
    private final UICTable table = new UICTable(sorter);

    /**
     * Joins one column's values in view order, separated by spaces; after sorting by Name the
     * Count column reads "3 1 2 1".
     */
    private String column(int column)
    {
        StringBuilder text = new StringBuilder();
        for (int row = 0; row < table.getRowCount(); row++)
            text.append(table.getValueAt(row, column)).append(' ');
        return text.toString().trim();
    }

    private void clickHeader(int column, int modifiers) throws Exception
    {
        // Clicks 5 pixels inside the top-left corner of the header cell, so the click hits that
        // column and not a border.
        Rectangle r = table.getTableHeader().getHeaderRect(column);
        click(table.getTableHeader(), r.x + 5, r.y + 5, MouseEvent.BUTTON1, modifiers);
    }

    /** Whether the header arrow of the column paints anything. */
    private boolean arrowShown(int column)
    {
        // Renders the header for the given column with row -1 and the value "x"; only the icon of
        // the result is examined.
        Component header = table.getTableHeader().getDefaultRenderer()
            .getTableCellRendererComponent(table, "x", false, false, -1, column);
        Icon icon = ((TableSorterHeaderRenderer)header).getIcon();
        // A new ARGB image is all transparent zeros, so any non-zero pixel means the icon drew an
        // arrow.
        BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        icon.paintIcon(header, image.getGraphics(), 0, 0);
        for (int x = 0; x < image.getWidth(); x++)
            for (int y = 0; y < image.getHeight(); y++)
                if (image.getRGB(x, y) != 0)
                    return true;
        return false;
    }

    @Test
    public void headerClicksSortReverseAndAddKeys() throws Exception
    {
        // The first click sorts by Name ascending: alpha(3), alpha(1), bravo(2), charlie(1), with
        // the tied alphas keeping their model order, which gives Counts "3 1 2 1".
        clickHeader(0, 0);
        assertEquals("alpha alpha bravo charlie", column(0));
        assertEquals("3 1 2 1", column(1));
        assertTrue(arrowShown(0));
        assertTrue(!arrowShown(1));

        // A second click on the same header reverses the order.
        clickHeader(0, 0);
        assertEquals("charlie bravo alpha alpha", column(0));

        // After the third click, the Shift-click adds Count as a second key while Name stays
        // ascending, so the alpha pair becomes 1 then 3, giving "1 3 2 1".
        clickHeader(0, 0);
        clickHeader(1, InputEvent.SHIFT_DOWN_MASK);
        assertEquals("alpha alpha bravo charlie", column(0));
        assertEquals("1 3 2 1", column(1));
        assertTrue(arrowShown(1));
    }

    @Test
    public void aRowTooltipFollowsItsRowThroughSorting() throws Exception
    {
        // The tip is attached to model row 0, the bravo row.
        table.setToolTipText("the bravo row", 0);
        clickHeader(0, 0);
        int height = table.getRowHeight();
        // Sorted by Name, bravo is view row 2, so a point two row heights plus 2 pixels down lies
        // on it; the tip has to be mapped from model row to view row.
        MouseEvent overThirdRow = new MouseEvent(table, MouseEvent.MOUSE_MOVED, 0, 0, 5, 2 * height + 2, 0, false);
        assertEquals("the bravo row", table.getToolTipText(overThirdRow));
        MouseEvent overFirstRow = new MouseEvent(table, MouseEvent.MOUSE_MOVED, 0, 0, 5, 2, 0, false);
        assertEquals("the bravo row", table.getToolTipText(overFirstRow));
        table.clearToolTipTexts();
        assertEquals("the bravo row", table.getToolTipText(overFirstRow));
    }

    @Test
    public void dataAndViewModelsAreUnwrapped()
    {
        // getDataModel reaches through the sorter to the wrapped model, and a table built directly
        // on a plain model has no view model, hence null.
        assertSame(data, table.getDataModel());
        assertSame(sorter, table.getViewModel());
        assertSame(sorter, table.getViewModel(TableRowSorter.class));
        assertEquals(null, new UICTable(data).getViewModel());
    }

    @Test
    public void aChangedModelIsShownSorted() throws Exception
    {
        clickHeader(0, 0);
        // The sorted view takes in the new row at once, and "able" sorts before "alpha".
        onEdt(() -> data.addRow(new Object[] {"able", Integer.valueOf(7)}));
        assertEquals("able alpha alpha bravo charlie", column(0));
        // Model row 1 (alpha, 3) becomes "delta" and moves to view row 4, so getOriginalIndex(4)
        // maps back to model row 1.
        onEdt(() -> data.setValueAt("delta", 1, 0));
        assertEquals("able alpha bravo charlie delta", column(0));
        assertEquals(1, sorter.getOriginalIndex(4));
        // New column identifiers must show up as columns, three here.
        onEdt(() -> data.setColumnIdentifiers(new Object[] {"Name", "Count", "Extra"}));
        assertEquals(3, table.getColumnCount());
    }

    @Test
    public void typingALetterSelectsTheNextMatchingRow() throws Exception
    {
        // Type-ahead compares the first letter of the first column without regard to case: 'C'
        // jumps to charlie at view row 3, 'a' to the first alpha at row 0, another 'a' to the next
        // alpha at row 1, and 'z' matches nothing and leaves row 1 selected.
        clickHeader(0, 0);
        onEdt(() -> {
            JFrame frame = new JFrame();
            frame.add(table);
            frame.pack();
            frame.setVisible(true);
            table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'C'));
            assertEquals(3, table.getSelectedRow());
            table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'a'));
            assertEquals(0, table.getSelectedRow());
            table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'a'));
            assertEquals(1, table.getSelectedRow());
            table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'z'));
            assertEquals(1, table.getSelectedRow());
            frame.dispose();
        });
    }

    @Test
    public void rowsAlternateTheirColoursUnlessSelected() throws Exception
    {
        onEdt(() -> {
            // Neighbouring rows 0 and 1 get different default backgrounds.
            Component even = table.prepareRenderer(table.getCellRenderer(0, 0), 0, 0);
            Color first = even.getBackground();
            Component odd = table.prepareRenderer(table.getCellRenderer(1, 0), 1, 0);
            assertNotEquals(first, odd.getBackground());

            // One renderer serves both Object and String cells, so changing its colours affects
            // every text column.
            TwoColorCellRenderer renderer = (TwoColorCellRenderer)table.getDefaultRenderer(Object.class);
            assertSame(renderer, table.getDefaultRenderer(String.class));
            renderer.setOddRowColor(Color.YELLOW);
            renderer.setEvenRowColor(Color.CYAN);
            // Row 2 takes the odd-row colour and row 3 the even-row colour, so the renderer counts
            // rows from one: view row 2 is the third row.
            assertEquals(Color.YELLOW, table.prepareRenderer(renderer, 2, 0).getBackground());
            assertEquals(Color.CYAN, table.prepareRenderer(renderer, 3, 0).getBackground());
            // A selected row shows the selection background instead of its alternating colour.
            table.setRowSelectionInterval(3, 3);
            assertEquals(table.getSelectionBackground(), table.prepareRenderer(renderer, 3, 0).getBackground());

            // An ImageIcon value is rendered with its description, "picture", as the label text.
            ImageIcon icon = new ImageIcon(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), "picture");
            JLabel label = (JLabel)renderer.getTableCellRendererComponent(table, icon, false, false, 0, 0);
            assertEquals("picture", label.getText());
        });
    }

    @Test
    public void rowHeightFollowsTheFontAndAColumnFitsItsHeader() throws Exception
    {
        clickHeader(0, 0);
        // Both headers now carry a sort arrow, so the header widths compared below include the
        // icon.
        clickHeader(1, InputEvent.SHIFT_DOWN_MASK);
        onEdt(() -> {
            // The row height is derived from the font; 12-point Dialog must give 18.
            table.setFont(new Font(Font.DIALOG, Font.PLAIN, 12));
            assertEquals(18, table.getRowHeight());

            // each header with its sort arrow fits the width its column is given
            for (int column = 0; column < 2; column++)
            {
                table.sizeColumnsToFit(column);
                Component header = table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(
                    table, table.getColumnName(column), false, false, -1, column);
                assertTrue(table.getColumnModel().getColumn(column).getPreferredWidth() >= header.getPreferredSize().width);
            }
        });
    }
}
