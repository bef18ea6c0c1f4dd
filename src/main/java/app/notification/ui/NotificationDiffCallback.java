/*
 * Compares list items for a RecyclerView diff, with the integer kind choosing the item type.
 * areItemsTheSame matches identity by id or slug, and areContentsTheSame uses equals. Each branch
 * casts both items, so a list holding a type other than the one its kind expects fails with
 * ClassCastException.
 */
package app.notification.ui;

import kotlin.jvm.internal.Intrinsics;

import model.IdentifiedItem;

import androidx.recyclerview.widget.DiffUtil;

import td.pharmatchad.jampharma.data.api.dto.NotificationDto;
import td.pharmatchad.jampharma.data.api.dto.PhReservationDto;
import td.pharmatchad.jampharma.data.api.dto.PhStockDto;

public final class NotificationDiffCallback extends DiffUtil.ItemCallback<Object> {
    // Selects which item type is compared.
    public final int kind;

    public NotificationDiffCallback(int kind) {
        super();
        this.kind = kind;
    }

    @Override
    public final boolean areContentsTheSame(Object oldItem, Object newItem) {
        switch (kind) {
            case 0:
                return ((NotificationDto) oldItem).equals((NotificationDto) newItem);
            case 1:
                return ((PhReservationDto) oldItem).equals((PhReservationDto) newItem);
            case 2:
                return ((PhStockDto) oldItem).equals((PhStockDto) newItem);
            case 3:
                return ((IdentifiedItem) oldItem).equals((IdentifiedItem) newItem);
            default:
                return ((PhStockDto) oldItem).equals((PhStockDto) newItem);
        }
    }

    @Override
    public final boolean areItemsTheSame(Object oldItem, Object newItem) {
        switch (kind) {
            case 0:
                return ((NotificationDto) oldItem).getId() == ((NotificationDto) newItem).getId();
            case 1:
                // Intrinsics.areEqual accepts null, so two items that both lack a slug count as
                // the same item.
                return Intrinsics.areEqual(((PhReservationDto) oldItem).getSlug(), ((PhReservationDto) newItem).getSlug());
            case 2:
                return Intrinsics.areEqual(((PhStockDto) oldItem).getSlug(), ((PhStockDto) newItem).getSlug());
            case 3:
                return ((IdentifiedItem) oldItem).id == ((IdentifiedItem) newItem).id;
            // Kind 2 and any value outside 0 to 3 both treat items as PhStockDto, but identity
            // differs: kind 2 matches by slug, while the default matches by id.
            default:
                return ((PhStockDto) oldItem).getId() == ((PhStockDto) newItem).getId();
        }
    }
}
