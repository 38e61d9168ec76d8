/*
 * Shared boxed Boolean constants: the default and fallback names are aliases for Boolean.TRUE and
 * Boolean.FALSE.
 */
package common.constants;

public final class BooleanConstants {

    public static final Boolean falseValue = Boolean.FALSE;

    public static final Boolean trueValue = Boolean.TRUE;

    public static final Boolean defaultTrue = BooleanConstants.trueValue;

    public static final Boolean defaultFalse = BooleanConstants.falseValue;

    /**
     * Refers to Boolean.TRUE, through defaultTrue.
     */
    public static final Boolean fallbackTrue = defaultTrue;

}
