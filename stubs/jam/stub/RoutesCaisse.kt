package jam.stub

import java.time.LocalDate

/** Routes du remplaçant pour : Caisse (ventes numérotées, monnaie rendue, tickets). */
fun ServeurJam.routesCaisse() {
    fun vendre(total: Long, recu: Long, jour: LocalDate = LocalDate.now()): Map<String, Any?> =
        mapOf("id" to ventes.size + 1, "numero" to "%05d".format(ventes.size + 1), "total" to total,
            "montantRecu" to recu, "monnaieRendue" to recu - total, "date" to jour.toString()).also { ventes += it }
    fun avecTicket(v: Map<String, Any?>) = v + ("ticketUrl" to "${url}tickets/${v["id"]}")
    listOf(0L to 3000L, 1L to 12500L, 2L to 8000L, 9L to 15000L).forEach { (j, t) -> vendre(t, t, LocalDate.now().minusDays(j)) }
    route("GET", "caisse/ventes") { ok(ventes.reversed().map(::avecTicket)) }
    route("POST", "caisse/ventes") { r ->
        val montant = (r.corps["montant"] as? Number)?.toLong() ?: 0
        val recu = (r.corps["montantRecu"] as? Number)?.toLong() ?: 0
        when {
            montant <= 0 -> erreur(422, "Montant invalide.")
            recu < montant -> erreur(422, "Montant reçu insuffisant : $recu sur $montant FCFA.")
            else -> ok(avecTicket(vendre(montant, recu)))
        }
    }
    // Le ticket s'ouvre dans le navigateur, sans jeton.
    route("GET", "tickets/(\\d+)") { r ->
        ventes.find { it["id"] == r.params[0].toInt() }?.let { ok(it + ("pharmacie" to pharmacie.nom)) } ?: erreur(404, "Ticket introuvable.")
    }
}
