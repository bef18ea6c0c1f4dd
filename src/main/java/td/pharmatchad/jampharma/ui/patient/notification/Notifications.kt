/*
 * Notification list of the account. NotificationsViewModel loads the list from JamApi into a
 * UiState flow that distinguishes loading, empty, success and error. NotificationsActivity
 * collects that flow through StateObserver, attaches the RecyclerView adapter and starts the first
 * load. Touching an item, or the read-all button, goes back through the ViewModel, which tells the
 * server and then reloads, so after an action the screen shows the list as the server returns it.
 */
package td.pharmatchad.jampharma.ui.patient.notification

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.recyclerview.widget.LinearLayoutManager
import app.notification.ui.ActivityClickListener
import app.notification.ui.ActivityProviderLambda
import app.notification.ui.NotificationsAdapter
import app.ui.observers.StateObserver
import callbacks.NotificationAdapterListener
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import td.pharmatchad.jampharma.R
import td.pharmatchad.jampharma.data.api.JamApi
import td.pharmatchad.jampharma.data.api.dto.NotificationDto
import td.pharmatchad.jampharma.data.api.messageErreur
import td.pharmatchad.jampharma.databinding.ActivityNotificationsBinding
import uistate.UiEmpty
import uistate.UiError
import uistate.UiLoading
import uistate.UiState
import uistate.UiSuccess

@HiltViewModel
class NotificationsViewModel @Inject constructor(private val api: JamApi) : ViewModel() {
    /**
     * Starts as UiLoading, so the first value collected renders a loading state before any request
     * finishes.
     */
    val state = MutableStateFlow<UiState<List<NotificationDto>>>(UiLoading)

    fun load() = viewModelScope.launch {
        state.value = try {
            // An empty list becomes UiEmpty rather than a UiSuccess with no items.
            api.notifications().let { if (it.isEmpty()) UiEmpty else UiSuccess(it) }
        } catch (e: Exception) {
            UiError(messageErreur(e))
        }
    }

    /** Marque tout comme lu sur le serveur, puis recharge : les points non lus disparaissent. */
    suspend fun toutLire() {
        // A failure of the mark-all call is swallowed; the reload still runs and simply shows the
        // unchanged list.
        runCatching { api.toutLire() }
        // join makes toutLire return only once the reloaded state is published.
        load().join()
    }

    fun lire(item: NotificationDto) = viewModelScope.launch {
        // Same pattern for a single item, but here the reload is not awaited.
        runCatching { api.lire(item.id) }
        load()
    }
}

/** Notifications du compte : icône et couleurs du type, date relative, point non lu. */
@AndroidEntryPoint(AppCompatActivity::class)
class NotificationsActivity : Hilt_NotificationsActivity(), NotificationAdapterListener {
    companion object {
        @JvmField val stableFlag = 0
    }

    lateinit var binding: ActivityNotificationsBinding
    lateinit var adapter: NotificationsAdapter
    /**
     * Resolved on the first access to value and reused afterwards.
     */
    @JvmField val viewModelLazy = ViewModelLazy(NotificationsViewModel::class,
        ActivityProviderLambda(this, 0) as () -> ViewModelStore,
        ActivityProviderLambda(this, 1) as () -> ViewModelProvider.Factory,
        ActivityProviderLambda(this, 2) as () -> CreationExtras)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNotificationsBinding(layoutInflater.inflate(R.layout.activity_notifications, null))
        setContentView(binding.root)
        adapter = NotificationsAdapter(this)
        binding.recycler.layoutManager = LinearLayoutManager(this)
        binding.recycler.adapter = adapter
        binding.btnClose.setOnClickListener(ActivityClickListener(this, 0))
        binding.btnReadAll.setOnClickListener(ActivityClickListener(this, 1))
        // Collection lives as long as the activity's lifecycleScope; since the flow is a
        // StateFlow, the collector receives its current value first, whether or not load has
        // finished.
        lifecycleScope.launch { viewModelLazy.value.state.collect(StateObserver(9, this@NotificationsActivity)) }
        // Called on every onCreate, including after recreation, so the list is fetched again even
        // when the ViewModel survives.
        viewModelLazy.value.load()
    }

    /** Une notification touchée est lue ; cet écran, l'accueil du patient, reste le seul ouvert. */
    override fun onNotificationClick(item: NotificationDto) {
        viewModelLazy.value.lire(item)
    }
}
