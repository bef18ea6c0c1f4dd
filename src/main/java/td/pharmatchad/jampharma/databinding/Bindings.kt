/*
 * Hand-written view bindings: each class takes an already inflated root view and looks up its
 * child views once, at construction, with requireViewById. A screen builds the binding right after
 * inflating its layout and afterwards only touches the fields. FormulaireBinding gathers the
 * progress bar, submit button and error text shared by the login, register, forgot and reset
 * forms, and FragmentPhCompteBinding nests a BannerBinding for its banner. Because requireViewById
 * throws when an id is absent, a layout missing any looked-up id makes the constructor fail at
 * once rather than later.
 */
package td.pharmatchad.jampharma.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.materialswitch.MaterialSwitch
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputLayout
import td.pharmatchad.jampharma.R
import td.pharmatchad.jampharma.ui.common.StateView

// Liaisons de vues écrites à la main : chaque classe gonfle sa mise en page et y trouve ses vues.

private fun gonfler(inflater: LayoutInflater, layout: Int, parent: ViewGroup? = null): View = inflater.inflate(layout, parent, false)

class ActivityAuthBinding(val root: View) {
    // Inflates with no parent and without attaching, so the layout_* attributes of the layout's
    // root are not resolved against any parent.
    companion object { fun inflate(inflater: LayoutInflater) = ActivityAuthBinding(gonfler(inflater, R.layout.activity_auth)) }
}

/** Formulaires d'authentification : progression, bouton d'envoi et erreur communs. */
open class FormulaireBinding(val root: View) {
    /**
     * Base-class properties initialise before those of a subclass, so these three lookups run
     * first; every form layout must contain progressBar, btnSubmit and tvError.
     */
    val progressBar: ProgressBar = root.requireViewById(R.id.progressBar)
    val btnSubmit: MaterialButton = root.requireViewById(R.id.btnSubmit)
    val tvError: TextView = root.requireViewById(R.id.tvError)
}

/**
 * The root parameter is only forwarded to the base class, which keeps it as the root property;
 * this form adds the email and password fields and the buttons leading to registration and
 * password recovery.
 */
class FragmentLoginBinding(root: View) : FormulaireBinding(root) {
    val tiEmail: TextInputLayout = root.requireViewById(R.id.tiEmail)
    val tiPassword: TextInputLayout = root.requireViewById(R.id.tiPassword)
    val btnRegister: MaterialButton = root.requireViewById(R.id.btnRegister)
    val btnForgot: MaterialButton = root.requireViewById(R.id.btnForgot)
}

class FragmentRegisterBinding(root: View) : FormulaireBinding(root) {
    val tiEmail: TextInputLayout = root.requireViewById(R.id.tiEmail)
    val tiPassword: TextInputLayout = root.requireViewById(R.id.tiPassword)
}

/**
 * Besides the shared form views, holds both the form panel and the success panel, plus the
 * tvSuccess text.
 */
class FragmentForgotPasswordBinding(root: View) : FormulaireBinding(root) {
    val tiEmail: TextInputLayout = root.requireViewById(R.id.tiEmail)
    val formContainer: View = root.requireViewById(R.id.formContainer)
    val successContainer: View = root.requireViewById(R.id.successContainer)
    val tvSuccess: TextView = root.requireViewById(R.id.tvSuccess)
}

class FragmentResetPasswordBinding(root: View) : FormulaireBinding(root) {
    val tiPassword: TextInputLayout = root.requireViewById(R.id.tiPassword)
    val formContainer: View = root.requireViewById(R.id.formContainer)
    val successContainer: View = root.requireViewById(R.id.successContainer)
}

/**
 * Not a FormulaireBinding: it never looks up progressBar, btnSubmit or tvError, so the email-sent
 * layout need not contain them.
 */
class FragmentEmailSentBinding(val root: View) {
    val overlay: View = root.requireViewById(R.id.overlay)
    val btnResend: MaterialButton = root.requireViewById(R.id.btnResend)
    val btnCheck: MaterialButton = root.requireViewById(R.id.btnCheck)
    val tvMessage: TextView = root.requireViewById(R.id.tvMessage)
    val tvEmail: TextView = root.requireViewById(R.id.tvEmail)
}

/**
 * btnClose is typed as a plain View, so the layout may use any view type for it.
 */
class ActivityNotificationsBinding(val root: View) {
    val btnReadAll: MaterialButton = root.requireViewById(R.id.btnReadAll)
    val btnClose: View = root.requireViewById(R.id.btnClose)
    val recycler: RecyclerView = root.requireViewById(R.id.recycler)
    val stateView: StateView = root.requireViewById(R.id.stateView)
}

class ActivityPharmacienBinding(val root: View) {
    val navigation: BottomNavigationView = root.requireViewById(R.id.navigation)
}

class ActivityModeGardeBinding(val root: View) {
    val switchEnabled: MaterialSwitch = root.requireViewById(R.id.switchEnabled)
    val switchExtendedHours: MaterialSwitch = root.requireViewById(R.id.switchExtendedHours)
}

/**
 * Fields for adding a stock line: a medicine chosen through an auto-complete field, a quantity,
 * the switch, and the submit button with its progress bar.
 */
class ActivityAjouterStockBinding(val root: View) {
    val rootContainer: View = root.requireViewById(R.id.rootContainer)
    val inputMedicament: MaterialAutoCompleteTextView = root.requireViewById(R.id.inputMedicament)
    val inputQuantite: EditText = root.requireViewById(R.id.inputQuantite)
    val switchPharmaChoisit: MaterialSwitch = root.requireViewById(R.id.switchPharmaChoisit)
    val progressBar: ProgressBar = root.requireViewById(R.id.progressBar)
    val btnSubmit: MaterialButton = root.requireViewById(R.id.btnSubmit)
}

/**
 * Holds both the entry form (amount due, amount received, validate) and the result panel (sale
 * number, total, change, ticket button).
 */
class ActivityEncaissementBinding(val root: View) {
    val rootLayout: View = root.requireViewById(R.id.rootLayout)
    val progressBar: ProgressBar = root.requireViewById(R.id.progressBar)
    val formContainer: View = root.requireViewById(R.id.formContainer)
    val tvMontant: TextView = root.requireViewById(R.id.tvMontant)
    val inputMontantRecu: EditText = root.requireViewById(R.id.inputMontantRecu)
    val btnValider: MaterialButton = root.requireViewById(R.id.btnValider)
    val resultContainer: View = root.requireViewById(R.id.resultContainer)
    val tvNumero: TextView = root.requireViewById(R.id.tvNumero)
    val tvTotal: TextView = root.requireViewById(R.id.tvTotal)
    val tvMonnaie: TextView = root.requireViewById(R.id.tvMonnaie)
    val btnTicket: MaterialButton = root.requireViewById(R.id.btnTicket)
}

/** Listes de l'espace pharmacien (réservations, stocks, caisse). */
class FragmentListeBinding(val root: View) {
    /**
     * Several list screens share this binding, so every layout bound with it must contain all four
     * ids, including btnAction and inputMontant.
     */
    val recycler: RecyclerView = root.requireViewById(R.id.recycler)
    val stateView: StateView = root.requireViewById(R.id.stateView)
    val btnAction: MaterialButton = root.requireViewById(R.id.btnAction)
    val inputMontant: EditText = root.requireViewById(R.id.inputMontant)
}

class BannerBinding(val root: View) {
    val tvBanner: TextView = root.requireViewById(R.id.tvBanner)
}

class FragmentPhCompteBinding(val root: View) {
    /**
     * The banner is a sub-view with its own BannerBinding, which searches only inside that view,
     * so tvBanner must be a descendant of the banner id.
     */
    val banner = BannerBinding(root.requireViewById(R.id.banner))
    val tvAvatar: TextView = root.requireViewById(R.id.tvAvatar)
    val tvNom: TextView = root.requireViewById(R.id.tvNom)
    val tvPharmacie: TextView = root.requireViewById(R.id.tvPharmacie)
    val premiumFeature: View = root.requireViewById(R.id.premiumFeature)
    val switchOption: MaterialSwitch = root.requireViewById(R.id.switchOption)
    val cardAbonnement: MaterialCardView = root.requireViewById(R.id.cardAbonnement)
    val tvPlan: TextView = root.requireViewById(R.id.tvPlan)
    val tvDateFin: TextView = root.requireViewById(R.id.tvDateFin)
    val tvStatutAbonnement: TextView = root.requireViewById(R.id.tvStatutAbonnement)
    val btnModeGarde: MaterialButton = root.requireViewById(R.id.btnModeGarde)
    val btnLogout: MaterialButton = root.requireViewById(R.id.btnLogout)
}

/**
 * content and stateView are looked up side by side so the dashboard can show its figures or a
 * state; chartVentes and listeATraiter are LinearLayout containers for the seven-day chart and the
 * list of items to handle.
 */
class FragmentPhDashboardBinding(val root: View) {
    val content: View = root.requireViewById(R.id.content)
    val stateView: StateView = root.requireViewById(R.id.stateView)
    val tvPharmacie: TextView = root.requireViewById(R.id.tvPharmacie)
    val tvCaisse: TextView = root.requireViewById(R.id.tvCaisse)
    val tvVentesJour: TextView = root.requireViewById(R.id.tvVentesJour)
    val tvEnAttente: TextView = root.requireViewById(R.id.tvEnAttente)
    val tvAlertes: TextView = root.requireViewById(R.id.tvAlertes)
    val tvDelta: TextView = root.requireViewById(R.id.tvDelta)
    val chartVentes: LinearLayout = root.requireViewById(R.id.chartVentes)
    val listeATraiter: LinearLayout = root.requireViewById(R.id.listeATraiter)
}

class FragmentReservationDetailBinding(val root: View) {
    val rootLayout: View = root.requireViewById(R.id.rootLayout)
    val progressBar: ProgressBar = root.requireViewById(R.id.progressBar)
    val content: View = root.requireViewById(R.id.content)
    val stateView: StateView = root.requireViewById(R.id.stateView)
    val tvCode: TextView = root.requireViewById(R.id.tvCode)
    val tvAvatar: TextView = root.requireViewById(R.id.tvAvatar)
    val tvPatient: TextView = root.requireViewById(R.id.tvPatient)
    val tvQuartier: TextView = root.requireViewById(R.id.tvQuartier)
    val tvTelephone: TextView = root.requireViewById(R.id.tvTelephone)
    val stepper: View = root.requireViewById(R.id.stepper)
    val tvStatutAutre: TextView = root.requireViewById(R.id.tvStatutAutre)
    /**
     * Four numbered steps: stepCircle1 to 4 and stepLabel1 to 4 describe each step, while
     * stepLine1 to 3 are the three connectors between consecutive steps.
     */
    val stepCircle1: TextView = root.requireViewById(R.id.stepCircle1)
    val stepCircle2: TextView = root.requireViewById(R.id.stepCircle2)
    val stepCircle3: TextView = root.requireViewById(R.id.stepCircle3)
    val stepCircle4: TextView = root.requireViewById(R.id.stepCircle4)
    val stepLabel1: TextView = root.requireViewById(R.id.stepLabel1)
    val stepLabel2: TextView = root.requireViewById(R.id.stepLabel2)
    val stepLabel3: TextView = root.requireViewById(R.id.stepLabel3)
    val stepLabel4: TextView = root.requireViewById(R.id.stepLabel4)
    val stepLine1: View = root.requireViewById(R.id.stepLine1)
    val stepLine2: View = root.requireViewById(R.id.stepLine2)
    val stepLine3: View = root.requireViewById(R.id.stepLine3)
    val lignesContainer: LinearLayout = root.requireViewById(R.id.lignesContainer)
    /**
     * The action groups are held as plain Views, so each group's visibility can be set as a whole,
     * apart from the individual buttons.
     */
    val actionsEnAttente: View = root.requireViewById(R.id.actionsEnAttente)
    val actionsValidee: View = root.requireViewById(R.id.actionsValidee)
    val actionsPrete: View = root.requireViewById(R.id.actionsPrete)
    val btnValider: MaterialButton = root.requireViewById(R.id.btnValider)
    val btnRefuser: MaterialButton = root.requireViewById(R.id.btnRefuser)
    val btnPrete: MaterialButton = root.requireViewById(R.id.btnPrete)
    val btnRecuperee: MaterialButton = root.requireViewById(R.id.btnRecuperee)
}
