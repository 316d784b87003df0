/*
 * Base reply fields; a fresh entity counts as success until errorCode is set.
 */
package entity

/** A backend reply's outcome: errorCode 0 for success, else errorMessage. */
open class BaseEntity {
    var errorCode: Int = 0
    var errorMessage: String? = null
}
