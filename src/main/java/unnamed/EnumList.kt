package unnamed

/**
 * A [List] that holds only [Enum] values.
 *
 * @param E the type of the enumeration that this list can hold. This type parameter
 *          must be a subclass of [Enum].
 */
interface EnumList<E : Enum<E>> : List<E>, kotlin.jvm.internal.markers.KMappedMarker
