package jam.stub

import java.time.OffsetDateTime

/** Routes du remplaçant pour : Notifications. */
fun ServeurJam.routesNotifications() {
    // Notifications de départ du pharmacien : (type, titre, texte, minutes écoulées).
    notifications["pharmacien@jam.td"] = listOf(
        listOf("reservation", "Nouvelle réservation", "Fatimé a réservé 2 produits.", 3L),
        listOf("stock_faible", "Stock faible", "Paracétamol 500 mg : 4 restants.", 90L),
        listOf("rupture", "Rupture", "Amoxicilline 1 g est épuisée.", 1500L),
        listOf("info", "Bienvenue", "Votre pharmacie est en ligne.", 15000L),
    ).mapIndexed { i, (type, titre, texte, min) ->
        mutableMapOf<String, Any?>("id" to i + 1L, "type" to type, "title" to titre, "body" to texte, "readAt" to null,
            "createdAt" to OffsetDateTime.now().minusMinutes(min as Long).toString())
    }.toMutableList()

    fun liste(r: ServeurJam.Requete) = notifications.getOrPut(r.compte!!.email) { mutableListOf() }
    fun lire(n: MutableMap<String, Any?>) { if (n["readAt"] == null) n["readAt"] = maintenant() }

    route("GET", "notifications") { r -> ok(liste(r).sortedByDescending { it["createdAt"].toString() }) }
    route("POST", "notifications/(\\d+)/read") { r ->
        val n = liste(r).find { (it["id"] as Number).toLong() == r.params[0].toLong() }
        if (n == null) erreur(404, "Notification introuvable.") else { lire(n); ok(mapOf("message" to "Lue.")) }
    }
    route("POST", "notifications/read-all") { r -> liste(r).forEach(::lire); ok(mapOf("message" to "Tout est lu.")) }
    route("POST", "devices") { r ->
        val jeton = r.corps["token"]?.toString()
        if (jeton.isNullOrBlank()) erreur(422, "Jeton manquant.")
        else { appareils.getOrPut(r.compte!!.email) { mutableSetOf() } += jeton; ok(mapOf("message" to "Appareil inscrit.")) }
    }
}
