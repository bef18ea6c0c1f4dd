/*
 * Pushes two streams from the stock-editing ViewModel into the fragment's views, and kind chooses
 * which one. Kind 0 receives ModifierStockState values. Any other kind receives lists of
 * MouvementDto and rebuilds the movements container from scratch. Each emission reads the
 * fragment's binding afresh. The state branch runs the side effects a state carries: a message for
 * an error, then a fragment result or a finished activity for a save. It also writes a new state
 * back into the same flow that is being collected.
 */
package app.stock.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentKt;

import databinding.ModifierStockBinding;

import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.text.StringsKt;

import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableStateFlow;

import td.pharmatchad.jampharma.R;
import td.pharmatchad.jampharma.data.api.dto.MouvementDto;

/**
 * Réactif à {@link ModifierStockState} : active le toggle Exclusif,
 * affiche le spinner et désactive le bouton Enregistrer pendant le save,
 * affiche l'erreur en Snackbar, déclenche le Toast de succès.
 * Affiche aussi la liste des mouvements de stock.
 */
public final class ModifierStockCollector implements FlowCollector {

    public final int kind;
    public final ModifierStockFragment fragment;

    public ModifierStockCollector(ModifierStockFragment modifierStockFragment, int kind) {
        this.kind = kind;
        this.fragment = modifierStockFragment;
    }

    @Override
    public final Object emit(Object object, Continuation continuation) {
        ModifierStockFragment fragment = this.fragment;
        switch (this.kind) {
            case 0: {
                ModifierStockState state = (ModifierStockState) object;
                ModifierStockBinding binding = fragment.binding;
                h3.g_2.b(binding);
                binding.exclusifSwitch.setEnabled(state.exclusifAutorise);
                ModifierStockBinding binding2 = fragment.binding;
                h3.g_2.b(binding2);
                // 0 is View.VISIBLE and 8 is View.GONE, so the spinner takes no space while idle.
                // The save button is disabled for the same span, so a second save cannot be
                // started from it.
                binding2.progress.setVisibility(state.saving ? 0 : 8);
                ModifierStockBinding binding3 = fragment.binding;
                h3.g_2.b(binding3);
                binding3.saveButton.setEnabled(!state.saving);
                if (state.error != null) {
                    ModifierStockBinding binding4 = fragment.binding;
                    h3.g_2.b(binding4);
                    // Shows the error text on the root view, then writes back a copy of the
                    // current value built with a null error argument and mask 11.
                    Y1.j_2.g(binding4.root, state.error).i();
                    MutableStateFlow<ModifierStockState> mutableState = fragment.getViewModel().mutableState;
                    mutableState.setValue(ModifierStockState.copy(mutableState.getValue(), false, false, null, false, 11));
                }
                // One state can carry both an error and saved, in which case the error is handled
                // first.
                if (state.saved) {
                    Toast.makeText(fragment.requireContext(), R.string.stock_modifie, Toast.LENGTH_SHORT).show();
                    // The boolean resource est_tablette chooses how to leave. On tablets the
                    // activity stays and an empty Bundle is posted as the fragment result
                    // "modif_stock_result" for whatever listens on that key. Otherwise the hosting
                    // activity is finished.
                    boolean tablet = fragment.getResources().getBoolean(R.bool.est_tablette);
                    if (tablet) {
                        Bundle result = new Bundle(0);
                        FragmentKt.setFragmentResult(fragment, "modif_stock_result", result);
                    } else {
                        fragment.requireActivity().finish();
                    }
                }
                return U2.m_2.a;
            }
            default: {
                List entries = (List) object;
                Context context = fragment.requireContext();
                ModifierStockBinding binding = fragment.binding;
                h3.g_2.b(binding);
                // Cleared on every emission so that each list replaces the previous rows instead
                // of being appended to them.
                binding.mouvementsContainer.removeAllViews();
                if (entries.isEmpty()) {
                    ModifierStockBinding binding5 = fragment.binding;
                    h3.g_2.b(binding5);
                    // For an empty list, one centred placeholder text (gravity 17 is
                    // Gravity.CENTER) is added, with 16 dp of padding from dpToPx on every side.
                    TextView empty = new TextView(context);
                    empty.setText(fragment.getString(R.string.aucun_mouvement));
                    empty.setGravity(17);
                    empty.setPadding(fragment.dpToPx(16), fragment.dpToPx(16), fragment.dpToPx(16), fragment.dpToPx(16));
                    empty.setTextColor(I.b_2.a(context, 2131099786));
                    empty.setTextSize(13.0f);
                    binding5.mouvementsContainer.addView(empty);
                } else {
                    int index = 0;
                    for (Object entry : entries) {
                        int next = index + 1;
                        // index only goes negative after int overflow. throwIndexOverflow throws,
                        // so the throw that follows is never reached.
                        if (index < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        MouvementDto mouvement = (MouvementDto) entry;
                        LinearLayout row = new LinearLayout(context);
                        // Builds a horizontal row (orientation 0) with vertically centred
                        // children, full width (-1 is MATCH_PARENT) and wrapped height (-2).
                        row.setOrientation(0);
                        row.setGravity(16);
                        row.setPadding(fragment.dpToPx(16), fragment.dpToPx(12), fragment.dpToPx(16), fragment.dpToPx(12));
                        row.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                        LinearLayout col = new LinearLayout(context);
                        col.setOrientation(1);
                        // Zero width with weight 1 lets the label column take all the space the
                        // delta text leaves on the right.
                        col.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
                        TextView label = new TextView(context);
                        String labelText = mouvement.getLabel();
                        // A null label shows as a dash. Long labels stay on one bold line, cut
                        // with an ellipsis at the end.
                        label.setText((labelText == null) ? "\u2014" : labelText);
                        label.setTextColor(I.b_2.a(fragment.requireContext(), R.color.texte));
                        label.setTextSize(14.0f);
                        label.setTypeface(label.getTypeface(), 1);
                        label.setMaxLines(1);
                        label.setEllipsize(TextUtils.TruncateAt.END);
                        col.addView(label);
                        TextView dateView = new TextView(context);
                        String raw = mouvement.getCreatedAt();
                        String formattedDate = "";
                        // createdAt must be an ISO-8601 date-time with an offset. It is shifted to
                        // the device time zone and printed with French month abbreviations as day,
                        // short month, a middle dot, then hours, a literal h and minutes. Null,
                        // blank or unparseable values leave the date line empty.
                        if (raw != null && !StringsKt.isBlank(raw)) {
                            try {
                                String datePattern = "d MMM \u00b7 HH'h'mm";
                                DateTimeFormatter formatter = DateTimeFormatter.ofPattern(datePattern, Locale.FRENCH);
                                formattedDate = OffsetDateTime.parse(raw).atZoneSameInstant(ZoneId.systemDefault()).format(formatter);
                                h3.g_2.b(formattedDate);
                            } catch (Exception e2) {
                                formattedDate = "";
                            }
                        }
                        dateView.setText((CharSequence) formattedDate);
                        dateView.setTextColor(I.b_2.a(fragment.requireContext(), R.color.texte_secondaire));
                        dateView.setTextSize(12.0f);
                        LinearLayout.LayoutParams dateParams = new LinearLayout.LayoutParams(-2, -2);
                        dateParams.topMargin = fragment.dpToPx(2);
                        dateView.setLayoutParams(dateParams);
                        col.addView(dateView);
                        row.addView(col);
                        TextView delta = new TextView(context);
                        // Only a positive delta gets an explicit plus sign and the first colour.
                        // Zero and negative deltas get no added sign and the second colour, and a
                        // negative value keeps the minus from its own string form.
                        String sign = (mouvement.getDelta() > 0) ? "+" : "";
                        delta.setText((CharSequence) (sign + mouvement.getDelta()));
                        int color = (mouvement.getDelta() > 0) ? 2131099767 : 2131099775;
                        delta.setTextColor(I.b_2.a(fragment.requireContext(), color));
                        delta.setTextSize(15.0f);
                        delta.setTypeface(delta.getTypeface(), 1);
                        row.addView(delta);
                        ModifierStockBinding binding6 = fragment.binding;
                        h3.g_2.b(binding6);
                        binding6.mouvementsContainer.addView(row);
                        // Dividers go between rows and never after the last one. With three
                        // entries, rows sit at index 0, 1 and 2, and dividers follow rows 0 and 1
                        // only.
                        if (index < CollectionsKt.getLastIndex(entries)) {
                            ModifierStockBinding binding7 = fragment.binding;
                            h3.g_2.b(binding7);
                            View divider = new View(context);
                            // The divider is one dp high and full width.
                            divider.setLayoutParams(new LinearLayout.LayoutParams(-1, fragment.dpToPx(1)));
                            divider.setBackgroundColor(I.b_2.a(fragment.requireContext(), R.color.gris_clair));
                            binding7.mouvementsContainer.addView(divider);
                        }
                        index = next;
                    }
                }
                return U2.m_2.a;
            }
        }
    }
}
