package jam.stub

import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.format.TextStyle
import java.util.Locale

/** Action → (statut requis, statut suivant, message). */
private val etapes = mapOf(
    "valider" to Triple("en_attente", "validee", "Réservation validée."),
    "refuser" to Triple("en_attente", "refusee", "Réservation refusée."),
    "prete" to Triple("validee", "prete", "Réservation prête."),
    "recuperee" to Triple("prete", "recuperee", "Réservation récupérée."),
)

/** Routes du remplaçant pour : Reservations (et tableau de bord du pharmacien). */
fun ServeurJam.routesReservations() {
    listOf("Fatimé Abakar Moursal en_attente", "Ali Brahim Chagoua en_attente", "Hawa Oumar Farcha validee", "Moussa Idriss Klemat prete")
        .forEachIndexed { i, p ->
            val (prenom, nom, quartier, statut) = p.split(" ")
            reservations += mutableMapOf<String, Any?>("id" to i + 1, "slug" to "resa-${i + 1}", "statut" to statut,
                "patient" to mapOf("prenom" to prenom, "nom" to nom, "quartier" to quartier, "telephone" to "+235 66 00 00 0$i"),
                "lignes" to listOf(mapOf("medicament" to "Paracétamol 500mg", "quantite" to 2), mapOf("medicament" to "Amoxicilline 1g", "quantite" to i + 1)),
                "createdAt" to OffsetDateTime.now().minusHours(i + 1L).toString())
        }
    fun n(v: Any?) = (v as? Number)?.toInt() ?: 0
    route("GET", "pharmacien/dashboard") { r ->
        // Sans pharmacie (patient), rien à montrer.
        if (r.compte!!.role == "ROLE_PATIENT") return@route ok(null)
        val jour = LocalDate.now()
        fun ca(d: LocalDate) = ventes.filter { it["date"] == d.toString() }.sumOf { n(it["total"]) }
        val semaine = (0L..6).sumOf { ca(jour.minusDays(it)) }
        val avant = (7L..13).sumOf { ca(jour.minusDays(it)) }
        val attente = reservations.filter { it["statut"] == "en_attente" }
        ok(mapOf("pharmacie" to pharmacie.nom, "caisseSessionOuverte" to (ca(jour) > 0), "ventesJour" to ca(jour),
            "nbEnAttente" to attente.size, "nbAlertes" to stocks.count { n(it["quantite"]) <= n(it["seuilMin"]) },
            "deltaSemPct" to if (avant > 0) (semaine - avant) * 100 / avant else null,
            "ventes7j" to (6L downTo 0).map { jour.minusDays(it) }.map { d ->
                mapOf("jour" to d.dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.FRENCH), "ca" to ca(d), "today" to (d == jour))
            },
            "aTraiter" to attente.map { a ->
                val p = a["patient"] as Map<*, *>
                mapOf("prenom" to p["prenom"], "nom" to p["nom"], "createdAt" to a["createdAt"],
                    "details" to (a["lignes"] as List<*>).joinToString(", ") { (it as Map<*, *>)["medicament"].toString() })
            }))
    }
    route("GET", "pharmacien/reservations") { ok(reservations) }
    route("GET", "pharmacien/reservations/([^/]+)") { r ->
        reservations.find { it["slug"] == r.params[0] }?.let { ok(it) } ?: erreur(404, "Réservation introuvable.")
    }
    route("POST", "pharmacien/reservations/([^/]+)/([^/]+)") { r ->
        val resa = reservations.find { it["slug"] == r.params[0] } ?: return@route erreur(404, "Réservation introuvable.")
        val e = etapes[r.params[1]]
        if (e == null || resa["statut"] != e.first) erreur(409, "Action impossible : réservation ${resa["statut"]}.")
        else { resa["statut"] = e.second; ok(mapOf("message" to e.third)) }
    }
}
