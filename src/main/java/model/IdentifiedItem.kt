package model

/** Une vente de la caisse, identifiée par son id. */
data class IdentifiedItem(@JvmField val id: Int, val numero: String? = null, val total: Long = 0)
