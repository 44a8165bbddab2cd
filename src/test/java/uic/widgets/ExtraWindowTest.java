/*
 * Checks ExtraWindow, a dialog that holds one or more components under its own title bar. It
 * covers tabs for several components, the close policies, dragging by the title bar with its drop
 * events, and where a StandardDialog takes a tool bar. The private helpers walk the dialog's
 * component tree by fixed indexes. The content pane's first child is the window body; its child 0
 * is the title bar and child 1 the component or the tabbed pane. The title bar holds the title
 * label and then the close button, so a change in that order makes the helpers fail with a cast or
 * index error.
 */
package uic.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static uic.SwingTestSupport.fromEdt;
import static uic.SwingTestSupport.onEdt;

import java.awt.Container;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

import org.junit.After;
import org.junit.Test;

import uic.SwingTestSupport;
import uic.widgets.event.WindowDroppedEvent;

public class ExtraWindowTest
{
    @After
    public void dispose() throws Exception
    {
        SwingTestSupport.disposeWindows();
    }

    private static JLabel named(String name)
    {
        JLabel label = new JLabel(name);
        // The name set here is what the window uses as tab title and title-bar text, as the first
        // test checks.
        label.setName(name);
        return label;
    }

    private static Container content(ExtraWindow ew)
    {
        return (Container)((JDialog)ew.getWindow()).getContentPane().getComponent(0);
    }

    private static Container titleBar(ExtraWindow ew)
    {
        return (Container)content(ew).getComponent(0);
    }

    private static String title(ExtraWindow ew)
    {
        return ((JLabel)titleBar(ew).getComponent(0)).getText();
    }

    private static JButton closeButton(ExtraWindow ew)
    {
        return (JButton)titleBar(ew).getComponent(1);
    }

    private static ExtraWindow show(int closePolicy, String... names) throws Exception
    {
        return fromEdt(() -> {
            ExtraWindow ew = new ExtraWindow(new JFrame(), "Tools", closePolicy);
            for (String name : names)
                ew.setComponent(named(name));
            // A known start of 100,100 lets the drag test predict the moved location.
            ew.setLocation(new Point(100, 100));
            ew.setVisible(true);
            return ew;
        });
    }

    @Test
    public void componentsBecomeTabsTitledByTheirNames() throws Exception
    {
        ExtraWindow ew = show(ExtraWindow.CLOSEPOLICY_AUTO_CLOSE, "First");
        onEdt(() -> {
            // a second component added while the window shows makes tabs, and the window stays
            ew.setComponent(named("Second"));
            assertTrue(ew.getWindow().isVisible());
            assertEquals(2, ew.getNumOfComponents());
            JTabbedPane tabs = (JTabbedPane)content(ew).getComponent(1);
            assertEquals("First", tabs.getTitleAt(0));
            assertEquals("Second", tabs.getTitleAt(1));
            // Selecting tab 1 retitles the bar with that component's name.
            tabs.setSelectedIndex(1);
            assertEquals("Second", title(ew));

            // Close removes the selected component, "Second"; the one left replaces the tabs
            // directly at index 1 of the body.
            closeButton(ew).doClick();
            assertEquals(1, ew.getNumOfComponents());
            assertEquals("First", ((JComponent)content(ew).getComponent(1)).getName());
            assertEquals("First", title(ew));

            // Closing the last component under the auto-close policy hides the window.
            closeButton(ew).doClick();
            assertEquals(0, ew.getNumOfComponents());
            assertFalse(ew.getWindow().isVisible());
        });
    }

    @Test
    public void theLastComponentStaysUnderTheNonEmptyPolicy() throws Exception
    {
        ExtraWindow ew = show(ExtraWindow.CLOSEPOLICY_NONEMPTY, "Only");
        onEdt(() -> {
            Container bar = titleBar(ew);
            // A double click (click count 2) on the title bar at 5,5; under the non-empty policy
            // the only component stays and the window keeps showing.
            bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1));
            assertEquals(1, ew.getNumOfComponents());
            assertTrue(ew.getWindow().isVisible());
        });
        ExtraWindow ignoring = show(ExtraWindow.CLOSEPOLICY_IGNORE, "Fixed");
        // Under the ignore policy the close button is hidden.
        assertFalse(fromEdt(() -> closeButton(ignoring).isVisible()));
    }

    @Test
    public void draggingTheTitleBarMovesTheWindowAndDropping() throws Exception
    {
        ExtraWindow ew = show(ExtraWindow.CLOSEPOLICY_AUTO_CLOSE, "Only");
        List<WindowDroppedEvent> drops = new ArrayList<WindowDroppedEvent>();
        onEdt(() -> {
            // The listener runs on the event thread during the release dispatched below, so the
            // list is filled before onEdt returns.
            ew.addMoveListener(e -> drops.add(e));
            Container bar = titleBar(ew);
            long later = System.currentTimeMillis() + 1000;
            // The first drag at 10,5 fixes where the bar was grabbed; the second at 40,25 moves
            // the window by the difference, 30 and 20, from 100,100 to 130,120.
            bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, 10, 5, 0, false));
            bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_DRAGGED, later, InputEvent.BUTTON1_DOWN_MASK, 40, 25, 0, false));
            assertEquals(new Point(130, 120), ew.getWindow().getLocation());
            // The release ends the drag and fires exactly one drop event carrying the window, its
            // new screen position and the grab offset.
            bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_RELEASED, later, 0, 40, 25, 1, false, MouseEvent.BUTTON1));
        });
        assertEquals(1, drops.size());
        assertSame(ew, drops.get(0).getSource());
        assertEquals(new Point(130, 120), drops.get(0).getScreenPosition());
        assertEquals(new Point(10, 5), drops.get(0).getHandleOffset());
    }

    @Test
    public void aToolBarPlacedOnAStandardDialogGetsNoBottomContainer() throws Exception
    {
        onEdt(() -> {
            StandardDialog dialog = new StandardDialog(new JFrame(), "Options");
            assertTrue(((JDialog)dialog.getWindow()).isModal());
            ToolBarContainer.placeToolBarOnWindow(new JButton("Apply"), dialog.getWindow());
            WindowRepresenter representer = WindowRepresenter.getInstance(dialog.getWindow());
            // The tool bar goes into the dialog's top container, and no bottom container is
            // created for the dialog.
            assertEquals(null, representer.getToolBarContainer(SwingConstants.BOTTOM));
            assertEquals(1, representer.getToolBarContainer(SwingConstants.TOP).getComponentCount());
        });
    }
}
