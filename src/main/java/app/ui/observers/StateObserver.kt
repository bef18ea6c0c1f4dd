/*
 * Renders UI state for several screens through a single flow collector whose integer kind, fixed
 * at construction, picks the branch that handles each emitted value. Each branch casts the value
 * to one state type and the target to one screen, then writes that state into the screen's view
 * binding. Kinds 12 and 14 are handled by the private render methods below, and every kind without
 * its own branch goes to refresh on a PhCaisseViewModel target. Some renderers show a one-shot
 * error or message and then write a copied state back to the target's ViewModel. Each cast is
 * unchecked, so a kind paired with the wrong target or value type throws ClassCastException from
 * emit.
 */
package app.ui.observers

import android.content.Intent
import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings
import app.stock.ui.AjouterStockState
import auth.EmailSentState
import auth.ForgotPasswordState
import auth.LoginState
import auth.RegisterState
import auth.ResetPasswordState
import caisse.EncaissementState
import com.google.android.material.card.MaterialCardView
import formatting.formatAmount
import formatting.formatAmountShort
import formatting.relativeTime
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import navigation.RoleRouter
import pharmacien.PhCompteState
import pharmacien.PhReservationDetailFragment
import pharmacien.ReservationDetailState
import references.formatReference
import td.pharmatchad.jampharma.R
import td.pharmatchad.jampharma.data.api.dto.DashboardDto
import td.pharmatchad.jampharma.data.api.dto.MeResponse
import td.pharmatchad.jampharma.data.api.dto.PhReservationDto
import td.pharmatchad.jampharma.ui.SplashActivity
import td.pharmatchad.jampharma.ui.auth.EmailSentFragment
import td.pharmatchad.jampharma.ui.auth.ForgotPasswordFragment
import td.pharmatchad.jampharma.ui.auth.LoginFragment
import td.pharmatchad.jampharma.ui.auth.RegisterFragment
import td.pharmatchad.jampharma.ui.auth.ResetPasswordFragment
import td.pharmatchad.jampharma.ui.patient.notification.NotificationsActivity
import td.pharmatchad.jampharma.ui.pharmacien.PhCompteFragment
import td.pharmatchad.jampharma.ui.pharmacien.PhDashboardFragment
import td.pharmatchad.jampharma.ui.pharmacien.caisse.EncaissementActivity
import td.pharmatchad.jampharma.ui.pharmacien.caisse.PhCaisseViewModel
import td.pharmatchad.jampharma.ui.pharmacien.garde.ModeGardeActivity
import td.pharmatchad.jampharma.ui.pharmacien.stock.AjouterStockActivity
import uistate.UiEmpty
import uistate.UiError
import uistate.UiLoading
import uistate.UiState
import uistate.UiSuccess

/**
 * Collecteur de flux partagé : `kind` choisit le rendu appliqué à `target`
 * (écran, ViewModel ou composant à mettre à jour).
 */
class StateObserver(
    @JvmField val kind: Int,
    @JvmField val target: Any,
) : FlowCollector<Any?> {

    /**
     * Called once per emitted value. Only refresh switches dispatcher, so every view write here
     * happens on the context of the coroutine that collects the flow.
     */
    override suspend fun emit(value: Any?) {
        // Any kind not matched below, such as 2, 3, 13 or anything above 14, reaches the else
        // branch, which needs value to be a Number and target to be a PhCaisseViewModel.
        when (kind) {
            // ── ModeGardeActivity ─────────────────────────────────────────────
            0 -> {
                val flag = value as ModeGardeState
                val a = target as ModeGardeActivity
                // aReponduBackend is true only while the two switches are set from state; setting
                // isChecked fires any checked-change listener at once, so code that reads the flag
                // during those callbacks sees true for these changes and false for user toggles.
                a.aReponduBackend = true
                a.binding.switchEnabled.isChecked = flag.enabled
                a.binding.switchExtendedHours.isChecked = flag.extendedHours
                a.aReponduBackend = false
            }

            // ── AjouterStockActivity ──────────────────────────────────────────
            1 -> {
                val state = value as AjouterStockState
                val a = target as AjouterStockActivity

                // Suggestions reconstruites uniquement si la liste a changé
                // (comparaison par référence).
                if (state.medicaments !== a.lastListeMedicaments) {
                    // Stores the list reference, so a later emission that carries the same list
                    // instance skips rebuilding the adapter and keeps the dropdown as it is.
                    a.lastListeMedicaments = state.medicaments
                    // Each label is the commercial name and dosage joined by a space, skipping
                    // nulls. For example "Doliprane" and "500 mg" give "Doliprane 500 mg". If both
                    // are null or blank the label falls back to dci, and then to an em dash.
                    val labels = state.medicaments.map { medicament ->
                        listOfNotNull(medicament.nomCommercial, medicament.dosage)
                            .joinToString(" ")
                            .ifBlank { medicament.dci ?: "\u2014" }
                    }
                    // A new adapter replaces the old one, so suggestion positions follow the order
                    // of state.medicaments.
                    a.binding.inputMedicament.setAdapter(
                        ArrayAdapter(
                            a,
                            android.R.layout.simple_list_item_1,
                            labels,
                        )
                    )
                    // Rouvre le dropdown si le champ a déjà le focus.
                    if (labels.isNotEmpty() && a.binding.inputMedicament.hasFocus()) {
                        // Without this call, a field that already has focus would not show the new
                        // suggestions until the user typed again.
                        a.binding.inputMedicament.showDropDown()
                    }
                }

                // Runs on every emission, after the suggestion check, whether or not the list
                // changed.
                a.appliquerFormulaire()

                a.pharmaChoisitAutorise = state.pharmaChoisitDisponible
                a.binding.switchPharmaChoisit.isEnabled = state.pharmaChoisitDisponible
                a.binding.progressBar.isVisible = state.isLoading
                // Submit stays disabled for as long as isLoading is true, so a second submit
                // cannot start while one is running.
                a.binding.btnSubmit.isEnabled = !state.isLoading

                state.error?.let { message ->
                    Y1.j_2.g(a.binding.rootContainer, message)
                        .i()
                    // The copy is built from stateFlow.value at the moment of the write, not from
                    // the state being rendered, so a newer state already in the flow is the base
                    // of the reset.
                    val stateFlow = a.viewModel.mutableState
                    stateFlow.value = AjouterStockState.copy(stateFlow.value, null, false, false, null, false, 0x17)
                }
                if (state.success) {
                    Toast.makeText(a, R.string.stock_success, Toast.LENGTH_SHORT).show()
                    // Finishing right after success closes the form, so this branch never renders
                    // again for this activity.
                    a.finish()
                }
            }

            // ── EmailSentFragment ─────────────────────────────────────────────
            4 -> {
                val state = value as EmailSentState
                val f = target as EmailSentFragment
                // The message is chosen in order of precedence. A non-null error wins, then the
                // automatic verification text if autoVerification is set, then info. For example,
                // a null error with autoVerification true shows the resource string even when info
                // is set.
                val msg = state.error
                    ?: if (state.autoVerification) f.getString(R.string.auth_verification_auto)
                    else state.info

                f.binding.overlay.isVisible = state.isLoading
                f.binding.btnResend.isEnabled = !state.isLoading
                f.binding.btnCheck.isEnabled = !state.isLoading

                // The message view is hidden only when all three sources are null.
                f.binding.tvMessage.isVisible = msg != null
                f.binding.tvMessage.text = msg

                state.role?.let { role ->
                    f.startActivity(RoleRouter.intentFor(f.requireContext(), role))
                    // Finishing the host activity takes it off the back stack, so Back does not
                    // return to this screen after routing by role.
                    f.requireActivity().finish()
                }
            }

            // ── ForgotPasswordFragment ────────────────────────────────────────
            5 -> {
                val state = value as ForgotPasswordState
                val f = target as ForgotPasswordFragment
                f.binding.progressBar.isVisible = state.isLoading
                f.binding.btnSubmit.isEnabled = !state.isLoading
                f.binding.tvError.isVisible = state.error != null
                f.binding.tvError.text = state.error
                // Only a true sent flag changes the view; a later state with sent false does not
                // bring the form back.
                if (state.sent) {
                    f.binding.formContainer.isVisible = false
                    f.binding.successContainer.isVisible = true
                    // The server message is used when present, otherwise the fixed text.
                    f.binding.tvSuccess.text = state.message
                        ?: "Si un compte existe, un email de r\u00e9initialisation a \u00e9t\u00e9 envoy\u00e9."
                }
            }

            // ── LoginFragment ─────────────────────────────────────────────────
            6 -> {
                val state = value as LoginState
                val f = target as LoginFragment
                f.binding.progressBar.isVisible = state.isLoading
                f.binding.btnSubmit.isEnabled = !state.isLoading
                f.binding.tvError.isVisible = state.error != null
                // Setting the text to a null error clears it, and the view is hidden in the same
                // step.
                f.binding.tvError.text = state.error
                state.role?.let { role ->
                    f.startActivity(RoleRouter.intentFor(f.requireContext(), role))
                    f.requireActivity().finish()
                }
            }

            // ── RegisterFragment ──────────────────────────────────────────────
            7 -> {
                val state = value as RegisterState
                val f = target as RegisterFragment
                f.binding.progressBar.isVisible = state.isLoading
                f.binding.btnSubmit.isEnabled = !state.isLoading
                // The error view is only shown and set here, never hidden. A later state with a
                // null error leaves the previous text visible.
                state.error?.let {
                    f.binding.tvError.isVisible = true
                    f.binding.tvError.text = it
                }
                // The navigation bundle holds the email from state and the current password field
                // text, or an empty string when the field has no edit text.
                state.email?.let { email ->
                    f.findNavController().navigate(
                        R.id.emailSentFragment,
                        bundleOf("email" to email, "password" to (f.binding.tiPassword.editText?.text?.toString() ?: ""))
                    )
                }
            }

            // ── ResetPasswordFragment ─────────────────────────────────────────
            8 -> {
                val state = value as ResetPasswordState
                val f = target as ResetPasswordFragment
                f.binding.progressBar.isVisible = state.isLoading
                f.binding.btnSubmit.isEnabled = !state.isLoading
                f.binding.tvError.isVisible = state.error != null
                f.binding.tvError.text = state.error
                // On success the form and the submit button are hidden and the success container
                // is shown; nothing here reverses that.
                if (state.success) {
                    f.binding.formContainer.isVisible = false
                    f.binding.btnSubmit.isVisible = false
                    f.binding.successContainer.isVisible = true
                }
            }

            // ── NotificationsActivity ─────────────────────────────────────────
            9 -> {
                val state = value as UiState<*>
                val a = target as NotificationsActivity
                // The read-all button appears only when there is loaded content.
                val showAction = state is UiSuccess<*>
                a.binding.btnReadAll.isVisible = showAction

                when (state) {
                    is UiLoading -> {
                        a.binding.recycler.isVisible = false
                        a.binding.stateView.showLoading()
                    }
                    is UiError -> {
                        a.binding.recycler.isVisible = false
                        a.binding.stateView.showError(state.message)
                    }
                    is UiEmpty -> {
                        a.binding.recycler.isVisible = false
                        // The empty view has no action, because both actionLabel and onAction are
                        // null.
                        a.binding.stateView.showEmpty(
                            title = a.getString(R.string.empty_notifications_title),
                            subtitle = a.getString(R.string.empty_notifications_sub),
                            actionLabel = null,
                            onAction = null,
                        )
                    }
                    is UiSuccess<*> -> {
                        a.binding.stateView.showContent()
                        a.binding.recycler.isVisible = true
                        // The cast to List<Nothing> only satisfies the adapter's generic type.
                        // Generics are erased at run time, so the elements are not checked here.
                        @Suppress("UNCHECKED_CAST")
                        a.adapter.submitList(state.data as List<Nothing>)
                    }
                }
            }

            // ── PhCompteFragment ──────────────────────────────────────────────
            10 -> {
                val state = value as PhCompteState
                val f = target as PhCompteFragment
                if (state.loggedOut) {
                    val intent = Intent(f.requireContext(), SplashActivity::class.java)
                    // NEW_TASK together with CLEAR_TASK removes every activity in the task before
                    // the splash screen starts, so no screen of the signed-out session stays
                    // reachable.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    f.startActivity(intent)
                    f.requireActivity().finish()
                } else {
                    f.binding.banner.root.isVisible = state.bannerVisible
                    // The banner text is set on every emission that is not a logout, whether or
                    // not the banner is visible.
                    f.binding.banner.tvBanner.text = f.getString(2131952046)
                    // The profile is read only from a UiSuccess. Loading, error or empty states
                    // leave the profile views showing whatever they held before.
                    val me = (state.me as? UiSuccess<*>)?.data as MeResponse?
                    if (me != null) {
                        val user = me.user
                        // Each initial is the first character after trimming, uppercased. A blank
                        // or null name gives no initial.
                        val initialePrenom = user.prenom?.trim()?.firstOrNull()?.uppercaseChar()
                        val initialeNom = user.nom?.trim()?.firstOrNull()?.uppercaseChar()
                        // For example, prenom "anne" and nom "bo" give "AB". With no initials the
                        // avatar uses the first letter of the email, or "?" when there is no
                        // email.
                        f.binding.tvAvatar.text = listOfNotNull(initialePrenom, initialeNom)
                            .joinToString("")
                            .ifBlank { user.email?.trim()?.firstOrNull()?.uppercaseChar()?.toString() ?: "?" }

                        // listOfNotNull keeps empty strings, so prenom "" and nom "" join to " ".
                        // That string is blank, so the email or an em dash is shown instead.
                        val nomComplet = listOfNotNull(user.prenom, user.nom).joinToString(" ")
                        f.binding.tvNom.text =
                            if (!nomComplet.isBlank()) "Dr. $nomComplet" else user.email ?: "\u2014"

                        f.binding.tvPharmacie.text = me.pharmacy?.nom
                        val abonnement = me.pharmacy?.abonnement
                        f.plan = abonnement?.plan
                        // The comparison is exact and case-sensitive. Only the plan "starter" dims
                        // the premium feature to half alpha, and a null plan leaves it opaque.
                        f.binding.premiumFeature.alpha = if (f.plan == "starter") 0.5f else 1.0f

                        if (abonnement != null) {
                            f.binding.cardAbonnement.isVisible = true
                            // Uppercases the first character, so "pro" becomes "Pro". A null plan
                            // becomes an empty string, and trim then removes any whitespace the
                            // format leaves around it.
                            val plan = abonnement.plan?.replaceFirstChar { it.uppercase() } ?: ""
                            f.binding.tvPlan.text = f.getString(2131952147, plan).trim()

                            // A blank date hides the view, but its text is still set below with an
                            // empty date. A null date hides the view and leaves its text
                            // unchanged.
                            f.binding.tvDateFin.isVisible = !abonnement.dateFin.isNullOrBlank()
                            val dateFin = abonnement.dateFin
                            if (dateFin != null) {
                                val dateAffichee = if (dateFin.isBlank()) {
                                    ""
                                } else {
                                    val formatter = DateTimeFormatter.ofPattern("d MMM yyyy", Locale.FRENCH)
                                    try {
                                        // The first ten characters are parsed as an ISO local
                                        // date, so a full timestamp that starts with a date also
                                        // works here.
                                        LocalDate.parse(dateFin.take(10)).format(formatter)
                                    } catch (e: Exception) {
                                        try {
                                            // This is tried only if the first ten characters are
                                            // not a valid ISO date. If that parse fails too, the
                                            // raw string is shown as it is.
                                            OffsetDateTime.parse(dateFin).toLocalDate().format(formatter)
                                        } catch (e2: Exception) {
                                            dateFin
                                        }
                                    }
                                }
                                f.binding.tvDateFin.text = f.getString(2131952145, dateAffichee)
                            }
                            // The status text depends only on actif, whatever the end date.
                            f.binding.tvStatutAbonnement.text =
                                f.getString(if (abonnement.actif) 2131952144 else 2131952146)
                        } else {
                            f.binding.cardAbonnement.isVisible = false
                        }
                    }
                    // This runs even when no profile is loaded. updatingSwitch is true only while
                    // the switch is set from state, which marks this change for any checked-change
                    // listener.
                    f.updatingSwitch = true
                    f.binding.switchOption.isChecked = state.optionActive
                    f.updatingSwitch = false
                }
            }

            // ── PhDashboardFragment ───────────────────────────────────────────
            11 -> {
                val state = value as UiState<*>
                val f = target as PhDashboardFragment
                when (state) {
                    is UiLoading -> {
                        f.binding.content.isVisible = false
                        f.binding.stateView.showLoading()
                    }
                    is UiError -> {
                        f.binding.content.isVisible = false
                        f.binding.stateView.showError(state.message)
                    }
                    is UiEmpty -> {
                        f.binding.content.isVisible = false
                        // An empty dashboard is shown as an error with the generic unknown-error
                        // message, not as an empty view.
                        f.binding.stateView.showError(f.getString(R.string.error_unknown))
                    }
                    is UiSuccess<*> -> {
                        f.binding.stateView.showContent()
                        f.binding.content.isVisible = true
                        val data = state.data as DashboardDto

                        f.binding.tvPharmacie.text = data.pharmacie ?: ""
                        // The cash-session label is chosen only by whether a session is open.
                        f.binding.tvCaisse.setText(if (data.caisseSessionOuverte) 2131952171 else 2131952175)
                        f.binding.tvVentesJour.text = formatAmountShort(data.ventesJour)
                        f.binding.tvEnAttente.text = data.nbEnAttente.toString()
                        f.binding.tvAlertes.text = data.nbAlertes.toString()
                        // The weekly delta line is shown only when the percentage is present.
                        if (data.deltaSemPct != null) {
                            f.binding.tvDelta.isVisible = true
                            f.binding.tvDelta.text = f.getString(2131952172, data.deltaSemPct)
                        } else {
                            f.binding.tvDelta.isVisible = false
                        }

                        // Histogramme des ventes sur 7 jours.
                        val ventes7j = data.ventes7j
                        // The chart is cleared first, so repeated successful emissions do not
                        // stack columns. An empty sales list leaves the chart empty.
                        f.binding.chartVentes.removeAllViews()
                        if (ventes7j.isNotEmpty()) {
                            // The floor of 1 prevents division by zero when every ca is 0.
                            val max = maxOf(ventes7j.maxOf { it.ca }, 1)
                            val hauteurMax = f.dp(82)
                            val context = f.requireContext()
                            for (vente in ventes7j) {
                                val colonne = LinearLayout(context)
                                colonne.orientation = LinearLayout.VERTICAL
                                colonne.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                                // A width of 0 with weight 1 makes the columns share the chart
                                // width equally, whatever the number of days.
                                colonne.layoutParams =
                                    LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f)
                                val barre = View(context)
                                // Each bar height is in proportion to the day's ca. For example,
                                // with ca values 0, 500 and 1000, max is 1000 and 500 gives 0.5 ×
                                // hauteurMax rounded. A zero day still gets the f.dp(3) minimum.
                                val hauteur = maxOf((vente.ca.toFloat() / max * hauteurMax).roundToInt(), f.dp(3))
                                val params = LinearLayout.LayoutParams(f.dp(14), hauteur)
                                params.bottomMargin = f.dp(4)
                                barre.layoutParams = params
                                barre.setBackgroundResource(2131230857)
                                // The current day's bar gets a tint resource that differs from the
                                // other days.
                                barre.backgroundTintList = ContextCompat.getColorStateList(
                                    context,
                                    if (vente.today) 2131099772 else 2131099774,
                                )
                                val jour: TextView = AppCompatTextView(context, null)
                                jour.text = vente.jour
                                jour.setTextColor(ContextCompat.getColor(context, 2131099786))
                                jour.textSize = 10.0f
                                jour.gravity = Gravity.CENTER
                                colonne.addView(barre)
                                colonne.addView(jour)
                                f.binding.chartVentes.addView(colonne)
                            }
                        }

                        // Liste des éléments à traiter.
                        f.binding.listeATraiter.removeAllViews()
                        // Rows are inflated without attaching to the parent, so layout params come
                        // from the parent, and each row is then added by hand after it is filled.
                        val inflater = LayoutInflater.from(f.requireContext())
                        for (item in data.aTraiter) {
                            val view = inflater.inflate(2131492969, f.binding.listeATraiter, false)

                            // A missing child view fails at once with the resource name of the id,
                            // instead of failing later on a null field.
                            fun champ(id: Int): TextView = ViewBindings.findChildViewById<TextView>(view, id)
                                ?: throw NullPointerException(
                                    "Missing required view with ID: " + view.resources.getResourceName(id)
                                )

                            val tvAvatar = champ(2131296361)
                            val tvDetails = champ(2131296556)
                            val tvNom = champ(2131296830)
                            val tvDate = champ(2131297104)
                            // The root of the inflated layout must be a MaterialCardView, or this
                            // cast throws.
                            val carte = view as MaterialCardView

                            val prenom = item.prenom?.trim() ?: ""
                            val nom = item.nom?.trim() ?: ""
                            tvAvatar.text = (prenom.take(1) + nom.take(1)).uppercase().ifBlank { "?" }
                            val initialeNom = nom.take(1)
                            // Shows the first name plus the last name's initial and a dot, with no
                            // case change. For example, "anne" and "bo" give "anne b.". If both
                            // are blank, an em dash is shown.
                            tvNom.text = listOf(prenom, if (initialeNom.isNotEmpty()) "$initialeNom." else "")
                                .filter { !it.isBlank() }
                                .joinToString(" ")
                                .ifBlank { "\u2014" }
                            tvDetails.text = item.details ?: ""
                            tvDate.text = relativeTime(item.createdAt)
                            // Every card calls the same handler, and no item is passed to it.
                            carte.setOnClickListener { f.ouvrirATraiter() }
                            f.binding.listeATraiter.addView(carte)
                        }
                    }
                }
            }

            // Reservation detail rendering, kind 12.
            12 -> renderReservation(value)

            // Cash sale rendering, kind 14.
            14 -> renderEncaissement(value)

            else -> refresh((value as Number).toInt())
        }
    }

    // ── PhReservationDetailFragment ───────────────────────────────────────────

    private fun renderReservation(value: Any?) {
        val state = value as ReservationDetailState
        val f = target as PhReservationDetailFragment
        // The progress bar follows actionEnCours only, separately from the reservation's own
        // loading state below.
        f.binding.progressBar.isVisible = state.actionEnCours
        state.message?.let { message ->
            Y1.j_2.g(f.binding.rootLayout, message).i()
            val stateFlow = f.viewModel.mutableState
            // The shown message is consumed by copying the current ViewModel state with a null
            // message. The next emission then carries no message.
            stateFlow.value = stateFlow.value.copy(message = null)
        }
        when (val resultat = state.reservation) {
            is UiLoading -> {
                f.binding.content.isVisible = false
                f.binding.stateView.showLoading()
            }
            is UiError -> {
                f.binding.content.isVisible = false
                f.binding.stateView.showError(resultat.message)
            }
            is UiEmpty -> {
                f.binding.content.isVisible = false
                // As on the dashboard, an empty result is shown as the generic unknown-error
                // state.
                f.binding.stateView.showError(f.getString(R.string.error_unknown))
            }
            is UiSuccess<*> -> {
                f.binding.stateView.showContent()
                f.binding.content.isVisible = true
                val reservation = resultat.data as PhReservationDto
                f.requireContext()

                // The reference is the id formatted with the prefix "RV-". Without an id it is the
                // pickup code. Without either, it is the first eight characters of slug in upper
                // case.
                val code = reservation.id?.let { formatReference(it, "RV-") }
                    ?: reservation.codeRetrait
                    ?: reservation.slug.take(8).uppercase()
                f.binding.tvCode.text = f.getString(2131952274, code)

                val prenom = reservation.patient?.prenom?.trim() ?: ""
                val nom = reservation.patient?.nom?.trim() ?: ""
                // Two initials in upper case, or "?" when both names are blank.
                f.binding.tvAvatar.text = (prenom.take(1) + nom.take(1)).uppercase().ifBlank { "?" }
                f.binding.tvPatient.text = listOf(prenom, nom)
                    .filter { !it.isBlank() }
                    .joinToString(" ")
                    .ifBlank { "\u2014" }
                f.binding.tvQuartier.text = reservation.patient?.quartier ?: ""
                // The district is hidden when it is null or blank, even though its text is still
                // set.
                f.binding.tvQuartier.isVisible = !reservation.patient?.quartier.isNullOrBlank()
                f.binding.tvTelephone.text = reservation.patient?.telephone ?: ""

                // Étapes du suivi : statuts connus → stepper, autres → badge.
                val statut = reservation.statut
                val context = f.requireContext()
                // Maps the four tracked statuses to step indices 0 to 3. Any other status, null
                // included, gives null and is shown as a badge.
                val etape = mapOf(
                    "en_attente" to 0,
                    "validee" to 1,
                    "prete" to 2,
                    "recuperee" to 3,
                )[statut]
                if (etape == null) {
                    f.binding.stepper.isVisible = false
                    f.binding.tvStatutAutre.isVisible = true
                    // Three known end statuses get localized text, and any other value is shown as
                    // the raw status string.
                    f.binding.tvStatutAutre.text = when (statut) {
                        "refusee" -> f.getString(2131952278)
                        "annulee" -> f.getString(2131952276)
                        "expiree" -> f.getString(2131952277)
                        else -> statut
                    }
                } else {
                    f.binding.tvStatutAutre.isVisible = false
                    f.binding.stepper.isVisible = true
                    // suivante is the step right after the current one, or -1 once the last step
                    // is reached, so no circle is marked current.
                    val suivante = if (etape < 3) etape + 1 else -1
                    // The four circles, four labels and three lines follow the four keys of the
                    // map above. Adding a status means growing all of these lists, the map and the
                    // bound of 3 together.
                    val cercles = listOf(
                        f.binding.stepCircle1,
                        f.binding.stepCircle2,
                        f.binding.stepCircle3,
                        f.binding.stepCircle4,
                    )
                    val libelles = listOf(
                        f.binding.stepLabel1,
                        f.binding.stepLabel2,
                        f.binding.stepLabel3,
                        f.binding.stepLabel4,
                    )
                    val traits = listOf(
                        f.binding.stepLine1,
                        f.binding.stepLine2,
                        f.binding.stepLine3,
                    )
                    // A circle is done when its index is at or below etape. For example, with
                    // "validee" (etape 1) circles 1 and 2 show a check mark, circle 3 is current
                    // and shows "3", and circle 4 shows "4".
                    cercles.forEachIndexed { index, cercle ->
                        val fait = index <= etape
                        val courante = index == suivante
                        val (fond, couleurTexte, symbole) = when {
                            fait -> Triple(2131099755, 2131099788, "\u2713")
                            courante -> Triple(2131099761, 2131099763, (index + 1).toString())
                            else -> Triple(2131099784, 2131099787, (index + 1).toString())
                        }
                        cercle.backgroundTintList = ContextCompat.getColorStateList(context, fond)
                        cercle.setTextColor(ContextCompat.getColor(context, couleurTexte))
                        cercle.text = symbole
                        libelles[index].setTextColor(
                            ContextCompat.getColor(context, if (!fait && !courante) 2131099787 else 2131099785)
                        )
                    }
                    // Line i joins circles i and i+1 and counts as done when i < etape. With etape
                    // 1 only the first line gets the done colour.
                    traits.forEachIndexed { index, trait ->
                        trait.setBackgroundColor(
                            ContextCompat.getColor(context, if (index < etape) 2131099755 else 2131099758)
                        )
                    }
                }

                // Lignes de la réservation.
                val context2 = f.requireContext()
                // The line container is cleared and rebuilt on each success, so rows never pile
                // up.
                f.binding.lignesContainer.removeAllViews()
                reservation.lignes.forEachIndexed { index, ligne ->
                    if (index > 0) {
                        // A 1-pixel divider goes before every line except the first, so an empty
                        // list draws nothing.
                        val separateur = View(context2)
                        separateur.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1)
                        separateur.setBackgroundColor(ContextCompat.getColor(context2, 2131099758))
                        f.binding.lignesContainer.addView(separateur)
                    }
                    val ligneLayout = LinearLayout(context2)
                    ligneLayout.orientation = LinearLayout.HORIZONTAL
                    ligneLayout.gravity = Gravity.CENTER_VERTICAL
                    ligneLayout.setPadding(f.dp(14), f.dp(12), f.dp(14), f.dp(12))

                    val icone = TextView(context2)
                    icone.text = "\ud83d\udc8a"
                    icone.textSize = 16.0f

                    val medicament = TextView(context2)
                    medicament.text = ligne.medicament ?: "\u2014"
                    val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)
                    params.marginStart = f.dp(10)
                    medicament.layoutParams = params
                    medicament.setTextColor(ContextCompat.getColor(context2, 2131099785))
                    medicament.textSize = 14.0f
                    medicament.typeface = Typeface.DEFAULT_BOLD

                    val quantite = TextView(context2)
                    // A null quantity is shown as "×0".
                    quantite.text = "\u00d7" + (ligne.quantite ?: 0)
                    quantite.setTextAppearance(2132017636)
                    quantite.setBackgroundResource(2131230875)
                    quantite.setTextColor(ContextCompat.getColor(context2, 2131099772))
                    quantite.setPadding(f.dp(10), f.dp(4), f.dp(10), f.dp(4))

                    ligneLayout.addView(icone)
                    ligneLayout.addView(medicament)
                    ligneLayout.addView(quantite)
                    f.binding.lignesContainer.addView(ligneLayout)
                }

                val statutActuel = reservation.statut
                // The status matches at most one of these, so at most one action group is visible.
                // Any other status hides all three.
                f.binding.actionsEnAttente.isVisible = statutActuel == "en_attente"
                f.binding.actionsValidee.isVisible = statutActuel == "validee"
                f.binding.actionsPrete.isVisible = statutActuel == "prete"
                // The empty fragment result is sent under this key only when the boolean resource
                // is true, and again on every successful emission.
                if (f.resources.getBoolean(2131034115)) {
                    f.setFragmentResult("ph_resa_detail_result", bundleOf())
                }
            }
        }
    }

    // ── EncaissementActivity ──────────────────────────────────────────────────

    private fun renderEncaissement(value: Any?) {
        val state = value as EncaissementState
        val a = target as EncaissementActivity
        // Loading disables validation, so a second submit cannot start during a request.
        a.binding.progressBar.isVisible = state.isLoading
        a.binding.btnValider.isEnabled = !state.isLoading
        state.error?.let { message ->
            Y1.j_2.g(a.binding.rootLayout, message).i()
            val stateFlow = a.viewModel.mutableState
            // Consumes the error by writing a copy of the current ViewModel state with error set
            // to null.
            stateFlow.value = stateFlow.value.copy(error = null)
        }
        // A returned sale switches the form to the result view, filled from the server response.
        state.sale?.let { sale ->
            val numero = sale.numero
            val total = sale.total
            val monnaieRendue = sale.monnaieRendue
            val ticketUrl = sale.ticketUrl
            a.binding.formContainer.isVisible = false
            a.binding.resultContainer.isVisible = true
            // The number gets the "N°" prefix; a null number leaves the text empty.
            a.binding.tvNumero.text = numero?.let { "N\u00b0 $it" } ?: ""
            a.binding.tvTotal.text = formatAmount(total)
            // Change is shown only when it is strictly positive, so a null or zero amount hides
            // the line.
            if (monnaieRendue != null && monnaieRendue > 0) {
                a.binding.tvMonnaie.isVisible = true
                a.binding.tvMonnaie.text = a.getString(2131952240, formatAmount(monnaieRendue))
            } else {
                a.binding.tvMonnaie.isVisible = false
            }
            if (!ticketUrl.isNullOrBlank()) {
                a.binding.btnTicket.isVisible = true
                // The listener captures this sale's ticket URL, and each emission with a sale
                // replaces it.
                a.binding.btnTicket.setOnClickListener { a.ouvrirTicket(ticketUrl) }
            } else {
                a.binding.btnTicket.isVisible = false
            }
        }
        // This block runs after the sale block, so when both apply, the local values overwrite the
        // texts set above.
        if (state.venteLocale) {
            // Monnaie calculée à partir du montant saisi et du total local.
            val montantRecu = a.binding.inputMontantRecu.text?.toString()?.toIntOrNull()
            // Change is the amount received minus the local total. For example, a total of 4500
            // with "5000" entered gives 500. "4000" entered gives null, and "4500" gives 0, which
            // hides the line.
            val monnaie = if (montantRecu != null && montantRecu >= a.montantTotal) {
                montantRecu - a.montantTotal
            } else {
                null
            }
            a.binding.formContainer.isVisible = false
            a.binding.resultContainer.isVisible = true
            a.binding.tvNumero.text = a.getString(2131952230)
            a.binding.tvTotal.text = formatAmount(a.montantTotal)
            if (monnaie != null && monnaie > 0) {
                a.binding.tvMonnaie.isVisible = true
                a.binding.tvMonnaie.text = a.getString(2131952240, formatAmount(monnaie))
            } else {
                a.binding.tvMonnaie.isVisible = false
            }
            // A local sale has no ticket, so the button is hidden.
            a.binding.btnTicket.isVisible = false
        }
    }

    // ── PhCaisseViewModel.ventes ──────────────────────────────────────────────

    /**
     * Enregistre l'identifiant sélectionné, recharge les ventes sur le
     * dispatcher IO puis lève le verrou de chargement.
     */
    suspend fun refresh(id: Int) {
        // Reached through the else branch of emit, with id taken from the emitted number by toInt.
        val viewModel = target as PhCaisseViewModel
        viewModel.saleId.value = id
        val ventes = viewModel.ventes
        // Only fetch runs on IO. The assignment and the unlock after it run back on the collecting
        // context. If fetch throws, the exception leaves emit, and ventesVerrouille keeps its
        // previous value.
        ventes.value = withContext(Dispatchers.IO) { viewModel.ventesRepo.fetch() }
        viewModel.ventesVerrouille.value = false
    }
}
