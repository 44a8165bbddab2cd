package uic.model;

import java.awt.Component;
import java.awt.Window;

/**
 * Answers the enclosing Window or the topmost parent of a component
 */
class RootComponentResolverAWT
	extends RootComponentResolver
{
    public Component getRootComponent(Object source)
    {
        Component c = (Component)source; 
    
        // Stops at the first Window, so enclosing windows beyond it are never reached.
        while (!(c instanceof java.awt.Window) && (c.getParent() != null))
        {
            c = c.getParent();
        }
        // an invisible root is not answered
        if (!c.isVisible())
            return null;
            
        return c;
    }
}
