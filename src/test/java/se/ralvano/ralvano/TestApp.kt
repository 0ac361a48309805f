package se.ralvano.ralvano

import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.SynchronousExecutor
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.google.firebase.provider.FirebaseInitProvider
import org.robolectric.Robolectric

/**
 * The app as Robolectric starts it in every test (it picks TestApp beside App by its name). A device
 * creates the manifest's providers before Application.onCreate; Robolectric creates none, so this does
 * that first: Firebase's init provider, and WorkManager's initialisation the way work-testing's
 * WorkManagerTestInitHelper does it (there is none for work-runtime 2.3.4), with synchronous executors.
 */
class TestApp : App() {

    override fun onCreate() {
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "se.ralvano.ralvano.firebaseinitprovider")
        val config = Configuration.Builder().setExecutor(SynchronousExecutor()).build()
        WorkManagerImpl.setDelegate(WorkManagerImpl(this, config, WorkManagerTaskExecutor(SynchronousExecutor()), true))
        super.onCreate()
    }
}
