/*
 * Two guard-mode flags, both false by default; copy changes one and keeps the other.
 */
package app.ui.observers

data class ModeGardeState(val enabled: Boolean = false, val extendedHours: Boolean = false)
