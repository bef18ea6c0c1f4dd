package jam.stub

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.LocalDate
import java.time.OffsetDateTime
import java.util.UUID

/**
 * Remplaçant du serveur de Jam-Pharma (stubs/) : un petit serveur HTTP sur cette machine, qui garde
 * tout en mémoire et fait le vrai travail (mots de passe vérifiés, comptes à vérifier par le lien
 * qu'il aurait envoyé, jetons de réinitialisation à usage unique, réservations, stock, caisse,
 * notifications). Il démarre avec un compte pharmacien et sa pharmacie, sur l'offre de base « starter » :
 * seul un essai passe à une offre payée.
 */
class ServeurJam {
    class Compte(val email: String, var password: String, val role: String, var verifie: Boolean,
                 val prenom: String? = null, val nom: String? = null)
    class Pharmacie(val nom: String, var plan: String, val dateFin: String, var actif: Boolean,
                    var optionActive: Boolean = false, var garde: Boolean = false, var horairesEtendus: Boolean = false)
    class Reponse(val statut: Int, val corps: Any?)
    class Requete(val corps: Map<String, Any?>, val params: List<String>, val compte: Compte?, val query: String?)

    val gson = Gson()
    val comptes = mutableMapOf<String, Compte>()
    val jetons = mutableMapOf<String, String>()
    /** Liens envoyés par email (vérification, réinitialisation) : jeton → email, effacés à l'usage. */
    val liensVerification = mutableMapOf<String, String>()
    val liensReset = mutableMapOf<String, String>()
    val emailsEnvoyes = mutableListOf<Pair<String, String>>()
    val pharmacie = Pharmacie("Pharmacie du Centre", "starter", LocalDate.now().plusMonths(6).toString(), true)
    val reservations = mutableListOf<MutableMap<String, Any?>>()
    val stocks = mutableListOf<MutableMap<String, Any?>>()
    val mouvements = mutableMapOf<String, MutableList<Map<String, Any?>>>()
    val medicaments = mutableListOf<Map<String, Any?>>()
    val notifications = mutableMapOf<String, MutableList<MutableMap<String, Any?>>>()
    val appareils = mutableMapOf<String, MutableSet<String>>()
    val ventes = mutableListOf<Map<String, Any?>>()
    private val routes = mutableListOf<Triple<String, Regex, (Requete) -> Reponse>>()
    private var serveur: HttpServer? = null
    var url = ""

    init {
        comptes["pharmacien@jam.td"] = Compte("pharmacien@jam.td", "secret123", "ROLE_PHARMACIEN", true, "Amina", "Mahamat")
        routesAuth()
        routesPharmacien()
        routesReservations()
        routesStock()
        routesNotifications()
        routesCaisse()
    }

    fun route(methode: String, chemin: String, action: (Requete) -> Reponse) {
        routes += Triple(methode, Regex("^/api/$chemin$"), action)
    }

    fun ok(corps: Any?) = Reponse(200, corps)
    fun erreur(statut: Int, message: String) = Reponse(statut, mapOf("message" to message))
    fun maintenant(): String = OffsetDateTime.now().toString()

    private fun routesAuth() {
        route("POST", "auth/login") { r ->
            val c = comptes[r.corps["email"].toString().lowercase()]
            when {
                c == null || c.password != r.corps["password"] -> erreur(401, "Email ou mot de passe incorrect.")
                !c.verifie -> erreur(403, "Votre email n'est pas encore vérifié.")
                else -> UUID.randomUUID().toString().let { jetons[it] = c.email; ok(mapOf("token" to it, "role" to c.role)) }
            }
        }
        route("POST", "auth/register") { r ->
            val email = r.corps["email"]?.toString()?.trim()?.lowercase() ?: ""
            val password = r.corps["password"]?.toString() ?: ""
            when {
                !Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$").matches(email) -> erreur(422, "Email invalide.")
                password.length < 8 -> erreur(422, "Le mot de passe doit contenir au moins 8 caractères.")
                email in comptes -> erreur(409, "Un compte existe déjà avec cet email.")
                else -> {
                    comptes[email] = Compte(email, password, "ROLE_PATIENT", false)
                    envoyerVerification(email)
                    ok(mapOf("message" to "Compte créé. Vérifiez votre email."))
                }
            }
        }
        route("POST", "auth/resend") { r ->
            val c = comptes[r.corps["email"].toString().lowercase()]
            when {
                c == null -> erreur(404, "Aucun compte pour cet email.")
                c.verifie -> ok(mapOf("message" to "Ce compte est déjà vérifié."))
                else -> { envoyerVerification(c.email); ok(mapOf("message" to "Email de vérification renvoyé.")) }
            }
        }
        route("GET", "auth/verify") { r ->
            val email = liensVerification.remove(r.query?.removePrefix("token="))
            if (email == null) erreur(400, "Lien de vérification invalide.")
            else { comptes[email]?.verifie = true; ok(mapOf("message" to "Email vérifié.")) }
        }
        route("POST", "auth/forgot") { r ->
            val email = r.corps["email"].toString().lowercase()
            if (email in comptes) {
                val jeton = UUID.randomUUID().toString()
                liensReset[jeton] = email
                emailsEnvoyes += email to "/reset/$jeton"
            }
            ok(mapOf("message" to "Si un compte existe pour $email, un lien de réinitialisation a été envoyé."))
        }
        route("POST", "auth/reset") { r ->
            val password = r.corps["password"]?.toString() ?: ""
            val email = liensReset[r.corps["token"]?.toString()]
            when {
                email == null -> erreur(400, "Lien de réinitialisation invalide ou déjà utilisé.")
                password.length < 8 -> erreur(422, "Le mot de passe doit contenir au moins 8 caractères.")
                else -> {
                    liensReset.remove(r.corps["token"].toString())
                    comptes.getValue(email).password = password
                    ok(mapOf("message" to "Mot de passe changé."))
                }
            }
        }
    }

    private fun envoyerVerification(email: String) {
        val jeton = UUID.randomUUID().toString()
        liensVerification[jeton] = email
        emailsEnvoyes += email to "/api/auth/verify?token=$jeton"
    }

    private fun routesPharmacien() {
        route("GET", "me") { r -> ok(moi(r.compte!!)) }
        route("PUT", "pharmacie/option") { r ->
            if (pharmacie.plan == "starter") erreur(403, "Option réservée à l'offre Pro.")
            else { pharmacie.optionActive = r.corps["actif"] == true; ok(moi(r.compte!!)) }
        }
        route("GET", "pharmacie/garde") { ok(garde()) }
        route("PUT", "pharmacie/garde") { r ->
            pharmacie.garde = r.corps["enabled"] == true
            pharmacie.horairesEtendus = r.corps["extendedHours"] == true
            ok(garde())
        }
    }

    fun moi(c: Compte) = mapOf(
        "user" to mapOf("prenom" to c.prenom, "nom" to c.nom, "email" to c.email),
        "pharmacy" to if (c.role == "ROLE_PATIENT") null else mapOf(
            "nom" to pharmacie.nom, "optionActive" to pharmacie.optionActive,
            "abonnement" to mapOf("plan" to pharmacie.plan, "dateFin" to pharmacie.dateFin, "actif" to pharmacie.actif)),
    )

    private fun garde() = mapOf("enabled" to pharmacie.garde, "extendedHours" to pharmacie.horairesEtendus)

    private fun traiter(ex: HttpExchange) {
        val chemin = ex.requestURI.path
        val corps = ex.requestBody.readBytes().decodeToString()
        val compte = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.let { jetons[it] }?.let { comptes[it] }
        val reponse = synchronized(this) {
            val trouvee = routes.firstNotNullOfOrNull { (m, re, action) ->
                re.matchEntire(chemin)?.takeIf { m == ex.requestMethod }?.let { action to it.groupValues.drop(1) }
            }
            when {
                trouvee == null -> erreur(404, "Introuvable : $chemin")
                compte == null && !chemin.startsWith("/api/auth/") && !chemin.startsWith("/api/tickets/") -> erreur(401, "Connexion requise.")
                else -> {
                    @Suppress("UNCHECKED_CAST")
                    val json = (if (corps.isBlank()) null else gson.fromJson(corps, Map::class.java)) as Map<String, Any?>?
                    trouvee.first(Requete(json ?: emptyMap(), trouvee.second, compte, ex.requestURI.rawQuery))
                }
            }
        }
        val octets = gson.toJson(reponse.corps).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(reponse.statut, octets.size.toLong())
        ex.responseBody.use { it.write(octets) }
    }

    /** Démarre sur le port donné (0 : un port libre) de l'adresse de bouclage ; rend l'URL de l'API. */
    fun demarrer(port: Int = 0): String {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        s.createContext("/") { ex -> runCatching { traiter(ex) }.onFailure { ex.sendResponseHeaders(500, -1); ex.close() } }
        s.start()
        serveur = s
        url = "http://localhost:${s.address.port}/api/"
        return url
    }

    fun arreter() = serveur?.stop(0)

    companion object {
        /** Lancement seul : `java … jam.stub.ServeurJam [port]`. */
        @JvmStatic
        fun main(args: Array<String>) {
            println("ServeurJam : " + ServeurJam().demarrer(args.firstOrNull()?.toInt() ?: 8080))
        }
    }
}
