/*
 * A screen's four outcomes: loading, empty, error message or data.
 */
package uistate

sealed interface UiState<out T>
object UiLoading : UiState<Nothing>
object UiEmpty : UiState<Nothing>
data class UiError(val message: String) : UiState<Nothing>
data class UiSuccess<T>(val data: T) : UiState<T>
