/*
 * Abstract generic class with no members; being abstract, it can be instantiated only through a
 * subclass.
 */
package unnamed;

public abstract class TypeReference<T> {
}
