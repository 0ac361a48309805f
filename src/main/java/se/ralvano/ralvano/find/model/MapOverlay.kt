/*
 * Describes a map overlay image that Room stores as a row, with its source, local path, placement,
 * bounds and checksum.
 */
package se.ralvano.ralvano.find.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import se.ralvano.ralvano.today.model.Coordinates

@Entity
data class MapOverlay(
    @PrimaryKey val primaryKey: Int = CONSTANT_PRIMARY_KEY,
    val url: String?,
    val zoom: Float,
    val localStoragePath: String?,
    val center: Coordinates,
    val boundaries: MapBoundaries,
    val md5: String
) {
    companion object {
        /**
         * Default key for every overlay row, so the table holds at most one overlay unless another
         * key is given.
         */
        const val CONSTANT_PRIMARY_KEY = 0
    }
}
