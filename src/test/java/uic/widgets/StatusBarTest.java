/*
 * Checks StatusBar: temporary text over the permanent one, the progress bar with its cancel
 * button, calls made from a worker thread, and the static setStatus that finds the bar of a
 * component's main window. The text helper reads the bar's first child, the label. The progress
 * checks read the package-visible progressBar and cancelButton fields directly.
 */
package uic.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static uic.SwingTestSupport.onEdt;

import java.util.concurrent.CountDownLatch;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

import uic.SwingTestSupport;

public class StatusBarTest
{
    private static String text(StatusBar bar)
    {
        return ((JLabel)bar.getComponent(0)).getText();
    }

    @Test
    public void temporaryTextIsRestoredToTheLastPermanentText() throws Exception
    {
        onEdt(() -> {
            StatusBar bar = new StatusBar();
            bar.setText("Ready");
            bar.setTemporaryStatusText("Loading");
            bar.setTemporaryStatusText("Still loading");
            // Each temporary text replaces the one before; clearing goes back to "Ready", not to
            // "Loading".
            assertEquals("Still loading", text(bar));
            bar.clearTemporaryStatusText();
            assertEquals("Ready", text(bar));
            bar.setTemporaryStatusText("Print");
            bar.clearTemporaryStatusText();
            assertEquals("Ready", text(bar));

            bar.setTemporaryStatusText("Saving");
            // A permanent text set while a temporary one shows is not what clearing restores: the
            // label ends up empty.
            bar.setText("Saved");
            bar.clearTemporaryStatusText();
            assertEquals("", text(bar));
        });
    }

    @Test
    public void progressShowsPercentAndHidesWhenDone() throws Exception
    {
        onEdt(() -> {
            StatusBar bar = new StatusBar();
            // Without cancel support no button is returned; with a maximum of 50, progress shows
            // the raw value "20" and no percent sign.
            assertNull(bar.addProgressBar(50, false));
            bar.setProgress(20);
            assertEquals("20", bar.progressBar.getString());

            // Asking for a cancel button returns it, and with a maximum of 100 progress shows as
            // "42 %".
            assertNotNull(bar.addProgressBar(100, true));
            bar.setProgress(42);
            assertEquals("42 %", bar.progressBar.getString());
            assertTrue(bar.progressBar.isStringPainted());
            assertTrue(bar.progressBar.isVisible() && bar.cancelButton.isVisible());
            // Reaching the maximum hides both the bar and the button.
            bar.setProgress(100);
            assertFalse(bar.progressBar.isVisible() || bar.cancelButton.isVisible());

            bar.removeProgressBar();
            assertNull(bar.progressBar);
            // After removal only the label is left.
            assertEquals(1, bar.getComponentCount());
        });

        // from a worker thread, as a long task would, while the event thread is busy
        StatusBar bar = new StatusBar();
        CountDownLatch added = new CountDownLatch(1);
        // This task blocks the event thread until the latch opens, so the calls below run from
        // this thread while the event thread is busy; if addProgressBar waited for the event
        // thread, the latch would never open and the test would hang.
        SwingUtilities.invokeLater(() -> {
            try
            {
                added.await();
            }
            catch (InterruptedException e)
            {
            }
        });
        bar.addProgressBar(100, false);
        added.countDown();
        bar.setProgress(37);
        SwingTestSupport.flush();
        // The bar then shows the percent form, and it holds two children: the label and the
        // progress bar.
        assertEquals("37 %", bar.progressBar.getString());
        assertEquals(2, bar.getComponentCount());
    }

    @Test
    public void setStatusReachesTheBarOfTheMainWindow() throws Exception
    {
        onEdt(() -> {
            MainWindow main = new MainWindow("main");
            StatusBar bar = new StatusBar();
            main.setStatusBar(bar);
            JButton button = new JButton();
            main.setComponent(button);
            // The text reaches the bar through the button's main window.
            StatusBar.setStatus(button, "Hello");
            assertEquals("Hello", text(bar));

            // from a window owned by the main window too
            ExtraWindow tool = new ExtraWindow(main.getWindow(), "tool");
            JButton inTool = new JButton();
            tool.setComponent(inTool);
            StatusBar.setStatus(inTool, "From the tool");
            assertEquals("From the tool", text(bar));

            // the status bar lies below the content
            main.getFrame().pack();
            // After pack the bar lies below the content and has a height.
            assertTrue(bar.getY() >= button.getY() + button.getHeight());
            assertTrue(bar.getHeight() > 0);

            // without a status bar the text is dropped
            main.setStatusBar(null);
            // With no status bar set, the call must not throw.
            StatusBar.setStatus(button, "Lost");
            main.getFrame().dispose();
            tool.getWindow().dispose();
        });
    }

    /**
     * A component in a plain JFrame has no main window, so setStatus throws
     * IllegalArgumentException, and the test expects it to come out of onEdt.
     */
    @Test(expected = IllegalArgumentException.class)
    public void setStatusFromAnotherWindowFails() throws Exception
    {
        onEdt(() -> {
            JFrame frame = new JFrame();
            JButton button = new JButton();
            frame.add(button);
            StatusBar.setStatus(button, "Nowhere");
        });
    }
}
