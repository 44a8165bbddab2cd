/*
 * Event that records a window drop as a screen position plus a handle offset, each returned
 * unchanged by its getter.
 */
package uic.widgets.event;

import java.awt.Point;
import java.util.EventObject;

public class WindowDroppedEvent extends EventObject
{
    /**
     * Both Points are kept by reference, not copied.
     */
    private Point handleOffset, screenPosition;

    /**
     * The constructor takes screenPosition before handleOffset, the reverse of the field
     * declaration order.
     */
    public WindowDroppedEvent(Object source, Point screenPosition, Point handleOffset)
    {
        super(source);

        this.handleOffset = handleOffset;
        this.screenPosition = screenPosition;
    }

    public Point getScreenPosition() {
        return screenPosition;
    }

    public Point getHandleOffset() {
        return handleOffset;
    }
}
