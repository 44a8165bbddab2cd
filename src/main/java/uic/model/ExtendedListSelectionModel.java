/*
 * Keeps a list selection as a sorted set of Integer indices behind the Swing ListSelectionModel
 * contract. Every add, set, clear and remove call ends in the interval loops of
 * addSelectionInterval or removeIndexInterval. Those loops set anchor and lead to the given ends
 * and then notify listeners with that range. The two extra mode constants let callers forbid
 * selection outright, while SINGLE_SELECTION is honoured in addSelectionInterval.
 */
package uic.model;

import java.util.EventListener;
import java.util.TreeSet;

import javax.swing.ListSelectionModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ExtendedListSelectionModel
  implements ListSelectionModel
{
  /**
   * Placed above the standard Swing mode values so they cannot clash with them; of the two, only
   * NO_SELECTION is checked in this class.
   */
  public static int EXTENDED_INTERVAL_SELECTION =
    ListSelectionModel.MULTIPLE_INTERVAL_SELECTION+2;
  public static int NO_SELECTION =
    ListSelectionModel.MULTIPLE_INTERVAL_SELECTION+3;

  private int selectionMode = MULTIPLE_INTERVAL_SELECTION;

  /**
   * Being sorted, its first and last elements give the min and max selection index, and adding an
   * index twice keeps one entry.
   */
  private TreeSet selectedIndices = new TreeSet();
  private EventListenerList listenerList = new EventListenerList();
  private boolean valueIsAdjusting = false;
  private int anchorSelectionIndex;
  private int leadSelectionIndex;

  // ListSelectionModel interface
  public void addListSelectionListener(ListSelectionListener listener)
  {
    listenerList.add((listSelectionListenerClass == null ? (listSelectionListenerClass = classForName("javax.swing.event.ListSelectionListener")) : listSelectionListenerClass), listener);
  }

  public void addSelectionInterval(int index0, int index1)
  {
    if (getSelectionMode() == NO_SELECTION)
      return;
    if (getSelectionMode() == SINGLE_SELECTION)
    {
      // Single mode drops the old selection and collapses the range onto index1, so (3, 7) selects
      // only 7, with anchor and lead both 7.
      clearSelection();
      index0 = index1;
    }
    setAnchorSelectionIndex(index0);
    setLeadSelectionIndex(index1);
    int max = Math.max(index0, index1);
    for (int index = Math.min(index0, index1); index <= max; index++)
      selectedIndices.add(new Integer(index));
    fireValueChanged(index0, index1);
  }

  public void clearSelection()
  {
    // On an empty selection this passes (-1, -1): nothing is removed, but anchor and lead become
    // -1 and an event still fires.
    removeIndexInterval(getMinSelectionIndex(), getMaxSelectionIndex());
  }

  public int getAnchorSelectionIndex()
  {
    return anchorSelectionIndex;
  }

  public int getLeadSelectionIndex()
  {
    return leadSelectionIndex;
  }

  public void setAnchorSelectionIndex(int index)
  {
    anchorSelectionIndex = index;
  }

  public void setLeadSelectionIndex(int index)
  {
    leadSelectionIndex = index;
  }

  public int getMinSelectionIndex()
  {
    return (selectedIndices.size() == 0 ? -1 : ((Integer)selectedIndices.first()).intValue());
  }

  public int getMaxSelectionIndex()
  {
    return (selectedIndices.size() == 0 ? -1 : ((Integer)selectedIndices.last()).intValue());
  }

  public int getSelectionMode()
  {
    return selectionMode;
  }

  public void setSelectionMode(int selectionMode)
  {
    this.selectionMode = selectionMode;
  }

  public boolean getValueIsAdjusting()
  {
    return valueIsAdjusting;
  }

  public void setValueIsAdjusting(boolean b)
  {
    // Only a real change fires, so listeners learn when an adjusting run ends; the event range is
    // the current anchor and lead.
    if (b != valueIsAdjusting)
    {
      valueIsAdjusting = b;
      fireValueChanged(getAnchorSelectionIndex(), getLeadSelectionIndex());
    }
  }

  public void insertIndexInterval(int index, int length, boolean before) { } // Ignored

  public boolean isSelectedIndex(int index)
  {
    return selectedIndices.contains(new Integer(index));
  }

  public boolean isSelectionEmpty()
  {
    return selectedIndices.size() == 0;
  }

  public void removeIndexInterval(int index0, int index1)
  {
    setAnchorSelectionIndex(index0);
    setLeadSelectionIndex(index1);
    // Both ends are inclusive and may come in either order, and indices not in the set are skipped
    // without error.
    int max = Math.max(index0, index1);
    for (int index = Math.min(index0, index1); index <= max; index++)
      selectedIndices.remove(new Integer(index));
    fireValueChanged(index0, index1);
  }

  public void removeListSelectionListener(ListSelectionListener listener)
  {
    listenerList.remove((listSelectionListenerClass == null ? (listSelectionListenerClass = classForName("javax.swing.event.ListSelectionListener")) : listSelectionListenerClass), listener);
  }

  public void removeSelectionInterval(int index0, int index1)
  {
    removeIndexInterval(index0, index1);
  }

  public void setSelectionInterval(int index0, int index1)
  {
    // Clearing fires its own event first, so each call here notifies listeners twice.
    clearSelection();
    addSelectionInterval(index0, index1);
  }

  // Misc
  protected void fireValueChanged(int index0, int index1)
  {
    ListSelectionEvent event = new ListSelectionEvent(this, index0, index1, getValueIsAdjusting());
    EventListener[] listeners = listenerList.getListeners((listSelectionListenerClass == null ? (listSelectionListenerClass = classForName("javax.swing.event.ListSelectionListener")) : listSelectionListenerClass));
    // Listeners are called from the last added to the first.
    for (int i = listeners.length-1; i >= 0; i--)
      ((ListSelectionListener)listeners[i]).valueChanged(event);
  }

	/**
	 * Holds the listener Class, looked up by name on first use; a missing class surfaces as
	 * NoClassDefFoundError.
	 */
	static Class listSelectionListenerClass;
	static Class classForName(String className)
	{
		try
		{ return Class.forName(className); }
		catch (ClassNotFoundException e)
		{ throw new NoClassDefFoundError(e.getMessage()); }
	}

}
