/*
 * Checks how NaturalLayout places components in a grid: by a constraint of column, row and two
 * alignment letters, or, with none, in the next free cell. Each test fixes preferred sizes with
 * plain panels, then compares the panel's preferred size and the bounds doLayout sets against sums
 * worked out by hand.
 */
package uic.layout;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.junit.Test;

public class NaturalLayoutTest
{
    /**
     * A panel that matters here only for the preferred size it is given.
     */
    private static JComponent box(int width, int height)
    {
        JPanel box = new JPanel();
        box.setPreferredSize(new Dimension(width, height));
        return box;
    }

    @Test
    public void componentsGoByConstraintOrToTheNextFreeCell()
    {
        NaturalLayout layout = new NaturalLayout(3, 2);
        layout.setMargin(5);
        JPanel panel = new JPanel(layout);
        JComponent label = box(40, 10);
        JComponent button = box(10, 10);
        JComponent next = box(20, 30);
        JComponent last = box(30, 20);
        panel.add(label);
        panel.add(button, "2,0,R,C");
        panel.add(next);
        panel.add(last, "1,1,C,B");

        // "next" takes the free cell 1,0: columns 40, 30 and 10 wide, rows 30 and 20 high, with
        // margins around and between
        assertEquals(new Dimension(5 + 40 + 5 + 30 + 5 + 10 + 5, 5 + 30 + 5 + 20 + 5), panel.getPreferredSize());

        // 30 pixels of room more, shared out among the three columns
        panel.setSize(130, 65);
        // The 30 extra pixels go 10 to each column: the middle column starts at 5 + 50 + 5 = 60
        // and is 40 wide, and the last one starts at 105 and is 20 wide. The right-aligned button
        // therefore sits at 125 - 10 = 115, centered in the 30-high row at 5 + 10 = 15.
        panel.doLayout();
        assertEquals(new Rectangle(5, 5, 50, 30), label.getBounds());
        assertEquals(new Rectangle(115, 15, 10, 10), button.getBounds());
        assertEquals(new Rectangle(60, 5, 40, 30), next.getBounds());
        assertEquals(new Rectangle(65, 40, 30, 20), last.getBounds());
    }

    @Test
    public void fillAndTopAlignmentsInTheirCells()
    {
        NaturalLayout layout = new NaturalLayout(1, 2);
        JPanel panel = new JPanel(layout);
        JComponent title = box(20, 8);
        JComponent content = box(60, 40);
        panel.add(title, "0,0,F,T");
        panel.add(content);
        panel.setSize(panel.getPreferredSize());
        panel.doLayout();
        assertEquals(new Rectangle(0, 0, 60, 8), title.getBounds());
        assertEquals(new Rectangle(0, 8, 60, 40), content.getBounds());

        // Removing content frees cell 0,1 for the next component added without a constraint. With
        // no margin set, the column shrinks to the wider of 20 and 10.
        panel.remove(content);
        JComponent other = box(10, 10);
        panel.add(other);
        panel.setSize(panel.getPreferredSize());
        panel.doLayout();
        assertEquals(new Rectangle(0, 8, 20, 10), other.getBounds());
    }
}
