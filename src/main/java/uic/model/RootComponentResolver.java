/*
 * Chooses an AWT or Swing root lookup from the class name of each source and delegates to it,
 * answering null for null or non-Component sources.
 */
package uic.model;

import java.awt.Component;

class RootComponentResolver
{
    private boolean isSwing = false;
    private RootComponentResolver resolver;

    public Component getRootComponent(Object source)
    {
        if (source == null)
            return null;
        if (!(source instanceof Component))
            return null;
            
        // Once a javax.swing component has been seen, the Swing resolver stays in use; until then
        // a single AWT resolver is made and reused.
        if (!isSwing)
        {
            if (source.getClass().getName().startsWith("javax.swing."))
            {
                resolver = new RootComponentResolverSwing();
                isSwing = true;
            }
            else
            if (resolver == null)
                resolver = new RootComponentResolverAWT();

        }
        return resolver.getRootComponent(source);
    }
}
