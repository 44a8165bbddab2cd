package uic.widgets;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JDialog;

/**
 * A modal dialog. Its JDialog is a class inside StandardDialog, so its class name starts with
 * this one's and ToolBarContainer gives it no bottom tool bar container.
 */
public class StandardDialog extends AbstractWindow
{
    public StandardDialog(Window owner, String title)
    {
        super(owner, title, true);
    }

    protected Window createInternalWindow(Frame owner, String title, boolean modal)
    {
        return new JDialog(owner, title, modal) { };
    }

    protected Window createInternalWindow(Dialog owner, String title, boolean modal)
    {
        return new JDialog(owner, title, modal) { };
    }
}
