/*
 * Callers must synchronize on lock around every use of instances, because it is a plain HashMap.
 */
package filestore

/** Fichiers ouverts, par chemin absolu ; le verrou garde la table. */
object ActiveFiles {
    val lock = Any()
    val instances: MutableMap<String, Any> = HashMap()
}
