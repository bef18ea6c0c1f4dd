/*
 * Shows notifications as cards in a RecyclerView list and diffs them through the shared kind 0
 * callback. onCreateViewHolder inflates the item layout and looks up each required child, failing
 * fast if one is missing. onBindViewHolder styles the icon by notification type, fills in the
 * title and body, and turns the creation timestamp into a French relative time. It also shows an
 * unread dot when readAt is null and attaches a NotificationClickListener built from this adapter
 * and the item. Every item in the list must be a NotificationDto, because binding casts it.
 */
package app.notification.ui;

import databinding.NotificationItemBinding;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import callbacks.NotificationAdapterListener;

import td.pharmatchad.jampharma.R;
import td.pharmatchad.jampharma.data.api.dto.NotificationDto;

import kotlin.Triple;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import listeners.NotificationClickListener;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

public final class NotificationsAdapter extends ListAdapter<Object, RecyclerView.ViewHolder> {
    /**
     * One static callback is shared by every adapter instance. Kind 0 compares NotificationDto
     * items by getId for identity and by equals for contents.
     */
    public static final NotificationDiffCallback diffCallback = new NotificationDiffCallback(0);
    public final NotificationAdapterListener listener;

    public NotificationsAdapter(NotificationAdapterListener listener) {
        super(diffCallback);
        this.listener = listener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View layoutInflater = LayoutInflater.from(parent.getContext()).inflate(2131492966, parent, false);
        // missingId is moved to each id just before its lookup, so when a lookup returns null and
        // the chain falls through, missingId names that view.
        int missingId = R.id.message;
        TextView message = (TextView) ViewBindings.findChildViewById(layoutInflater, R.id.message);
        if (message != null) {
            missingId = R.id.notifIcon;
            ImageView notifIcon = (ImageView) ViewBindings.findChildViewById(layoutInflater, R.id.notifIcon);
            if (notifIcon != null) {
                missingId = R.id.notifIconBg;
                FrameLayout notifIconBg = (FrameLayout) ViewBindings.findChildViewById(layoutInflater, R.id.notifIconBg);
                if (notifIconBg != null) {
                    missingId = R.id.time;
                    TextView time = (TextView) ViewBindings.findChildViewById(layoutInflater, R.id.time);
                    if (time != null) {
                        missingId = R.id.title;
                        TextView title = (TextView) ViewBindings.findChildViewById(layoutInflater, R.id.title);
                        if (title != null) {
                            missingId = R.id.unreadDot;
                            View unreadDot = ViewBindings.findChildViewById(layoutInflater, R.id.unreadDot);
                            if (unreadDot != null) {
                                MaterialCardView rootView = (MaterialCardView) layoutInflater;
                                NotificationItemBinding notificationItemBinding = new NotificationItemBinding(rootView, message, notifIcon, notifIconBg, time, title, unreadDot);
                                return new NotificationViewHolder(notificationItemBinding);
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. The message carries the resource name of the
        // first missing view rather than its numeric id.
        throw new NullPointerException("Missing required view with ID: ".concat(layoutInflater.getResources().getResourceName(missingId)));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NotificationViewHolder holder2 = (NotificationViewHolder) holder;
        NotificationDto item = (NotificationDto) getCurrentList().get(position);
        NotificationItemBinding b = holder2.binding;
        Context context = ((MaterialCardView) b.root).getContext();
        String type = item.getType();
        // Icon, background color and icon tint for the notification type.
        Triple styleDefault;
        if (type != null) {
            // The hash only narrows the choice and equals confirms it, so a different string that
            // shares one of these hashes still gets the default style, as do null and any unlisted
            // type.
            switch (type.hashCode()) {
                case -1563081780:
                    if (type.equals("reservation")) {
                        styleDefault = new Triple(2131230935, 2131099772, 2131099788);
                        break;
                    }
                    styleDefault = new Triple(2131230961, 2131099787, 2131099788);
                    break;
                case -287215402:
                    if (type.equals("stock_faible")) {
                        styleDefault = new Triple(2131230999, 2131099761, 2131099763);
                        break;
                    }
                    styleDefault = new Triple(2131230961, 2131099787, 2131099788);
                    break;
                case 1552821377:
                    if (type.equals("rupture")) {
                        styleDefault = new Triple(2131230955, 2131099765, 2131099788);
                        break;
                    }
                    styleDefault = new Triple(2131230961, 2131099787, 2131099788);
                    break;
                default:
                    styleDefault = new Triple(2131230961, 2131099787, 2131099788);
                    break;
            }
        } else {
            styleDefault = new Triple(2131230961, 2131099787, 2131099788);
        }
        // The triple holds an icon drawable, a background color and an icon tint color, each a
        // resource id that is resolved against the card's context below.
        int iconRes = ((Number) styleDefault.getFirst()).intValue();
        int bgRes = ((Number) styleDefault.getSecond()).intValue();
        int iconTintRes = ((Number) styleDefault.getThird()).intValue();
        ColorStateList bgColor = ColorStateList.valueOf(ContextCompat.getColor(context, bgRes));
        FrameLayout notifIconBg = (FrameLayout) b.notifIconBg;
        notifIconBg.setBackgroundTintList(bgColor);
        ImageView notifIcon = (ImageView) b.notifIcon;
        notifIcon.setImageResource(iconRes);
        notifIcon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, iconTintRes)));
        String title = item.getTitle();
        if (title == null) {
            // A null title falls back to a string resource, but an empty non-null title is shown
            // as it is.
            title = context.getString(2131952043);
            Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        }
        ((TextView) b.title).setText(title);
        ((TextView) b.message).setText(item.getBody());
        TextView message = (TextView) b.message;
        String body = item.getBody();
        // 8 is View.GONE and 0 is View.VISIBLE, so the message view is removed from the layout
        // when the body is null or blank.
        message.setVisibility((body == null || StringsKt.isBlank(body)) ? 8 : 0);
        String createdAt = item.getCreatedAt();
        String timeAgo = "";
        // A null or blank timestamp skips parsing and leaves the time text empty.
        if (createdAt != null && !StringsKt.isBlank(createdAt)) {
            Instant instant;
            try {
                // An ISO string with an offset is tried first, with Instant.parse as the fallback.
                // If both fail, instant is set to null instead of an exception being thrown.
                instant = OffsetDateTime.parse(createdAt).toInstant();
            } catch (Exception e) {
                try {
                    instant = Instant.parse(createdAt);
                } catch (Exception e2) {
                    instant = null;
                }
            }
            // An unparsable date leaves the time text empty.
            if (instant != null) {
                ZoneId local = ZoneId.systemDefault();
                // This is the number of elapsed whole seconds. A timestamp in the future gives a
                // negative value and so reads as just now.
                long diff = Instant.now().getEpochSecond() - instant.getEpochSecond();
                if (diff < 60) {
                    timeAgo = "À l'instant";
                } else if (diff < 3600) {
                    // Integer division truncates: a diff of 125 gives Il y a 2min, and in the next
                    // branch 7199 gives Il y a 1h.
                    timeAgo = "Il y a " + (diff / 60) + "min";
                } else if (diff < 86400) {
                    timeAgo = "Il y a " + (diff / 3600) + "h";
                } else {
                    // Past one day the timestamp is converted to the system default zone, so both
                    // the yesterday check and the printed clock time follow the device's zone.
                    LocalDateTime time = LocalDateTime.ofInstant(instant, local);
                    LocalDate today = LocalDate.now(local);
                    String formattedTime = time.format(DateTimeFormatter.ofPattern("HH'h'mm"));
                    // Yesterday is checked only after a full day has passed, so an item 23 hours
                    // old that falls on yesterday's date still reads in hours. An item 30 hours
                    // old that is dated yesterday reads as Hier with its time.
                    if (Intrinsics.areEqual(time.toLocalDate(), today.minusDays(1L))) {
                        timeAgo = "Hier " + formattedTime;
                    } else if (diff < 604800) {
                        timeAgo = "Il y a " + (diff / 86400) + "j";
                    } else {
                        String format = time.format(DateTimeFormatter.ofPattern("dd/MM 'à' HH'h'mm"));
                        Intrinsics.checkNotNullExpressionValue(format, "format(...)");
                        timeAgo = format;
                    }
                }
            }
        }
        ((TextView) b.time).setText(timeAgo);
        ((View) b.unreadDot).setVisibility(item.getReadAt() == null ? 0 : 8);
        ((MaterialCardView) b.root).setOnClickListener(new NotificationClickListener(this, 3, item));
    }
}
