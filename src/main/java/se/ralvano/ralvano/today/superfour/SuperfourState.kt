/*
 * Room entity holding one counter per ride plus two flags, with extensions that update and judge
 * it. increaseByOne returns a modified copy and leaves the receiver unchanged. isFinished needs
 * every counter above zero. shouldNavigateToCompletedScreen also requires that the completed
 * screen has not yet been flagged.
 */
package se.ralvano.ralvano.today.superfour

import androidx.room.Entity
import androidx.room.PrimaryKey
import se.ralvano.ralvano.today.superfour.SuperfourBadge.BALDER
import se.ralvano.ralvano.today.superfour.SuperfourBadge.HELIX
import se.ralvano.ralvano.today.superfour.SuperfourBadge.LISEBERGBANAN
import se.ralvano.ralvano.today.superfour.SuperfourBadge.VALKYRIA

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

fun SuperfourState.increaseByOne(badge: SuperfourBadge): SuperfourState {
    return when (badge) {
        HELIX -> this.copy(helix = this.helix + 1)
        BALDER -> this.copy(balder = this.balder + 1)
        VALKYRIA -> this.copy(valkyria = this.valkyria + 1)
        LISEBERGBANAN -> this.copy(lisebergbanan = this.lisebergbanan + 1)
        else -> error("Unsupported badge in this context.")
    }
}

fun SuperfourState.isFinished(): Boolean {
    // Counters count rides, but only presence matters here. For example, helix 3, valkyria 1,
    // balder 0 and lisebergbanan 2 gives false because balder is zero.
    return this.balder > 0 && this.helix > 0 && this.valkyria > 0 && this.lisebergbanan > 0
}

fun SuperfourState.shouldNavigateToCompletedScreen(): Boolean {
    return isFinished() && !hasShownCompletedScreen
}
