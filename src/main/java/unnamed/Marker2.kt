package unnamed

/**
 * marker
 */
interface Marker2<T>
