package uic.widgets.event;

import java.util.EventObject;

import uic.widgets.UICToolBar;

/**
 * Tells that a tool bar was added or moved, with the location it has now (one of UICToolBar's
 * location values).
 */
public class ToolBarEvent extends EventObject
{
    private final int location;

    public ToolBarEvent(UICToolBar toolBar, int location)
    {
        super(toolBar);
        this.location = location;
    }

    public UICToolBar getToolBar()
    {
        return (UICToolBar)getSource();
    }

    public int getLocation()
    {
        return location;
    }
}
