/*
 * Property base for Float values: the boxed set forwards to setFloatValue, so subclasses deal only
 * with primitive floats.
 */
package unnamed;

import android.util.Property;

public abstract class FloatProperty<T> extends Property<T, Float> {

    public FloatProperty(String name) {
        super(Float.class, name);
    }

    public abstract void setFloatValue(T object, float value);

    @Override
    public final void set(T object, Float value) {
        // Unboxing a null Float here throws NullPointerException.
        setFloatValue(object, value);
    }
}
