/*
 * Checks that a squeezed text label offers its whole text as tooltip after a paint in which the
 * text is too wide, and drops the tooltip once the text fits. It also checks that hovering over a
 * label in a shown frame pops up a tooltip carrying that text, and that moving the mouse out hides
 * it. Each check on the tooltip follows a paint into an off-screen image, and windows opened by a
 * test are disposed after it.
 */
package uic.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static uic.SwingTestSupport.fromEdt;
import static uic.SwingTestSupport.onEdt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JToolTip;

import org.junit.After;
import org.junit.Test;

import uic.SwingTestSupport;

public class UICSqueezedTextLabelTest
{
    private static final String LONG = "A text that is much too long for the label";

    @After
    public void dispose() throws Exception
    {
        SwingTestSupport.disposeWindows();
    }

    /**
     * Paints into an image of the label's own size; BufferedImage rejects a zero width or height,
     * so the label must be sized first.
     */
    private static void paint(UICSqueezedTextLabel label)
    {
        label.paint(new BufferedImage(label.getWidth(), label.getHeight(), BufferedImage.TYPE_INT_ARGB).getGraphics());
    }

    @Test
    public void aTooLongTextGetsTheWholeTextAsTip() throws Exception
    {
        UICSqueezedTextLabel label = new UICSqueezedTextLabel(LONG);
        // At 80 pixels the label is narrower than LONG, so the label has to squeeze it; "short"
        // fits at the same width and clears the tip.
        label.setSize(80, 20);
        paint(label);
        assertTrue(label.getToolTipText().contains(LONG));

        label.setText("short");
        paint(label);
        assertNull(label.getToolTipText());
    }

    /**
     * Depth-first search below c that returns the first JToolTip that is showing, or null if none
     * is found.
     */
    private static JToolTip findTip(Component c)
    {
        if (c instanceof JToolTip && c.isShowing())
            return (JToolTip)c;
        if (c instanceof Container)
            for (Component child : ((Container)c).getComponents())
            {
                JToolTip tip = findTip(child);
                if (tip != null)
                    return tip;
            }
        return null;
    }

    /**
     * Searches every open window, because a Swing tooltip may be shown in its own window or inside
     * the frame.
     */
    private static JToolTip findTip()
    {
        for (Window w : Window.getWindows())
            if (findTip(w) != null)
                return findTip(w);
        return null;
    }

    @Test
    public void hoveringShowsTheTipAndLeavingHidesIt() throws Exception
    {
        UICSqueezedTextLabel label = fromEdt(() -> {
            UICSqueezedTextLabel l = new UICSqueezedTextLabel(LONG);
            JFrame frame = new JFrame();
            frame.setLocation(100, 100);
            frame.add(l);
            frame.setSize(120, 60);
            frame.setVisible(true);
            frame.validate();
            paint(l);
            return l;
        });
        // The move at (5, 5) lands inside the label, which fills the frame's content area.
        onEdt(() -> label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_MOVED, 0, 0, 5, 5, 0, false)));
        JToolTip tip = fromEdt(() -> findTip());
        assertNotNull(tip);
        assertTrue(tip.getTipText().contains(LONG));

        // The exit point (500, 500) lies well outside the 120 by 60 frame, and after the exit no
        // showing tooltip may remain.
        onEdt(() -> label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_EXITED, 0, 0, 500, 500, 0, false)));
        assertNull(fromEdt(() -> findTip()));
    }
}
