/*
 * Checks ToolBarButton: how its icon and text follow the settings of the UICToolBar it sits on,
 * toggling, the shades painted for rollover and selection, and opening its popup menu by dragging.
 * Icons come from an IconFactory that reads blank PNG files written to a temporary folder, which
 * JUnit creates and deletes around each test. The test that shows a frame disposes it itself.
 */
package uic.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static uic.SwingTestSupport.click;
import static uic.SwingTestSupport.fromEdt;
import static uic.SwingTestSupport.onEdt;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import uic.SwingTestSupport;
import uic.model.IconFactory;
import uic.themes.UICTheme;

public class ToolBarButtonTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private IconFactory iconFactory() throws Exception
    {
        // Writes blank save.png files into folders named 16x16 and 22x22 under the root, so the
        // factory can supply the "save" icon in both sizes the tool bar test switches between.
        for (int size : new int[] {16, 22})
        {
            File file = new File(folder.getRoot(), size + "x" + size + "/save.png");
            file.getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB), "png", file);
        }
        IconFactory factory = new IconFactory();
        factory.addRepository(folder.getRoot().getPath());
        return factory;
    }

    @Test
    public void iconAndTextFollowTheToolBar() throws Exception
    {
        IconFactory factory = iconFactory();
        onEdt(() -> {
            ToolBarButton button = new ToolBarButton("Save", factory, "save");
            // Before the button joins a tool bar, its text shows.
            assertEquals("Save", button.getText());
            UICToolBar toolBar = new UICToolBar("Edit");
            toolBar.add(button);
            // On the tool bar the icon is 22 px, and the text is hidden and moved into the tool
            // tip.
            assertEquals(22, button.getIcon().getIconWidth());
            assertNull(button.getText());
            assertEquals("Save", button.getToolTipText());

            toolBar.setIconSize(16);
            assertEquals(16, button.getIcon().getIconWidth());

            // Text below puts the text at the bottom; text next to puts it on the right.
            toolBar.setShowText(UICToolBar.TEXT_BELOW);
            assertEquals("Save", button.getText());
            assertEquals(SwingConstants.BOTTOM, button.getVerticalTextPosition());

            toolBar.setShowText(UICToolBar.TEXT_NEXT_TO);
            assertEquals(SwingConstants.RIGHT, button.getHorizontalTextPosition());

            // With icons off, the icon is removed and the text comes back, so the button is not
            // left blank.
            toolBar.setShowIcons(false);
            assertNull(button.getIcon());
            assertEquals("Save", button.getText());
        });
    }

    @Test
    public void aToggleButtonFlipsOnEachClickAndFiresOnce() throws Exception
    {
        AtomicInteger fired = new AtomicInteger();
        ToolBarButton button = fromEdt(() -> {
            ToolBarButton b = new ToolBarButton("Bold");
            b.setToggleButton(true);
            b.setSize(40, 20);
            b.addActionListener(e -> fired.incrementAndGet());
            return b;
        });
        click(button);
        // One click selects it, and the listener counts exactly one action.
        assertTrue(fromEdt(() -> button.isSelected()));
        assertEquals(1, fired.get());
        click(button);
        assertFalse(fromEdt(() -> button.isSelected()));
    }

    @Test
    public void rolloverPaintsALighterAndASelectedToggleADarkerFace() throws Exception
    {
        onEdt(() -> {
            ToolBarButton button = new ToolBarButton("Cut");
            button.setSize(40, 20);
            // The face color is read before rollover, so the expected shades derive from the plain
            // background.
            Color face = button.getBackground();
            button.getModel().setRollover(true);
            BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB);
            button.paint(image.getGraphics());
            // Rolled over, pixel 1,1 near the top left shows the face lightened by 20, and pixel
            // 39,10 on the right edge shows it darkened by 40.
            assertEquals(UICTheme.getPartialColor(face, 20).getRGB(), image.getRGB(1, 1));
            assertEquals(UICTheme.getPartialColor(face, -40).getRGB(), image.getRGB(39, 10));

            ToolBarButton toggle = new ToolBarButton("Bold");
            toggle.setSize(40, 20);
            toggle.setToggleButton(true);
            toggle.setSelected(true);
            toggle.paint(image.getGraphics());
            // A selected toggle paints its face darkened by 20 at the same pixel.
            assertEquals(UICTheme.getPartialColor(face, -20).getRGB(), image.getRGB(1, 1));
        });
    }

    @Test
    public void draggingOpensThePopupMenuAtOnceAndARemovedMenuNever() throws Exception
    {
        JPopupMenu menu = new JPopupMenu();
        ToolBarButton button = fromEdt(() -> {
            JFrame frame = new JFrame();
            ToolBarButton b = new ToolBarButton("Paste");
            b.setPopupMenu(menu);
            menu.add("Paste special");
            frame.add(b);
            frame.pack();
            frame.setVisible(true);
            return b;
        });
        // A drag with the first button held shows the menu at once, with no release needed.
        onEdt(() -> button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_DRAGGED, 0,
            InputEvent.BUTTON1_DOWN_MASK, 5, 5, 0, false)));
        assertTrue(fromEdt(() -> menu.isShowing()));

        // once the menu is taken away, holding the button opens nothing and throws nothing
        AtomicReference<Throwable> thrown = new AtomicReference<Throwable>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions thrown on the event thread reach the default uncaught handler, so swapping it
        // in here catches any error from the press below.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.set(e));
        try
        {
            onEdt(() -> {
                menu.setVisible(false);
                button.setPopupMenu(null);
                button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, 0,
                    InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
            });
            // The pause and flush give any delayed reaction to the held press time to run before
            // the check.
            Thread.sleep(200);
            SwingTestSupport.flush();
        }
        finally
        {
            // The original handler is put back even if the wait fails, so later tests are
            // unaffected.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertNull(thrown.get());
        onEdt(() -> SwingUtilities.getWindowAncestor(button).dispose());
    }
}
