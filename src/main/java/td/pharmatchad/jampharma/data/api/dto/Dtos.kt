/*
 * Plain immutable holders for the data the app exchanges with its server: notifications,
 * reservations with their patient and lines, stock entries and movements, medicines, the
 * pharmacist dashboard, the signed-in account and sales. Most fields are nullable, so a missing
 * value stays null instead of failing, and dates travel as strings.
 */
package td.pharmatchad.jampharma.data.api.dto

data class NotificationDto(
    val id: Long,
    val type: String?,
    val title: String?,
    val body: String?,
    val createdAt: String?,
    val readAt: String?,
)

data class PatientDto(val prenom: String?, val nom: String?, val quartier: String?, val telephone: String?)
data class LigneDto(val medicament: String?, val quantite: Int?)

/**
 * Only slug is non-null here, while id may be null; lignes defaults to an empty list when the
 * constructor is given none.
 */
data class PhReservationDto(
    val id: Long?,
    val codeRetrait: String?,
    val slug: String,
    val patient: PatientDto?,
    val statut: String?,
    val lignes: List<LigneDto> = emptyList(),
)

/**
 * When those arguments are left out, the constructor defaults give a quantity of 0, a minimum
 * threshold of 0, a maximum of 5 and a non-exclusive entry.
 */
data class PhStockDto(
    val id: Long,
    val slug: String?,
    val nom: String? = null,
    val quantite: Int = 0,
    val seuilMin: Int = 0,
    val seuilMax: Int = 5,
    val exclusif: Boolean = false,
)

data class MouvementDto(val label: String?, val createdAt: String?, val delta: Int)
data class MedicamentDto(val id: Long, val nomCommercial: String?, val dosage: String?, val dci: String?)

data class VenteJourDto(val jour: String, val ca: Int, val today: Boolean)
data class ATraiterDto(val prenom: String?, val nom: String?, val details: String?, val createdAt: String?)

/**
 * ventesJour is a Long while each day of ventes7j carries an Int ca; deltaSemPct may be null, and
 * both lists default to empty.
 */
data class DashboardDto(
    val pharmacie: String?,
    val caisseSessionOuverte: Boolean,
    val ventesJour: Long,
    val nbEnAttente: Int,
    val nbAlertes: Int,
    val deltaSemPct: Int?,
    val ventes7j: List<VenteJourDto> = emptyList(),
    val aTraiter: List<ATraiterDto> = emptyList(),
)

data class UserDto(val prenom: String?, val nom: String?, val email: String?)
data class AbonnementDto(val plan: String?, val dateFin: String?, val actif: Boolean)
data class PharmacyDto(val nom: String?, val abonnement: AbonnementDto?, val optionActive: Boolean = false)
data class MeResponse(val user: UserDto, val pharmacy: PharmacyDto?)

data class SaleDto(val id: Int, val numero: String?, val total: Long, val monnaieRendue: Long?, val ticketUrl: String?)
