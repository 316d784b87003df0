package configs

/**
 * The app's gates: whether the outfit tab shows, and what a feature's use limit lets the user do.
 */
object FKUtils {
    /** Whether the outfit tab is shown (a setting of this install). */
    var showDressTab = true

    fun isShowDressTab(type: Int): Boolean = showDressTab

    /**
     * What a use of feature [scene] may do: 1 go on, 2 go on as a free try, 0 open the VIP page
     * (no free uses left), -1 a VIP with no uses left today.
     */
    fun openVipPage(scene: Int, isVip: Boolean, remainingTimes: Int): Int = when {
        isVip && remainingTimes > 0 -> 1
        isVip -> -1
        remainingTimes > 0 -> 2
        else -> 0
    }
}
