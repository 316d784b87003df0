/*
 * Carries a finish request and a flag string, which start as false and empty.
 */
package entity

class CloseInfo {
    var finish: Boolean = false
    var flag: String = ""
}
