package uic.model;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import uic.lang.UICMath;

/**
 * SpinboxModel is designed to hold the value of a spinbox like component that
 * generally has a steplengh, a max and a mzn value.
 *
 * This Model directly supports these number types:
 * <ul>
 *   <li>double</li>
 *   <li>float</li>
 *   <li>short</li>
 *   <li>int</li>
 *   <li>long</li>
 *   <li>Double</li>
 *   <li>Float</li>
 *   <li>Short</li>
 *   <li>Integer</li>
 *   <li>Long</li>
 * </ul>
 * other types are created through their String constructor, if they have one.
 *
 */
public class SpinboxModel
  implements SpinboxModelInterface
{
    private Number min;
    private Number max;
    private Number step;
    private Number value;
    private Number delta;
    
    private java.util.List propertyChangeListeners = new ArrayList();

    /**
     * Creates a SpinboxModel with the defined value and minimum and maximum value
     * The StepSize is considered to be null. The step size can be set with setStepSize afterwards.
     */
    public SpinboxModel(Number value, Number min, Number max)
    {
        this(value, min, max, null);
    }

    /**
     * Creates a SpinboxModel with the defined value, minimum, maximum and 
     * stepsize inout ist transformed to Integer numbers.
     */
    public SpinboxModel(int value, int min, int max, int step)
    {
	    this(new Integer(value), new Integer(min), new Integer(max), new Integer(step));
    }

    /**
     * Creates a SpinboxModel with the defined value, minimum, maximum and 
     * stepsize inout ist transformed to Double numbers.
     */
    public SpinboxModel(double value, double min, double max, double step)
    {
	    this(new Double(value), new Double(min), new Double(max), new Double(step));
    }

    /**
     * Creates a SpinboxModel with the defined value, minimum, maximum and stepsize.
     */
    public SpinboxModel(Number value, Number min, Number max, Number step)
    {
        // Throws IllegalArgumentException unless min is below max. setValue runs before the step
        // is stored, so the initial value is only clamped, not snapped.
        setRange(min, max);
        setValue(value);
        
        this.min = min;
        this.max = max;
        this.step = step;
    }
    
    public void addPropertyChangeListener(java.beans.PropertyChangeListener listener)
    {
        propertyChangeListeners.add(listener);
    }
    
    public void removePropertyChangeListener(java.beans.PropertyChangeListener listener)
    {
        propertyChangeListeners.remove(listener);
    }
    
    private void firePropertyChanged(String name, Object oldValue, Object newValue)
    {
        // Equal values are not reported; a null old value, as on the first set, always fires.
        if ((oldValue != null) && oldValue.equals(newValue))
            return;
            
        java.beans.PropertyChangeEvent event = new java.beans.PropertyChangeEvent(this, name, oldValue, newValue);
        Iterator iter = propertyChangeListeners.iterator();
        while (iter.hasNext())
        {
            ((java.beans.PropertyChangeListener)iter.next()).propertyChange(event);
        }
    }
    
    public Number getValue()
    {
        return value;
    }
    
    /**
     * Sets the value keeping the max and min limits.
     * If the new value is bigger or samller than max or min, max or min is used as value. 
     */
    public void setValue(Number value2)
    {
        Number old = getValue();
        double value = value2.doubleValue();
        
        // Snaps to the step grid starting at min, rounding halves down. Example with min 0 and
        // step 5: 12 becomes 10, 13 becomes 15, 12.5 becomes 10.
        double k = Math.abs(value-getMinimumValue().doubleValue());        
        
        if (getStepSize() != null)
        {
            double rd =  k % getStepSize().doubleValue();
            if (rd != 0)
            {
                value -= rd;
                if (rd > getStepSize().doubleValue()/2)
                    value += getStepSize().doubleValue();
            }
        }
        
        // The result takes the minimum's type; integer types truncate toward zero.
        if (getMinimumValue() instanceof Double)
            value2 = new Double(value);
        else            
        if (getMinimumValue() instanceof Float)
            value2 = new Float((float)value);
        else
        if (getMinimumValue() instanceof Short)
            value2 = new Short((short)value);
        else
        if (getMinimumValue() instanceof Integer)
            value2 = new Integer((int)value);
        else
        if (getMinimumValue() instanceof Long)
            value2 = new Long((long)value);
        else
        {                        
            try
            {
                // Other types are built from the text of the double, e.g. "15.0"; on failure a
                // message is printed and the unsnapped argument is kept.
                Constructor c = getMinimumValue().getClass().getConstructor(new Class[] {(stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass)});
                value2 = (Number)c.newInstance(new Object[] { ""+value });
            }
            catch (Exception e)
            {
                System.err.println("Unsupported type: "+getMinimumValue().getClass().getName());
            }
        }

        // Assumes value and bounds are Comparable of the same type. Clamping uses the bound
        // itself, so a max off the step grid is kept.
        if (((Comparable)value2).compareTo(getMinimumValue()) < 0)
            value2 = getMinimumValue();
        else
        if (((Comparable)value2).compareTo(getMaximumValue()) > 0)
            value2 = getMaximumValue();
            
        this.value = value2;
        
        firePropertyChanged("value", old, getValue());
    }

    
    public Number getMinimumValue()
    {
        return min;
    }
    
    public void setMinimumValue(Number min)
    {
        this.min = min;
        // Re-clamps and re-snaps the current value to the new bound; unlike setRange, no ordering
        // check is made.
        setValue(getValue());
    }
    
    public Number getMaximumValue()
    {
        return max;
    }
    
    public void setMaximumValue(Number max)
    {
        this.max = max;
        setValue(getValue());
    }
    
    public void setRange(Number min, Number max)
    {
        // Both must be Comparable of the same type. The current value is not re-clamped here.
        if (((Comparable)min).compareTo(max) >= 0)
            throw new IllegalArgumentException("Max must be larger than min");
        
        this.min = min;
        this.max = max;
    }
    
    public Number getStepSize()
    {
        return step;
    }
    
    public void setStepSize(Number step)
    {
        // The current value is not re-snapped until the next setValue.
        this.step = step;
    }
    
    /**
     * delta for calculating the next/previous values, if it is null the stepsize is used instead. 
     */
    public void setDelta(Number delta) 
    {
        this.delta = delta;
    }
    
    public Number getDelta()
    {
        return delta;
    }
    
    
    public Number getNextValue()
    {
        // Uses delta when set, else the step size; the result is not clamped to the range here.
        return uic.lang.UICMath.add(getValue(), (getDelta() == null ? getStepSize() : getDelta()));
    }
    
    public Number getPreviousValue()
    {
        return uic.lang.UICMath.subtract(getValue(), (getDelta() == null ? getStepSize() : getDelta()));
    }

	static Class stringClass;
	static Class classForName(String className)
	{
		try
		{ return Class.forName(className); }
		catch (ClassNotFoundException e)
		{ throw new NoClassDefFoundError(e.getMessage()); }
	}

}
