package uic.lang;

/**
 * Arithmetic on Numbers whose result keeps the type of the first operand, for the number types
 * SpinboxModel supports. Other types give a Double.
 */
public class UICMath
{
    /**
     * Returns a + b; a null b returns a as it is.
     */
    public static Number add(Number a, Number b)
    {
        return sum(a, b, 1);
    }

    /**
     * Returns a - b; a null b returns a as it is.
     */
    public static Number subtract(Number a, Number b)
    {
        return sum(a, b, -1);
    }

    private static Number sum(Number a, Number b, int sign)
    {
        if (b == null)
            return a;
        // Long is summed as long so large values keep their precision; integer types truncate
        // a fractional step toward zero.
        if (a instanceof Long)
            return new Long(a.longValue() + sign * b.longValue());
        double value = a.doubleValue() + sign * b.doubleValue();
        if (a instanceof Integer)
            return new Integer((int)value);
        if (a instanceof Short)
            return new Short((short)value);
        if (a instanceof Float)
            return new Float((float)value);
        return new Double(value);
    }
}
