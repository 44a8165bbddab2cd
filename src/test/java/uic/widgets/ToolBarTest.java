/*
 * Checks how tool bars are placed around a frame and moved between its sides, and covers floating
 * windows, the flat and hidden states, the overflow arrow and the resize handles of a lone widget.
 * Before each test a 400 by 300 frame at 100,100 is shown. Its WindowRepresenter gets a listener
 * that records each event in heard as "added NAME SIDE" or "moved NAME SIDE", and assertions read
 * the last entries. Sides carry the SwingConstants numbers: 1 top, 2 left, 3 bottom, 4 right. The
 * context-menu tests go through choose, which right-clicks a bar and picks a menu entry by its
 * text. All windows are disposed after each test.
 */
package uic.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static uic.SwingTestSupport.click;
import static uic.SwingTestSupport.findPopup;
import static uic.SwingTestSupport.fromEdt;
import static uic.SwingTestSupport.item;
import static uic.SwingTestSupport.onEdt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import uic.SwingTestSupport;
import uic.widgets.event.ToolBarEvent;
import uic.widgets.event.ToolBarListener;

public class ToolBarTest
{
    private JFrame frame;
    private WindowRepresenter representer;
    /**
     * JUnit makes a new instance for each test, so this list starts empty every time.
     */
    private final List<String> heard = new ArrayList<String>();

    @Before
    public void showFrame() throws Exception
    {
        frame = fromEdt(() -> {
            JFrame f = new JFrame("tool bars");
            f.add(new JLabel("content"));
            f.setBounds(100, 100, 400, 300);
            f.setVisible(true);
            return f;
        });
        // One representer serves every tool bar on this frame and hands out the container for each
        // side.
        representer = WindowRepresenter.getInstance(frame);
        representer.addToolBarListener(new ToolBarListener()
        {
            public void toolBarAdded(ToolBarEvent event)
            {
                heard.add("added " + event.getToolBar().getName() + " " + event.getLocation());
            }

            public void toolBarMoved(ToolBarEvent event)
            {
                heard.add("moved " + event.getToolBar().getName() + " " + event.getLocation());
            }
        });
    }

    @After
    public void dispose() throws Exception
    {
        SwingTestSupport.disposeWindows();
    }

    private UICToolBar place(String name, int placing) throws Exception
    {
        // Four buttons give each bar enough width to overflow a narrow frame.
        return fromEdt(() -> {
            UICToolBar toolBar = new UICToolBar(name);
            for (String text : new String[] {"One", "Two", "Three", "Four"})
                toolBar.add(new ToolBarButton(text));
            return (UICToolBar)ToolBarContainer.placeToolBarOnWindow(toolBar, frame, name, placing);
        });
    }

    private ToolBarContainer container(int placing)
    {
        return representer.getToolBarContainer(placing);
    }

    /** Chooses the entry of the tool bar's context menu. */
    private void choose(UICToolBar toolBar, String entry) throws Exception
    {
        // A right click at 2,2 opens the tool bar's context menu.
        click(toolBar, 2, 2, MouseEvent.BUTTON3, 0);
        JPopupMenu menu = fromEdt(() -> findPopup(toolBar));
        onEdt(() -> {
            item(menu, entry).doClick();
            // Hiding the menu and validating the frame lays out the bar's new place before the
            // caller checks it.
            menu.setVisible(false);
            frame.validate();
        });
    }

    @Test
    public void placingPutsToolBarsOnTheSidesAsked() throws Exception
    {
        JTextField widget = new JTextField("search");
        JToolBar lone = fromEdt(() -> ToolBarContainer.placeToolBarOnWindow(widget, frame));
        // A widget that is not a tool bar is wrapped in a lone-container UICToolBar and put in the
        // top container.
        assertTrue(lone instanceof UICToolBar && ((UICToolBar)lone).isLoneContainer());
        assertSame(container(1), lone.getParent());
        assertSame(lone, widget.getParent());
        // the lone widget gets two resize handles
        assertEquals(3, lone.getComponentCount());
        // The widget itself is child 0, and child 1 is a scale handle.
        assertTrue(lone.getComponent(1) instanceof UICToolBar.ScaleHandle);

        UICToolBar left = place("Left", 2);
        assertSame(container(2), left.getParent());
        assertEquals("Left", left.getName());
        assertEquals(JToolBar.VERTICAL, left.getOrientation());
        assertEquals(2, left.getCurrentLocation().getLocation());
        // Placing a bar on the left also creates the bottom and right containers.
        assertNotNull(container(3));
        assertNotNull(container(4));
        // A bar is first added on top, side 1, and then moved to the side asked for, so the two
        // events arrive in that order.
        assertEquals("added Left 1", heard.get(heard.size() - 2));
        assertEquals("moved Left 2", heard.get(heard.size() - 1));
    }

    @Test
    public void aLoneWidgetOnTheRightOrBottomHasItsHandleOnTheInnerSide() throws Exception
    {
        UICToolBar right = (UICToolBar)fromEdt(() -> ToolBarContainer.placeToolBarOnWindow(new JTextField("r"), frame, SwingConstants.RIGHT));
        UICToolBar bottom = (UICToolBar)fromEdt(() -> ToolBarContainer.placeToolBarOnWindow(new JTextField("b"), frame, SwingConstants.BOTTOM));
        onEdt(() -> {
            frame.validate();
            // the vertical handle lies left of the widget, the horizontal one above it, both 5 px
            Component widget = right.getComponent(0);
            Component handle = right.getComponent(1);
            assertEquals(5, handle.getWidth());
            assertEquals(widget.getX(), handle.getX() + handle.getWidth());
            widget = bottom.getComponent(0);
            // On the bottom bar the horizontal handle is child 2, not child 1.
            handle = bottom.getComponent(2);
            assertEquals(5, handle.getHeight());
            assertEquals(widget.getY(), handle.getY() + handle.getHeight());
        });
    }

    @Test
    public void aResizeHandleDragChangesTheWidthOfALoneWidget() throws Exception
    {
        UICToolBar lone = (UICToolBar)fromEdt(() -> ToolBarContainer.placeToolBarOnWindow(new JTextField("x"), frame));
        onEdt(() -> frame.validate());
        int width = fromEdt(() -> lone.getWidth());
        Component handle = lone.getComponent(1);
        onEdt(() -> {
            // A drag to x 30 inside the handle, then a release, widens the preferred size by those
            // 30 px over the width read before.
            handle.dispatchEvent(new MouseEvent(handle, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, 30, 3, 0, false));
            handle.dispatchEvent(new MouseEvent(handle, MouseEvent.MOUSE_RELEASED, 0, 0, 30, 3, 1, false, MouseEvent.BUTTON1));
        });
        assertEquals(width + 30, (int)fromEdt(() -> lone.getPreferredSize().width));
    }

    @Test
    public void theContextMenuMovesAToolBarToAnotherSide() throws Exception
    {
        UICToolBar toolBar = place("Edit", 1);
        click(toolBar, 2, 2, MouseEvent.BUTTON3, 0);
        JPopupMenu menu = fromEdt(() -> findPopup(toolBar));
        // The side the bar already occupies is not offered in its menu.
        assertNull(item(menu, "Top"));
        assertNotNull(item(menu, "Left"));
        // The menu is closed here because choose opens it again.
        onEdt(() -> menu.setVisible(false));

        choose(toolBar, "Bottom");
        assertSame(container(3), toolBar.getParent());
        // Moving records the new side as the current location.
        assertEquals(3, toolBar.getCurrentLocation().getLocation());
        choose(toolBar, "Right");
        assertSame(container(4), toolBar.getParent());
        // On the right side the bar turns vertical, and the last event is the move to side 4.
        assertEquals(JToolBar.VERTICAL, toolBar.getOrientation());
        assertEquals("moved Edit 4", heard.get(heard.size() - 1));
    }

    @Test
    public void aFlatToolBarIsRestoredByAClick() throws Exception
    {
        UICToolBar toolBar = place("Edit", 2);
        choose(toolBar, "Flat");
        // A flat bar moves to the top container and hides its content, child 0, while its current
        // location keeps the flat flag and the left side it came from.
        assertSame(container(1), toolBar.getParent());
        assertEquals(UICToolBar.FLAT, toolBar.location);
        assertFalse(toolBar.getComponent(0).isVisible());
        assertTrue(toolBar.getCurrentLocation().getFlat());
        assertEquals(2, toolBar.getCurrentLocation().getLocation());

        // A left click on the flat bar restores it to that remembered side and fires a move event.
        click(toolBar, 1, 1, MouseEvent.BUTTON1, 0);
        assertSame(container(2), toolBar.getParent());
        assertTrue(toolBar.getComponent(0).isVisible());
        assertEquals("moved Edit 2", heard.get(heard.size() - 1));
    }

    @Test
    public void aFloatingToolBarGoesBackWhenItsWindowCloses() throws Exception
    {
        UICToolBar toolBar = place("Edit", 3);
        choose(toolBar, "Floating");
        // Floating puts the bar in its own dialog, separate from the frame.
        JDialog window = (JDialog)fromEdt(() -> SwingUtilities.getWindowAncestor(toolBar));
        assertNotSame(frame, window);
        assertTrue(window.isVisible());
        assertEquals(UICToolBar.FLOATING, toolBar.location);
        // The current location stores the dialog's screen position as its offset.
        assertEquals(window.getLocation(), toolBar.getCurrentLocation().getOffset());
        // beside the frame's right edge
        assertEquals(frame.getX() + frame.getWidth() + 5, window.getX());
        // The representer finds the floating window from a screen point just inside its corner.
        assertSame(representer.getExtraWindow(new Point(window.getX() + 1, window.getY() + 1)).getWindow(), window);
        // a second floating tool bar is stacked below the first
        UICToolBar second = place("View", UICToolBar.FLOATING);
        assertEquals(new Point(window.getX(), window.getY() + window.getHeight()),
            fromEdt(() -> SwingUtilities.getWindowAncestor(second).getLocation()));

        // a window not shown yet floats its tool bar beside where it will show
        JDialog beside = (JDialog)fromEdt(() -> {
            JFrame hidden = new JFrame();
            hidden.setBounds(50, 60, 200, 100);
            UICToolBar tb = new UICToolBar("Hidden");
            ToolBarContainer.placeToolBarOnWindow(tb, hidden, "Hidden", UICToolBar.FLOATING);
            return SwingUtilities.getWindowAncestor(tb);
        });
        // The hidden frame spans x 50 to 250, so its floating window goes 5 px right of it at 255,
        // level with its top at 60.
        assertEquals(new Point(255, 60), beside.getLocation());

        ExtraWindow.CloseButton close = findCloseButton(window);
        // Closing the floating window returns the bar to the bottom container it floated from, and
        // no window is found at that point any more.
        onEdt(() -> close.doClick());
        assertFalse(window.isVisible());
        assertSame(container(3), toolBar.getParent());
        assertNull(representer.getExtraWindow(new Point(window.getX() + 1, window.getY() + 1)));
    }

    private static ExtraWindow.CloseButton findCloseButton(Container c)
    {
        // Searches depth first and returns the first close button met, or null.
        for (Component child : c.getComponents())
        {
            if (child instanceof ExtraWindow.CloseButton)
                return (ExtraWindow.CloseButton)child;
            if (child instanceof Container && findCloseButton((Container)child) != null)
                return findCloseButton((Container)child);
        }
        return null;
    }

    @Test
    public void aFloatingWindowDroppedOverTheBottomDocksThere() throws Exception
    {
        UICToolBar toolBar = place("Edit", 1);
        Point bottom = fromEdt(() -> container(3).getLocationOnScreen());
        // Floats the bar with its window 100 px above the top edge of the bottom container.
        onEdt(() -> representer.moveToolBarTo(UICToolBar.FLOATING, toolBar, new Point(bottom.x + 5, bottom.y - 100)));
        JDialog window = (JDialog)fromEdt(() -> SwingUtilities.getWindowAncestor(toolBar));
        // The extra window is looked up while the bar still floats, 1 px inside the window's
        // corner.
        ExtraWindow ew = representer.getExtraWindow(new Point(bottom.x + 6, bottom.y - 99));

        // grabbed 5,5 inside the title bar and dropped with the pointer just over the bottom side
        onEdt(() -> {
            Container bar = (Container)((Container)window.getContentPane().getComponent(0)).getComponent(0);
            // The window is set in place directly, so the drag and release at one point end the
            // move there.
            window.setLocation(bottom.x + 5, bottom.y - 5);
            bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 0, false));
            bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
        });
        assertNotNull(ew);
        // The drop docks the bar at the bottom, hides its window and fires a move event for side
        // 3.
        assertSame(container(3), toolBar.getParent());
        assertEquals(3, toolBar.location);
        assertFalse(window.isVisible());
        assertEquals("moved Edit 3", heard.get(heard.size() - 1));
    }

    @Test
    public void aHiddenToolBarIsShownAgainFromAnotherOnesMenu() throws Exception
    {
        UICToolBar hidden = place("Format", 4);
        UICToolBar other = place("Edit", 1);
        choose(hidden, "Hide");
        // Hiding takes the bar out of every container.
        assertNull(hidden.getParent());
        assertEquals(UICToolBar.HIDDEN, hidden.location);

        // Another bar's menu offers "Show Format", which puts the hidden bar back on its last
        // side, 4.
        choose(other, "Show Format");
        assertSame(container(4), hidden.getParent());
        assertEquals(4, hidden.location);

        onEdt(() -> hidden.hideToolBar());
        // show takes a side directly, here the left.
        onEdt(() -> hidden.show(2));
        assertSame(container(2), hidden.getParent());
    }

    @Test
    public void theMoreArrowListsTheButtonsCutOff() throws Exception
    {
        // At 110 px wide the four buttons no longer fit.
        onEdt(() -> frame.setSize(110, 300));
        UICToolBar toolBar = place("Edit", 1);
        // Child 1 of the tool bar is the arrow that lists cut-off buttons, and child 0 holds the
        // buttons themselves.
        Component arrow = toolBar.getComponent(1);
        // the window system may report the first size late, so lay out until the new one holds
        SwingTestSupport.waitFor(() -> {
            frame.validate();
            toolBar.doLayout();
            return frame.getWidth() == 110 && arrow.isVisible();
        }, 3000);
        assertTrue(fromEdt(() -> arrow.isVisible()));
        onEdt(() -> ((JButton)arrow).doClick());
        JPopupMenu popup = fromEdt(() -> findPopup(toolBar));
        // The popup lists only the cut-off buttons: "One" still shows on the bar, "Four" does not.
        assertNull(item(popup, "One"));
        assertNotNull(item(popup, "Four"));

        // a mouse click on the entry fires the button's action once
        AtomicInteger fired = new AtomicInteger();
        // Child 3 of the button holder is the "Four" button.
        onEdt(() -> ((JButton)((Container)toolBar.getComponent(0)).getComponent(3))
            .addActionListener(e -> fired.incrementAndGet()));
        click(item(popup, "Four"));
        assertEquals(1, fired.get());
    }

    @Test
    public void aContainerWithoutAWindowKeepsItsRepresenter() throws Exception
    {
        onEdt(() -> {
            // No window is given, so the container belongs to no frame.
            ToolBarContainer container = new ToolBarContainer(null, SwingConstants.TOP);
            container.add(new JButton("alone"));
            // A plain button added to the container is wrapped in a UICToolBar.
            UICToolBar toolBar = (UICToolBar)container.getComponent(0);
            // The wrapper reports the representer tied to the container itself, and that
            // representer hands back this container for the top side.
            assertSame(WindowRepresenter.getInstance(container), toolBar.getWindowRepresenter());
            assertSame(container, WindowRepresenter.getInstance(container).getToolBarContainer(SwingConstants.TOP));
        });
    }
}
