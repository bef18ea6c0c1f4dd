/*
 * Handles clicks on the stock-editing screen through one listener class whose kind chooses the
 * action. Kind 0 finishes the host activity, 1 and 2 call adjustQuantity with -1 and +1, and 3
 * reacts to the exclusivity control. Kind 4 gathers the form and hands a save coroutine to the
 * ViewModel, and any other kind opens the pricing page. Every branch reads the fragment's binding
 * and ModifierStockViewModel at click time, so a listener made early still works on the current
 * views and state.
 */
package app.stock.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.ViewModelKt;

import databinding.ModifierStockBinding;

import kotlinx.coroutines.flow.MutableStateFlow;

import kotlin.ResultKt;
import kotlin.text.StringsKt;

import td.pharmatchad.jampharma.data.Reglages;
import td.pharmatchad.jampharma.ui.pharmacien.stock.ModifierStockViewModel;

public final class ModifierStockClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick; kind 5 is never passed in from outside here but is created by
     * branch 3.
     */
    public final int kind;
    public final ModifierStockFragment fragment;

    public ModifierStockClickListener(ModifierStockFragment modifierStockFragment, int kind) {
        this.kind = kind;
        this.fragment = modifierStockFragment;
    }

    @Override
    public final void onClick(View view) {
        ModifierStockFragment fragment = this.fragment;
        switch (this.kind) {
            case 0: {  // Close screen
                fragment.requireActivity().finish();
                break;
            }
            case 1: {  // Decrement button
                fragment.adjustQuantity(-1);
                break;
            }
            case 2: {  // Increment button
                fragment.adjustQuantity(1);
                break;
            }
            case 3: {  // Exclusif
                // Acts only when the current state does not allow exclusivity; otherwise the click
                // does nothing here.
                if (!fragment.getViewModel().getState().getValue().exclusifAutorise) {
                    ModifierStockBinding binding = fragment.binding;
                    h3.g_2.b(binding);
                    Y1.j_2 snackbar = Y1.j_2.f(binding.root, 2131952192);
                    // Hands a kind-5 listener, which lands in the default branch, to the object
                    // built by Y1.j_2.f on the root view.
                    snackbar.h(new ModifierStockClickListener(fragment, 5));
                    snackbar.i();
                }
                break;
            }
            case 4: {  // Save button
                ModifierStockViewModel viewModel = fragment.getViewModel();
                BaseBundle bundle = fragment.getArguments();
                // A missing arguments bundle and a missing slug entry both become an empty slug.
                String slugArg = bundle != null ? bundle.getString("slug") : null;
                String slug = slugArg == null ? "" : slugArg;
                ModifierStockBinding binding = fragment.binding;
                h3.g_2.b(binding);
                Editable quantiteText = binding.quantiteInput.getText();
                String quantiteStr;
                Integer quantite;
                int quantiteInt;
                // Quantity falls back to 0 when the input has no text or p3.n_2.O returns null for
                // it.
                if (quantiteText != null && (quantiteStr = quantiteText.toString()) != null && (quantite = p3.n_2.O(quantiteStr)) != null) {
                    quantiteInt = quantite;
                } else {
                    quantiteInt = 0;
                }
                int seuilMinInt = 0;
                ModifierStockBinding binding2 = fragment.binding;
                h3.g_2.b(binding2);
                EditText seuilMinInput = binding2.seuilMinLayout.getEditText();
                if (seuilMinInput != null) {
                    Editable seuilMinText = seuilMinInput.getText();
                    if (seuilMinText != null) {
                        String seuilMinStr = seuilMinText.toString();
                        if (seuilMinStr != null) {
                            Integer seuilMin = p3.n_2.O(seuilMinStr);
                            if (seuilMin != null) {
                                seuilMinInt = seuilMin;
                            }
                        }
                    }
                }
                // The minimum defaults to 0, but the maximum keeps 5 whenever its layout has no
                // EditText, no text or no value from p3.n_2.O.
                int seuilMaxInt = 5;
                ModifierStockBinding binding3 = fragment.binding;
                h3.g_2.b(binding3);
                EditText seuilMaxInput = binding3.seuilMaxLayout.getEditText();
                if (seuilMaxInput != null) {
                    Editable seuilMaxText = seuilMaxInput.getText();
                    if (seuilMaxText != null) {
                        String seuilMaxStr = seuilMaxText.toString();
                        if (seuilMaxStr != null) {
                            Integer seuilMax = p3.n_2.O(seuilMaxStr);
                            if (seuilMax != null) {
                                seuilMaxInt = seuilMax;
                            }
                        }
                    }
                }
                Boolean exclusif;
                // Exclusif stays null when exclusivity is not allowed, so the switch position is
                // sent only when the state permits it.
                if (fragment.getViewModel().getState().getValue().exclusifAutorise) {
                    ModifierStockBinding binding4 = fragment.binding;
                    h3.g_2.b(binding4);
                    exclusif = binding4.exclusifSwitch.isChecked();
                } else {
                    exclusif = null;
                }
                MutableStateFlow<ModifierStockState> mutableState = viewModel.mutableState;
                // The shared state is rewritten before the save coroutine is passed to q3.v_2.l,
                // together with the ViewModel's own scope rather than a fragment scope.
                mutableState.setValue(ModifierStockState.copy(mutableState.getValue(), true, false, null, false, 14));
                q3.v_2.l(ViewModelKt.getViewModelScope(viewModel), null, new SaveStockCoroutine(quantiteInt, seuilMinInt, seuilMaxInt, exclusif, viewModel, slug, null), 3);
                break;
            }
            default: {  // Snackbar action - pricing page
                // All trailing slashes are trimmed first, so a site value such as "site/" still
                // gives a single separator: "site/tarifs".
                String url = StringsKt.trimEnd(Reglages.siteUrl, '/') + "/tarifs";
                try {
                    fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Throwable th) {
                    // Any failure to start the viewer, such as no app handling ACTION_VIEW, is
                    // wrapped and the result is not used, so the click has no visible effect.
                    ResultKt.createFailure(th);
                }
            }
        }
    }
}
