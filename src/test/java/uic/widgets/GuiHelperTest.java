/*
 * Checks three GuiHelper utilities: the width a value needs when shown as a component, the hex
 * text of a color, and drawing a focus rectangle without losing the caller's stroke.
 */
package uic.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class GuiHelperTest
{
    @Test
    public void widthOfAValueDependsOnItsKind()
    {
        Font font = new Font(Font.DIALOG, Font.PLAIN, 12);
        FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
        // null takes no width at all.
        assertEquals(0, GuiHelper.getWidthAsComponent(null));
        // Text is measured with the given font as if it were followed by a "2".
        assertEquals(fm.stringWidth("Inhabitants2"), GuiHelper.getWidthAsComponent("Inhabitants", font));
        assertEquals(new CheckBoxIcon(30).getIconWidth(), GuiHelper.getWidthAsComponent(new CheckBoxIcon(30), font));
        // Without a font a Boolean takes a fixed 14 px; with one it takes the font's line height
        // plus 2, while an icon takes its own width.
        assertEquals(14, GuiHelper.getWidthAsComponent(Boolean.TRUE));
        assertEquals(fm.getHeight() + 2, GuiHelper.getWidthAsComponent(Boolean.TRUE, font));
    }

    @Test
    public void colorsAreEncodedAsSixHexDigits()
    {
        assertEquals("#0000ff", GuiHelper.encodeColor(Color.BLUE));
        // The alpha of 0x80 is dropped and the hex digits come out in lowercase.
        assertEquals("#12ab56", GuiHelper.encodeColor(new Color(0x12, 0xab, 0x56, 0x80)));
    }

    @Test
    public void focusRectangleIsDrawnAndTheStrokeRestored()
    {
        BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setFont(new Font(Font.DIALOG, Font.PLAIN, 15));
        g.setColor(Color.RED);
        Stroke stroke = new BasicStroke(3);
        g.setStroke(stroke);
        GuiHelper.drawFocusRectangle(g, 2, 2, 30, 12);
        // The helper may change the stroke while drawing but must put back the very same object.
        assertSame(stroke, g.getStroke());
        // Pixel 10,2 lies on the top edge at y 2 and takes the current color; 10,8 lies inside the
        // rectangle and is left unpainted.
        assertEquals(Color.RED.getRGB(), image.getRGB(10, 2));
        assertNotEquals(Color.RED.getRGB(), image.getRGB(10, 8));
    }
}
