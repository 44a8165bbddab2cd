package uic.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Grid layout whose columns are as wide as their widest component and whose rows are as high as
 * their highest one. A component is placed by a constraint "col,row,H,V", H one of L, C, R, F
 * (left, centre, right, fill) and V one of T, C, B, F (top, centre, bottom, fill); one added
 * without a constraint takes the next free cell, row by row, and fills it. The margin is the
 * space around and between the cells; room beyond the preferred size is shared out evenly among
 * the columns and among the rows.
 */
public class NaturalLayout
    implements LayoutManager2
{
    private final int columns;
    private final int rows;
    private int margin = 0;
    /**
     * Cell of each component.
     */
    private Hashtable cells = new Hashtable();

    public NaturalLayout(int columns, int rows)
    {
        this.columns = columns;
        this.rows = rows;
    }

    public void setMargin(int margin)
    {
        this.margin = margin;
    }

    public void addLayoutComponent(Component comp, Object constraint)
    {
        Cell cell = new Cell();
        if (constraint instanceof String)
        {
            String[] parts = ((String)constraint).split(",");
            cell.column = Integer.parseInt(parts[0].trim());
            cell.row = Integer.parseInt(parts[1].trim());
            if (parts.length > 2)
                cell.horizontal = parts[2].trim().charAt(0);
            if (parts.length > 3)
                cell.vertical = parts[3].trim().charAt(0);
        }
        else
        {
            int index = 0;
            while (isTaken(index % columns, index / columns))
                index++;
            cell.column = index % columns;
            cell.row = index / columns;
        }
        cells.put(comp, cell);
    }

    public void addLayoutComponent(String name, Component comp)
    {
        addLayoutComponent(comp, name);
    }

    public void removeLayoutComponent(Component comp)
    {
        cells.remove(comp);
    }

    private boolean isTaken(int column, int row)
    {
        for (Enumeration e = cells.elements(); e.hasMoreElements(); )
        {
            Cell cell = (Cell)e.nextElement();
            if (cell.column == column && cell.row == row)
                return true;
        }
        return false;
    }

    public Dimension preferredLayoutSize(Container parent)
    {
        return layoutSize(parent, true);
    }

    public Dimension minimumLayoutSize(Container parent)
    {
        return layoutSize(parent, false);
    }

    public Dimension maximumLayoutSize(Container parent)
    {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    private Dimension layoutSize(Container parent, boolean preferred)
    {
        int[] widths = new int[columns];
        int[] heights = new int[rows];
        measure(parent, widths, heights, preferred);
        Insets in = parent.getInsets();
        return new Dimension(total(widths) + in.left + in.right, total(heights) + in.top + in.bottom);
    }

    /**
     * Sets each column to its widest and each row to its highest visible component.
     */
    private void measure(Container parent, int[] widths, int[] heights, boolean preferred)
    {
        for (int i = 0; i < parent.getComponentCount(); i++)
        {
            Component comp = parent.getComponent(i);
            Cell cell = (Cell)cells.get(comp);
            if (cell == null || !comp.isVisible())
                continue;
            Dimension d = preferred ? comp.getPreferredSize() : comp.getMinimumSize();
            widths[cell.column] = Math.max(widths[cell.column], d.width);
            heights[cell.row] = Math.max(heights[cell.row], d.height);
        }
    }

    /**
     * Sum of the sizes and of the margins around and between them.
     */
    private int total(int[] sizes)
    {
        int sum = margin;
        for (int i = 0; i < sizes.length; i++)
            sum += sizes[i] + margin;
        return sum;
    }

    /**
     * Shares room out evenly, the remainder a pixel each to the first ones.
     */
    private static void spread(int[] sizes, int room)
    {
        if (room <= 0)
            return;
        for (int i = 0; i < sizes.length; i++)
            sizes[i] += room / sizes.length + (i < room % sizes.length ? 1 : 0);
    }

    /**
     * Start offsets of the cells, after the inset and the margin.
     */
    private int[] starts(int[] sizes, int inset)
    {
        int[] starts = new int[sizes.length];
        int position = inset + margin;
        for (int i = 0; i < sizes.length; i++)
        {
            starts[i] = position;
            position += sizes[i] + margin;
        }
        return starts;
    }

    /**
     * Offset in the cell and size of a component along one axis: L and T at the start, C centred,
     * R and B at the end, F filling the cell.
     */
    private static int[] align(char alignment, int room, int size)
    {
        size = Math.min(size, room);
        switch (alignment)
        {
            case 'L':
            case 'T':
                return new int[] {0, size};
            case 'C':
                return new int[] {(room - size) / 2, size};
            case 'R':
            case 'B':
                return new int[] {room - size, size};
            default:
                return new int[] {0, room};
        }
    }

    public void layoutContainer(Container parent)
    {
        int[] widths = new int[columns];
        int[] heights = new int[rows];
        measure(parent, widths, heights, true);
        Insets in = parent.getInsets();
        spread(widths, parent.getWidth() - in.left - in.right - total(widths));
        spread(heights, parent.getHeight() - in.top - in.bottom - total(heights));
        int[] xs = starts(widths, in.left);
        int[] ys = starts(heights, in.top);

        for (int i = 0; i < parent.getComponentCount(); i++)
        {
            Component comp = parent.getComponent(i);
            Cell cell = (Cell)cells.get(comp);
            if (cell == null)
                continue;
            Dimension d = comp.getPreferredSize();
            int[] x = align(cell.horizontal, widths[cell.column], d.width);
            int[] y = align(cell.vertical, heights[cell.row], d.height);
            comp.setBounds(xs[cell.column] + x[0], ys[cell.row] + y[0], x[1], y[1]);
        }
    }

    public float getLayoutAlignmentX(Container target)
    {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container target)
    {
        return 0.5f;
    }

    public void invalidateLayout(Container target)
    {
    }

    private static class Cell
    {
        int column;
        int row;
        char horizontal = 'F';
        char vertical = 'F';
    }
}
