/*
 * Single-method callback that receives each WindowDroppedEvent through windowMoved.
 */
package uic.widgets.event;

public interface WindowDroppedListener
{
    void windowMoved(WindowDroppedEvent event);
}
