package uic.widgets;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * This is the status bar. It displays a text display at the left side, 
 * and an optional progress bar at the right side. Optionally, there can
 * be a cancel button for the progress bar.
 * It is prepared for variants. <code>StatusLabelInterface</code>
 * describes the interface the displaying component for the text has to use,
 * and the <code>createStatusLabel</code> method allows you to pass a 
 * different text display implementation.
 */
public class StatusBar extends JComponent {
    /**
     * Defines the text displayed in the statusbar 
     */
    protected String statusText;
    
    /**
     * Contains the text displayed when the temporary status was set,
     * so it can be reset to this status-text after the temporary text
     * is not needed anymore. 
     * If it is null, <code>statusText</code> is the original text.
     */
    protected String backup;

    /**
     * Tells whether temporary status is used. Temporary status is
     * used when a tool shows an additional text in the statusbar.
     */
    private boolean temporaryStatus = false;
    
    /**
     * The progressbar to display the current progress
     */
    protected JProgressBar progressBar;
    
    /**
     * An (optional) button to stop the process,
     * visible only, if a progress bar is visible too. 
     */
    protected AbstractButton cancelButton;
    
    /**
     * The width of the progress bar display, including
     * the progress bar itself and the optional cancel button.
     */
    private int progressBarWidth = 0;
    
    /**
     * Displays the current status
     */
    private JComponent statusLabel;
    
    /**
     * Creates a simple statusbar. You can add additional components to it,
     * but any controls do not make much sense there.
     */
    public StatusBar() {
        // createStatusLabel runs inside this constructor, so an override runs before the
        // subclass's own fields are initialized. Its result must also be a JComponent; otherwise
        // construction fails with IllegalStateException.
        try { 
            statusLabel = (JComponent)createStatusLabel();
            add(statusLabel);
        } catch (ClassCastException e) {
            throw new IllegalStateException("createStatusLabel did not return a JComponent!!");
        }
        // Opaque is correct because paintComponent fills the whole bounds before drawing the 3D
        // border.
        setOpaque(true);
    }
    
    /**
     * Creates the status display used for displaying the current status text.
     * It must implement <code>StatusLabelInterface</code>
     */
    protected StatusLabelInterface createStatusLabel() {
        return new StatusLabel();
    }
    
    /**
     * Any earlier bar is removed first. The bar ranges from 0 to maxValue. The returned button
     * lets the caller attach a cancel listener; it is null when allowCancelButton is false.
     */
    public AbstractButton addProgressBar(int maxValue, boolean allowCancelButton) {
        removeProgressBar();
        progressBar = new JProgressBar(0, maxValue);
        progressBar.setStringPainted(true);
        add (progressBar);
        if (allowCancelButton) {
            cancelButton = new ExtraWindow.CloseButton();
            add(cancelButton);
        } else {
            cancelButton = null;
        }
        return cancelButton;
    }
    
    public void removeProgressBar() {
        final JProgressBar bar = progressBar;
        final AbstractButton button = cancelButton;
        Runnable r = new Runnable() {
            public void run() {
                if (bar != null) {
                    remove(bar);
                    repaint();
                }
                if (progressBar == bar) {
                    progressBar = null;
                }
                if (button != null) {
                    remove(button);
                }
                if (cancelButton == button) {
                    cancelButton = null;
                }
            }
        };
        // Runs at once on the event dispatch thread; from any other thread the change is queued
        // there. It takes away the bar and button shown now, not those a later addProgressBar
        // puts in before it runs.
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }
    
    public void setProgress(final int value) {
        Runnable r = new Runnable() {
            public void run() {
                if (progressBar == null) {
                    return;
                }
                progressBar.setValue(value);
                // A maximum of exactly 100 is treated as a percentage, so 42 shows "42 %". Any
                // other maximum shows the raw count, "42".
                if (progressBar.getMaximum() == 100) {
                    progressBar.setString(String.valueOf(value) + " %");
                } else {
                    progressBar.setString(String.valueOf(value));
                }
                if (cancelButton != null) {
                    cancelButton.setVisible(value != progressBar.getMaximum());
                }
                // Reaching the maximum hides the bar and the cancel button without removing them.
                // A later lower value shows them again.
                progressBar.setVisible(value != progressBar.getMaximum());
                repaint();
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }
        
    public void paintComponent(Graphics g) {
        // Re-layout all visible components
        int width = getWidth();
        if (progressBar != null) {
            // The width is measured once, from the current font, on the first paint with a bar. It
            // then stays cached.
            if (progressBarWidth == 0) {
                FontMetrics fm = getFontMetrics(getFont());
                progressBarWidth = fm.stringWidth("XXXXXXXXXXX");
            }
            width -= progressBarWidth;
            int x = width;
            if (cancelButton != null) {
                // The cancel button takes 14 px at the left of the progress area, and the bar gets
                // the rest. For a 400 px bar with progressBarWidth 80, the button sits at x=320
                // and the bar spans 334 to 400.
                x += 14;
                cancelButton.setBounds(width, 2, 14, getHeight() - 4);
            }
            if (progressBar != null && progressBar.isVisible()) {
                progressBar.setBounds(x, 0, getWidth() - x, getHeight());
            }
        }
        // The label is re-laid out only when its width changes. It is inset 4 px left and 3 px
        // top, inside the 3D border. With no progress bar and a width of 400, it is 394 px wide.
        if (statusLabel.getWidth() != width - 6) {
            statusLabel.setBounds(4, 3, width - 6, getHeight() - 6);
            statusLabel.revalidate();
        }
        // Now, we paint the background
        g.setColor(MetalLookAndFeel.getMenuBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(MetalLookAndFeel.getWindowBackground());
        g.draw3DRect(2, 2, getWidth() - 4, getHeight() - 4, false);
    }
    
    public Dimension getPreferredSize() {
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        } else {
            FontMetrics fm = getFontMetrics(getFont());
            // The preferred width is the text width plus 5, and the height is the font height plus
            // 8 for the border. With no text, only the padding remains.
            return new Dimension(((statusText == null ? 0 : fm.stringWidth(statusText)) + 5), fm.getHeight() + 8);
        }
    }

    public static void setStatus(Component component, String text) {
        StatusBar statusBar;
        try {
            Window root = SwingUtilities.getWindowAncestor(component);
            // Climbs the owner chain to the top window, so components in windows owned by the main
            // window reach its status bar. Any failure on the way becomes
            // IllegalArgumentException.
            while (root.getOwner() != null) {
                root = root.getOwner();
            }
            MainWindow.RootPane rp = (MainWindow.RootPane)((JFrame)root).getRootPane();
            statusBar = rp.getStatusBar();
        } catch (Exception e) {
            throw new IllegalArgumentException("argument component does not belong to a MainWindow");
        }
        if (statusBar == null) {
            // A MainWindow without a status bar only gets a log line; the text is dropped.
            System.err.println("StatusBar.setStatus: No statusbar on MainWindow found, ignoring");
        } else {
            statusBar.setText(text);
        }
    }

    /**
     * Sets permanent text and discards any saved backup, so a later clearTemporaryStatusText does
     * not bring back older text.
     */
    public void setText(String text) {
        temporaryStatus = false;
        statusText = text;
        backup = null;
        ((StatusLabelInterface)statusLabel).setText(statusText);
        repaint();
    }
    
    public void setTemporaryStatusText(String text) {
        // Saves the current text only while no temporary text is in progress and nothing is saved
        // yet. A second temporary text therefore does not overwrite the saved permanent one.
        if (!temporaryStatus && backup == null) {
            backup = statusText;
        }
        statusText = text;
        ((StatusLabelInterface)statusLabel).setText(statusText);
        temporaryStatus = true;
        repaint();
    }
    
    public void clearTemporaryStatusText() {
        // With nothing saved, clearing leaves the bar empty rather than keeping the temporary
        // text.
        if (backup == null) {
            backup = "";
        }
        statusText = backup;
        backup = null;
        temporaryStatus = false;
        ((StatusLabelInterface)statusLabel).setText(statusText);
        repaint();
    }
    
    /**
     * This is the interface of a component to be displayed in the statusbar
     * suitable to display the current status-text.
     */
    public interface StatusLabelInterface {
        public void setText(String text);
    }
    
    /**
     * Default label for the default <code>StatusLabelInterface</code>.
     */
    private static class StatusLabel extends UICSqueezedTextLabel
            implements StatusLabelInterface {
    }

}
