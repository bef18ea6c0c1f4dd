/*
 * Formatting for amounts and dates. Each function stands alone and accepts null: a null amount
 * counts as 0, and an unreadable date gives empty text.
 */
package formatting

import java.text.NumberFormat
import java.time.Duration
import java.time.Instant
import java.time.OffsetDateTime
import java.util.Locale

/** 12500 → « 12 500 FCFA ». */
fun formatAmount(montant: Number?): String =
    NumberFormat.getIntegerInstance(Locale.FRANCE).format(montant?.toLong() ?: 0L).replace('\u202f', ' ') + " FCFA"

/** 1500 → « 1,5k », 2 300 000 → « 2,3M ». */
fun formatAmountShort(montant: Number?): String {
    // toLong cuts decimals first, so 1999.9 is treated as 1999 and becomes 1,999, which rounds to
    // 2,0 and shows as 2k.
    val v = montant?.toLong() ?: 0L
    // removeSuffix drops a zero decimal, so 2000 gives 2,0 and then 2k. Rounding can also reach
    // the next step: 999999 gives 1000,0 and so 1000k.
    fun court(x: Double, suffixe: String) = String.format(Locale.FRANCE, "%.1f", x).removeSuffix(",0") + suffixe
    return when {
        v >= 1_000_000 -> court(v / 1_000_000.0, "M")
        // Values under 1000, negatives included, print unchanged, so -5000 stays -5000.
        v >= 1_000 -> court(v / 1_000.0, "k")
        else -> v.toString()
    }
}

/** « À l'instant », « Il y a 5 min », « Il y a 2 h », « Il y a 3 j » ; vide si la date ne se lit pas. */
fun relativeTime(iso: String?): String {
    // The offset form is tried first and Instant.parse second; text with no offset and no Z fails
    // both and returns empty.
    val instant = iso?.let { runCatching { OffsetDateTime.parse(it).toInstant() }.getOrNull() ?: runCatching { Instant.parse(it) }.getOrNull() }
        ?: return ""
    // A future date gives negative seconds and falls into the first branch. Integer division
    // floors each unit, so 7199 seconds shows 1 h.
    val s = Duration.between(instant, Instant.now()).seconds
    return when {
        s < 60 -> "À l'instant"
        s < 3600 -> "Il y a ${s / 60} min"
        s < 86400 -> "Il y a ${s / 3600} h"
        else -> "Il y a ${s / 86400} j"
    }
}
