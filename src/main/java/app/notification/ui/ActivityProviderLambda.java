package app.notification.ui;

import td.pharmatchad.jampharma.ui.patient.notification.NotificationsActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ActivityProviderLambda extends Lambda implements Function0 {
    public final int kind;
    public final NotificationsActivity activity;

    public ActivityProviderLambda(NotificationsActivity activity, int kind) {
        // Arity 0 matches Function0.
        super(0);
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        NotificationsActivity notificationsActivity = this.activity;
        // Kind 0 returns the store, 1 the factory, any other value the extras; each is fetched at call
        // time, not at construction.
        switch (this.kind) {
            case 0:
                return notificationsActivity.getViewModelStore();
            case 1:
                return notificationsActivity.getDefaultViewModelProviderFactory();
            default:
                return notificationsActivity.getDefaultViewModelCreationExtras();
        }
    }
}
