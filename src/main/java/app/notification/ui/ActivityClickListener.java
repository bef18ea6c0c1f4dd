/*
 * Handles a click on the notifications screen according to the kind code fixed at construction.
 * Kind 0 finishes the activity, and any other kind hands the view model's scope and a new
 * NotificationsViewModelAction to v_2.l.
 */
package app.notification.ui;

import android.view.View;

import androidx.lifecycle.ViewModelKt;

import q3.v_2;

import td.pharmatchad.jampharma.ui.patient.notification.NotificationsActivity;
import td.pharmatchad.jampharma.ui.patient.notification.NotificationsViewModel;

public final class ActivityClickListener implements View.OnClickListener {
    public final int kind;
    public final NotificationsActivity activity;

    public ActivityClickListener(NotificationsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        NotificationsActivity notificationsActivity = this.activity;
        switch (this.kind) {
            case 0:
                // Touches the activity class; the value is not used.
                int flag = NotificationsActivity.stableFlag;
                notificationsActivity.finish();
                break;
            default:
                int flag2 = NotificationsActivity.stableFlag;
                // The view model is read from the activity's lazy holder at click time rather than
                // at construction, so it is built by the time the action needs it.
                NotificationsViewModel notificationsViewModel = (NotificationsViewModel) notificationsActivity.viewModelLazy.getValue();
                v_2.l(ViewModelKt.getViewModelScope(notificationsViewModel), null, new NotificationsViewModelAction(notificationsViewModel, null), 3);
                break;
        }
    }
}
