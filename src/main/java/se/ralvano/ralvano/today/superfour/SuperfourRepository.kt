/*
 * Stores superfour progress through the DAO. Reads come back as LiveData, and every write is
 * queued on the disk executor so it runs off the caller's thread. Callers see the result of a
 * write only through the state LiveData.
 */
package se.ralvano.ralvano.today.superfour

import androidx.lifecycle.LiveData
import java.util.concurrent.Executor
import se.ralvano.ralvano.db.RalvanoDatabase
import se.ralvano.ralvano.db.SuperfourStateDao

class SuperfourRepository(
        val database: RalvanoDatabase,
        private val diskExecutor: Executor) {

    private val superfourDao: SuperfourStateDao = database.superfourStateDao()

    val state: LiveData<SuperfourState?>
        get() {
            return superfourDao.getState()
        }

    fun update(badge: SuperfourBadge) {
        diskExecutor.execute {
            // The read, increment and insert all run on the executor thread. If no row is stored
            // yet, counting starts from the all-zero state, so the first HELIX update stores helix
            // = 1.
            val newState = superfourDao.getSingleState()?.increaseByOne(badge) ?: SuperfourState.uninitialisedState()
                    .increaseByOne(badge)

            superfourDao.insert(newState)
        }
    }

    fun willNavigateToCompletedScreen() {
        diskExecutor.execute {
            superfourDao.setCompletedFlag()
        }
    }

    fun couponWasUsed() {
        diskExecutor.execute {
            superfourDao.setCouponUsedFlag()
        }
    }
}
