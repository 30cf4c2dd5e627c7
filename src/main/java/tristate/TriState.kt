/*
 * Three states: on, off, or indeterminate when neither applies.
 */
package tristate

enum class
TriState {
    On, Off, Indeterminate
}
