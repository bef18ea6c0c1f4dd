/*
 * Screen states for the sign-in flows. Every class starts idle, with isLoading false, no error and
 * its result field unset, so a default instance means nothing has happened yet.
 */
package auth

data class LoginState(val isLoading: Boolean = false, val error: String? = null, val role: String? = null)
data class RegisterState(val isLoading: Boolean = false, val error: String? = null, val email: String? = null)
data class EmailSentState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val info: String? = null,
    val autoVerification: Boolean = false,
    val role: String? = null,
)
data class ForgotPasswordState(val isLoading: Boolean = false, val error: String? = null, val sent: Boolean = false, val message: String? = null)
data class ResetPasswordState(val isLoading: Boolean = false, val error: String? = null, val success: Boolean = false)
