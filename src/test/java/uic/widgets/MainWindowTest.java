/*
 * Checks that a MainWindow stacks its top tool bar, content, bottom tool bar and status bar from
 * top to bottom. Everything runs on the event thread, and the test disposes the frame itself
 * because the class has no after-test cleanup.
 */
package uic.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static uic.SwingTestSupport.onEdt;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class MainWindowTest
{
    private static Rectangle inRoot(Component c, JRootPane root)
    {
        // Converts bounds from the parent's coordinates to the root pane's, so components inside
        // different containers can be compared.
        return SwingUtilities.convertRectangle(c.getParent(), c.getBounds(), root);
    }

    @Test
    public void toolBarsAndTheStatusBarSurroundTheContent() throws Exception
    {
        onEdt(() -> {
            MainWindow main = new MainWindow("main");
            StatusBar bar = new StatusBar();
            main.setStatusBar(bar);
            JLabel content = new JLabel("content");
            main.setComponent(content);
            // With no side given, the tool bar goes on top.
            JToolBar top = ToolBarContainer.placeToolBarOnWindow(new JButton("top"), main);
            JToolBar bottom = ToolBarContainer.placeToolBarOnWindow(new JButton("bottom"), main, "Bottom", SwingConstants.BOTTOM);
            // The bottom tool bar's parent is the bottom container registered for the frame.
            assertSame(WindowRepresenter.getInstance(main.getFrame()).getToolBarContainer(SwingConstants.BOTTOM), bottom.getParent());

            main.getFrame().pack();
            // A fixed 300 by 200 after pack, validated before bounds are read, gives the layout a
            // known size to check.
            main.getFrame().setSize(300, 200);
            main.getFrame().validate();
            JRootPane root = main.getFrame().getRootPane();
            Rectangle status = inRoot(bar, root);
            // The status bar ends exactly at the bottom edge of the root pane.
            assertEquals(root.getHeight(), status.y + status.height);
            assertTrue(inRoot(bottom, root).y + inRoot(bottom, root).height <= status.y);
            assertTrue(inRoot(content, root).y >= inRoot(top, root).y + inRoot(top, root).height);
            assertTrue(inRoot(content, root).y + inRoot(content, root).height <= inRoot(bottom, root).y);
            main.getFrame().dispose();
        });
    }
}
