package uic.widgets.event;

import java.awt.Point;
import java.util.EventObject;

public class WindowDroppedEvent extends EventObject
{
    /**
     * dropLocation holds the handle offset, which getHandleOffset returns; both Points are kept by
     * reference, not copied.
     */
    private Point dropLocation, screenPosition;

    public WindowDroppedEvent(Object source, Point screenPosition, Point handleOffset)
    {
        super(source);

        this.dropLocation = handleOffset;
        this.screenPosition = screenPosition;
    }

    public Point getScreenPosition() {
        return screenPosition;
    }

    public Point getHandleOffset() {
        return dropLocation;
    }
}
