/*
 * Sets up process-wide state when the application starts: it publishes itself as App.instance,
 * passes itself to UrlProvider.init, and registers the default notification channel where the
 * platform supports channels.
 */
package se.ralvano.ralvano

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build

import se.ralvano.ralvano.network.UrlProvider

open class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        UrlProvider.init(this)
        // Notification channels exist only from API 26 (O), so on older devices this step is
        // skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            getSystemService(NotificationManager::class.java).createNotificationChannel(
                NotificationChannel(
                    getString(R.string.default_notification_channel_id),
                    getString(R.string.default_notification_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            )
    }

    companion object {
        /**
         * Reading this before onCreate has run throws UninitializedPropertyAccessException.
         */
        lateinit var instance: App
            private set
    }
}
