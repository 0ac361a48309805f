package se.ralvano.ralvano.today.superfour

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Each count field tracks scans of one ride. id defaults to PRIMARY_KEY, so every state uses the
 * same row key.
 */
@Entity
data class SuperfourState(
        @PrimaryKey
        val id: Int = PRIMARY_KEY,
        val hasUsedOffer: Boolean,
        val hasShownCompletedScreen: Boolean,
        val helix: Int,
        val valkyria: Int,
        val balder: Int,
        val lisebergbanan: Int) {

    companion object {
        const val PRIMARY_KEY = 1

        fun uninitialisedState() = SuperfourState(
                hasUsedOffer = false,
                hasShownCompletedScreen = false,
                helix = 0,
                valkyria = 0,
                balder = 0,
                lisebergbanan = 0)
    }
}
