package uic;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Runs test code on the event dispatch thread and finds what it opened.
 */
public class SwingTestSupport
{
    /** Code run on the event dispatch thread that may throw. */
    public interface Code
    {
        void run() throws Exception;
    }

    public static <T> T fromEdt(final Callable<T> code) throws Exception
    {
        final AtomicReference<T> result = new AtomicReference<T>();
        final AtomicReference<Exception> failure = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                try
                {
                    result.set(code.call());
                }
                catch (Exception e)
                {
                    failure.set(e);
                }
            }
        });
        if (failure.get() != null)
            throw failure.get();
        return result.get();
    }

    public static void onEdt(final Code code) throws Exception
    {
        fromEdt(new Callable<Object>()
        {
            public Object call() throws Exception
            {
                code.run();
                return null;
            }
        });
    }

    /** Waits at most the time given until the condition holds on the event dispatch thread. */
    public static void waitFor(Callable<Boolean> condition, long millis) throws Exception
    {
        long end = System.currentTimeMillis() + millis;
        while (!fromEdt(condition) && System.currentTimeMillis() < end)
            Thread.sleep(20);
    }

    /** Waits until the events queued so far are handled. */
    public static void flush() throws Exception
    {
        onEdt(() -> { });
    }

    /**
     * Posts press, release and click of the button at x, y to the event queue, as the mouse
     * would, and waits until they are handled.
     */
    public static void click(Component c, int x, int y, int button, int modifiers) throws Exception
    {
        int mask = button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
        EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
        long now = System.currentTimeMillis();
        queue.postEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now, modifiers | mask, x, y, 1, false, button));
        queue.postEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, now, modifiers, x, y, 1, button == MouseEvent.BUTTON3, button));
        queue.postEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, now, modifiers, x, y, 1, false, button));
        flush();
    }

    public static void click(Component c) throws Exception
    {
        click(c, c.getWidth() / 2, c.getHeight() / 2, MouseEvent.BUTTON1, 0);
    }

    /** The showing popup menu opened over the invoker, or null. */
    public static JPopupMenu findPopup(Component invoker) throws Exception
    {
        for (Window w : Window.getWindows())
        {
            JPopupMenu popup = findPopup(w, invoker);
            if (popup != null)
                return popup;
        }
        return null;
    }

    private static JPopupMenu findPopup(Component c, Component invoker)
    {
        if (c instanceof JPopupMenu && c.isShowing() && ((JPopupMenu)c).getInvoker() == invoker)
            return (JPopupMenu)c;
        if (c instanceof Container)
            for (Component child : ((Container)c).getComponents())
            {
                JPopupMenu popup = findPopup(child, invoker);
                if (popup != null)
                    return popup;
            }
        return null;
    }

    /** The menu item with the text, or null. */
    public static JMenuItem item(JPopupMenu menu, String text)
    {
        for (Component c : menu.getComponents())
            if (c instanceof JMenuItem && text.equals(((JMenuItem)c).getText()))
                return (JMenuItem)c;
        return null;
    }

    /** Closes every window the test opened. */
    public static void disposeWindows() throws Exception
    {
        onEdt(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
        });
    }
}
