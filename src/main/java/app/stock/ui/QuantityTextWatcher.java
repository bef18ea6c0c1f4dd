/*
 * Acts only after a change is applied: the two earlier callbacks do nothing, and afterTextChanged
 * refreshes the fragment's quantity label.
 */
package app.stock.ui;

import android.text.Editable;
import android.text.TextWatcher;

/** Kind 1 : l'étiquette de quantité suit le champ à chaque saisie. */
public final class QuantityTextWatcher implements TextWatcher {
    public final int kind;
    public final ModifierStockFragment fragment;

    public QuantityTextWatcher(int kind, ModifierStockFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any other kind, or a null fragment.binding, makes the change a no-op, so edits arriving
        // with no binding touch no views.
        if (kind == 1 && fragment.binding != null) {
            fragment.updateQuantityLabel();
        }
    }
}
