/*
 * Checks that the tabbed-pane look shows scroll arrows only when the tabs overflow, that the
 * arrows scroll the tab row and that selecting a tab brings it into view. Each test builds a
 * visible frame through showTabs. It then changes the pane on the event thread and repaints it
 * with paint, and only afterwards reads tab bounds and arrow states. Arrows are found among the
 * pane's children by their order: arrow 0 scrolls back and arrow 1 scrolls forward. Windows opened
 * here are disposed after every test.
 */
package uic.themes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static uic.SwingTestSupport.fromEdt;
import static uic.SwingTestSupport.onEdt;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

import org.junit.After;
import org.junit.Test;

import uic.SwingTestSupport;
import uic.widgets.UICArrowButton;

public class UICTabbedPaneUITest
{
    @After
    public void dispose() throws Exception
    {
        SwingTestSupport.disposeWindows();
    }

    private static JTabbedPane showTabs(int count) throws Exception
    {
        // Top placement serves the tests that don't care on which side the tab row lies.
        return showTabs(count, JTabbedPane.TOP);
    }

    /** Shows the tabs below a label, so that the pane does not start at the top of the frame. */
    private static JTabbedPane showTabs(int count, int placement) throws Exception
    {
        return fromEdt(() -> {
            JTabbedPane tabs = new JTabbedPane(placement);
            tabs.setUI(new UICTabbedPaneUI());
            for (int i = 0; i < count; i++)
                tabs.addTab("Tab number " + i, new JLabel("content " + i));
            // At 300 px wide two tabs fit, while eight titles such as "Tab number 7" do not, which
            // the overflow tests rely on.
            tabs.setPreferredSize(new Dimension(300, 100));
            JFrame frame = new JFrame();
            frame.add(new JLabel("above"), BorderLayout.NORTH);
            frame.add(tabs);
            frame.pack();
            frame.setVisible(true);
            paint(tabs);
            return tabs;
        });
    }

    private static void paint(JTabbedPane tabs)
    {
        // Validating before painting lays the pane out for its current tabs, so the bounds read
        // afterwards match what was drawn; the image itself is thrown away.
        tabs.validate();
        tabs.paint(new BufferedImage(tabs.getWidth(), tabs.getHeight(), BufferedImage.TYPE_INT_ARGB).getGraphics());
    }

    private static JButton arrow(JTabbedPane tabs, int index)
    {
        // Counts arrow children in component order; null comes back when there are fewer than
        // index + 1 arrows, and the caller then fails with a null pointer.
        int found = 0;
        for (Component c : tabs.getComponents())
            if (c instanceof UICArrowButton && found++ == index)
                return (JButton)c;
        return null;
    }

    @Test
    public void fewTabsNeedNoArrows() throws Exception
    {
        JTabbedPane tabs = showTabs(2);
        assertFalse(fromEdt(() -> arrow(tabs, 0).isVisible() || arrow(tabs, 1).isVisible()));
    }

    @Test
    public void overflowingTabsShowArrowsThatScroll() throws Exception
    {
        JTabbedPane tabs = showTabs(8);
        assertTrue(fromEdt(() -> arrow(tabs, 0).isVisible() && arrow(tabs, 1).isVisible()));
        // Scrolled to the start, nothing lies before the first tab, so the back arrow is disabled.
        assertFalse(fromEdt(() -> arrow(tabs, 0).isEnabled()));
        onEdt(() -> {
            arrow(tabs, 1).doClick();
            paint(tabs);
        });
        // A negative x means tab 0 has been scrolled off the pane's left edge.
        assertTrue(fromEdt(() -> tabs.getBoundsAt(0).x < 0));
        assertTrue(fromEdt(() -> arrow(tabs, 0).isEnabled()));

        onEdt(() -> {
            arrow(tabs, 0).doClick();
            paint(tabs);
        });
        assertTrue(fromEdt(() -> tabs.getBoundsAt(0).x == 0));
    }

    @Test
    public void theArrowsOfBottomTabsLieOnTheTabRow() throws Exception
    {
        JTabbedPane tabs = showTabs(8, JTabbedPane.BOTTOM);
        JButton arrow = fromEdt(() -> arrow(tabs, 1));
        assertTrue(fromEdt(() -> arrow.isVisible()));
        // The pane starts below the label, so any mix-up between frame and pane coordinates would
        // show in the comparison below, where both sides are in pane coordinates.
        assertTrue(fromEdt(() -> tabs.getY() > 0));
        // the arrow ends with the tab row, inside the pane
        assertEquals((int)fromEdt(() -> tabs.getBoundsAt(0).y + tabs.getBoundsAt(0).height),
            (int)fromEdt(() -> arrow.getY() + arrow.getHeight()));
    }

    @Test
    public void selectingAHiddenTabScrollsItIntoView() throws Exception
    {
        JTabbedPane tabs = showTabs(8);
        onEdt(() -> {
            tabs.setSelectedIndex(7);
            paint(tabs);
        });
        // Tab 7's right edge lies within the pane's width, and tab 0 has moved off to the left to
        // make room for it.
        assertTrue(fromEdt(() -> tabs.getBoundsAt(7).x + tabs.getBoundsAt(7).width <= tabs.getWidth()));
        assertTrue(fromEdt(() -> tabs.getBoundsAt(0).x < 0));
    }
}
