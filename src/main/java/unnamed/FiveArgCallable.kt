package unnamed

/**
 * Function type with five parameter types and a result type.
 */
public interface FiveArgCallable<P1, P2, P3, P4, P5, R> : Function<R>
