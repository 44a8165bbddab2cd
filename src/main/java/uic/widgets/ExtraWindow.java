package uic.widgets;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowListener;
import java.beans.EventHandler;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.metal.MetalLookAndFeel;

import uic.layout.NaturalLayout;
import uic.themes.UICTheme;
import uic.widgets.event.WindowDroppedEvent;
import uic.widgets.event.WindowDroppedListener;

/**
 * Tool window that can contain many gui components
 * in tabbed view.
 *
 * The window is initially created without any components.
 * To add new components, call <code>setComponent()</code> method,
 * new components are added as new tabs.
 *
 * ExtraWindow provide minimum logic for moving and closing. Dragging
 * of ExtraWindow is done by holding left mouse button on title bar.
 * Title bar also reacts to mouse double click by closing top component.
 * Tooltip for title bar should hint this behaviour. Top component can
 * also be closed by clicking on tiny 'x' button on right side of
 * title bar.
 *
 * There are several types of behaviour for closing:
 * - Every component can be closed, window hides when it gets empty.
 * - No component can be closed.
 * - Every component except the last one can be closed.
 * User should decide at creation that which policy is used and
 * change title bar tooltip.
 *
 * When the user drops the window after dragging it, all listeners
 * registered by <code>addMoveListener()</code> are notified.
 */


public class ExtraWindow extends AbstractWindow
{
    /**
     * Holds the title bar at index 0 and, from index 1, either the single added component or the
     * tabbed pane.
     */
    private JComponent content;
    private JTabbedPane tabs=null;
    private JLabel title;
    /**
     * Grab point inside the title bar, set on the first drag event and cleared on release; null
     * means no drag is in progress.
     */
    Point offset;
    /**
     * Set while tabs form or collapse to one component, so that taking a component or the tabbed
     * pane out of content does not look like the window became empty.
     */
    private boolean noEvents=false; //used temporery from internal purposes, set to false after inner event is cleared
    private Vector windowDroppedListeners=new Vector(0);
    private ComponentListener comListener;
    private final int closePolicy;
    private JButton closeButton;

    /** Components of ExtraWindow can always be closed, empty window is hidden. */
    public static final int CLOSEPOLICY_AUTO_CLOSE=1;
    /** ExtraWindow can't be closed in any situation. */
    public static final int CLOSEPOLICY_IGNORE=2;
    /** Last component of ExtraWindow can't be closed. */
    public static final int CLOSEPOLICY_NONEMPTY=3;

    public ExtraWindow(Window owner, String title)
    {
        this(owner, title, CLOSEPOLICY_AUTO_CLOSE);
    }


    /**
     * Create new ExtraWindow instance.
     *
     * @param owner  Super frame for this window.
     * @param title  Title of window, shown on top bar.
     * @param closePolicy  Methods for closing ExtraWindow.
     */
    public ExtraWindow(Window owner, String title, int closePolicy)
    {
        // The internal window is always one of the undecorated JDialogs from createInternalWindow,
        // so the title bar built here is the only drag handle, and the JDialog cast below holds.
        super(owner, title, false);
        this.closePolicy=closePolicy;
        NaturalLayout contentLayout=new NaturalLayout(1, 2);

        content=new JPanel(contentLayout);
        super.setComponent(content);
        content.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

        NaturalLayout titleLayout=new NaturalLayout(3, 1);
        titleLayout.setMargin(6);
        JPanel titleBar=new JPanel(titleLayout);
        titleBar.setBackground(MetalLookAndFeel.getMenuSelectedBackground());
        titleBar.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

        this.title=new JLabel(title);
        this.title.setForeground(MetalLookAndFeel.getMenuSelectedForeground());

        titleBar.add(this.title);
        closeButton=new CloseButton();
        titleBar.add(closeButton, "2,0,R,C");
        content.add(titleBar, "0,0,F,T");

        if(closePolicy==CLOSEPOLICY_IGNORE)
            closeButton.setVisible(false); //don't need to remove this, because setVisible(true) can made closing possible

        // Throttles dragging: each move blocks later drag events for 25 ms, so a burst of events
        // moves the window once.
        titleBar.addMouseMotionListener(new MouseMotionAdapter()
        {
            long movedAt=0;

            public void mouseDragged(MouseEvent e)
            {
                if(e.getWhen()<movedAt) return; //ignore drag events fired before the pause is over
                moveWindowSlot(e.getX(), e.getY());
                movedAt=System.currentTimeMillis()+25; //don't allow new move event until after 25ms
            }
        });

        titleBar.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                if(e.getClickCount()==2)
                    closeFirstComponentSlot();
            }

            // Release must send the event before clearing offset, because the event carries the
            // grab point.
            public void mouseReleased(MouseEvent e)
            {
                if(offset==null) return; //don't send if mouse was never moved
                sendWindowMovedEvent();
                offset=null;
            }
        });

        // The listener interfaces are looked up once and cached in static fields shared by every
        // window.
        closeButton.addActionListener((ActionListener)EventHandler.create(actionListenerClass==null?(actionListenerClass=loadClass("java.awt.event.ActionListener")):actionListenerClass, this, "closeFirstComponentSlot"));

        // Only componentRemoved calls the slot; other ContainerListener methods do nothing.
        content.addContainerListener((ContainerListener)EventHandler.create(containerListenerClass==null?(containerListenerClass=loadClass("java.awt.event.ContainerListener")):containerListenerClass, this, "childComponentRemovedSlot", null, "componentRemoved"));

        // The same listener goes on content and on every added component, so any resize repacks
        // the window.
        comListener=(ComponentListener)EventHandler.create(componentListenerClass==null?(componentListenerClass=loadClass("java.awt.event.ComponentListener")):componentListenerClass, this, "componentSizeChangedSlot", null, "componentResized");
        content.addComponentListener(comListener);

        // Only auto-close windows react to the window close request; the other policies ignore it.
        if(closePolicy==CLOSEPOLICY_AUTO_CLOSE)
        {
            internalWindow.addWindowListener((WindowListener)EventHandler.create(windowListenerClass==null?(windowListenerClass=loadClass("java.awt.event.WindowListener")):windowListenerClass, this, "closeWindowSlot", null, "windowClosing"));
        }else ((JDialog)internalWindow).setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    }

    
    /**
     * Modality is ignored: both variants always build a non-modal, fixed-size, undecorated dialog.
     */
    protected Window createInternalWindow(Frame owner, String title, boolean modal)
    {
        JDialog dialog=new JDialog(owner, title, false);
        dialog.setResizable(false);
        dialog.setUndecorated(true);

        return dialog;
    }

    protected Window createInternalWindow(Dialog owner, String title, boolean modal)
    {
        JDialog dialog=new JDialog(owner, title, false);
        dialog.setResizable(false);
        dialog.setUndecorated(true);

        return dialog;
    }


    /** Get number of components in this window. */
    public int getNumOfComponents()
    {
        // Subtracts 1 for the title bar, so an empty window reports 0.
        if(tabs != null)
            return tabs.getTabCount();
        else return content.getComponentCount()-1;
    }


    /** Set new title for window, used for title bar drawing. */
    public void setTitle(String title)
    {
        this.title.setText(title);
    }


    /** Add component to this window. */
    public void setComponent(Component c)
    {
        // The first component goes straight into content. The second one moves the first into a
        // new tabbed pane, and later ones become extra tabs.
        if(content.getComponentCount()>1)
        {
            Component firstComp=content.getComponent(1);
            if(firstComp != tabs)
            {
                // The existing component leaves content before it joins the tabbed pane, which
                // must not look like the window became empty.
                noEvents=true;
                content.remove(firstComp);
                noEvents=false;
                if(tabs == null)
                {
                    // The tabbed pane is dropped when it shrinks to one tab, so a new one with
                    // fresh listeners is made each time tabs are needed again.
                    tabs=new JTabbedPane();
                    tabs.addContainerListener((ContainerListener)EventHandler.create(containerListenerClass==null?(containerListenerClass=loadClass("java.awt.event.ContainerListener")):containerListenerClass, this, "componentRemovedFromTabsSlot", null, "componentRemoved"));
                    tabs.addChangeListener((ChangeListener)EventHandler.create(changeListenerClass==null?(changeListenerClass=loadClass("javax.swing.event.ChangeListener")):changeListenerClass, this, "tabSwitchedSlot"));
                }
                content.add(tabs);
                tabs.add(firstComp);
            }
            tabs.add(c);
        }else content.add(c);
        c.addComponentListener(comListener);
        internalWindow.pack();
    }


    /** Remove (close) top component of tab widger, this is slot. */
    public void closeFirstComponentSlot()
    {
        // Closes the selected tab, or the only component when there are no tabs. The removal fires
        // the container listeners, which may collapse the tabs or hide the window.
        if(closePolicy == CLOSEPOLICY_IGNORE) return;
        // Does nothing when empty. Under CLOSEPOLICY_NONEMPTY it also keeps the last component.
        if(getNumOfComponents()<1 ||(closePolicy == CLOSEPOLICY_NONEMPTY && getNumOfComponents()<2)) return;
        Component c;
        if(tabs != null)
        {
            c=tabs.getSelectedComponent();
            tabs.remove(c);
        }else
        {
            c=content.getComponent(1);
            content.remove(c);
        }

		if(c instanceof UICToolBar)
			((UICToolBar)c).restoreToolBar();
			
        c.removeComponentListener(comListener);
    }


    /** Slot for move titlebar. */
    public void moveWindowSlot(int x, int y)
    {
        // x and y are relative to the title bar, which moves with the window. Grab at (10,5) and
        // drag to (14,5): the window moves 4 px right.
        if(offset==null) offset=new Point(x,y);
        Point base=internalWindow.getLocationOnScreen();
        internalWindow.setLocation(base.x+x-offset.x, base.y+y-offset.y);
    }


    /**
     *Called when user closes tab in JTabbedPane.
     *Also removes this JTabbedPane from this window if
     * only one tab is left.
     */
    public void componentRemovedFromTabsSlot()
    {
        // Reentered by tabs.remove below with a tab count of 0. That nested call skips this branch
        // and sets no title, because nothing is selected.
        if(tabs.getTabCount()==1)
        {
            noEvents=true;
            Component firstComp=tabs.getComponentAt(0);
            tabs.remove(firstComp);
            content.remove(tabs);
            content.add(firstComp);
            // Cleared before tabSwitchedSlot so the title comes from the unwrapped component.
            tabs=null;
            noEvents=false;
        }
        internalWindow.pack();

        tabSwitchedSlot();
    }


    /*
     *Called after tab successfully removed from tabbed pane, and also after one normal
     * komponent is removed from view.
    */
    public void childComponentRemovedSlot()
    {
        if(noEvents) return;
        // Count 1 means only the title bar remains.
        if(content.getComponentCount()==1 && closePolicy==CLOSEPOLICY_AUTO_CLOSE)
            internalWindow.hide();
    }


    /**
     * Called automatically after every component showed in this window change size.
     */
    public void componentSizeChangedSlot()
    {
        internalWindow.pack();
    }


    /**
     * Called after user close this window.
     */
    public void closeWindowSlot()
    {
        if(closePolicy==CLOSEPOLICY_IGNORE) return;
        // Leaves one component, or two under CLOSEPOLICY_NONEMPTY. For example, 4 tabs lose 3.
        // Each call removes one component, so the loop ends.
        while(getNumOfComponents()>1 && (closePolicy != CLOSEPOLICY_NONEMPTY || getNumOfComponents()>2))
            closeFirstComponentSlot();
    }


    /**
     * Used to chech TabbedPane for nonnull and set new title.
     * Multiply used in many other methods, because TabbedPane
     * is used only if there is many tabs in this window.
     * Called automatically after tab switched.
     */
    public void tabSwitchedSlot()
    {
        Component comp;
        if(tabs != null)
            comp=tabs.getSelectedComponent();
        else
            comp=content.getComponents()[1];

        if(comp!=null) title.setText(comp.getName());
    }


    /**
     * Add new listener who receives notification about
     * user dragging this window. Its windowMoved method
     * is called when the window is dropped.
     */
    public void addMoveListener(WindowDroppedListener wdl)
    {
        windowDroppedListeners.add(wdl);
    }


    /** Remove existing WindowDroppedListener. */
    public void removeComponentListener(WindowDroppedListener wdl)
    {
        windowDroppedListeners.remove(wdl);
    }
    
    
    /**Send notification about window moved to all existing listeners.*/
    final void sendWindowMovedEvent()
    {
        if(windowDroppedListeners.size()==0) return;
        // Iterates over a copy, so listeners may add or remove listeners while being notified.
        Vector listeners=(Vector)windowDroppedListeners.clone();
        WindowDroppedEvent event=new WindowDroppedEvent(this, internalWindow.getLocationOnScreen(), offset);
        Iterator iter=listeners.iterator();
        
        while(iter.hasNext())
        	((WindowDroppedListener)iter.next()).windowMoved(event);
    }
    
    
	/*Load listener interface classes used with EventHandler*/
	
	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage()); //can't happen
		}
	}
	
    static Class actionListenerClass;
    static Class containerListenerClass;
    static Class componentListenerClass;
    static Class windowListenerClass;
    static Class changeListenerClass;
    

    /**
     * Simple button with builtin Icon that draw simple 'x'.
     */
    public static class CloseButton extends JButton
    {
        class CloseIcon implements Icon
        {
            final int size;


            public CloseIcon(int size)
            {
                // For example, an "X" width of 10 gives a 6 px icon.
                this.size=(int)(size*.6); //draw little smaller icon
            }

            public int getIconHeight()
            {
                return size;
            }


            public int getIconWidth()
            {
                return size;
            }


            public void paintIcon(Component c, Graphics g, int x, int y)
            {
            	Graphics2D g2=(Graphics2D)g;
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, UICTheme.getAntialiasEnabled() ? RenderingHints.VALUE_ANTIALIAS_ON:RenderingHints.VALUE_ANTIALIAS_OFF);
            	g.translate(x,y);
            
                g2.setColor(MetalLookAndFeel.getControlTextColor());
                // Ends at size-1, so both diagonals stay inside the size x size area.
                g2.drawLine(0,0, size-1, size-1);
                g2.drawLine(size-1, 0, 0, size-1);
            }
        }

        public CloseButton()
        {
            super();
            // No font is passed, so the width follows a default JLabel font.
            setIcon(new CloseIcon(GuiHelper.getWidthAsComponent("X")));
            setMargin(new Insets(0,1,0,1));
        }


        /**
         * Both focus methods are overridden so clicking the button never takes focus from the
         * window content.
         */
        public boolean isFocusable()
        {
            return false;
        }


        public boolean isFocusTraversable()
        {
            return false;
        }
    }
}
