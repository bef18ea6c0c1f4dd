/*
 * Keeps a notification item binding for RecyclerView reuse and uses the binding's root, which must
 * be a MaterialCardView, as the item view.
 */
package app.notification.ui;

import databinding.NotificationItemBinding;

import com.google.android.material.card.MaterialCardView;

import androidx.recyclerview.widget.RecyclerView;

public final class NotificationViewHolder extends RecyclerView.ViewHolder {
    public final NotificationItemBinding binding;

    public NotificationViewHolder(NotificationItemBinding binding) {
        super((MaterialCardView) binding.root);
        this.binding = binding;
    }
}
