package uic.widgets;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;

import javax.swing.RootPaneContainer;

/**
 * Wrapper of a top level window. The subclass creates the window itself in one of the two
 * createInternalWindow methods, chosen by the type of the owner.
 */
public abstract class AbstractWindow
{
    protected Window internalWindow;

    /**
     * @param owner  Frame or Dialog owning the window, or null.
     */
    public AbstractWindow(Window owner, String title, boolean modal)
    {
        if (owner instanceof Dialog)
            internalWindow = createInternalWindow((Dialog)owner, title, modal);
        else
            internalWindow = createInternalWindow((Frame)owner, title, modal);
    }

    protected abstract Window createInternalWindow(Frame owner, String title, boolean modal);

    protected abstract Window createInternalWindow(Dialog owner, String title, boolean modal);

    /** Put the component into the content pane of the window and pack it. */
    public void setComponent(Component c)
    {
        ((RootPaneContainer)internalWindow).getContentPane().add(c);
        internalWindow.pack();
    }

    public Window getWindow()
    {
        return internalWindow;
    }

    public Dimension getSize()
    {
        return internalWindow.getSize();
    }

    /** Place the window at a point of the screen. */
    public void setLocation(Point location)
    {
        internalWindow.setLocation(location);
    }

    public void setVisible(boolean visible)
    {
        internalWindow.setVisible(visible);
    }
}
