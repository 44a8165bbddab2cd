/*
 * Checks the sizes JLine reports for each orientation and line width, and the pixels it paints for
 * the plain and the lowered line types.
 */
package uic.widgets;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.SwingConstants;

import org.junit.Test;

public class JLineTest
{
    @Test
    public void sizesFollowOrientationAndLineWidth()
    {
        JLine horizontal = new JLine();
        // A default line is horizontal and one pixel thick, and it may stretch to any width.
        assertEquals(new Dimension(5, 1), horizontal.getMinimumSize());
        assertEquals(new Dimension(20, 1), horizontal.getPreferredSize());
        assertEquals(new Dimension(Integer.MAX_VALUE, 1), horizontal.getMaximumSize());

        JLine vertical = new JLine(SwingConstants.VERTICAL);
        vertical.setLineWidth(3);
        // Vertical swaps the axes: the line width 3 becomes the x size, and 20 becomes the length.
        assertEquals(new Dimension(3, 20), vertical.getPreferredSize());
        vertical.setPreferredSize(new Dimension(7, 7));
        // An explicit preferred size overrides the computed one.
        assertEquals(new Dimension(7, 7), vertical.getPreferredSize());
    }

    private static BufferedImage paint(JLine line)
    {
        line.setSize(10, 6);
        line.setBackground(Color.GRAY);
        line.setForeground(Color.RED);
        // The image starts fully transparent, so a pixel value of 0 means the line painted nothing
        // there.
        BufferedImage image = new BufferedImage(10, 6, BufferedImage.TYPE_INT_ARGB);
        Graphics g = image.getGraphics();
        line.paint(g);
        return image;
    }

    @Test
    public void plainLinesAreFilledAndLoweredOnesHaveTwoEdges()
    {
        JLine plain = new JLine();
        plain.setLineType(JLine.PLAIN);
        plain.setLineWidth(2);
        BufferedImage image = paint(plain);
        assertEquals(Color.RED.getRGB(), image.getRGB(5, 1));
        // With width 2, row 1 is filled with the foreground and row 2 stays empty.
        assertEquals(0, image.getRGB(5, 2));

        JLine lowered = new JLine();
        lowered.setLineWidth(4);
        // A JLine left at its default type draws as the lowered kind: darker background on row 0,
        // foreground on row 2, brighter background on row 4.
        image = paint(lowered);
        assertEquals(Color.GRAY.darker().getRGB(), image.getRGB(5, 0));
        assertEquals(Color.RED.getRGB(), image.getRGB(5, 2));
        assertEquals(Color.GRAY.brighter().getRGB(), image.getRGB(5, 4));
    }
}
