/*
 * Edits the pharmacy's on-duty settings: on duty and extended hours. Both switches are read from
 * api.garde() at start, and both values are sent back whenever either one changes. State goes out
 * to StateObserver. The aReponduBackend flag keeps changes made while showing server values from
 * being sent again.
 */
package td.pharmatchad.jampharma.ui.pharmacien.garde

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.ui.observers.ModeGardeState
import app.ui.observers.StateObserver
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import td.pharmatchad.jampharma.R
import td.pharmatchad.jampharma.data.api.JamApi
import td.pharmatchad.jampharma.databinding.ActivityModeGardeBinding

@HiltViewModel
class ModeGardeViewModel @Inject constructor(private val api: JamApi) : ViewModel() {
    val state = MutableStateFlow(ModeGardeState())

    private fun montrer(r: Map<String, Boolean>) {
        // A missing or false key gives false, so a response without "extendedHours" turns that
        // switch off.
        state.value = ModeGardeState(r["enabled"] == true, r["extendedHours"] == true)
    }

    /**
     * A failed load is ignored and leaves the default state in place.
     */
    fun load() = viewModelScope.launch { runCatching { montrer(api.garde()) } }

    /** Le choix est gardé pendant l'appel ; sans réponse, les interrupteurs reviennent. */
    fun envoyer(enabled: Boolean, extendedHours: Boolean) = viewModelScope.launch {
        // Snapshot taken before the optimistic change. From (false, false), turning on duty gives
        // (true, false) at once, and a failed call restores (false, false).
        val avant = state.value
        state.value = ModeGardeState(enabled, extendedHours)
        runCatching { montrer(api.garde(mapOf("enabled" to enabled, "extendedHours" to extendedHours))) }
            .onFailure { state.value = avant }
    }
}

/** Mode garde de la pharmacie : de garde, horaires étendus. */
@AndroidEntryPoint(AppCompatActivity::class)
class ModeGardeActivity : Hilt_ModeGardeActivity() {
    lateinit var binding: ActivityModeGardeBinding
    val viewModel: ModeGardeViewModel by viewModels()
    /** Vrai pendant que les interrupteurs prennent les valeurs du serveur. */
    var aReponduBackend = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityModeGardeBinding(layoutInflater.inflate(R.layout.activity_mode_garde, null))
        setContentView(binding.root)
        // Reads both switches at the moment of the change, so each request carries the full pair,
        // not only the toggled switch.
        val envoi = { _: Any, _: Boolean ->
            if (!aReponduBackend) viewModel.envoyer(binding.switchEnabled.isChecked, binding.switchExtendedHours.isChecked)
        }
        binding.switchEnabled.setOnCheckedChangeListener(envoi)
        binding.switchExtendedHours.setOnCheckedChangeListener(envoi)
        lifecycleScope.launch { viewModel.state.collect(StateObserver(0, this@ModeGardeActivity)) }
        viewModel.load()
    }
}
