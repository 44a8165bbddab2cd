/*
 * Checks ExtendedListSelectionModel in multiple, single and no-selection modes. A listener on the
 * model records every ListSelectionEvent in a list, so the tests can count the events and read
 * their indices. JUnit makes a new instance for each test, so each test starts with an empty model
 * and an empty event list.
 */
package uic.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.junit.Test;

public class ExtendedListSelectionModelTest
{
    private final ExtendedListSelectionModel model = new ExtendedListSelectionModel();
    private final List<ListSelectionEvent> events = new ArrayList<ListSelectionEvent>();
    /**
     * Records every event in order, so a count shows how many changes the model reported.
     */
    private final ListSelectionListener listener = e -> events.add(e);

    @Test
    public void multipleSelectionAddsIntervalsAndTellsListeners()
    {
        model.addListSelectionListener(listener);
        model.addSelectionInterval(1, 3);
        model.addSelectionInterval(6, 6);
        assertTrue(model.isSelectedIndex(2));
        assertFalse(model.isSelectedIndex(4));
        assertEquals(1, model.getMinSelectionIndex());
        assertEquals(6, model.getMaxSelectionIndex());
        // Each addSelectionInterval gives one event, and the first one spans exactly the interval
        // added, 1 to 3.
        assertEquals(2, events.size());
        assertEquals(1, events.get(0).getFirstIndex());
        assertEquals(3, events.get(0).getLastIndex());

        // Removing 1 and 2 out of 1 to 3 leaves 3 as the lowest selected index.
        model.removeSelectionInterval(1, 2);
        assertEquals(3, model.getMinSelectionIndex());
        // setSelectionInterval replaces the whole selection, so 3 is no longer selected.
        model.setSelectionInterval(8, 9);
        assertFalse(model.isSelectedIndex(3));
        assertTrue(model.isSelectedIndex(9));

        model.removeListSelectionListener(listener);
        // Once the listener is removed, clearing the selection must leave the count unchanged.
        int count = events.size();
        model.clearSelection();
        assertTrue(model.isSelectionEmpty());
        assertEquals(count, events.size());
    }

    @Test
    public void singleSelectionKeepsOnlyTheLastIndex()
    {
        model.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        model.addSelectionInterval(2, 2);
        // In single mode, only the last index of the interval stays selected, so 7 is both anchor
        // and lead.
        model.addSelectionInterval(4, 7);
        assertFalse(model.isSelectedIndex(2));
        assertFalse(model.isSelectedIndex(4));
        assertTrue(model.isSelectedIndex(7));
        assertEquals(7, model.getAnchorSelectionIndex());
        assertEquals(7, model.getLeadSelectionIndex());
    }

    @Test
    public void noSelectionModeSelectsNothing()
    {
        model.setSelectionMode(ExtendedListSelectionModel.NO_SELECTION);
        model.addListSelectionListener(listener);
        // In this mode, adding an interval changes nothing and fires no event.
        model.addSelectionInterval(1, 2);
        assertTrue(model.isSelectionEmpty());
        assertTrue(events.isEmpty());
    }

    @Test
    public void adjustingIsReportedOnlyWhenItChanges()
    {
        model.addListSelectionListener(listener);
        model.setValueIsAdjusting(true);
        // The second call sets the flag it already has, so only one event comes.
        model.setValueIsAdjusting(true);
        assertEquals(1, events.size());
        assertTrue(events.get(0).getValueIsAdjusting());
    }
}
