/*
 * Cash-in state: idle, with no sale, until a sale result is set.
 */
package caisse

import td.pharmatchad.jampharma.data.api.dto.SaleDto

data class EncaissementState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val sale: SaleDto? = null,
    val venteLocale: Boolean = false,
)
