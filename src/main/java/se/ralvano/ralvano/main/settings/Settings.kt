package se.ralvano.ralvano.main.settings

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "settings")
data class Settings(
    @PrimaryKey
    val id: Int = PRIMARY_KEY,
    val currentSeasonId: Int,
    val mapMd5: String,
    val moreLinks: ArrayList<SettingsLinks>?,
    val parkReopening: ParkReopening,
    val features: ArrayList<String>
) {
    companion object {
        /**
         * Every instance shares this key, so the table holds at most one settings row.
         */
        const val PRIMARY_KEY = 1
    }
}
