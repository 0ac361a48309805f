/*
 * Exposes the stored state to the UI and decides whether the completed screen should open. That
 * decision reads the LiveData's current value, so it returns false until the first state has
 * loaded.
 */
package se.ralvano.ralvano.today.superfour

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import se.ralvano.ralvano.AppExecutors
import se.ralvano.ralvano.db.RalvanoDatabase

class SuperfourViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * An in-memory guard that makes the check return true at most once per ViewModel, even before
     * the persisted flag lands. It resets when a new ViewModel is created.
     */
    private var hasShownCompletedScreen = false

    private val repository = SuperfourRepository(
        RalvanoDatabase.getInstance(application),
        AppExecutors.diskIO)

    val superfourState: LiveData<SuperfourState?> = repository.state

    fun shouldShowCompletedScreen(): Boolean {
        val shouldNavigateToCompletedScreen =
                superfourState.value?.shouldNavigateToCompletedScreen() ?: false
        when {
            hasShownCompletedScreen -> {
                return false
            }
            shouldNavigateToCompletedScreen -> {
                hasShownCompletedScreen = true
                return true
            }
            else -> return false
        }
    }

    /**
     * Persists the flag so that later states report hasShownCompletedScreen, which keeps the
     * screen from reopening after this ViewModel is gone.
     */
    fun willNavigateToCompletedScreen() {
        repository.willNavigateToCompletedScreen()
    }
}
