/*
 * Checks SpinboxModel, built from a value, a minimum, a maximum and an optional step, each boxed
 * from the literals given. The tests show that stepping keeps the value's number type, that a
 * delta replaces the step, that set values snap to the step grid from the minimum and stay within
 * range, that only real changes are reported, and that the constructor refuses an empty range.
 */
package uic.model;

import static org.junit.Assert.assertEquals;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SpinboxModelTest
{
    @Test
    public void nextAndPreviousValuesKeepTheTypeOfTheValue()
    {
        SpinboxModel ints = new SpinboxModel(5, 0, 20, 5);
        assertEquals(Integer.valueOf(10), ints.getNextValue());
        assertEquals(Integer.valueOf(0), ints.getPreviousValue());

        // The literals box to Double here, so stepping by 0.25 gives Double results.
        SpinboxModel doubles = new SpinboxModel(1.0, 0.0, 2.0, 0.25);
        assertEquals(Double.valueOf(1.25), doubles.getNextValue());
        assertEquals(Double.valueOf(0.75), doubles.getPreviousValue());
    }

    @Test
    public void deltaReplacesTheStepAndNoStepLeavesTheValue()
    {
        SpinboxModel model = new SpinboxModel(4, 0, 20, 2);
        model.setDelta(Integer.valueOf(3));
        assertEquals(Integer.valueOf(7), model.getNextValue());
        assertEquals(Integer.valueOf(1), model.getPreviousValue());

        // With no step given, the next and previous values are the value itself.
        SpinboxModel noStep = new SpinboxModel(Long.valueOf(3), Long.valueOf(0), Long.valueOf(10));
        assertEquals(Long.valueOf(3), noStep.getNextValue());
        assertEquals(Long.valueOf(3), noStep.getPreviousValue());
    }

    @Test
    public void setValueSnapsToTheStepFromTheMinimumAndStaysInRange()
    {
        // The grid from minimum 1 with step 5 is 1, 6, 11 and so on.
        SpinboxModel model = new SpinboxModel(1, 1, 100, 5);
        model.setValue(Integer.valueOf(8));
        // 8 is 7 above the minimum, 1.4 steps, so it goes to the nearer grid value, 6.
        assertEquals(Integer.valueOf(6), model.getValue());
        model.setValue(Integer.valueOf(9));
        // 9 is 1.6 steps above the minimum, so it rounds up to 11.
        assertEquals(Integer.valueOf(11), model.getValue());
        // a value of another type takes the type of the minimum
        model.setValue(Double.valueOf(13.5));
        assertEquals(Integer.valueOf(11), model.getValue());
        model.setValue(Integer.valueOf(500));
        // The maximum wins over the grid: 100 lies between the grid values 96 and 101.
        assertEquals(Integer.valueOf(100), model.getValue());
        model.setValue(Integer.valueOf(-7));
        assertEquals(Integer.valueOf(1), model.getValue());
    }

    @Test
    public void onlyRealChangesAreReportedAsValue()
    {
        SpinboxModel model = new SpinboxModel(0, 0, 10, 1);
        final List<PropertyChangeEvent> events = new ArrayList<PropertyChangeEvent>();
        model.addPropertyChangeListener(e -> events.add(e));
        model.setValue(Integer.valueOf(4));
        // Setting the same value again fires nothing.
        model.setValue(Integer.valueOf(4));
        assertEquals(1, events.size());
        assertEquals("value", events.get(0).getPropertyName());
        assertEquals(Integer.valueOf(0), events.get(0).getOldValue());
        assertEquals(Integer.valueOf(4), events.get(0).getNewValue());
    }

    @Test(expected = IllegalArgumentException.class)
    public void theMinimumMustBeBelowTheMaximum()
    {
        // A minimum equal to the maximum is refused.
        new SpinboxModel(5, 5, 5, 1);
    }
}
