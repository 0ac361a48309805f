/*
 * Creates one repository per view model from the app database and the disk executor, and exposes
 * that repository's state LiveData. couponWasUsed forwards the write to the repository.
 */
package se.ralvano.ralvano.today.superfour

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import se.ralvano.ralvano.AppExecutors
import se.ralvano.ralvano.db.RalvanoDatabase

/**
 * Handles fetching and storing the used state of the coupon.
 */
class SuperfourCompletedViewModel(application: Application) : AndroidViewModel(application) {
    private val repository: SuperfourRepository

    val getState: LiveData<SuperfourState?>?

    init {
        repository = SuperfourRepository(
                RalvanoDatabase.getInstance(application),
                AppExecutors.diskIO)

        // Read once at construction, so every observer of this view model shares the same LiveData
        // instance.
        getState = repository.state
    }

    fun couponWasUsed() {
        repository.couponWasUsed()
    }

}
