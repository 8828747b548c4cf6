package io.element.android.features.preferences.impl.teamchat.checkup

/**
 * Catalogue of checkup entries: each check's weight, plus the per-item result tag and optional
 * count or detail text.
 */
object SecurityCheckup {
    /**
     * Weights of all entries sum to 160, not 100; the four zero-weight checks contribute nothing
     * to any weighted total.
     */
    enum class Check(
        val weight: Int,
    ) {
        PIN(weight = 25),
        RECOVERY_KEY(weight = 20),
        CHAT_BACKUP(weight = 15),
        APP_UP_TO_DATE(weight = 15),
        SECURITY_LEVEL(weight = 10),
        VPN(weight = 10),
        AUTO_LOCK(weight = 10),
        VERIFIED_CONTACTS(weight = 5),
        PHONE_INTEGRITY(weight = 15),
        USB_DEBUGGING(weight = 5),
        KEYBOARD(weight = 5),
        SCREEN_READERS(weight = 5),
        SIGNED_IN_PHONES(weight = 0),
        PANIC_PIN(weight = 0),
        AUTO_ERASE(weight = 0),
        DISGUISE(weight = 0),
    }

    /** Top-level result tag for a single check or for the overall summary tile. */
    enum class Status {
        GOOD,
        IMPROVE,
        IMPORTANT,
        INFO,
    }

    /**
     * count and detail are optional and default to null when a check has nothing extra to show.
     */
    data class Item(
        val check: Check,
        val status: Status,
        val count: Int? = null,
        val detail: String? = null,
    )
}

/**
 * The checkup's score out of 100, from the rows that carry a weight: a good row counts its whole
 * weight, one that can improve half of it, an important one nothing. Null when no row is weighted.
 */
fun checkupScore(items: List<SecurityCheckup.Item>): Int? {
    val rated = items.filter { it.check.weight > 0 && it.status != SecurityCheckup.Status.INFO }
    val total = rated.sumOf { it.check.weight }
    if (total == 0) return null
    val earned = rated.sumOf {
        when (it.status) {
            SecurityCheckup.Status.GOOD -> 2 * it.check.weight
            SecurityCheckup.Status.IMPROVE -> it.check.weight
            else -> 0
        }
    }
    return earned * 50 / total
}
