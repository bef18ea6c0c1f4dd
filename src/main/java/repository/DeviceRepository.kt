/*
 * Sends the push token through JamApi.device. The request gets its Authorization header from the
 * same TokenStore.
 */
package repository

import javax.inject.Inject
import javax.inject.Singleton
import store.TokenStore
import td.pharmatchad.jampharma.data.api.JamApi

/** Inscrit le jeton push de l'appareil pour le compte connecté. */
@Singleton
class DeviceRepository @Inject constructor(private val api: JamApi, private val tokens: TokenStore) {
    suspend fun registerToken(token: String) {
        // With no stored session token the push token is dropped, not kept for later; server
        // errors propagate to the caller.
        if (!tokens.getToken().isNullOrBlank()) api.device(mapOf("token" to token))
    }
}
