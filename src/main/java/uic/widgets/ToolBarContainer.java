package uic.widgets;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager2;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.RootPaneContainer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * A container for <code>JToolBar</code>s.
 */
public class ToolBarContainer extends JPanel {

    /**
     * SwingConstants TOP, LEFT, BOTTOM or RIGHT pick the side: addMyself maps LEFT to WEST, BOTTOM
     * to SOUTH, RIGHT to EAST and anything else to NORTH. Only TOP and BOTTOM lay toolbars out in rows.
     */
    final int placing;

    // for drop preview
    private Rectangle dropLocation = null;

    /**
     * Floor used by getMinimumSize and getPreferredSize, so an empty container still reports at
     * least 1x1.
     */
    private static final Dimension minSize = new Dimension(1, 1);
    /**
     * creates a toolbar container with the default placing. Use method with <code>Window</code> argument to pass window to be controlled by
     */
    public ToolBarContainer() {
    	// Placing 0 is none of the four sides, so addMyself puts it at NORTH and the layout stacks
    	// toolbars vertically.
    	this(0);
    }

    /**
     * @param placing takes value one of ToolBar.NORTH, ToolBar.SOUTH, ToolBar.EAST, ToolBar.WEST
     */
    public ToolBarContainer(int placing) {

        super(new ToolBarLayouter(placing), false);
        this.placing = placing;

        setBackground(MetalLookAndFeel.getMenuBackground());

    }

    /**
     * @param parent the window to show toolbars for and used for some additional configurations
     * @param placing position of new container
     */
    public ToolBarContainer(Window parent, int placing) {

        this(placing);

        if (parent != null) {
            // will set content pane for the window, so it's more convenient to pass parent window
            try {
                // Only windows that are also RootPaneContainers can have their content pane
                // replaced. Any other Window is rejected.
                RootPaneContainer frame = (RootPaneContainer)parent;
                frame.setContentPane(addMyself(frame.getContentPane(), placing));
            } catch (ClassCastException e) {
                throw new IllegalArgumentException("Not supported Window implementation");
            }

        }
        WindowRepresenter.getInstance(parent).addToolBarContainer(this);
    }

    /**
     * must be one of <code>ToolBar.EAST</code>, <code>ToolBar.WEST, etc</code>
     * @param placing
     */
    private Container addMyself(Container parent, int placing) {

        if (parent != null) {
            // The layout's class name is compared exactly, so a BorderLayout subclass is treated
            // like any other layout.
            if (parent.getLayout() == null || !"java.awt.BorderLayout".equals(parent.getLayout().getClass().getName())) {
                Container orig = parent;
                if (parent.getComponentCount() > 0) { // keep existing content in a wrapping panel
                    // The old content goes into the CENTER of a new BorderLayout panel. That panel
                    // is returned and becomes the window's content pane.
                    parent = new JPanel(new BorderLayout());
                    parent.add(orig);
                } else {
                    parent.setLayout(new BorderLayout());
                }
            }

            String layoutPos;
            switch (placing) {
                case SwingConstants.LEFT:
                    layoutPos = BorderLayout.WEST;
                    break;
                case SwingConstants.BOTTOM:
                    layoutPos = BorderLayout.SOUTH;
                    break;
                case SwingConstants.RIGHT:
                    layoutPos = BorderLayout.EAST;
                    break;
                default:
                    layoutPos = BorderLayout.NORTH;

            }

            parent.add(this, layoutPos);

        }
        // Returns the original container when it already used BorderLayout or was empty. It
        // returns null for a null parent.
        return parent;
    }

    /**
     * adds a component to this container. The component substituted by toolbar for some new built in logic. If widget
     * is <code>JToolBar</code> it will be preserved.
     */
    public Component add(java.awt.Component comp) {
        dropLocation = null; // clears the drop preview
        // Container.add passes a null constraint, so the layout appends the toolbar at the end of
        // its group (default position 1000).
        return super.add(createToolBar(comp, ""));
    }

    /**
     * adds a component to this container. The component substituted by toolbar for some new built in logic. If widget
     * is <code>JToolBar</code> it will be preserved.
     */
    public Component add(java.awt.Component comp, int index) {
        dropLocation = null; // clears the drop preview
        Component comp2 = createToolBar(comp, "");
        // register with the index as priority constraint
        if(getLayout() instanceof ToolBarLayouter) {
            ((LayoutManager2)getLayout()).addLayoutComponent(comp2, new Integer(index)); 
        }
        // super.add calls addLayoutComponent again with a null constraint. That call is ignored
        // because the component was already registered above at the requested index.
        return super.add(comp2, index);
    }

    /**
     * adds a component to this container. The component substituted by toolbar for some new built in logic. If widget
     * is <code>JToolBar</code> it will be preserved.  
     */
    public void add(java.awt.Component comp, Object constraints) {
        dropLocation = null; // clears the drop preview
        if (constraints instanceof String) {
            // The string only names the new toolbar. It is not passed on as a layout constraint.
            super.add(createToolBar(comp, (String)constraints));
        } else if (constraints instanceof Point) {
            // A Point is taken as a screen coordinate and turned into an insert index, the same
            // way the drop preview finds one.
            add(comp, getInsertIndexForPoint((Point)constraints));
        } else {
            add(comp); // all other cases fall into simple case
        }

    }

    /**
     * determines is this container placed horizontaly or not
     * @return
     */
    public boolean isHorizontal() {
        // Only NORTH (TOP) and SOUTH (BOTTOM) containers lay toolbars out in rows along the x axis.
        return placing == SwingConstants.TOP || placing == SwingConstants.BOTTOM;
    }

    /**
     * returns its placing constraint: one of ToolBar.EAST, ToolBar.WEST, TooBar.SOUTH, ToolBar.NORTH
     * @return
     */
    public int getPlacing() {
        return placing;
    }

    /**
     * substitutes the widget with a JToolBar containing the widget.
     * @param widget
     * @return the result toolbar
     */
    protected JToolBar createToolBar(Component widget, String name) {

        int orientation = JToolBar.HORIZONTAL;
        // WEST (LEFT) and EAST (RIGHT) containers need vertical toolbars. Every other placing gets
        // horizontal ones.
        if (placing == SwingConstants.LEFT || placing == SwingConstants.RIGHT) {
            orientation = JToolBar.VERTICAL;
        }

        try { // try to use JToolBar as it is

            JToolBar tb = (JToolBar)widget;
            tb.setOrientation(orientation);


        } catch (ClassCastException e) { // not a JToolBar - brand a new toolbar
            // A component that is not a JToolBar is wrapped in a new UICToolBar. An existing
            // JToolBar is kept and only reoriented.
            widget = new UICToolBar(placing, name, widget);
        } catch (NullPointerException e) {
            // do nothing - just return widget
        }

        // Only UICToolBars, wrapped here or passed in, are registered with the window's
        // WindowRepresenter.
        if (widget instanceof UICToolBar) {
            WindowRepresenter rep = WindowRepresenter.getInstance(this);
            ((UICToolBar)widget).setToolBarContainer(rep);
            rep.addToolBar((UICToolBar)widget);
        }


        return (JToolBar)widget;
    }

    /**
     * draws grooves between toolbars
     */
    public void paintChildren(Graphics g) {
        super.paintChildren(g);

        // Sorts children into reading order. Horizontal containers sort by row (y) and then by x.
        // Vertical containers sort by x and then by y.
        class Ordering implements Comparator {

            public int compare(Object o1, Object o2) {
                Component p1 = (Component)o1;
                Component p2 = (Component)o2;

                if (isHorizontal()) {
                    // y is more important
                    if (p1.getY() < p2.getY()) return -1;
                    if (p1.getY() > p2.getY()) return 1;
                }

                if (p1.getX() < p2.getX()) return -1;
                if (p1.getX() > p2.getX()) return 1;

                if (p1.getY() < p2.getY()) return -1;
                // Never returns 0, so the TreeSet keeps children with identical coordinates
                // instead of dropping them as duplicates.
                return 1;
            }


            public boolean equals(Object obj) {
                return false;
            }

        }
        TreeSet widgets = new TreeSet(new Ordering());

        for(int i = getComponentCount() - 1; i >= 0;) {
            widgets.add(getComponents()[i--]);
        }

        g.setColor(MetalLookAndFeel.getControlInfo());

        int prev = 0;
        boolean paint;
        for(Iterator widgetsIter = widgets.iterator(); widgetsIter.hasNext();) {
            Component component = (Component)widgetsIter.next();

            paint = true;
            try {
                UICToolBar tb = (UICToolBar)component;
                // FLAT toolbars always get a groove. Other UICToolBars get one only if they
                // are not lone containers.
                paint = tb.location == UICToolBar.FLAT || !tb.isLoneContainer();
            } catch (ClassCastException e) {
            }

            // A groove is drawn only where the position grows past the previous child. A row's
            // first child (x back at 0) and a child at 0 get none. Example: children at x = 0,
            // 120, 0 give one groove, at 120.
            if (paint && ((isHorizontal() && prev < component.getX()) || (!isHorizontal() && prev < component.getY()))) {
                if (isHorizontal()) {
                    g.drawLine(component.getX(), component.getY(), component.getX(), component.getHeight() + component.getY());
                } else {
                    g.drawLine(component.getX(), component.getY(), component.getX() + component.getWidth(), component.getY());
                }
            }

            if (isHorizontal()) {
                prev = component.getX();
            } else {
                prev = component.getY();
            }
        }

        if (dropLocation != null) {
            g.setColor(MetalLookAndFeel.getPrimaryControl());
            g.fillRect(dropLocation.x, dropLocation.y, dropLocation.width, dropLocation.height);
        }

    }

    /**
     * checks if a widget can be dropped here. This method should be used to enable or disable drop place visually.
     * @param paintDropLocation if true calculates the drop preview position and paints it 
     */
    public boolean canDrop(Point screenCoordinate, boolean paintDropLocation) {

        if (screenCoordinate == null) {
            // exit from the drop area
            removeDropPreview();
            return false;
        }

        Point ownLocation = getLocationOnScreen();

        // The hit area reaches 20 px beyond the left and right edges, so a drop just outside the
        // container still counts.
        Rectangle hitArea = new Rectangle(ownLocation.x - 20, ownLocation.y, getWidth() + 40,
                getHeight());

        // extend hitArea vertically for top and bottom containers
        if (placing == SwingConstants.TOP) {
            // For NORTH the area starts 40 px above the container and ends 15 px below it (height
            // +55).
            hitArea.y -= 40;
            hitArea.height += 55; 
        } else if (placing == SwingConstants.BOTTOM) {
            // For SOUTH the area starts 20 px above and ends 30 px below (height +50).
            hitArea.y -= 20;
            hitArea.height += 50; // allow drop into empty space below the window
        }

        boolean hit = hitArea.contains(screenCoordinate);

        // The old preview is cleared on every call, even a miss, so a stale bar never stays on
        // screen.
        removeDropPreview();

        if (paintDropLocation && hit) {

            int index = getInsertIndexForPoint(screenCoordinate);

            // Inserting after the last child puts the preview on that child's trailing edge. An
            // empty container (index 0, count 0) shows no preview.
            if (index > 0 && index == getComponentCount()) {
                dropLocation = getComponent(index - 1).getBounds();
                if (isHorizontal()) {
                    dropLocation.x += dropLocation.width;
                } else {
                    dropLocation.y += dropLocation.height;
                }
            } else if (index < getComponentCount()) {
                dropLocation = getComponent(index).getBounds();
            }

            if (dropLocation != null) {
                if (isHorizontal()) {
                    dropLocation.width = 5;
                    // A 5 px bar centered on the edge, shifted 2 px back and kept from going below
                    // 0. Example: edge at x = 120 gives x = 118, width 5.
                    dropLocation.x = Math.max(0, dropLocation.x - 2);
                } else {
                    dropLocation.height = 5;
                    dropLocation.y = Math.max(0, dropLocation.y - 2);
                }

                repaint(dropLocation);
            }
        }

        return hit;

    }

    /**
     * cleans droplocation and repaints this area
     */
    private void removeDropPreview() {
        Rectangle oldDrop = dropLocation;
        dropLocation = null;
        if (oldDrop != null) {
            repaint(oldDrop);
        }
    }

    /**
     * finds where the toolbar should be dropped to
     * @param screenCoordinate
     * @return
     */
    private int getInsertIndexForPoint(Point screenCoordinate) {

        // The point is converted to local coordinates and clamped to the container bounds, so
        // points in the wider hit area still map to an index.
        int x = Math.max(0, screenCoordinate.x - getLocationOnScreen().x);
        int y = Math.max(0, screenCoordinate.y - getLocationOnScreen().y);

        x = Math.min(x, getWidth());
        y = Math.min(y, getHeight());

        // find which widget bounds the point and if the point is in the left or right part of the widget
        for(int i = getComponentCount() - 1; i >= 0; i--) {
            Rectangle widgetRect = getComponent(i).getBounds();

            boolean wholeMatched = widgetRect.contains(x, y);

            if (isHorizontal()) {
                // Integer halving. A 101 px wide toolbar at x = 0: x = 40 hits the first half and
                // returns i, x = 70 only matches the whole rectangle and returns i + 1.
                widgetRect.width /= 2;
            } else {
                widgetRect.height /= 2;
            }

            if (widgetRect.contains(x, y)) {
                return i;
            } else if (wholeMatched) { // exept the right part
                return i + 1;
            }
        }

        // if not any widget try to do:
        for(int i = 0; i < getComponentCount(); i++) {
            // With no child under the point, the index of the first child whose top lies below the
            // point is used. Otherwise the toolbar is appended.
            if (y < getComponent(i).getY()) {
                return i;
            }
        }


        return getComponentCount();
    }

    /**
     * places the widget on window top in a toolbar
     * @param widget
     * @param window
     * @return - the result toolbar
     */
    public static JToolBar placeToolBarOnWindow(Component widget, Window window, String name) {
        return placeToolBarOnWindow(widget, window, name, SwingConstants.TOP);
    }

    public static JToolBar placeToolBarOnWindow(Component widget, Window window, int placing) {
        return placeToolBarOnWindow(widget, window, "", placing);
    }

    public static JToolBar placeToolBarOnWindow(Component widget, Window window) {
        return placeToolBarOnWindow(widget, window, SwingConstants.TOP);
    }


    /**
     * places the widget on the mainWindow top in a toolbar
     * @param widget
     * @param window
     * @return - the result toolbar
     */
    public static JToolBar placeToolBarOnWindow(Component widget, MainWindow window, String name) {
        return placeToolBarOnWindow(widget, window.getFrame(), name, SwingConstants.TOP);
    }

    public static JToolBar placeToolBarOnWindow(Component widget, MainWindow window, int placing) {
        return placeToolBarOnWindow(widget, window.getFrame(), "", placing);
    }

    public static JToolBar placeToolBarOnWindow(Component widget, MainWindow window) {
        return placeToolBarOnWindow(widget, window.getFrame(), SwingConstants.TOP);
    }

    public static JToolBar placeToolBarOnWindow(Component widget, MainWindow window, String name, int placing) {
        return placeToolBarOnWindow(widget, window.getFrame(), name, placing);
    }


    /**
    * places the widget on window containing a given component top in a toolbar
    * @param widget
    * @param anyComponent
    * @param placing should be one of <code>UICToolBar.TOP, UICToolBar.LEFT, etc</code>
    * @return - the result toolbar
    */
    public static JToolBar placeToolBarOnWindow(Component widget, Component anyComponent, String name, int placing) {

        Window containingWindow = SwingUtilities.getWindowAncestor(anyComponent);
        if (containingWindow != null) {
            return placeToolBarOnWindow(widget, containingWindow, name, placing);
        } else {
            // The component has no window yet, so the toolbar is returned right away. It is placed
            // on the first move, resize or show event after a window ancestor exists.
            final UICToolBar daToolbar = new UICToolBar(placing, name, widget);
            final Component parent = anyComponent;
            final String compName = name;
            final int pos = placing;
            parent.addComponentListener(new ComponentListener() {

                public void componentHidden(ComponentEvent e) {
                }

                public void componentMoved(ComponentEvent e) {
                    act();
                }

                public void componentResized(ComponentEvent e) {
                    act();
                }

                public void componentShown(ComponentEvent evt) {
                    act();
                }

                private void act() {
                    // act for any event - once
                    Window containingWindow = SwingUtilities.getWindowAncestor(parent);
                    if (containingWindow == null) {
                        return;
                    } else {

                        // The listener removes itself before placing, so the toolbar is placed
                        // only once.
                        parent.removeComponentListener(this);
                        placeToolBarOnWindow(daToolbar, containingWindow, compName, pos);
                    }
                }


            });
            return daToolbar;
        }
    }

    /**
     * places toolbar on a given position. If no toolbar containers exists on a window - it will be created
     * @param widget
     * @param window
     * @param location
     * @return the toolbar placed
     */
    public static JToolBar placeToolBarOnWindow(Component widget, Window window, String name, Point location) {

        if (window == null) {
            throw new IllegalArgumentException("Window can not be null");
        }

        JToolBar daToolBar = createToolBar(widget, window, name);

        // Only UICToolBars can be moved to a screen point. Any other toolbar goes to the top
        // container instead.
        if (!(daToolBar instanceof UICToolBar)) {
            // not a UICToolBar - place it on top
            return placeToolBarOnWindow(daToolBar, window, name, SwingConstants.TOP);
        }

        UICToolBar tb = (UICToolBar)daToolBar;
        tb.getWindowRepresenter().moveToolBarTo(UICToolBar.FLOATING, tb, location);
        return tb;

    }

    /**
     * places the widget on window containing a given component top in a toolbar
     * @param widget
     * @param window
     * @param placing should be one of <code>UICToolBar.TOP, UICToolBar.LEFT, etc</code>
     * @return - the result toolbar
     */
    public static JToolBar placeToolBarOnWindow(Component widget, Window window, String name, int placing) {
        if (window == null) {
            throw new IllegalArgumentException("Window can not be null");
        }

        // Accepts the four sides and the UICToolBar-specific FLAT, FLOATING and HIDDEN. Anything else is
        // rejected before any container is created.
        if (!(placing == SwingConstants.LEFT || placing == SwingConstants.TOP || placing == SwingConstants.RIGHT
                || placing == SwingConstants.BOTTOM || placing == UICToolBar.FLAT || placing == UICToolBar.FLOATING 
                || placing == UICToolBar.HIDDEN)) {
            throw new IllegalArgumentException("placing should be one of the fields LEFT/RIGHT/TOP/BOTTOM/FLAT/FLOATING/HIDDEN from UICToolBar");
        }

        JToolBar daToolBar = createToolBar(widget, window, name);

        // FLAT, FLOATING and HIDDEN need a UICToolBar, so other toolbars fall back to TOP. This
        // also guarantees the cast below.
        if (!(daToolBar instanceof UICToolBar) && !(placing == SwingConstants.LEFT || placing == SwingConstants.TOP
                || placing == SwingConstants.RIGHT || placing == SwingConstants.BOTTOM)) {
            // not a UICToolBar - place it on top
            placing = 1;
        }

        WindowRepresenter wr = WindowRepresenter.getInstance(window);

        if (placing == UICToolBar.FLOATING) {
            // find some free space; a top-level window's location is on the screen, and unlike
            // getLocationOnScreen it can be read before the window is shown
            Point point = window.getLocation();
            // The search starts 5 px right of the window's top-right corner. It moves down by each
            // ExtraWindow's height until a free point is found.
            point.translate(window.getWidth() + 5, 0);
            ExtraWindow ew;
            while ((ew = wr.getExtraWindow(point)) != null) { // skip windows already placed there
                point.translate(0, ew.getSize().height);
            }

            UICToolBar tb = (UICToolBar)daToolBar;
            tb.getWindowRepresenter().moveToolBarTo(UICToolBar.FLOATING, tb, point);

        } else {

            wr.moveToolBarTo(placing, daToolBar);
        }

        return daToolBar;
    }

    private static JToolBar createToolBar(Component widget, Window window, String name) {

        // ensure window has its toolbarcontainers
        WindowRepresenter wr = WindowRepresenter.getInstance(window);
        // The NORTH container creates every toolbar. The window's containers are made in the order
        // TOP, BOTTOM, RIGHT, LEFT. The first one replaces the content pane, and later ones only add to its
        // BorderLayout.
        ToolBarContainer tbc = wr.getToolBarContainer(SwingConstants.TOP);
        if (tbc == null) {
            // create a pane for this window -
            tbc = new ToolBarContainer(window, SwingConstants.TOP);
        }

        // no south toolbarcontainer for StandardDialog:
        if (wr.getToolBarContainer(SwingConstants.BOTTOM) == null && !window.getClass().getName()
                .startsWith((standardDialogClass == null ? (standardDialogClass = loadClass("uic.widgets.StandardDialog"))
                        : standardDialogClass).getName())) {
            new ToolBarContainer(window, SwingConstants.BOTTOM);
        }

        if (wr.getToolBarContainer(SwingConstants.RIGHT) == null) {
            new ToolBarContainer(window, SwingConstants.RIGHT);
        }


        if (wr.getToolBarContainer(SwingConstants.LEFT) == null) {
            new ToolBarContainer(window, SwingConstants.LEFT);
        }

        JToolBar daToolBar = tbc.createToolBar(widget, name);

        // A null or empty name leaves an existing JToolBar's name untouched.
        if (name != null && name.length() > 0) {
            daToolBar.setName(name);
        }

        return daToolBar;
    }


    static Class standardDialogClass;

    public Dimension getMinimumSize() {
        // Unless a minimum size is set explicitly, the container may shrink to 1x1.
        if (isMinimumSizeSet()) {
            return super.getMinimumSize();
        } else {
            return minSize;
        }
    }


    public Dimension getPreferredSize() {
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        } else {

            Dimension pref = super.getPreferredSize();

            pref.height = Math.max(minSize.height, pref.height);
            pref.width = Math.max(minSize.width, pref.width);

            return pref;
        }
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class is rethrown as an Error, so callers do not have to handle a checked
            // exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * places toolbars in rows aligned to the top-left corner
     */
    private static class ToolBarLayouter implements LayoutManager2 {

        /**
         * Lays out toolbars in rows (NORTH/SOUTH) or columns (WEST/EAST) from the top-left corner.
         * There are three groups: flat (location FLAT, NORTH only), lone containers and the rest.
         */
        private boolean horizontal;

        private boolean dirty = false;

        private boolean first = true;

        private Dimension size = null;

        /**
         * special place for UICToolBar.FLAT toolbars
         */
        private Vector flatContainers = null;

        /**
         * toolbars which are not lone containers
         */
        private Vector toolbars;
        /**
         * toolbars which are lone containers
         */
        private Vector loneContainers;
        
        private final int placing;

        public ToolBarLayouter(int placing) {
            toolbars = new Vector(0);
            loneContainers = new Vector(0);
            this.placing = placing;
            horizontal = placing == SwingConstants.TOP || placing == SwingConstants.BOTTOM;
            if (placing == SwingConstants.TOP){
            	flatContainers = new Vector();
            }
        }

        public void layoutContainer(Container container) {

            // Layout is recomputed only after an add, remove or invalidateLayout.
            if (!dirty) return;

            Dimension maximumSize = container.getSize();
            // On the first pass the main axis is unbounded, so nothing wraps before the container
            // has a real size.
            if (first) {
                if (horizontal) {
                    maximumSize.width = Integer.MAX_VALUE;
                } else {
                    maximumSize.height = Integer.MAX_VALUE;
                }
                first = false;
            }

            int xPos = 0;
            int yPos = 0;

            // special rules are required for UICToolBar.FLAT
            int flatOffset = 0;

            // offset and max widths of rows
            class SingleRow {

                private Vector widgets;

                private int max = 0;

                public SingleRow() {
                    widgets = new Vector();
                }

                public void addWidget(Component c) {
                    widgets.add(c);
                }

                public void updateMax(int max) {
                    this.max = Math.max(max, this.max);
                }

                public int getMax() {
                    return max;
                }

                /**
                 * aligns row, sets it's width and makes small optimization
                 */
                public void closeRow() {

                    // An empty row is left alone. This happens when every child was invisible or
                    // flat.
                    if( widgets.size() == 0 ){
                    	return;
                    }
                    
                    Component lastComponent = null;

                    // setting height (or width for vertical rows) to the row maximum
                    for(Iterator iter = widgets.iterator(); iter.hasNext();) {

                        Component c = (Component)iter.next();
                        lastComponent = c;

                        Rectangle bounds = c.getBounds();

                        if (horizontal) {
                            // Every widget in the row gets the row's largest cross-axis size, so
                            // toolbars in a row line up.
                            bounds.height = max;
                        } else {
                            bounds.width = max;
                        }
                        c.setBounds(bounds);
                    }

                    // last element defines parent area maximal usage
                    if (lastComponent == null) return;

                    Rectangle bounds = lastComponent.getBounds();
                    Dimension max = lastComponent.getMaximumSize();

                    if (horizontal) {
                        // The row's last widget stretches to the container edge, limited by its
                        // maximum size. Example: width 500, last x = 320 gives width 180 if its
                        // maximum allows.
                        bounds.width = Math.min(maximumSize.width - bounds.x, max.width);
                    } else {
                        bounds.height = Math.min(maximumSize.height - bounds.y, max.height);
                    }
                    lastComponent.setBounds(bounds);
                }

                /**
                 * a new row is needed when the toolbar differs from the row's first widget in being a lone container
                 * @param toolbar
                 * @param topLeft
                 * @return
                 */
                boolean nextRowNeeded(UICToolBar toolbar, boolean topLeft) {

                    // The first widget always starts the row.
                    if (widgets.size() == 0) return false;

                    boolean startsWithLoneContainer = false;

                    if (widgets.get(0) instanceof UICToolBar && ((UICToolBar)widgets.get(0)).isLoneContainer()) {
                        startsWithLoneContainer = true;
                    }

                    boolean isLoneContainer = false;
                    if (toolbar != null) {
                       isLoneContainer = toolbar.isLoneContainer();
                    }

                    return startsWithLoneContainer != isLoneContainer;
                }


            }

            SingleRow singleRow = new SingleRow();

            Vector list = new Vector();
            if( flatContainers != null ){
            	list.addAll(flatContainers);	
            }
            
            // NORTH and WEST put lone containers after the other toolbars, and SOUTH and EAST
            // before them. Either way lone containers end up on the side facing the window
            // content.
            if(placing == SwingConstants.TOP || placing == SwingConstants.LEFT) {
                list.addAll(toolbars);
                list.addAll(loneContainers);
            } else {
                list.addAll(loneContainers);
                list.addAll(toolbars);
            }
                        
            for(Iterator iter = list.iterator(); iter.hasNext();) {

                Component c = (Component)iter.next();

                if (!c.isVisible()) continue;

                Dimension preferredSize = c.getPreferredSize();

                // differs between UICToolBar and others
                UICToolBar toolbar = null;
                if (c instanceof UICToolBar) {
                    toolbar = (UICToolBar)c;
                }

                if (placing == SwingConstants.TOP && toolbar != null && toolbar.location == UICToolBar.FLAT) {

                    // Flat toolbars go left to right on the first line. yPos moves to their height
                    // so the normal rows start below them.
                    c.setBounds(flatOffset, 0, preferredSize.width, preferredSize.height);
                    flatOffset += preferredSize.width;
                    yPos = preferredSize.height;

                } else {

                    // A new row starts when lone-ness differs from the row's first widget, or when
                    // the widget would cross the edge. xPos > 0 lets an oversized widget still
                    // take an empty row. Example: max width 300, xPos 250, width 80 wraps.
                    if (horizontal && (singleRow.nextRowNeeded(toolbar, placing == SwingConstants.TOP) ||
                            xPos > 0 && xPos + preferredSize.width > maximumSize.width)) {
                        xPos = 0;
                        yPos += singleRow.getMax();
                        singleRow.closeRow();
                        singleRow = new SingleRow();
                    }

                    if (!horizontal && (singleRow.nextRowNeeded(toolbar, placing == SwingConstants.LEFT) ||
                            yPos > 0 && yPos + preferredSize.height > maximumSize.height)) {
                        yPos = 0;
                        xPos += singleRow.getMax();
                        singleRow.closeRow();
                        singleRow = new SingleRow();
                    }

                    singleRow.addWidget(c);
                    // The bounds are clipped to the container, but the position advances by the
                    // full preferred size.
                    c.setBounds(xPos, yPos, Math.min(maximumSize.width, preferredSize.width),
                            Math.min(maximumSize.height, preferredSize.height));

                    if (horizontal) {
                        xPos += preferredSize.width;
                        singleRow.updateMax(preferredSize.height);
                    } else {
                        yPos += preferredSize.height;
                        singleRow.updateMax(preferredSize.width);
                    }

                }

            }
            singleRow.closeRow();

            if (size == null) {
                size = new Dimension();
            }
            if (horizontal) {
                size.width = xPos;
                // The cross-axis size is the last row's offset plus that row's largest widget.
                size.height = yPos + singleRow.getMax();
            } else {
                size.width = xPos + singleRow.getMax();
                size.height = yPos;
            }

        }


        public Dimension preferredLayoutSize(Container container) {
            layoutContainer(container);
            return size;
        }

        public Dimension minimumLayoutSize(Container container) {
            return preferredLayoutSize(container);
        }


        public void addLayoutComponent(String name, Component component) {
            addLayoutComponent(component, null);
        }


        public void addLayoutComponent(Component component, Object constraint) {

            /*
             * all toolbars are placed in this container, so for example - for horizontal container:
             * [UICToolBarsLeft][UICToolBarsFlat] We have
             * two groups - one for left cluster - call it "no flat toolbars" and one is defined as coordinates relative
             * to boundaries - flat toolbars. Inserting automaticly puts a UICToolBar.TOP toolbar
             * into "no flat toolbars" sequence only.
             */

            // check if it is a toolbarcontainer or toolbar inserted
            if (flatContainers != null && flatContainers.contains(component)) {
                // Duplicate registrations are ignored. add(Component, int) relies on this for the
                // second call made by Container.add.
                return;
            }

            if (loneContainers.contains(component)) {
                return;
            }
            if (toolbars.contains(component)) {
                return;
            }

            // Without an Integer constraint the position is past any group size, so the component
            // is appended.
            int newPos = 1000;

            if (constraint instanceof Integer) {
                newPos = ((Integer)constraint).intValue();
            }
            if (component instanceof UICToolBar) {
                UICToolBar tb = (UICToolBar)component;

                if (tb.location == UICToolBar.FLAT) {
                    flatContainers.add(component);
                } else {

                    // "reserve place" for box and flat containers
                    if (flatContainers != null) {
                    	// when horizontal
                        newPos -= flatContainers.size();
                    }

                    if (tb.isLoneContainer()) {
                        newPos = Math.max(0, newPos);
                        if (newPos <= loneContainers.size()) {
                            loneContainers.insertElementAt(component, newPos);
                        } else {
                            loneContainers.add(component);
                        }

                    } else {
                        addSave(component, newPos - loneContainers.size());
                    }

                }

            } else { // not a toolbar
                
                if(placing == SwingConstants.TOP || placing == SwingConstants.LEFT) {
                    addSave(component, newPos);
                } else {
                    // West & North most inner elements has a priority over all others
                    newPos -= loneContainers.size();  
                    if (flatContainers != null) {
                        newPos -= flatContainers.size();
                    }
                    addSave(component, newPos); 
                }
            
            }

            dirty = true;

        }

        private void addSave(Object o, int pos) {
        	
            // Negative positions go to the front and positions past the end are appended.
            pos = Math.max(0, pos);
            if (pos <= toolbars.size()) {
                toolbars.insertElementAt(o, pos);
            } else {
                toolbars.add(o);
            }

        }

        public void removeLayoutComponent(java.awt.Component component) {
            dirty = true;
            // A component is removed from the first group that contains it. dirty is set even if
            // it was in none.
            if (flatContainers != null && flatContainers.remove(component)) return;
            if (loneContainers.remove(component)) return;
            if (toolbars.remove(component)) return;

        }

        public Dimension maximumLayoutSize(Container container) {
            return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
        }


        public float getLayoutAlignmentX(Container parent) {
            return 0.5f;
        }


        public float getLayoutAlignmentY(Container parent) {
            return 0.5f;
        }


        public void invalidateLayout(Container c) {
            dirty = true;
        }

    }
}
