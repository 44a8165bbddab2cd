package uic.widgets;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.plaf.metal.MetalLookAndFeel;

import uic.model.IconFactory;
import uic.themes.UICTheme;

/**
 *  ToolBarButton is used in a UICToolBar.
 *  It offers an icon and a text. The icon is loaded from a IconFactory.
 *
 */
public class ToolBarButton extends JButton {

    private int popupDelay = 500;
    private JPopupMenu menu;
    private Timer actionTimer;
    private String text;
    private String iconName;
    private Icon icon;
    private IconFactory iconFactory;
    private boolean toggleButton;

    public ToolBarButton() {
        this("");
    }

    public ToolBarButton(String label) {
        // Goes to super because this class's setBorder ignores every call.
        super.setBorder(null);
        setText(label);
        addMouseListener(new MouseListener() {
            public void mousePressed(MouseEvent ev) {
                if (!SwingUtilities.isLeftMouseButton(ev)) {
                    return;
                }
                if (!ev.getComponent().isEnabled()) {
                    return;
                }
                // If enabled and a popup menu is set, we start the actionTimer
                if (menu != null) {
                    // Holding the left button until the timer fires opens the popup menu.
                    // Releasing earlier stops it.
                    actionTimer.start();
                }
            }

            public void mouseReleased(MouseEvent ev) {
                if (actionTimer != null) {
                    actionTimer.stop();
                }
            }

            public void mouseEntered(MouseEvent ev) {
            }

            public void mouseExited(MouseEvent ev) {
            }

            public void mouseClicked(MouseEvent ev) {
                if (!isEnabled()) {
                    return;
                }
                // While the menu is showing, a click does not also fire the action.
                if (menu != null && menu.isShowing()) {
                    return;
                }

                if (!SwingUtilities.isLeftMouseButton(ev)) {
                    return;
                }
                fireActionPerformed(new ActionEvent(ToolBarButton.this, ActionEvent.ACTION_PERFORMED, null));
            }
        });

        addMouseMotionListener(new MouseMotionListener() {
            public void mouseDragged(MouseEvent e) {
                if (!isEnabled() || menu == null) {
                    return;
                }
                if (SwingUtilities.isLeftMouseButton(e)) {
                    // Dragging with the left button opens the menu at once, without waiting for
                    // the timer.
                    showMenu();
                }
            }

            public void mouseMoved(MouseEvent e) {
            }
        });

        addHierarchyListener(new HierarchyListener() {
            public void hierarchyChanged(HierarchyEvent ev) {
                // Icon and text depend on the enclosing UICToolBar, so they are recomputed
                // whenever the button is added or moved.
                updateIconText();
            }
        });

        setRolloverEnabled(true);
    }

    /**
     *  Creates a ToolBarButton with no text and the
     *  given icon.
     * @param   icon   A {@link Icon}.
     */
    public ToolBarButton(Icon icon) {
        this("");
        setIcon(icon);
    }

    /**
     * Creates a ToolBarButton with the given text and icon.
     * @param text A String.
     * @param icon A {@link Icon}.
     */
    public ToolBarButton(String text, Icon icon) {
        this(text);
        setIcon(icon);
    }

    /**
     * Creates a ToolBarButton with the given text and icon.
     * The icon is taken from the given IconFactory.
     *
     * @param text         A String.
     * @param iconFactory  The iconFactory.
     * @param iconBaseName The name of the icon as defined in the IconFactory.
     */
    public ToolBarButton(String text, IconFactory iconFactory, String iconBaseName) {
        this(text);
        this.iconFactory = iconFactory;
        this.iconName = iconBaseName;
    }

    /**
     * Set the text.
     * @param   text A String.
     */
    public void setText(String text) {
        // The tooltip follows the text only while it is unset or still equals the old text, so a
        // separately set tooltip is kept. Empty text clears it.
        if (getToolTipText() == null || getToolTipText().equals(this.text)) {
            if ("".equals(text)) {
                setToolTipText(null);
            } else {
                setToolTipText(text);
            }
        }
        this.text = text;
        updateIconText();
    }

    /**
     * If toggle, the button will diplay a selection
     * when selected.
     *
     * @param on Set to true if the button is a toggle button.
     */
    public void setToggleButton(boolean on) {
        toggleButton = on;
    }

    /**
     * Returns true if the button behaves like a toggle button.
     * @return boolean
     */
    public boolean getToggleButton() {
        return toggleButton;
    }

    public void setSelected(boolean on) {
        if (isSelected() == on) {
            return;
        }

        super.setSelected(on);
        if (toggleButton) {
            repaint();
        }
    }

    public void addActionListener(ActionListener listener) {
        super.addActionListener(listener);
        updateInitialDelay();
    }

    public void removeActionListener(ActionListener listener) {
        super.removeActionListener(listener);
        updateInitialDelay();
    }

    public ActionListener createActionListener() {
        return new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                // Events whose modifiers are exactly BUTTON1_MASK are dropped; all others are
                // forwarded.
                if (ev.getModifiers() == InputEvent.BUTTON1_MASK) {
                    return;
                }
                fireActionPerformed(ev);
            }
        };
    }

    // A click from elsewhere, such as a mouse release on a menu entry, carries modifiers that
    // the listener above would drop, so the action is fired here directly, once.
    public void doClick(int pressTime) {
        if (isEnabled()) {
            fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
        }
    }

    // A toolbar button cannot have any different border
    // than null anyway.
    public void setBorder(Border b) {
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
        super.setIcon(icon);
        updateIconText();
    }

    public void setPopupDelay(int delay) {
        if (delay < 0) {
            throw new IllegalArgumentException("Popupdelay cannot be smaller than 0 (" + delay + ")");
        }
        this.popupDelay = delay;
        updateInitialDelay();
    }

    public int getPopupDelay() {
        return popupDelay;
    }

    /**
     * Keeps toolbar buttons out of keyboard focus traversal.
     */
    public boolean isFocusTraversable() {
        return false;
    }

    public void setPopupMenu(JPopupMenu menu) {
        this.menu = menu;
        // A single-shot timer is created on each call, and its delay is derived from the listener
        // count.
        actionTimer = new Timer(0, new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                showMenu();
            }
        });
        actionTimer.setRepeats(false);
        updateInitialDelay();
    }

    private void showMenu() {
        if (menu.isShowing()) {
            return;
        }
        menu.show(this, 0, getHeight());
    }

    public boolean hasPopupMenu() {
        return menu != null;
    }

    // Paint component.
    public void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, UICTheme.getAntialiasEnabled() ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);

        // If a toggle button is pressed, we paint a color difference
        // to the given background color.
        if (toggleButton) {
            if (isSelected()) {
                g.setColor(UICTheme.getPartialColor(getBackground(), -20));
            } else {
                g.setColor(getBackground());
            }
            g.fillRect(0, 0, getWidth(), getHeight());

            // make the button non-opaque if it was opaque
            if (isOpaque()) {
                setOpaque(false);
            }
        } // paint a rollover effect that lightens the current background if
        // we do not have a toggle button.
        else if (getModel().isEnabled() && getModel().isRollover()) {
            g.setColor(UICTheme.getPartialColor(getBackground(), 20));
            g.fillRect(0, 0, getWidth(), getHeight());

            // make the button non-opaque if it was opaque
            if (isOpaque()) {
                setOpaque(false);
            }

            if (getIcon() != null && getRolloverIcon() == null) {
                // The regular icon is kept during rollover when no rollover icon was set.
                setRolloverIcon(getIcon());
            }
        } else {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }

        // Let the UI paint icon and text only: its update would fill over the face painted
        // above, as Metal's gradient does whatever the opacity.
        ui.paint(g, this);

        // If the button is under the mouse, paint a shadow at the
        // right and bottom of the button.
        if (getModel().isEnabled() && getModel().isRollover()) {
            g.setColor(UICTheme.getPartialColor(getBackground(), -40));
            g.drawLine(getWidth() - 1, 1, getWidth() - 1, getHeight() - 1);
            g.drawLine(1, getHeight() - 1, getWidth() - 1, getHeight() - 1);

            g.setColor(UICTheme.getPartialColor(getBackground(), -30));
            g.drawLine(getWidth() - 2, 2, getWidth() - 2, getHeight() - 2);
            g.drawLine(2, getHeight() - 2, getWidth() - 2, getHeight() - 2);
        }

        if (hasPopupMenu()) {
            g.setColor(MetalLookAndFeel.getControlInfo());
            // Draws a 10x6 px menu marker in the bottom-right corner. On a 30x24 button, the
            // points are (18,16), (23,22) and (28,16).
            g.fillPolygon(new int[]{
                                 getWidth() - 12,
                                 getWidth() -  7,
                                 getWidth() -  2
                     }, new int[]{
                                 getHeight() - 8,
                                 getHeight() - 2,
                                 getHeight() - 8
                     }, 3);
        }
    }

    protected void fireActionPerformed(ActionEvent ev) {
        if (toggleButton) {
            setSelected(!isSelected());
        }

        super.fireActionPerformed(ev);
    }

    private void updateInitialDelay() {
        if (actionTimer == null) {
            return;
        }
        // Without action listeners, a press opens the menu immediately. With listeners, it waits
        // popupDelay, so a short click still performs the action.
        int delay = getActionListeners().length > 0
                    ? getPopupDelay()
                    : 0;
        actionTimer.setInitialDelay(delay);
    }

    void resizeIcon() {
        // delete the icon...
        if (iconFactory != null && iconName != null) {
            // Only factory-loaded icons are dropped, so the next update reloads them at the
            // toolbar's current size. Icons set directly are kept.
            this.icon = null;
        }
        setRolloverIcon(null);
        updateIconText();
    }

    /**
     * Shows or hides the icon.
     */
    private void updateIconText() {
        Component root = this;
        // Walks up to the nearest UICToolBar. Outside one, the text is shown and the icon is left
        // as it is.
        do {
            root = root.getParent();
            if (root == null) {
                super.setText(text);
                updateMargin();
                return;
            }
        } while (!(root instanceof UICToolBar));

        UICToolBar tb = (UICToolBar)root;
        if (tb.showIcons()) {
            if (icon == null && iconFactory != null && iconName != null) {
                icon = iconFactory.getIcon(iconName, tb.getIconSize(), false);
                if (icon == null) {
                    // A failed lookup disables the factory, so it is not retried and the button
                    // stays without an icon.
                    iconFactory = null;
                }
            }
            if (getIcon() != icon) {
                super.setIcon(icon);
            }
        } else if (getIcon() != null) {
            super.setIcon(null);
            setRolloverIcon(null);
        }
        setRolloverEnabled(icon != null);

        if (tb.showText() == UICToolBar.TEXT_NONE && icon != null) {
            if (getText() != null) {
                super.setText(null);
            }
        } else {
            // Compares references, so any other String instance is set again.
            if (getText() != text) {
                super.setText(text);
            }
            if (tb.showText() == UICToolBar.TEXT_BELOW) {
                setVerticalTextPosition(SwingConstants.BOTTOM);
                setHorizontalTextPosition(SwingConstants.CENTER);
                setIconTextGap(0);
            } else if (tb.showText() == UICToolBar.TEXT_NEXT_TO) {
                setVerticalTextPosition(SwingConstants.CENTER);
                if (getComponentOrientation().isLeftToRight()) {
                    setHorizontalTextPosition(SwingConstants.RIGHT);
                } else {
                    setHorizontalTextPosition(SwingConstants.LEFT);
                }
                setIconTextGap(4);
            }
        }
        updateMargin();
    }

    /**
     * As there must be some space for AA, we must reset the margin to at least 4 px
     * at left and right side and to 3 px at top and bottom of the component. If there
     * is text displayed at the bottom, we increase the bottom margin
     * by the part of the font height below the ascent.
     */
    private void updateMargin() {
        Insets in = new Insets(3,4,3,4);
        if (getText() != null && !"".equals(getText()) &&
            getVerticalTextPosition() == SwingConstants.BOTTOM) {
            FontMetrics fm = getFontMetrics(getFont());
            // A font with height 16 and ascent 12 gives a bottom margin of 3 + 4 = 7.
            in.bottom += fm.getHeight() - fm.getAscent();
        }
        setMargin(in);
    }

    /**
     * Minimum size is the preferred size of the button plus its margin.
     * @return java.awt.Dimension
     */
    public Dimension getMinimumSize() {
        if (isMinimumSizeSet()) {
            return super.getMinimumSize();
        } else {
            // Uses super.getPreferredSize, because this class's getPreferredSize delegates here
            // and would recurse.
            Dimension d = super.getPreferredSize();
            Insets in = getMargin();
            return new Dimension(d.width + in.left + in.right, d.height + in.top + in.bottom);
        }
    }

    /**
     * Preferred size is the minimum size unless it was set explicitly.
     * @return java.awt.Dimension
     */
    public Dimension getPreferredSize() {
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        } else {
            return getMinimumSize();
        }
    }
}
