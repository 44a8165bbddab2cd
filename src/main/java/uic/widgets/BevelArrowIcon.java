package uic.widgets;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * Small bevelled arrow pointing down or up, or nothing for NONE, always the same size so that a
 * header text beside it does not move. The directions are those of TableSorterHeaderRenderer.
 */
public class BevelArrowIcon implements Icon {
    private static final int SIZE = 11;

    private int direction;
    private boolean raised;
    private boolean pressed;

    public BevelArrowIcon(int direction, boolean raised, boolean pressed) {
        this.direction = direction;
        this.raised = raised;
        this.pressed = pressed;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        if (direction != TableSorterHeaderRenderer.DOWN && direction != TableSorterHeaderRenderer.UP) {
            return;
        }
        // a sunken arrow has its dark edges on the upper left, a raised one on the lower right
        Color light = UIManager.getColor("controlLtHighlight");
        Color dark = UIManager.getColor("controlShadow");
        if (raised) {
            Color swap = light;
            light = dark;
            dark = swap;
        }
        if (pressed) {
            x++;
            y++;
        }
        int left = x + 1;
        int right = x + SIZE - 2;
        int middle = x + SIZE / 2;
        int top = y + 2;
        int bottom = y + SIZE - 3;
        if (direction == TableSorterHeaderRenderer.DOWN) {
            g.setColor(dark);
            g.drawLine(left, top, right, top);
            g.drawLine(left, top, middle, bottom);
            g.setColor(light);
            g.drawLine(right, top, middle, bottom);
        } else {
            g.setColor(dark);
            g.drawLine(middle, top, left, bottom);
            g.setColor(light);
            g.drawLine(left, bottom, right, bottom);
            g.drawLine(middle, top, right, bottom);
        }
    }

    public int getIconWidth() {
        return SIZE;
    }

    public int getIconHeight() {
        return SIZE;
    }
}
