/*
 * Mutable pair of an error code and a description, exposed as properties backed by private fields
 * set from the constructor.
 */
package unnamed

class ErrorInfo(errorCode: String, description: String) {
    var errorCode: String
        get() = errorCodeValue
        set(value) {
            errorCodeValue = value
        }

    var description: String
        get() = descriptionValue
        set(value) {
            descriptionValue = value
        }

    private var errorCodeValue: String = errorCode
    private var descriptionValue: String = description
}
