/*
 * Exposes the moreLinks of the stored settings as LiveData for MoreFragment. It does this by
 * forwarding each value from the database's settings LiveData into a MediatorLiveData.
 */
package se.ralvano.ralvano.more

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import se.ralvano.ralvano.db.RalvanoDatabase
import se.ralvano.ralvano.db.SettingsDao
import se.ralvano.ralvano.main.settings.SettingsLinks

class MoreViewModel(application: Application) : AndroidViewModel(application) {

    private val database = RalvanoDatabase.getInstance(application)
    private val settingsDao: SettingsDao = database.settingsDao()

    var settingsLinks: MediatorLiveData<ArrayList<SettingsLinks>> = MediatorLiveData()

    init {
        val settings = settingsDao.getSettings()
        // If getSettings returns null, no source is added and settingsLinks never gets a value.
        settings?.let {
            settingsLinks.addSource(it, Observer { settings ->
                settings?.let {
                    this.settingsLinks.value = it.moreLinks
                }
            })
        }
    }
}
