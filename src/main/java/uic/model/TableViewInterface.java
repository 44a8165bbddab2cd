package uic.model;

import javax.swing.table.TableModel;

/**
 * A view model, such as a sorting or filtering model, stacked over another table model.
 */
public interface TableViewInterface
  extends TableModel
{
    /**
     * returns the model under this view
     */
    public abstract TableModel getModel();
}
