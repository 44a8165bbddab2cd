package uic.model;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JPopupMenu;

/**
 * Answers the enclosing Window or the topmost parent of a component,
 * following popup menus to their invokers
 */
class RootComponentResolverSwing
	extends RootComponentResolver
{
    public Component getRootComponent(Object source)
    {
        Component c = (Component)source; 
    
        while (!(c instanceof java.awt.Window) && (c.getParent() != null))
        {
            c = c.getParent();
            // Climbing continues from the component that showed the popup, so a menu item resolves
            // to the invoker's root rather than the popup's container; a popup without an invoker
            // is climbed through itself.
            if (c instanceof JPopupMenu && ((JPopupMenu)c).getInvoker() != null)
                c = ((JPopupMenu)c).getInvoker();
        }
        // an invisible root is not answered
        if (!c.isVisible())
            return null;
            
        return c;
    }
}
