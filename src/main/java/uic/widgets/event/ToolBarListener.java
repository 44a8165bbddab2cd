/*
 * Callbacks notified when a toolbar is added or moved.
 */
package uic.widgets.event;

public interface ToolBarListener
{
    void toolBarAdded(ToolBarEvent event);
    void toolBarMoved(ToolBarEvent event);
}
