/*
 * The kinds of alive events AliveTracker records; each is logged by its constant name.
 */
package enum_

enum class AliveType { LAUNCH }
