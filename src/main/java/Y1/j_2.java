/*
 * Wraps a Material Snackbar behind a private constructor, so every bar comes from f or g and
 * always has LENGTH_LONG duration. h adds the offers action from a string resource, i shows the
 * bar, and the public field allows further changes before showing.
 */
package Y1;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import td.pharmatchad.jampharma.R;

/** Snackbar des écrans : message, action « voir les offres », affichage. */
public final class j_2 {
    public final Snackbar snackbar;

    private j_2(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    public static j_2 f(View view, int resId) {
        return new j_2(Snackbar.make(view, resId, Snackbar.LENGTH_LONG));
    }

    public static j_2 g(View view, CharSequence text) {
        return new j_2(Snackbar.make(view, text, Snackbar.LENGTH_LONG));
    }

    public void h(View.OnClickListener listener) {
        snackbar.setAction(R.string.voir_offres, listener);
    }

    public void i() {
        snackbar.show();
    }
}
