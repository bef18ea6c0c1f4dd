/*
 * Holds the stock-adding screen's suggestion list, saving and saved flags, optional error text and
 * whether exclusivity can be switched on, all in final fields. A new state comes from copy, which
 * takes a passed argument only where its mask bit is clear. equals, hashCode and toString cover
 * the same five fields.
 */
package app.stock.ui;

import java.util.List;

import td.pharmatchad.jampharma.data.api.dto.MedicamentDto;

/**
 * État UI de « Ajouter un stock ».
 */
public final class AjouterStockState {

    /**
     * Raw list; getMedicaments hands back this same reference, typed as MedicamentDto elements.
     */
    public final List suggestions;

    public final boolean saving;

    public final boolean saved;

    /** Erreur à afficher, null si aucune. */
    public final String error;

    /** Fonction « exclusivité » activable. */
    public final boolean exclusifAutorise;

    public AjouterStockState(final List suggestions, final boolean saving, final boolean saved, final String error, final boolean exclusifAutorise) {
        h3.g_2.e(suggestions, "suggestions");
        this.suggestions = suggestions;
        this.saving = saving;
        this.saved = saved;
        this.error = error;
        this.exclusifAutorise = exclusifAutorise;
    }

    public final List<MedicamentDto> getMedicaments() {
        return suggestions;
    }

    /**
     * isLoading, getSuccess and getPharmaChoisitDisponible are alternate names for saving, saved
     * and exclusifAutorise.
     */
    public final boolean isLoading() {
        return saving;
    }

    public final boolean getSuccess() {
        return saved;
    }

    public final boolean getPharmaChoisitDisponible() {
        return exclusifAutorise;
    }

    /** Copie l'état ; chaque bit de {@code mask} garde la valeur actuelle du champ correspondant. */
    public static AjouterStockState copy(final AjouterStockState state, List list, boolean saving, boolean saved, String error, boolean exclusifAutorise, final int mask) {
        // Bit 0x1 maps to suggestions, 0x2 to saving, 0x4 to saved, 0x8 to error and 0x10 to
        // exclusifAutorise. Example: mask 0x1E (30) keeps every field except the list, so only the
        // new list is applied. Mask 0 takes all five arguments, and 0x1F ignores them all.
        if ((mask & 0x1) != 0x0) {
            list = state.suggestions;
        }
        if ((mask & 0x2) != 0x0) {
            saving = state.saving;
        }
        if ((mask & 0x4) != 0x0) {
            saved = state.saved;
        }
        if ((mask & 0x8) != 0x0) {
            error = state.error;
        }
        if ((mask & 0x10) != 0x0) {
            exclusifAutorise = state.exclusifAutorise;
        }
        return new AjouterStockState(list, saving, saved, error, exclusifAutorise);
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AjouterStockState)) {
            return false;
        }
        final AjouterStockState ajouterStockState = (AjouterStockState) o;
        final List otherSuggestions = ajouterStockState.suggestions;
        // The list and error go through h3.g_2.a, and the three flags through plain ==.
        if (!h3.g_2.a(this.suggestions, otherSuggestions)) {
            return false;
        }
        if (this.saving != ajouterStockState.saving) {
            return false;
        }
        if (this.saved != ajouterStockState.saved) {
            return false;
        }
        if (!h3.g_2.a(this.error, ajouterStockState.error)) {
            return false;
        }
        return this.exclusifAutorise == ajouterStockState.exclusifAutorise;
    }

    @Override
    public final int hashCode() {
        // Folds the list hash with the two flags through A.Hashing.combineHash, then adds the
        // error hash (0 when error is null). The sum is multiplied by 31 and Boolean.hashCode of
        // exclusifAutorise is added, which is 1231 for true and 1237 for false.
        final int partial = A.Hashing.combineHash(A.Hashing.combineHash(this.suggestions.hashCode() * 31, 31, this.saving), 31, this.saved);
        final String err = this.error;
        final int n = (partial + (err == null ? 0 : err.hashCode())) * 31;
        return Boolean.hashCode(this.exclusifAutorise) + n;
    }

    @Override
    public final String toString() {
        return "AjouterStockState(suggestions=" + this.suggestions + ", saving=" + this.saving + ", saved=" + this.saved + ", error=" + this.error + ", exclusifAutorise=" + this.exclusifAutorise + ")";
    }
}
