package uic.widgets;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.geom.RoundRectangle2D;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * Simple class with static method for helping in GUI.
 */
public class GuiHelper
{
    /**
     * Request for width needed to show the given object,
     * for example as sample data of a JTable column.
     * Null objects need no place.
     */
    public static int getWidthAsComponent(Object theObject)
    {
        return getWidthAsComponent(theObject, null);
    }


    /**
     * Request for width needed to show the given object
     * with the given font, for example as sample data of
     * a JTable column. Null objects need no place.
     */
    public static int getWidthAsComponent(Object theObject, Font useFont)
    {
        // An Icon reports its own width.
        if(theObject==null) return 0; //this cell is never visible, don't hold place
        if(theObject instanceof Icon)
            return ((Icon)theObject).getIconWidth();
        if(theObject instanceof Boolean)
        {
            // Without a font, a Boolean gets a fixed 14 px. With a font, it gets the check box
            // width plus 2.
            if(useFont == null) return 14;
            FontMetrics fm=Toolkit.getDefaultToolkit().getFontMetrics(useFont);
            return new CheckBoxIcon(fm.getHeight()).getIconWidth()+2;
        }

        FontMetrics fm;
        if(useFont == null)
        {
            JLabel l=new JLabel();
            fm=l.getFontMetrics(l.getFont());
        }else fm=Toolkit.getDefaultToolkit().getFontMetrics(useFont);

        // The text is measured with a "2" after it, which leaves about one digit of room.
        return fm.stringWidth(theObject.toString()+2);
    }


    /**
     * Encode value of color into string,
     * for example Red=#ff0000
     */
    public static String encodeColor(Color color)
    {
        // The mask drops alpha. The string is padded to 6 digits: pure blue gives "ff", which
        // becomes "#0000ff".
        String result=Integer.toHexString(color.getRGB() & 0xFFFFFF);
        while(result.length()<6)
            result="0"+result;
        return "#"+result;
    }

    private static BasicStroke focusStroke=null;

    /** Draw dashed rounded rectangle marking focused cell or field. */
    public static void drawFocusRectangle(Graphics g, int x, int y, int width, int height)
    {
        Graphics2D g2=(Graphics2D)g;
        // Built once from the first caller's font and shared afterwards; later font sizes are
        // ignored. Size 15 gives width 1 and dashes of 3; size 12 gives width max(1,0)=1 and
        // dashes of 2.
        if(focusStroke == null)
        {
            focusStroke=new BasicStroke(Math.max(1,g.getFont().getSize()/15), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0f, new float[]{g.getFont().getSize()/5, g.getFont().getSize()/5}, 0f);
        }
        // The caller's stroke is restored after drawing.
        Stroke stroke=g2.getStroke();
        g2.setStroke(focusStroke);
        Shape focusShape=new RoundRectangle2D.Float(x, y, width, height, 6, 6);
        g2.draw(focusShape);
        g2.setStroke(stroke);
    }
}
