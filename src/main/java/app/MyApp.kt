/*
 * MyApp is only a compile-time alias and names the very same class as MyApplication.
 */
package app

typealias MyApp = MyApplication
