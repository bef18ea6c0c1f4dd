/*
 * Token, role and onboarding flag, stored in the one preferences DataStore. Both stores read and
 * write that same file through PreferencesRepository, so the keys must stay distinct.
 */
package store

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import repository.PreferencesRepository

private val TOKEN = stringPreferencesKey("token")
private val ROLE = stringPreferencesKey("role")
private val ONBOARDING = booleanPreferencesKey("onboarding_done")

/** Jeton du compte connecté et son rôle. */
@Singleton
class TokenStore @Inject constructor(private val prefs: PreferencesRepository) {
    // Emits again on every store change, with null when no role is saved or after clear.
    val role: Flow<String?> = prefs.store.data.map { it[ROLE] }

    // Reads one snapshot, suspending until the store has first loaded.
    suspend fun getToken(): String? = prefs.store.data.first()[TOKEN]

    suspend fun save(token: String, role: String) {
        // One edit writes token and role together, so readers never see one without the other.
        prefs.store.edit { it[TOKEN] = token; it[ROLE] = role }
    }

    suspend fun clear() {
        prefs.store.edit { it.remove(TOKEN); it.remove(ROLE) }
    }
}

@Singleton
class OnboardingStore @Inject constructor(private val prefs: PreferencesRepository) {
    /**
     * An absent key counts as not completed.
     */
    suspend fun isCompleted(): Boolean = prefs.store.data.first()[ONBOARDING] == true

    suspend fun setCompleted() {
        prefs.store.edit { it[ONBOARDING] = true }
    }
}
