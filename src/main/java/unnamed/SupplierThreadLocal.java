/*
 * ThreadLocal that gets each thread's initial value from the supplier, which is called lazily on
 * that thread's first get.
 */
package unnamed;

import java.util.function.Supplier;

public final class SupplierThreadLocal<T> extends ThreadLocal<T> {

    public final Supplier<? extends T> supplier;

    public SupplierThreadLocal(Supplier<? extends T> supplier) {
        this.supplier = supplier;
    }

    @Override public T initialValue() {
        return supplier.get();
    }
}
