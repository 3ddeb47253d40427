// Stand-in for com.mapbox.mapboxsdk.style.expressions.Expression (mapbox-android-sdk 9.2.1): an operator and its arguments.
package com.mapbox.mapboxsdk.style.expressions;

import java.util.Arrays;

public class Expression {
    private final String operator;
    private final Object[] arguments;

    public Expression(String operator, Object... arguments) {
        this.operator = operator;
        this.arguments = arguments;
    }

    public static Expression get(String key) {
        return new Expression("get", key);
    }

    public static Expression rgba(Expression red, Expression green, Expression blue, Expression alpha) {
        return new Expression("rgba", red, green, blue, alpha);
    }

    /** The JSON-like array form the library gives, e.g. [rgba, [get, fillR], ...]. */
    @Override
    public String toString() {
        Object[] all = new Object[arguments.length + 1];
        all[0] = operator;
        System.arraycopy(arguments, 0, all, 1, arguments.length);
        return Arrays.toString(all);
    }
}
