package uic.widgets;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import uic.model.TableRowSorter;
import uic.model.TableViewInterface;

/**
 * <code>UICTable</code> is a <code>JTable</code> specialized for use with <code>TableRowSorter</code>. It provides
 * additional abilities as for example an extended cell renderer, more well-directed use of the <code>TableModel</code>
 * and specialized table resizing.
 */
public class UICTable extends JTable {

   /**
    * Maps each installed renderer to its TwoColorCellRenderer wrapper, so every renderer is
    * wrapped only once and the same wrapper is returned on later calls.
    */
   private Hashtable myDefaultRenderersByColumnClass = new Hashtable();
   /**
    * Row tooltips keyed by Integer row. When the model is a TableRowSorter, these are model rows,
    * not view rows.
    */
   private Hashtable tooltipTexts = new Hashtable();
   static final long serialVersionUID = 2787087836860118720L;
   static Class objectClass;
  
   /**
    * Construct a default <code>UICTable</code>.
    */
   public UICTable() {
      super();
   }
 
   /**
    * Construct a <code>UICTable</code> with the specified TableModel <code>tm</code>.
    */
   public UICTable(TableModel tm) {
      super(tm);
      // These settings apply only through this constructor. The no-argument constructor keeps the
      // JTable defaults.
      setAutoResizeMode(AUTO_RESIZE_OFF);
      setIntercellSpacing(new Dimension(0, 0));
      setShowVerticalLines(false);
      getTableHeader().setReorderingAllowed(false);
      // Removing the Object editor leaves Object-typed columns with no default editor.
      setDefaultEditor(
         (objectClass == null) ? objectClass = loadClass("java.lang.Object") : objectClass, 
         null);
      try {
         // A cast failure is how other models are detected. They get no header mouse listener and
         // no key listener.
         TableRowSorter ts = (TableRowSorter)tm;
         ts.addMouseListenerToHeaderInTable(this);
         ts.addKeyListenerToTable(this);
      } catch (ClassCastException e) {
         // the model is no TableRowSorter
      }
   }
  
  /**
    * Returns a default renderer based on the columnClass of the table, wrapped in a
    * <code>TwoColorCellRenderer</code>. If no renderer is installed for the class, the
    * renderer of its superclass is returned.
    * @return the table default renderer for the classtype of <code>columnClass</code> or <code>null</code>
    * @see #setDefaultRenderer(Class, TableCellRenderer)
    * @see #getDefaultRenderer(Class)
    */
  public TableCellRenderer getDefaultRenderer(Class columnClass) {
     // end of the superclass chain
     if (columnClass == null) {
        return null;
     }
     Object renderer = defaultRenderersByColumnClass.get(columnClass);
     if (renderer != null) {
        if (!myDefaultRenderersByColumnClass.containsKey(renderer)) {
           // wrap renderers that are no TwoColorCellRenderer
           TwoColorCellRenderer tccr;
           if (renderer instanceof TwoColorCellRenderer) {
              tccr = (TwoColorCellRenderer)renderer;
           } else {
              tccr = new TwoColorCellRenderer((TableCellRenderer)renderer);
           }
           myDefaultRenderersByColumnClass.put(renderer, tccr);
        }
        // use local default renderer
        return (TableCellRenderer)myDefaultRenderersByColumnClass.get(renderer);
     }
     // Walks up the superclass chain, and a null class past Object ends the search with null.
     return getDefaultRenderer(columnClass.getSuperclass());
  }
  
  public String getToolTipText(MouseEvent evt) {
     // An empty table shows no tooltip at all, not even the table-wide one.
     if (getRowCount() == 0) {
       return null;
     }
     int rowAtPoint = rowAtPoint(evt.getPoint());
     if (rowAtPoint < 0) {
        // A point below the last row gives an empty string, not the table-wide tooltip.
        return ""; // "no tooltip" but still display super
     } else {
        // if we're using a TableRowSorter, use the modelRowIndex to allow a separated view (position in view) from
        // the model mapping (position in model)
        try {
           // The sorter maps the view row to its model row, so a tooltip stays with its data after
           // sorting.
           Integer row = new Integer(((TableRowSorter)getModel()).getOriginalIndex(rowAtPoint));
           if (tooltipTexts.containsKey(row)) {
              return (String)tooltipTexts.get(row);
           }
        } catch (ClassCastException e) {
           // no TableRowSorter
           Integer row = new Integer(rowAtPoint(evt.getPoint()));
           if (tooltipTexts.containsKey(row)) {
              return (String)tooltipTexts.get(row);
           }
        }
     }
     // Rows without their own text fall back to the table-wide tooltip.
     return super.getToolTipText(evt);
  }

  /**
   * If the first text given is null, the table-wide tooltip stays unset.
   */
  public void setToolTipText(String text, int row) {
     // the table's own tooltip is set to the first row tooltip if it's not been set yet,
     // so that row tooltips are asked for at all
     if (super.getToolTipText() == null) {
        super.setToolTipText(text);
     }
     tooltipTexts.put(new Integer(row), text);
  }

  public void clearToolTipTexts() {
     tooltipTexts.clear();
  }
  
  /**
   * Convenience method to retrieve the <code>Tablemodel</code> underlying this table.
   * Useful if you dont know how many <code>Tablemodels</code> are layered above this one.
   * If getModel() returns the model ('deep insight'), not a filter- or sorting model ('view models')
   * this method return getModel().
   *
   * @return The table model underlying the object returned by <code>getModel()</code>. If there is none, null is returned.
   */
  public DefaultTableModel getDataModel() {
     TableModel model = getModel();
     try {
        // Unwraps view models until the cast fails. The ClassCastException is the loop's only
        // exit.
        while (true) {
           TableViewInterface viewModel = (TableViewInterface)model;
           model = viewModel.getModel();
        }
     } catch (ClassCastException cce) {
        // there is no more view model.. but model must be one
     }
     try {
        // Gives null when the innermost model is not a DefaultTableModel.
        return (DefaultTableModel)model;
     } catch (ClassCastException e) {
        // we do not expect pure TableModels here...
        return null;
     }
  }

  /**
   * Convenience method to retrieve the <code>ViewModel</code> (sorting or filter model) above the data model.
   *
   * @return The view model or null if no view model is installed.
   */
  public TableViewInterface getViewModel() {
     try {
        return (TableViewInterface)getModel();
     } catch (ClassCastException cce) {
        // there is no filter model
        return null;
     }
  }

  /**
   * Convenience method to retrieve the <code>ViewModel</code> (sorting or filter model) above the data model that is
   * an instance of <code>modelClass</code>.
   *
   * @return The view model or null if no view model is installed.
   */
  public TableViewInterface getViewModel(Class modelClass) {
     TableModel model = getModel();
     try {
        while (true) {
           TableViewInterface viewModel = (TableViewInterface)model;
           // Matches by class name up the superclass chain, so subclasses of modelClass match too.
           if (isInstanceOf(viewModel.getClass(), modelClass.getName())) {
              return viewModel;
           }
           model = viewModel.getModel();
           if (model == null) {
               // there is no filter model
               return null;
            }
       }
     } catch (ClassCastException cce) {
        // there is no filter model
        return null;
     }
  }

  /**
   * Compares names only, along superclasses. Interfaces are never checked.
   */
  private boolean isInstanceOf(Class cl, String className) {
     if (cl.getName().equals(className)) {
        return true;
     }
     while (cl.getSuperclass() != null) {
        cl = cl.getSuperclass();
        if (cl.getName().equals(className)) {
           return true;
        }
     }
     return false;
  }
  
  public void sizeColumnsToFit(int resizingColumn) {
     // size a single column by its header if auto resizing is off
     if (resizingColumn == -1 || autoResizeMode != AUTO_RESIZE_OFF) {
        super.sizeColumnsToFit(resizingColumn);
     } else {
        TableColumn aColumn = getColumnModel().getColumn(resizingColumn);
        // Width is the header's rendered width plus the header font size plus 5: a 40-pixel header
        // with a 12-point font gives 57.
        // the header is measured in the font its renderer draws it with
        Font font = getTableHeader().getDefaultRenderer().getTableCellRendererComponent(this,
           aColumn.getHeaderValue(), false, false, -1, resizingColumn).getFont();
        int colWidth = GuiHelper.getWidthAsComponent(aColumn.getHeaderValue(),font);
        colWidth += font.getSize();
        colWidth += 5;
        aColumn.setPreferredWidth(colWidth);
     }
  }

  public void setFont(Font f) {
     super.setFont(f);
     // Row height is 1.5 times the font size, truncated: 12 gives 18 and 11 gives 16.
     setRowHeight((int)(f.getSize() * 1.5));
  }
  
  static Class loadClass(String className) {
      try {
          return Class.forName(className);
      } catch(ClassNotFoundException e) {
          // Turns the checked exception into an error, so callers need no try block.
          throw new NoClassDefFoundError(e.getMessage());
      }
  }
}
