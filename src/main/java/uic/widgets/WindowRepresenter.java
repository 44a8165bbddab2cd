package uic.widgets;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import uic.widgets.event.ToolBarEvent;
import uic.widgets.event.ToolBarListener;
import uic.widgets.event.WindowDroppedEvent;
import uic.widgets.event.WindowDroppedListener;

/**
 * Keeps, for one window, its tool bar containers, its tool bars and its floating tool bar
 * windows, and moves tool bars between them. Locations are those of UICToolBar: TOP, LEFT,
 * BOTTOM and RIGHT, FLAT, FLOATING and HIDDEN, and -10 to hide a tool bar keeping its place.
 */
public class WindowRepresenter implements WindowDroppedListener {

    private static final Hashtable representers = new Hashtable();

    private static final String REPRESENTER_KEY = "uic.widgets.WindowRepresenter";

    private static final String[] MENU_NAMES = {"Top", "Left", "Bottom", "Right", "Flat", "Floating", "Hide"};

    private static final int[] MENU_LOCATIONS = {SwingConstants.TOP, SwingConstants.LEFT,
        SwingConstants.BOTTOM, SwingConstants.RIGHT, UICToolBar.FLAT, UICToolBar.FLOATING, -10};

    private final Window window;

    /**
     * ToolBarContainer by Integer placing
     */
    private final Hashtable containers = new Hashtable();

    private final Vector toolBars = new Vector();

    /**
     * UICToolBar held by each floating ExtraWindow
     */
    private final Hashtable floatingWindows = new Hashtable();

    private final Vector toolBarListeners = new Vector();

    private WindowRepresenter(Window window) {
        this.window = window;
    }

    /**
     * The representer of the window, made on first request. A null window gets a new one each time.
     */
    public static WindowRepresenter getInstance(Window window) {
        if (window == null) {
            return new WindowRepresenter(null);
        }
        WindowRepresenter representer = (WindowRepresenter)representers.get(window);
        if (representer == null) {
            representer = new WindowRepresenter(window);
            representers.put(window, representer);
        }
        return representer;
    }

    /**
     * The representer of the component's window; a tool bar container not in a window yet keeps
     * the one it was added to.
     */
    public static WindowRepresenter getInstance(Component component) {
        Window window = component instanceof Window ? (Window)component : SwingUtilities.getWindowAncestor(component);
        if (window == null && component instanceof JComponent) {
            Object representer = ((JComponent)component).getClientProperty(REPRESENTER_KEY);
            if (representer != null) {
                return (WindowRepresenter)representer;
            }
        }
        return getInstance(window);
    }

    public void addToolBarContainer(ToolBarContainer container) {
        containers.put(new Integer(container.getPlacing()), container);
        container.putClientProperty(REPRESENTER_KEY, this);
    }

    /**
     * @return the container at the placing (TOP, LEFT, BOTTOM or RIGHT), or null if there is none
     */
    public ToolBarContainer getToolBarContainer(int placing) {
        return (ToolBarContainer)containers.get(new Integer(placing));
    }

    public void addToolBar(UICToolBar toolBar) {
        if (toolBars.contains(toolBar)) {
            return;
        }
        toolBars.add(toolBar);
        fireToolBarEvent(toolBar, true);
    }

    public void addToolBarListener(ToolBarListener listener) {
        toolBarListeners.add(listener);
    }

    public void removeToolBarListener(ToolBarListener listener) {
        toolBarListeners.remove(listener);
    }

    private void fireToolBarEvent(UICToolBar toolBar, boolean added) {
        ToolBarEvent event = new ToolBarEvent(toolBar, toolBar.location);
        Iterator iter = ((Vector)toolBarListeners.clone()).iterator();
        while (iter.hasNext()) {
            ToolBarListener listener = (ToolBarListener)iter.next();
            if (added) {
                listener.toolBarAdded(event);
            } else {
                listener.toolBarMoved(event);
            }
        }
    }

    /**
     * Moves the tool bar out of where it is to the location; floating tool bars float beside the
     * window's right edge, below the floating windows already there.
     */
    public void moveToolBarTo(int location, JToolBar toolBar) {
        if (location == UICToolBar.FLOATING) {
            Point point = window.getLocation();
            point.translate(window.getWidth() + 5, 0);
            ExtraWindow ew;
            while ((ew = getExtraWindow(point)) != null) {
                point.translate(0, ew.getSize().height);
            }
            moveToolBarTo(location, (UICToolBar)toolBar, point);
            return;
        }
        takeOut(toolBar);
        if (!(toolBar instanceof UICToolBar)) {
            container(location).add(toolBar);
            refresh();
            return;
        }
        UICToolBar tb = (UICToolBar)toolBar;
        if (location == UICToolBar.FLAT) {
            // the top container's layout reads the location as the tool bar is added
            tb.setLocation(location, false);
            tb.doFlat(true);
            container(SwingConstants.TOP).add(tb);
        } else if (location == UICToolBar.HIDDEN) {
            tb.setLocation(location, false);
        } else if (location == -10) {
            tb.setLocation(tb.location, true);
        } else {
            tb.setLocation(location, false);
            container(location).add(tb);
        }
        refresh();
        fireToolBarEvent(tb, false);
    }

    /**
     * Floats the tool bar in a new ExtraWindow at the point of the screen.
     */
    public void moveToolBarTo(int location, UICToolBar toolBar, Point point) {
        takeOut(toolBar);
        toolBar.setLocation(UICToolBar.FLOATING, false);
        ExtraWindow ew = new ExtraWindow(window, toolBar.getName());
        ew.setComponent(toolBar);
        ew.addMoveListener(this);
        floatingWindows.put(ew, toolBar);
        ew.setLocation(point);
        ew.setVisible(true);
        refresh();
        fireToolBarEvent(toolBar, false);
    }

    /**
     * Takes the tool bar out of its container or floating window, showing again the children of
     * a flat one. A floating window left empty is forgotten; it hid itself.
     */
    private void takeOut(JToolBar toolBar) {
        Container parent = toolBar.getParent();
        if (parent != null) {
            parent.remove(toolBar);
            parent.validate();
            parent.repaint();
        }
        if (toolBar instanceof UICToolBar && ((UICToolBar)toolBar).location == UICToolBar.FLAT) {
            ((UICToolBar)toolBar).doFlat(false);
        }
        for (Iterator iter = floatingWindows.keySet().iterator(); iter.hasNext();) {
            if (((ExtraWindow)iter.next()).getNumOfComponents() == 0) {
                iter.remove();
            }
        }
    }

    /**
     * Lays the window out again after a move.
     */
    private void refresh() {
        if (window != null) {
            window.validate();
            window.repaint();
        }
    }

    /**
     * The container at the placing, made when missing.
     */
    private ToolBarContainer container(int placing) {
        ToolBarContainer container = getToolBarContainer(placing);
        if (container == null) {
            container = new ToolBarContainer(window, placing);
        }
        return container;
    }

    /**
     * @return the visible floating window whose screen bounds hold the point, or null
     */
    public ExtraWindow getExtraWindow(Point point) {
        for (Enumeration e = floatingWindows.keys(); e.hasMoreElements();) {
            ExtraWindow ew = (ExtraWindow)e.nextElement();
            if (ew.getWindow().isVisible() && ew.getWindow().getBounds().contains(point)) {
                return ew;
            }
        }
        return null;
    }

    /**
     * A floating window dropped where a container takes it docks its tool bar there.
     */
    public void windowMoved(WindowDroppedEvent event) {
        UICToolBar toolBar = (UICToolBar)floatingWindows.get(event.getSource());
        if (toolBar == null) {
            return;
        }
        // the point of the pointer: the window's position plus the grab point
        Point point = new Point(event.getScreenPosition());
        point.translate(event.getHandleOffset().x, event.getHandleOffset().y);
        for (int placing = SwingConstants.TOP; placing <= SwingConstants.RIGHT; placing++) {
            ToolBarContainer container = getToolBarContainer(placing);
            if (container != null && container.isShowing() && container.canDrop(point, false)) {
                takeOut(toolBar);
                toolBar.setLocation(placing, false);
                container.add(toolBar, point);
                refresh();
                fireToolBarEvent(toolBar, false);
                return;
            }
        }
    }

    /**
     * Adds the tool bar's context menu entries: the places it can move to, then one entry for
     * each hidden tool bar of the window to show it again.
     */
    public void addMenuEntries(JPopupMenu menu, final UICToolBar toolBar) {
        for (int i = 0; i < MENU_LOCATIONS.length; i++) {
            if (MENU_LOCATIONS[i] != toolBar.location) {
                menu.add(createMenuEntry(MENU_NAMES[i], MENU_LOCATIONS[i], toolBar));
            }
        }
        boolean first = true;
        for (Iterator iter = toolBars.iterator(); iter.hasNext();) {
            UICToolBar tb = (UICToolBar)iter.next();
            if (tb.location == UICToolBar.HIDDEN) {
                if (first) {
                    menu.addSeparator();
                    first = false;
                }
                menu.add(createMenuEntry("Show " + tb.getName(), tb.oldLocation, tb));
            }
        }
    }

    private JMenuItem createMenuEntry(String text, final int location, final UICToolBar toolBar) {
        JMenuItem entry = new JMenuItem(text);
        entry.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveToolBarTo(location, toolBar);
            }
        });
        return entry;
    }
}
