/*
 * Server addresses, read from system properties once at object initialization.
 */
package td.pharmatchad.jampharma.data

/**
 * Réglages de l'app : adresses du serveur (API) et du site (page des offres).
 * Par défaut, cette machine ; les propriétés système jam.api et jam.site les remplacent.
 */
object Reglages {
    /**
     * Must end with a slash for Retrofit's baseUrl. It is read when ApiModule builds the singleton
     * API, so later changes do not affect the existing client.
     */
    @JvmField var apiUrl: String = System.getProperty("jam.api", "http://localhost:8080/api/")
    @JvmField var siteUrl: String = System.getProperty("jam.site", "http://localhost:8080/")
}
