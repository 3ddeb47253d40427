/*
 * Formats a file message as the file, then " -> other" if given, then ": message" if given;
 * File("a"), File("b"), "x" gives "a -> b: x".
 */
package unnamed

import java.io.File

/**
 * Builds a message from [file], the optional [other] file and the optional [message].
 */
public fun formatMessage(file: File, other: File?, message: String?): String =
    buildFileMessage(file, other, message)

internal fun buildFileMessage(file: File, other: File?, message: String?): String {
    return buildString {
        append(file)

        if (other != null) {
            append(" -> $other")
        }

        if (message != null) {
            append(": $message")
        }
    }
}
