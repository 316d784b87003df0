/*
 * Holds install-level switches and decides what one feature use may do from VIP status and
 * remaining uses. It remembers the last decision for isFKTry.
 */
package configs

import android.content.Context

/**
 * The app's gates: whether the outfit tab shows, and what a feature's use limit lets the user do.
 */
object FKUtils {
    /** Whether the outfit tab is shown (a setting of this install). */
    var showDressTab = true

    fun isShowDressTab(type: Int): Boolean = showDressTab

    /** Switches of this install, by key: 2, a guest logs in before paying. */
    val values = mutableMapOf(2 to true)

    /**
     * A key that is not in the map reads as false.
     */
    fun getFKValue(key: Int): Boolean = values[key] ?: false

    /** Whether a consent box starts unticked (key 0: the VIP page's): always, so the user ticks it. */
    fun getFKCheckValue(context: Context, key: Int): Boolean = true

    /** Whether the device is on the backend's review list: this install keeps none. */
    fun isExistList(context: Context, oaid: String?): Boolean = false

    /**
     * What a use of feature [scene] may do: 1 go on, 2 go on as a free try, 0 open the VIP page
     * (no free uses left), -1 a VIP with no uses left today.
     */
    fun openVipPage(scene: Int, isVip: Boolean, remainingTimes: Int): Int = when {
        // Examples: a VIP with 3 uses left gives 1, a VIP with 0 gives -1, a non-VIP with 1 gives
        // 2, and a non-VIP with 0 gives 0. A negative count counts as none.
        isVip && remainingTimes > 0 -> 1
        isVip -> -1
        remainingTimes > 0 -> 2
        else -> 0
    }.also { lastGate = it }

    /**
     * One value shared by all callers. isFKTry refers to the most recent openVipPage call, and it
     * starts false because 0 is not 2.
     */
    private var lastGate = 0

    /** Whether the use the last gate let through is a free try. */
    fun isFKTry(): Boolean = lastGate == 2
}
