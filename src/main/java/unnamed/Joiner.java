/*
 * Joins character sequences from an Iterable or an array with a separator. No separator is added
 * before the first element or after the last, and empty input gives "".
 */
package unnamed;

import java.util.Iterator;

public final class Joiner {
    /**
     * The Iterable is traversed twice: first to size the buffer from the first element alone, then
     * to append. It must therefore yield the same elements again. A null separator throws at
     * length().
     */
    public static String join(Iterable<? extends CharSequence> elements, String separator) {
        int capacity = 0;
        int separatorLen = separator.length();
        Iterator<? extends CharSequence> it = elements.iterator();
        if (it.hasNext()) {
            capacity = 0 + it.next().length() + separatorLen;
        }
        StringBuilder sb = new StringBuilder(capacity);
        Iterator<? extends CharSequence> it2 = elements.iterator();
        if (it2.hasNext()) {
            while (true) {
                sb.append(it2.next());
                if (!it2.hasNext()) {
                    break;
                }
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    /**
     * The capacity is the sum of all lengths plus one separator per element, one separator more
     * than needed. A null element throws when its length is read.
     */
    public static <T extends CharSequence> String join(T[] values, String separator) {
        int capacity = 0;
        int separatorLen = separator.length();
        for (T value : values) {
            capacity += value.length() + separatorLen;
        }
        StringBuilder sb = new StringBuilder(capacity);
        boolean first = true;
        for (CharSequence value : values) {
            if (first) {
                first = false;
            } else {
                sb.append(separator);
            }
            sb.append(value);
        }
        return sb.toString();
    }
}
