/*
 * Holds one snapshot of the stock-editing screen's state in four fields, with value equality, a
 * matching hash and a readable toString. copy builds a new snapshot from an existing one, an
 * argument for each field and a mask that picks which fields to keep.
 */
package app.stock.ui;

import A.Hashing;

/**
 * Immutable screen state; callers derive changed states through copy.
 */
public final class ModifierStockState {
    public final boolean saving;
    public final boolean saved;
    public final String error;
    public final boolean exclusifAutorise;

    public ModifierStockState(boolean saving, boolean saved, String error, boolean exclusifAutorise) {
        this.saving = saving;
        this.saved = saved;
        this.error = error;
        this.exclusifAutorise = exclusifAutorise;
    }

    /**
     * Each set bit in mask keeps the source's value instead of the argument: 1 for saving, 2 for
     * saved, 4 for error, 8 for exclusifAutorise. With mask 13 (1+4+8), copy(s, false, true, null,
     * false, 13) returns s with only saved set to true. The source must not be null, because
     * getClass() runs on it even when mask is 0.
     */
    public static ModifierStockState copy(ModifierStockState modifierStockState, boolean saving, boolean saved, String error, boolean exclusifAutorise, int mask) {
        if ((mask & 1) != 0) {
            saving = modifierStockState.saving;
        }
        if ((mask & 2) != 0) {
            saved = modifierStockState.saved;
        }
        if ((mask & 4) != 0) {
            error = modifierStockState.error;
        }
        if ((mask & 8) != 0) {
            exclusifAutorise = modifierStockState.exclusifAutorise;
        }
        modifierStockState.getClass();
        return new ModifierStockState(saving, saved, error, exclusifAutorise);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ModifierStockState)) {
            return false;
        }
        ModifierStockState state = (ModifierStockState) other;
        if (this.saving != state.saving) {
            return false;
        }
        if (this.saved != state.saved) {
            return false;
        }
        if (!h3.g_2.a(this.error, state.error)) {
            return false;
        }
        return this.exclusifAutorise == state.exclusifAutorise;
    }

    @Override
    public final int hashCode() {
        // Mixes the same four fields that equals compares, so equal states produce equal hashes.
        int base = Hashing.combineHash(Boolean.hashCode(this.saving) * 31, 31, this.saved);
        String errorStr = this.error;
        return Boolean.hashCode(this.exclusifAutorise) + ((base + (errorStr == null ? 0 : errorStr.hashCode())) * 31);
    }

    @Override
    public final String toString() {
        return "ModifierStockState(saving=" + this.saving + ", saved=" + this.saved + ", error=" + this.error + ", exclusifAutorise=" + this.exclusifAutorise + ")";
    }
}
