package jam.stub

/**
 * Stock de la pharmacie : lignes, mouvements et catalogue. L'offre « starter » n'a ni exclusivité
 * ni « pharma choisit ».
 */
fun ServeurJam.routesStock() {
    listOf("Doliprane" to "500 mg", "Amoxicilline" to "1 g", "Efferalgan" to "1 g").forEachIndexed { i, (nom, dosage) ->
        medicaments += mapOf("id" to i + 1, "nomCommercial" to nom, "dosage" to dosage, "dci" to if (i == 1) "amoxicilline" else "paracétamol")
    }
    ajouterLigne(1, 12, false)
    route("GET", "pharmacien/stocks") { ok(stocks) }
    route("GET", "pharmacien/stocks/([\\w-]+)/mouvements") { r -> ok(mouvements[r.params[0]].orEmpty()) }
    route("GET", "medicaments") { r ->
        val q = java.net.URLDecoder.decode(r.query?.substringAfter("q=") ?: "", "UTF-8").lowercase()
        ok(medicaments.filter { m -> listOf("nomCommercial", "dci").any { m[it].toString().lowercase().contains(q) } })
    }
    route("PUT", "pharmacien/stocks/([\\w-]+)") { r ->
        val ligne = stocks.find { it["slug"] == r.params[0] }
        when {
            ligne == null -> erreur(404, "Ligne de stock introuvable.")
            r.corps["exclusif"] != null && pharmacie.plan == "starter" -> erreur(403, "L'exclusivité est réservée à l'offre Pro.")
            else -> {
                val quantite = (r.corps["quantite"] as Double).toInt()
                val delta = quantite - ligne["quantite"] as Int
                if (delta != 0) mouvements.getOrPut(r.params[0]) { mutableListOf() }
                    .add(0, mapOf("label" to "Ajustement manuel", "createdAt" to maintenant(), "delta" to delta))
                ligne["quantite"] = quantite
                ligne["seuilMin"] = (r.corps["seuilMin"] as Double).toInt()
                ligne["seuilMax"] = (r.corps["seuilMax"] as Double).toInt()
                r.corps["exclusif"]?.let { ligne["exclusif"] = it }
                ok(mapOf("message" to "Stock mis à jour."))
            }
        }
    }
    route("POST", "pharmacien/stocks") { r ->
        val id = (r.corps["medicamentId"] as Double?)?.toInt()
        when {
            id == null || medicaments.none { it["id"] == id } -> erreur(422, "Choisissez un médicament du catalogue.")
            stocks.any { it["medicamentId"] == id } -> erreur(409, "Ce médicament est déjà en stock.")
            r.corps["pharmaChoisit"] == true && pharmacie.plan == "starter" -> erreur(403, "« Pharma choisit » est réservé à l'offre Pro.")
            else -> { ajouterLigne(id, (r.corps["quantite"] as Double).toInt(), r.corps["pharmaChoisit"] == true); ok(mapOf("message" to "Stock ajouté.")) }
        }
    }
}

private fun ServeurJam.ajouterLigne(medicamentId: Int, quantite: Int, pharmaChoisit: Boolean) {
    val m = medicaments.first { it["id"] == medicamentId }
    val slug = "stk-${stocks.size + 1}"
    stocks += mutableMapOf("id" to stocks.size + 1, "slug" to slug, "medicamentId" to medicamentId,
        "nom" to "${m["nomCommercial"]} ${m["dosage"]}", "quantite" to quantite, "seuilMin" to 5, "seuilMax" to 50,
        "exclusif" to false, "pharmaChoisit" to pharmaChoisit)
    mouvements[slug] = mutableListOf(mapOf("label" to "Entrée en stock", "createdAt" to maintenant(), "delta" to quantite))
}
