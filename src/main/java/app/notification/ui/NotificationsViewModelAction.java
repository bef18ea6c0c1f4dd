/*
 * Runs the view model's toutLire suspend call once inside SingleCallCoroutine, resuming when it
 * finishes; its result is dropped and the coroutine completes with Unit.
 */
package app.notification.ui;

import app.stock.ui.SingleCallCoroutine;

import kotlin.coroutines.Continuation;

import td.pharmatchad.jampharma.ui.patient.notification.NotificationsViewModel;

/** « Tout lire » : marque toutes les notifications lues sur le serveur, puis recharge. */
public final class NotificationsViewModelAction extends SingleCallCoroutine {
    private final NotificationsViewModel viewModel;

    public NotificationsViewModelAction(NotificationsViewModel viewModel, Continuation continuation) {
        super(continuation);
        this.viewModel = viewModel;
    }

    @Override
    protected Object call(Continuation self) {
        return viewModel.toutLire(self);
    }

    /**
     * Called through create on every launch, so each launch starts from label 0 with the same view
     * model.
     */
    @Override
    protected SingleCallCoroutine copy(Continuation completion) {
        return new NotificationsViewModelAction(viewModel, completion);
    }
}
