/*
 * A Room row for the user, keyed by user_id, inheriting the reply code and message from
 * BaseEntity.
 */
package entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** The signed-in user, as the backend describes it and the app keeps it. */
@Entity(tableName = "user_info")
class UserInfoEntity : BaseEntity() {
    @PrimaryKey
    var user_id: Int = 0
    var user_name: String? = null
    var phone: String? = null
    var token: String? = null
}
