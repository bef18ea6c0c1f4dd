/*
 * Fetches the cash-desk sales and maps each one to IdentifiedItem.
 */
package repository

import javax.inject.Inject
import javax.inject.Singleton
import model.IdentifiedItem
import td.pharmatchad.jampharma.data.api.JamApi

/** Les ventes de la caisse, telles que le serveur les liste. */
@Singleton
class VentesRepository @Inject constructor(private val api: JamApi) {
    /**
     * Only id, numero and total are kept, and API errors propagate to the caller.
     */
    suspend fun fetch(): List<IdentifiedItem> = api.ventes().map { IdentifiedItem(it.id, it.numero, it.total) }
}
