/*
 * Implements a Swing toolbar whose user components sit in an inner panel, followed by a
 * double-arrow button that is shown only when that panel needs more room than the toolbar has;
 * pressing the arrow lists the buttons cut off at or past the arrow's edge in a popup. A location
 * value (a SwingConstants side, -1 when unset, or FLAT, FLOATING or HIDDEN) drives the
 * orientation, the layouts and the moves, which are handed to a WindowRepresenter that also
 * supplies context menu entries. The four-argument constructor turns the toolbar into a lone
 * container holding one component between two ScaleHandle strips that resize it on mouse release.
 * ToolBarLocation captures the current state as a value object.
 */
package uic.widgets;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.LayoutManager2;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.beans.EventHandler;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;
import javax.swing.plaf.metal.MetalLookAndFeel;

import uic.themes.UICTheme;

/**
 *  A sophisticated JToolBar that includes things like "Hide", "Flat", dragging out of the main window, and automatically putting overlapping buttons inside an arrow.
 *  Also provides an arrow that does the job of a "More Buttons" button.
 */
public class UICToolBar extends JToolBar {
    /**
     * Location codes that sit beside the SwingConstants sides (TOP 1, LEFT 2, BOTTOM 3, RIGHT 4)
     * without clashing with them.
     */
    public static final int FLAT = 20;
    public static final int FLOATING = 21;
    public static final int HIDDEN = 22;

    /**
     * Text position codes, only ever compared with ==; ToolBarLocation.calcTextIconPos maps them
     * to 1, 2 or 3.
     */
    public static final int TEXT_NONE = 94683;
    public static final int TEXT_BELOW = 98352;
    public static final int TEXT_NEXT_TO = 59570;

    /**
     * Starts at -1 (unset), which isHorizontal treats as horizontal.
     */
    protected int       location = -1;
    /**
     * Side to return to from FLAT, HIDDEN or FLOATING; setLocation records it only on the way out
     * of a side.
     */
    protected int       oldLocation;
    /**
     * Panel that receives add, remove and setLayout calls; null in lone-container mode, which
     * makes setLayout and clearAllButtons act on the toolbar itself.
     */
    private JComponent  buttons;
    /**
     * Receives every move request and supplies context menu entries; stays null until
     * setToolBarContainer is called.
     */
    private WindowRepresenter toolbarContainer = null;
    private boolean             loneContainer = false;

    /**
     * Read by ToolBarButton children through resizeIcon after each setter call.
     */
    private int         iconSize = 22;
    private int         textPosition = TEXT_NONE;
    private boolean     icons = true;

    /**
     *  Constructs a toolbar with no name and a default position.
     */
    public UICToolBar() {
        // Default location is TOP.
        this(SwingConstants.TOP, null);
    }

    /**
     *  Constructs a toolbar with no name and the specified position.
     */
    public UICToolBar(int location) {
        this(location, null);
    }

    /**
     *  Constructs a toolbar with the specified name and default position.
     */
    public UICToolBar(String name) {
        this(SwingConstants.TOP, name);
    }

    public UICToolBar(int location, String name) {
        super(name);
        // use the toolbar's name as its tooltip as well
        setToolTipText(name);
        // Runs before the layouts exist so orientation is set first; coming from -1, a FLAT,
        // HIDDEN or FLOATING argument records -1 as oldLocation.
        setLocation(location, false);

        // ToolBarLayouter reads its child list by index, so the buttons panel must be added first
        // and the arrow second.
        setLayout(new ToolBarLayouter());

        // ButtonsBarLayouter finds the toolbar through getParent, so this panel only lays out
        // correctly once it is a child of the toolbar.
        buttons = new JPanel(new ButtonsBarLayouter());
        buttons.setOpaque(false);
        // super.add bypasses the overridden add, which would put the panel inside itself.
        super.add(buttons);

        final AbstractButton moreArrow = new JButton(new ArrowsIcon());
        moreArrow.setBorder(null);
        moreArrow.setMargin(new Insets(0, 0, 0, 0));
        // EventHandler builds a proxy ActionListener that calls moreButtonPressedSlot by
        // reflection, so that method must stay public and keep its name; the ActionListener class
        // is looked up once and cached in the static field.
        moreArrow.addActionListener((ActionListener) EventHandler.create(actionListenerClass == null ? (actionListenerClass = classForName("java.awt.event.ActionListener")) : actionListenerClass, this, "moreButtonPressedSlot"));
        // Left click reopens a flat or hidden toolbar; right click opens the context menu at the
        // click point.
        addMouseListener(new MouseInputAdapter() {
                    public void mouseClicked(MouseEvent e) {
                        if(e.getButton() == MouseEvent.BUTTON1) {
                            openToolBarSlot();
                        }
                        if(e.getButton() == MouseEvent.BUTTON3) {
                            openContextMenuSlot(e.getX(), e.getY());
                        }
                    }
                });
        // The arrow becomes child 1, the index moreButtonPressedSlot reads.
        super.add(moreArrow);
        setOpaque(false);
    }

    public UICToolBar(int location, String name, Component component) {
        this(location, name);
        // Clearing buttons first makes the setLayout below reach the toolbar and makes
        // clearAllButtons a no-op.
        buttons = null;
        loneContainer = true;

        // super.removeAll drops the panel and arrow the other constructor added; the overridden
        // removeAll would only clear the panel.
        super.removeAll();
        setLayout(new ScaleBorderedLayouter());
        // The "M", "V" and "H" constraints route each child to its slot in ScaleBorderedLayouter;
        // the VERTICAL handle is the thin strip that changes width and the HORIZONTAL one changes
        // height.
        super.add(component, "M");
        super.add(new ScaleHandle(this, VERTICAL), "V");
        super.add(new ScaleHandle(this, HORIZONTAL), "H");
        setOpaque(false);
    }

    public boolean isLoneContainer() {
        return loneContainer;
    }

    /**
     * JToolBar's own constructor calls setLayout before buttons exists, so that call and any other
     * made while buttons is null go to the toolbar itself. After that, layouts go to the buttons
     * panel. This is why the constructor's setLayout reaches the toolbar, and the lone-container
     * constructor's does too, once it has cleared buttons.
     */
    public void setLayout(LayoutManager mgr) {
        if(buttons == null) {
            super.setLayout(mgr);
        } else {
            buttons.setLayout(mgr);
        }
    }

    public void setToolBarContainer(WindowRepresenter toolbar) {
        this.toolbarContainer = toolbar;
    }

    public WindowRepresenter getWindowRepresenter() {
        return toolbarContainer;
    }

    public ToolBarLocation getCurrentLocation() {
        // A flat toolbar reports the side it was flattened from, with the flat flag set.
        final boolean flat = location == FLAT;
        final Point p;
        // Floating reports the window position, hidden reports the origin, and any side reports
        // the position within the parent.
        if(location == FLOATING) {
            final Window w = SwingUtilities.getWindowAncestor(this);
            if(w != null) {
                p = w.getLocation();
            } else {
                p = new Point(0, 0);
            }
        } else if(location == HIDDEN) {
            p = new Point(0, 0);
        } else {
            p = getLocation();
        }
        // The tab index is taken only when a JTabbedPane is the parent, otherwise 0.
        final int tabIndex;
        if(getParent() != null && getParent() instanceof JTabbedPane) {
            tabIndex = ((JTabbedPane) getParent()).indexOfComponent(this);
        } else {
            tabIndex = 0;
        }
        return new ToolBarLocation((flat ? oldLocation : location), p, getSize(), tabIndex, getIconSize(), ToolBarLocation.calcTextIconPos(showIcons(), showText()), flat);
    }

    /**
     *  Moves a flat or hidden toolbar back to its previous location.
     */
    public void openToolBarSlot() {
        if(location != FLAT && location != HIDDEN) {
            return;
        }
        // Example: a TOP toolbar made FLAT has oldLocation TOP, so a left click asks the
        // representer to move it back to TOP.
        getWindowRepresenter().moveToolBarTo(oldLocation, this);
    }

    public void restoreToolBar() {
        if(location != FLOATING) {
            return;
        }
        // oldLocation is FLOATING after setLocation(FLOATING, true) followed by
        // setLocation(FLOATING, false); restoring to HIDDEN then keeps the toolbar from being
        // moved to FLOATING again.
        if(oldLocation == FLOATING) {
            oldLocation = HIDDEN;
        }
        getWindowRepresenter().moveToolBarTo(oldLocation, this);
    }

    public void openContextMenuSlot(int x, int y) {
        final JPopupMenu menu = new JPopupMenu("Toolbar Menu");
        if(toolbarContainer != null) {
            toolbarContainer.addMenuEntries(menu, this);
        }
        // With no representer or no entries the menu stays empty and nothing is shown.
        if(menu.getComponentCount() == 0) {
            return;
        }
        menu.pack();
        menu.show(this, x, y);
    }

    public void setOrientation(int orientation) {
        // getOrientation is the JToolBar axis, so a BOTTOM toolbar asked for HORIZONTAL returns
        // here and stays at BOTTOM instead of moving to TOP.
        if(getOrientation() == orientation) {
            return;
        }
        // The axis constants become locations; any other value is passed on as a location
        // unchanged.
        if(orientation == SwingConstants.VERTICAL) {
            orientation = SwingConstants.LEFT;
        } else if(orientation == SwingConstants.HORIZONTAL) {
            orientation = SwingConstants.TOP;
        }

        setLocation(orientation, false);
    }

    public void setLocation(int loc, boolean hidden) {
        if(location == FLOATING) {
            // Setting the preferred size means the toolbar can't do Flat/Hidden, so we must set it back
            setPreferredSize(null);
        }

        // Example: TOP to FLAT records TOP; a later FLAT to HIDDEN keeps TOP, so the toolbar can
        // still be reopened at its side.
        if((loc == FLAT || loc == HIDDEN || loc == FLOATING) &&
            (location != FLAT && location != HIDDEN && location != FLOATING)) {
            // if it used to be a flat or hidden, then we'll skip it
            // if it used to be from somewhere else, then we'll record it
            oldLocation = location;
        }
        location = loc;
        // Only LEFT and RIGHT give a vertical axis; FLAT, FLOATING, HIDDEN and -1 are horizontal.
        if(isHorizontal()) {
            super.setOrientation(SwingConstants.HORIZONTAL);
        } else {
            super.setOrientation(SwingConstants.VERTICAL);
        }
        // The requested location becomes the one to restore: setLocation(LEFT, true) leaves a
        // vertical toolbar that is HIDDEN with oldLocation LEFT.
        if(hidden) {
            oldLocation = location;
            location = HIDDEN;
        }
    }

    private boolean isHorizontal() {
        return location == -1 || (location != SwingConstants.LEFT && location != SwingConstants.RIGHT);
    }

    /**
     *  It's suggested that you use {@link #add(javax.swing.Action action)} instead if you need button that updates automatically.
     */
    public Component add(Component component) {
        // Components go into the buttons panel, not beside the arrow, so the overflow logic covers
        // them.
        return buttons.add(component);
    }

    public Component add(Component component, int index) {
        return buttons.add(component, index);
    }

    public void add(Component component, Object o) {
        buttons.add(component, o);
    }

    /**
     * Only the buttons panel is emptied; the arrow remains.
     */
    public void removeAll() {
        buttons.removeAll();
    }

    public void remove(Component component) {
        buttons.remove(component);
        // Removing from both covers a component held by the panel or one held directly by the
        // toolbar; only its actual parent is affected.
        super.remove(component);
    }

    public void show(int tbLocation) {
        // Local state is updated before the representer moves the toolbar.
        setLocation(tbLocation, false);
        getWindowRepresenter().moveToolBarTo(tbLocation, this);
    }

    public void hideToolBar() {
        // Only the representer acts here; no location field of this toolbar is changed.
        getWindowRepresenter().moveToolBarTo(-10, this);
    }

    public void moreButtonPressedSlot() {
        final JPopupMenu popup = new JPopupMenu(getName());

        // Child 1 is the arrow; its bounds are in toolbar coordinates, and so are the buttons'
        // bounds, because ToolBarLayouter places the panel at 0,0.
        final Rectangle moreButtonBounds = getComponent(1).getBounds();
        boolean horizontal = location != SwingConstants.LEFT && location != SwingConstants.RIGHT;
        // ToolBarLayouter sets the arrow's y to 0 when horizontal and its x to 0 when vertical, so
        // x + y is the arrow's offset along the main axis.
        int start = moreButtonBounds.x + moreButtonBounds.y;
        for(int i = 0; i < buttons.getComponentCount(); i++) {
            if(!(buttons.getComponent(i) instanceof AbstractButton)) {
                continue;
            }
            final AbstractButton button = (AbstractButton) buttons.getComponent(i);
            // A button is listed when its far edge passes the arrow's start. Example: with the
            // arrow at 184, a button spanning 160 to 200 is listed, one spanning 120 to 160 is
            // not.
            if((horizontal && button.getBounds().x + button.getBounds().width > start) ||
               (!horizontal && button.getBounds().y + button.getBounds().height > start)) {
                final JMenuItem entry = new JMenuItem(button.getText(), button.getIcon());
                entry.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                // Choosing an entry clicks the real button, so its own listeners
                                // and action run, then the popup closes.
                                button.doClick();
                                popup.setVisible(false);
                            }
                        });
                popup.add(entry);
            }
        }

        popup.pack();
        // The popup opens just below the arrow.
        popup.show(this, moreButtonBounds.x, moreButtonBounds.y + moreButtonBounds.height);
    }

    protected void doFlat(boolean flat) {
        // Hides or shows every direct child of the toolbar, which is the panel and the arrow in
        // the normal mode.
        for(int i = 0; i < getComponentCount(); i++) {
            getComponent(i).setVisible(!flat);
        }
        invalidate();
    }

    public int getIconSize() {
        return iconSize;
    }

    /**
     * Each icon setting change is pushed to existing ToolBarButton children at once.
     */
    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
        clearAllButtons();
    }

    public boolean showIcons() {
        return icons;
    }

    public void setShowIcons(boolean showIconsFlag) {
        icons = showIconsFlag;
        clearAllButtons();
    }

    public int showText() {
        return textPosition;
    }

    public void setShowText(int position) {
        textPosition = position;
        clearAllButtons();
    }

    private void clearAllButtons() {
        if(buttons == null) {
            return;
        }
        // Only ToolBarButton children are updated; other components are left as they are.
        for(int i = buttons.getComponentCount() - 1; i >= 0; i--) {
            if(buttons.getComponent(i) instanceof ToolBarButton) {
                ((ToolBarButton) buttons.getComponent(i)).resizeIcon();
            }
        }
    }

    public Dimension getPreferredSize() {
        // A FLAT toolbar asks only for its insets, so with a border of 2 on every side it wants 4
        // by 4 and shows as a thin strip.
        if(location != UICToolBar.FLAT) {
            return super.getPreferredSize();
        }
        final Insets in = getInsets();
        return new Dimension(in.left + in.right,
                        in.top + in.bottom);
    }

    /**
     *  Resizes the toolbar by the given offset along the given axis.
     */
    final void setPreferredSize(boolean horizontal, int offset) {
        // On the RIGHT and BOTTOM sides the handle is on the inner edge, where dragging toward the
        // middle gives a negative offset; negating it makes that drag enlarge the toolbar.
        // Example: a RIGHT toolbar dragged by -30 grows 30 wider.
        if((horizontal && location == SwingConstants.RIGHT) ||
           (!horizontal && location == SwingConstants.BOTTOM)) {
            offset = 0 - offset;
        }
        // The change starts from the current size, not the preferred one.
        final Dimension pref = new Dimension(getWidth(),
                                       getHeight());
        // Example: width 200, offset 30, minimum 50 and an unbounded maximum give 230; an offset
        // of -180 stops at the minimum of 50.
        final Dimension min = getMinimumSize();
        final Dimension max = getMaximumSize();
        if(horizontal) {
            pref.width = Math.min(max.width, Math.max(pref.width + offset, min.width));
        } else {
            pref.height = Math.min(max.height, Math.max(pref.height + offset, min.height));
        }

        // Bars in the same row (or column) are found by their y (or x) falling inside this bar's
        // span; this bar is among them, and their preferred sizes are cleared so the container can
        // size them anew.
        if(getParent() instanceof ToolBarContainer) {
            final Vector otherBars = new Vector();
            if(super.getOrientation() == HORIZONTAL) {
                if(!horizontal) {
                    //horizontal toolbar changing its height; reset the toolbars in the same row
                    for(int i = 0; i < getParent().getComponentCount(); i++) {
                        final Component comp = getParent().getComponent(i);
                        if(comp.getY() >= getY() && comp.getY() < getY() + getHeight()) {
                            otherBars.add(comp);
                        }
                    }
                }
            } else {
                if(horizontal) {
                    //vertical toolbar changing its width; reset the toolbars in the same column
                    for(int i = 0; i < getParent().getComponentCount(); i++) {
                        final Component comp = getParent().getComponent(i);
                        if(comp.getX() >= getX() && comp.getX() < getX() + getWidth()) {
                            otherBars.add(comp);
                        }
                    }
                }
            }
            final Iterator iter = otherBars.iterator();
            while(iter.hasNext()) {
                ((JComponent) iter.next()).setPreferredSize(null);
            }
        }

        // The new size is pinned as preferred, registered ComponentListeners get a resized event,
        // and the whole window tree is validated so the new size shows at once.
        setPreferredSize(pref);
        invalidate();
        processComponentEvent(new ComponentEvent(this, ComponentEvent.COMPONENT_RESIZED));
        SwingUtilities.getRoot(this).validate();
    }

    /**
     * A 5-pixel strip that stores the pointer position of the last drag and, on mouse release,
     * hands it to the parent toolbar as the resize offset.
     */
    protected static class ScaleHandle extends JComponent {
        boolean         horizontal;
        Dimension       maxSize = null;
        Dimension       prefSize = null;
        int             offset;
        UICToolBar   parentToolBar;

        private static final int WIDTH = 5;

        public ScaleHandle(final UICToolBar parent, int orientation) {
            this.parentToolBar = parent;
            this.horizontal = orientation == HORIZONTAL;
            // Unbounded along its length, WIDTH thick across it.
            maxSize = new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
            if(horizontal) {
                maxSize.height = WIDTH;
            } else {
                maxSize.width = WIDTH;
            }
            prefSize = new Dimension(WIDTH, WIDTH);

            // A horizontal strip is dragged up and down, so it gets the north resize cursor; a
            // vertical strip gets the east one.
            setCursor(new Cursor(horizontal ? Cursor.N_RESIZE_CURSOR : Cursor.E_RESIZE_CURSOR));
            addMouseMotionListener(new MouseMotionAdapter() {
                        public void mouseDragged(MouseEvent e) {
                            // The offset is the pointer position within the handle, so it measures
                            // from the handle's own top or left edge, not from where the press
                            // began.
                            draggedSlot(horizontal ? e.getY() : e.getX());
                        }
                    });
            addMouseListener(new MouseAdapter() {
                        public void mouseReleased(MouseEvent e) {
                            // A horizontal strip changes height and a vertical strip changes
                            // width, hence the negation.
                            parentToolBar.setPreferredSize(!horizontal, offset);
                            // Reset so a later click without a drag resizes by zero.
                            offset = 0;
                        }
                    });
        }

        public Dimension getMaximumSize() {
            return maxSize;
        }
        public Dimension getMinimumSize() {
            return prefSize;
        }
        public Dimension getPreferredSize() {
            return prefSize;
        }
        public void paint(Graphics g) {
            // A light fill, with shadow lines on the bottom and right and dark lines on the top
            // and left.
            g.setColor(MetalLookAndFeel.getControlHighlight());
            g.fillRect(1, 0, getWidth() - 2, getHeight() - 2);

            g.setColor(MetalLookAndFeel.getControlShadow());
            g.drawLine(0, getHeight() - 2, getWidth() - 2, getHeight() - 2);
            g.drawLine(getWidth() - 2, 0, getWidth() - 2, getHeight() - 2);

            g.setColor(MetalLookAndFeel.getControlDarkShadow());
            g.drawLine(1, 0, getWidth() - 2, 0);
            g.drawLine(0, 0, 0, getHeight() - 2);
        }

        public void draggedSlot(int offset) {
            this.offset = offset;
        }
    }//ScaleHandle

    /**
     * Value object for a toolbar's location, offset, size, tab index, icon size, text-and-icon
     * mode and flat flag; all fields are final.
     */
    public static class ToolBarLocation {
        private final int     location;
        private final int     tabIndex;
        private final int     iconSize;
        private final int     textIconPos;  // 1 to 4, where 4 means no icon
        private final Point     offset;
        private final Dimension size;
        private final boolean   flat;

        /**
         * Used by getCurrentLocation, the only path that sets a tab index or the flat flag.
         */
        private ToolBarLocation(int location, Point offset, Dimension size, int tabIndex, int iconSize, int textIconPos, boolean flat) {
            this.location = location;
            this.offset = offset;
            this.tabIndex = tabIndex;
            // The size is copied, so later changes to the caller's Dimension do not reach this
            // object.
            this.size = new Dimension(size.width, size.height);
            this.iconSize = iconSize;
            this.textIconPos = textIconPos;
            this.flat = flat;
        }

        /**
         * Tab index 0 and not flat.
         */
        public ToolBarLocation(int location, Point offset, Dimension size, int iconSize, int textIconPos) {
            this.location = location;
            this.offset = offset;
            this.size = new Dimension(size.width, size.height);
            this.iconSize = iconSize;
            this.textIconPos = textIconPos;
            tabIndex = 0;
            flat = false;
        }

        /**
         * Without icons every known text position gives 4; an unknown code gives 1 whether or not
         * icons are shown. Example: TEXT_BELOW with icons gives 2, without icons 4.
         */
        private static int calcTextIconPos(boolean showIcon, int textPos) {
            if(textPos == TEXT_NONE) {
                return showIcon ? 1 : 4;
            } else if(textPos == TEXT_BELOW) {
                return showIcon ? 2 : 4;
            } else if(textPos == TEXT_NEXT_TO) {
                return showIcon ? 3 : 4;
            } else {
                return 1;
            }
        }

        public boolean showIcon() {
            return textIconPos != 4;
        }

        public int getTextPos() {
            // Codes 3 and 4 both give TEXT_NEXT_TO, so a TEXT_BELOW setting saved without icons
            // (code 4) comes back as TEXT_NEXT_TO.
            if(textIconPos == 1) {
                return TEXT_NONE;
            } else if(textIconPos == 2) {
                return TEXT_BELOW;
            } else {
                return TEXT_NEXT_TO;
            }
        }

        public int getIconSize() {
            return iconSize;
        }

        public int getTextIconPos() {
            return textIconPos;
        }

        public boolean getFlat() {
            return flat;
        }

        public int getLocation() {
            return location;
        }

        public Point getOffset() {
            return offset;
        }

        public int getTabIndex() {
            return tabIndex;
        }

        public Dimension getSize() {
            return size;
        }
    }//ToolBarLocation

    /**
     * Draws two black right-pointing chevrons side by side, sized from the width GuiHelper reports
     * for "x".
     */
    public static class ArrowsIcon implements Icon {
        private Polygon         arrow = null;
        private int             size = (int) (GuiHelper.getWidthAsComponent("x") * 0.8);

        public void paintIcon(Component component, Graphics gr, int x, int y) {
            final Graphics2D g = (Graphics2D) gr;
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, UICTheme.getAntialiasEnabled() ?
                                                            RenderingHints.VALUE_ANTIALIAS_ON:
                                                            RenderingHints.VALUE_ANTIALIAS_OFF);

            // Stroke width is a fifth of the size, never below 2.
            final int w = Math.max(2, size / 5);

            // The polygon is built on first paint and reused. Example: size 10 gives w 2 and
            // points (0,2), (2,2), (5,5), (2,8), (0,8), (3,5), a chevron pointing right.
            if(arrow == null) {
                arrow = new Polygon();
                arrow.addPoint(0, w);
                arrow.addPoint(w, w);
                arrow.addPoint(size / 3 + w, w + size / 3);
                arrow.addPoint(w, size - w);
                arrow.addPoint(0, size - w);
                arrow.addPoint(size / 3, w + size / 3);
            }

            g.translate(x, y);
            g.setColor(Color.black);
            g.fillPolygon(arrow);
            // The second chevron is shifted by twice the stroke width, and the last translate
            // undoes both shifts on the caller's Graphics.
            g.translate(2*w, 0);
            g.fillPolygon(arrow);
            g.translate(-x - 2*w, -y);
        }
        public int getIconWidth() {
            return size;
        }
        public int getIconHeight() {
            return size;
        }
    }//ArrowsIcon

    /**
     * Places the main component and two ScaleHandle strips, with the handles on the side opposite
     * the toolbar's docked side, and records the preferred size in the inherited size field.
     */
    private static class ScaleBorderedLayouter extends ButtonsBarLayouter {
        private Component hor;
        private Component ver;
        private Component main;

        public void layoutContainer(Container container) {
            // Nothing is placed until all three parts are registered; size then keeps its previous
            // value, which starts at 0 by 0.
            if(!dirty) {
                return;
            }
            if(main == null) {
                return;
            }
            if(hor == null) {
                return;
            }
            if(ver == null) {
                return;
            }

            final int location = getToolbar(container).location;

            final Insets in = container.getInsets();
            int x = in.left;
            int y = in.top;

            final Dimension verticalPrefSize = ver.getPreferredSize();
            final Dimension horizontalPrefSize = hor.getPreferredSize();

            // Example: no insets, handles 5 thick and a main preferred size of 100 by 40 give 105
            // by 45.
            size.width = verticalPrefSize.width + in.right + in.left;
            size.height = horizontalPrefSize.height + in.bottom + in.top;

            // On the RIGHT side the vertical handle goes on the left and the main part shifts
            // right past it.
            if(location == SwingConstants.RIGHT) {
                // toolbar on the right: handle on the left side
                ver.setBounds(new Rectangle(x, y, verticalPrefSize.width, container.getHeight() - y - in.bottom));
                x += verticalPrefSize.width;
            }
            // At the BOTTOM the horizontal handle goes on top and the main part shifts down below
            // it.
            if(location == SwingConstants.BOTTOM) {
                // toolbar at the bottom: handle on the top side
                hor.setBounds(new Rectangle(x, y, container.getWidth() - x - in.right, horizontalPrefSize.height));
                y += horizontalPrefSize.height;
            }

            // reserve the main part
            main.setBounds(x, y, container.getWidth() - verticalPrefSize.width - in.left - in.right, container.getHeight() - horizontalPrefSize.height - in.top - in.bottom);

            if(location != SwingConstants.RIGHT) {
                // vertical handle on the right side by default
                ver.setBounds(new Rectangle(container.getWidth() - verticalPrefSize.width - in.right, y, verticalPrefSize.width, container.getHeight() - y - in.bottom));
            }
            if(location != SwingConstants.BOTTOM) {
                // horizontal handle at the bottom by default
                hor.setBounds(new Rectangle(x, container.getHeight() - horizontalPrefSize.height - in.bottom, container.getWidth() - x - in.right, horizontalPrefSize.height));
            }

            // The sizes above are final here.
            final Dimension mainPrefSize = main.getPreferredSize();
            size.width += mainPrefSize.width;
            size.height += mainPrefSize.height;

            dirty = false;
        }

        /**
         * A string-only add always registers the component as the main part.
         */
        public void addLayoutComponent(String name, Component component) {
            main = component;
            dirty = true;
        }
        public void addLayoutComponent(Component component, Object constraint) {
            String which;
            try {
                // A non-String constraint is treated as "M"; a null constraint, as from a plain
                // add, matches no slot and registers nothing.
                which = (String) constraint;
            } catch(ClassCastException e) {
                which = "M";
            }
            if("M".equals(which)) {
                main = component;
            } else if("V".equals(which)) {
                ver = component;
            } else if("H".equals(which)) {
                hor = component;
            }
            dirty = true;
        }

        public UICToolBar getToolbar(Component container) {
            // The container is the toolbar itself, unlike the base class, which uses the
            // container's parent.
            return (UICToolBar) container;
        }

        public Dimension maximumLayoutSize(Container component) {
            final Dimension a = main.getMaximumSize();
            final Dimension b = hor.getMaximumSize();
            final Dimension c = ver.getMaximumSize();

            final Insets in = component.getInsets();
            // Summed as long because handle and main maxima can be Integer.MAX_VALUE; example: a
            // main width of Integer.MAX_VALUE plus a 5-pixel handle is capped at
            // Integer.MAX_VALUE.
            final long w = (long) a.width + c.width + in.left + in.right;
            final long h = (long) a.height + b.height + in.top + in.bottom;
            return new Dimension((int) Math.min(Integer.MAX_VALUE, w), (int) Math.min(Integer.MAX_VALUE, h));
        }
    }//ScaleBorderedLayouter

    /**
     * The toolbar's own layout, which sizes the buttons panel and decides whether the arrow shows.
     */
    private static class ToolBarLayouter extends ButtonsBarLayouter {
        public void layoutContainer(Container container) {
            if(!dirty) {
                return;
            }
            // The orientation and flat flags are refreshed from the toolbar on each layout.
            setOrientation(getToolbar(container).location);

            if(flat) {
                // hide all children on "flat" layout
                final Iterator iter = list.iterator();
                while(iter.hasNext()) {
                    ((Component) iter.next()).setVisible(false);
                }
                return;
            }

            // Index 0 is the buttons panel and index 1 the arrow, in the order the constructor
            // adds them.
            final Container buttons = (Container) list.get(0);
            buttons.setVisible(true);

            final Container moreButton = (Container) list.get(1);
            final Dimension prefButtonSize = buttons.getPreferredSize();
            final Dimension minButtonSize = buttons.getMinimumSize();
            final Dimension prefMoreSize = moreButton.getPreferredSize();

            // The panel's minimum size is its full preferred size, since ButtonsBarLayouter
            // returns the same value for both.
            int w = Math.max(prefMoreSize.width, minButtonSize.width);
            int h = Math.max(prefMoreSize.height, minButtonSize.height);

            if(horizontal) {
                // Example: a toolbar 200 wide whose buttons need 260, with a 16-wide arrow, puts
                // the arrow at 184 and clips the panel to 184; if the buttons fit, the arrow is
                // hidden and the panel gets its full width.
                int moreButtonStart = container.getBounds().width;
                if(w > moreButtonStart) {
                    moreButtonStart -= prefMoreSize.width;
                    moreButton.setVisible(true);
                } else {
                    moreButton.setVisible(false);
                }
                buttons.setBounds(0, 0,
                                  Math.min(moreButtonStart, w), h);
                moreButton.setBounds(moreButtonStart, 0,
                                  prefMoreSize.width, prefButtonSize.height);
            } else {
                int moreButtonStart = container.getHeight();
                if(h > moreButtonStart) {
                    moreButtonStart -= prefMoreSize.height;
                    moreButton.setVisible(true);
                } else {
                    moreButton.setVisible(false);
                }
                buttons.setBounds(0, 0,
                                  w, Math.min(moreButtonStart, h));
                moreButton.setBounds(0, moreButtonStart,
                                  w, prefMoreSize.height);
            }

            // The reported size is the full unclipped need, so the toolbar always asks for room
            // for every button.
            size.width = w;
            size.height = h;
            dirty = false;
        }

        public UICToolBar getToolbar(Component container) {
            return (UICToolBar) container;
        }
    }//ToolBarLayouter

    /**
     * Places components end to end along one axis and, as it does, records the resulting size; the
     * dirty flag lets repeated size queries reuse the last result.
     */
    private static class ButtonsBarLayouter implements LayoutManager2 {
        protected boolean horizontal;
        protected boolean dirty = false;
        protected boolean flat;
        protected Dimension size = null;
        protected Vector list = new Vector(2);

        public ButtonsBarLayouter() {
            size = new Dimension();
        }

        public void setOrientation(int orientation) {
            // Floating and hidden count as horizontal
            horizontal = orientation != SwingConstants.LEFT && orientation != SwingConstants.RIGHT;
            flat = orientation == FLAT;
        }

        public void layoutContainer(Container container) {
            if(!dirty) {
                return;
            }

            // The container is the buttons panel, so its parent is the toolbar whose location and
            // insets are used.
            final UICToolBar tb = getToolbar(container);

            setOrientation(tb.location);

            final Insets insets = tb.getInsets();

            int xPos = insets.left;
            int yPos = insets.top;
            int max = 0;

            final Iterator iter = list.iterator();
            while(iter.hasNext()) {
                final Component c = (Component) iter.next();
                final Dimension preferredSize = c.getPreferredSize();
                final Dimension minimumSize = c.getMinimumSize();
                final int w = Math.max(minimumSize.width, preferredSize.width);
                final int h = Math.max(minimumSize.height, preferredSize.height);
                // A single non-button child fills the rest of the container.
                if(list.size() == 1 && !(c instanceof AbstractButton)) {
                    c.setBounds(xPos, yPos, container.getBounds().width - xPos, container.getBounds().height - yPos);
                } else {
                    // Example: in a container 30 high, a 22-high child at TOP or FLOATING gets y
                    // 8, so its bottom edge meets the container's.
                    if(tb.location == SwingConstants.TOP || tb.location == FLOATING) {
                        // top and floating: align things to the bottom of the container
                        c.setBounds(xPos, container.getHeight() - h, w, h);
                    } else {
                        c.setBounds(xPos, yPos, w, h);
                    }
                }
                // Each child moves the position along the main axis; max tracks the largest size
                // across it.
                if(horizontal) {
                    xPos += w;
                    max = Math.max(max, h);
                } else {
                    yPos += h;
                    max = Math.max(max, w);
                }
            }
            // Example: a left inset of 2 and three 24 by 22 buttons laid out horizontally give 74
            // by 22; the trailing inset is not added.
            size.height = yPos;
            size.width = xPos;
            if(horizontal) {
                size.height = max;
            } else {
                size.width = max;
            }
            dirty = false;
        }

        public Dimension preferredLayoutSize(Container container) {
            // Layout runs first so size is current; the returned Dimension is the layouter's own
            // field and changes with the next layout.
            layoutContainer(container);
            return size;
        }

        public Dimension minimumLayoutSize(Container container) {
            return preferredLayoutSize(container);
        }

        public void addLayoutComponent(String name, Component component) {
            // Kept in add order, which is the order of layout and the index order ToolBarLayouter
            // reads.
            list.add(component);
            dirty = true;
        }
        public void addLayoutComponent(Component component, Object constraint) {
            list.add(component);
            dirty = true;
        }

        public void removeLayoutComponent(Component component) {
            list.remove(component);
            dirty = true;
        }

        public Dimension maximumLayoutSize(Container component) {
            return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
        }

        public float getLayoutAlignmentX(Container parent) {
            return 0.5f;
        }

        public float getLayoutAlignmentY(Container parent) {
            return 0.5f;
        }

        public void invalidateLayout(Container container) {
            // Marks the cached size stale so the next layout or size query recomputes it.
            dirty = true;
        }

        public UICToolBar getToolbar(Component container) {
            return (UICToolBar) container.getParent();
        }
    }//ButtonsBarLayouter

    // cached ActionListener class, looked up by name
    static Class actionListenerClass;
    /**
     * Turns ClassNotFoundException into the unchecked NoClassDefFoundError, so callers need no try
     * block.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
