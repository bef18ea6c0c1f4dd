/*
 * Owns the single preferences DataStore; as a singleton it keeps one instance per file, which
 * DataStore requires.
 */
package repository

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import app.factory.Provider
import app.stock.ui.ViewModelStoreSupplier
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

/** Les préférences de l'app : un fichier DataStore, ouvert par les producteurs partagés. */
@Singleton
class PreferencesRepository @Inject constructor(@ApplicationContext context: Context) {
    /**
     * DataStore calls produceFile lazily on first access. The result must be a File with the
     * preferences_pb extension or creation fails, and any other type fails the cast.
     */
    val store: DataStore<Preferences> = PreferenceDataStoreFactory.create(produceFile = {
        Provider(11, ViewModelStoreSupplier(context, 2, g0.b_2("jam_prefs"))).invoke() as File
    })
}
