package uic.widgets;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;

/**
 * The application frame, with an optional status bar along its bottom edge.
 * StatusBar.setStatus finds the status bar through the frame's RootPane.
 */
public class MainWindow extends AbstractWindow
{
    public MainWindow(String title)
    {
        super(null, title, false);
    }

    protected Window createInternalWindow(Frame owner, String title, boolean modal)
    {
        return new JFrame(title)
        {
            protected JRootPane createRootPane()
            {
                RootPane rootPane = new RootPane();
                rootPane.setOpaque(true);
                return rootPane;
            }
        };
    }

    /** A main window has no owner, so this makes the same frame. */
    protected Window createInternalWindow(Dialog owner, String title, boolean modal)
    {
        return createInternalWindow((Frame)null, title, modal);
    }

    public JFrame getFrame()
    {
        return (JFrame)internalWindow;
    }

    /** Set the status bar shown below the content, or null for none. */
    public void setStatusBar(StatusBar statusBar)
    {
        ((RootPane)getFrame().getRootPane()).setStatusBar(statusBar);
    }


    /**
     * Root pane that holds the status bar below the content pane.
     */
    public static class RootPane extends JRootPane
    {
        private StatusBar statusBar;

        public StatusBar getStatusBar()
        {
            return statusBar;
        }

        void setStatusBar(StatusBar statusBar)
        {
            if (this.statusBar != null)
                layeredPane.remove(this.statusBar);
            this.statusBar = statusBar;
            if (statusBar != null)
                layeredPane.add(statusBar, JLayeredPane.FRAME_CONTENT_LAYER);
            revalidate();
        }

        protected LayoutManager createRootLayout()
        {
            return new RootLayout()
            {
                public Dimension preferredLayoutSize(Container parent)
                {
                    Dimension d = super.preferredLayoutSize(parent);
                    if (statusBar != null)
                        d.height += statusBar.getPreferredSize().height;
                    return d;
                }

                public void layoutContainer(Container parent)
                {
                    super.layoutContainer(parent);
                    if (statusBar != null)
                    {
                        // the status bar takes the bottom of the content pane's place
                        Rectangle r = contentPane.getBounds();
                        int height = statusBar.getPreferredSize().height;
                        contentPane.setBounds(r.x, r.y, r.width, r.height - height);
                        statusBar.setBounds(r.x, r.y + r.height - height, r.width, height);
                    }
                }
            };
        }
    }
}
