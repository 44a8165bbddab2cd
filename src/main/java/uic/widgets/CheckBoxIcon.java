package uic.widgets;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Square icon of the given size that paints a check box, checked when the component it is
 * painted for is a selected button.
 */
public class CheckBoxIcon implements Icon
{
    private final int size;

    public CheckBoxIcon(int size)
    {
        this.size = size;
    }

    public int getIconWidth()
    {
        return size;
    }

    public int getIconHeight()
    {
        return size;
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        g.setColor(MetalLookAndFeel.getControlDarkShadow());
        g.drawRect(x, y, size - 1, size - 1);
        if (c instanceof AbstractButton && ((AbstractButton)c).isSelected())
        {
            // the check mark: a short stroke down and a long one up to the right
            g.setColor(MetalLookAndFeel.getControlInfo());
            g.drawLine(x + size / 4, y + size / 2, x + size / 2 - 1, y + size * 3 / 4);
            g.drawLine(x + size / 2 - 1, y + size * 3 / 4, x + size * 3 / 4, y + size / 4);
        }
    }
}
