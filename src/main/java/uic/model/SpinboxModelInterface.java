package uic.model;

import java.beans.PropertyChangeListener;

/**
 * Bounded numeric value for a spinbox; next and previous values are computed from the current
 * value, not stored.
 */
public interface SpinboxModelInterface
{

    /**
     * returns the minimum valued number
     */
    public abstract Number getMinimumValue();

    /**
     * returns the maximum valued number
     */
    public abstract Number getMaximumValue();

    /**
     * returns the next valure that value+stepsize
     */
    public abstract Number getNextValue();

    /**
     * returns the previous value that value-stepsize
     */
    public abstract Number getPreviousValue();

    public abstract Number getValue();

    /**
     * sets the new value of the model.
     * If the value is below the min value the min value is set.
     * If the value is above the max value the max value is set.
     */
    public abstract void setValue(Number value);

    /**
     * SpinboxModel reports changes under the property name "value", and only when the value
     * actually changes.
     */
    public abstract void addPropertyChangeListener(java.beans.PropertyChangeListener listener);

    public abstract void removePropertyChangeListener(java.beans.PropertyChangeListener listener);

}
