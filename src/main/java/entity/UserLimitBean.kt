package entity

/** Whether the user is VIP (1) and how many uses of a feature are left. */
data class UserLimitBean(val is_vip: Int, val remaining_times: Int)
