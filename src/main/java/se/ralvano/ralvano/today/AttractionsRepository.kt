/*
 * Loads attractions by merging the remote API list with the locally stored copy, so storage ends
 * up mirroring the latest remote list while keeping the user's favorite flags. Database and
 * network work runs on the injected dispatcher, which defaults to IO.
 */
package se.ralvano.ralvano.today

import androidx.lifecycle.LiveData
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import se.ralvano.ralvano.Logger
import se.ralvano.ralvano.db.AttractionDao
import se.ralvano.ralvano.main.Result
import se.ralvano.ralvano.network.RalvanoApi
import se.ralvano.ralvano.today.model.Attraction

class AttractionsRepository(
    private val api: RalvanoApi,
    private val attractionDao: AttractionDao,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO) {

    /**
     * A failed or empty fetch returns the stored list untouched; otherwise the remote list, with
     * favorites carried over, is saved and returned.
     */
    suspend fun getAttractions(): Result<List<Attraction>> {
        return withContext(dispatcher) {
            val localAttractions = attractionDao.getAttractions()
            val remoteAttractions: MutableList<Attraction> = try {
                api.fetchAttractions().toMutableList()
            } catch (error: Exception) {
                Logger.d { android.util.Log.getStackTraceString(error) }
                mutableListOf<Attraction>()
            }

            if (remoteAttractions.isEmpty()) {
                Result.Success(localAttractions)
            } else {

                // Transfer attraction favored status to remote list
                localAttractions.filter { it.favored }.map { it.id }.run {
                    // Iterates a snapshot while replacing entries in place. Example: local
                    // favorites 3 and 7, remote ids 3 and 9; only item 3 is copied with favored
                    // set.
                    if (isNotEmpty()) {
                        remoteAttractions.toList().forEachIndexed { i, attraction ->
                            if (contains(attraction.id)) {
                                remoteAttractions[i] = attraction.copy(favored = true)
                            }
                        }
                    }
                }

                // Local rows whose id is missing remotely are deleted, so an attraction dropped
                // from the feed also leaves storage, along with its favorite flag.
                localAttractions.filter { !(remoteAttractions.map { it.id }.contains(it.id)) }.run {
                    if (isNotEmpty()) {
                        attractionDao.delete(this)
                    }
                }

                attractionDao.insert(remoteAttractions)
                Result.Success(remoteAttractions)
            }
        }
    }

    fun observeFavoriteAttractions(): LiveData<List<Attraction>> = attractionDao.observeFavoredAttractions()

    suspend fun saveAttraction(attraction: Attraction) {
        withContext(dispatcher) {
            attractionDao.insert(listOf(attraction))
        }
    }
}
