/*
 * UiState fields start as UiLoading, so a screen shows loading until a result is set.
 */
package pharmacien

import uistate.UiLoading
import uistate.UiState

data class PhCompteState(
    val loggedOut: Boolean = false,
    val bannerVisible: Boolean = false,
    val me: UiState<*> = UiLoading,
    val optionActive: Boolean = false,
)

data class ReservationDetailState(
    val actionEnCours: Boolean = false,
    val message: String? = null,
    val reservation: UiState<*> = UiLoading,
)
