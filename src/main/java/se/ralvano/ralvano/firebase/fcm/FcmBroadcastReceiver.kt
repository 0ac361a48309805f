/*
 * Relays messages inside the process over LocalBroadcastManager. A sender stamps each intent with
 * a private action, and a subscribed receiver hands every matching intent to its single listener.
 * Call subscribe before messages arrive and unsubscribe when done.
 */
package se.ralvano.ralvano.firebase.fcm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

class FcmBroadcastReceiver : BroadcastReceiver() {

    companion object {
        private const val ACTION = "FcmBroadcastReceiver.extra.action"

        /**
         * Overwrites the caller's intent action in place, so any earlier action on that intent is
         * lost.
         */
        fun sendBroadcast(context: Context, intent: Intent) {
            LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(intent.apply {
                        action = ACTION
                    })
        }
    }

    private var listener: Listener? = null

    override fun onReceive(context: Context, intent: Intent) {
        listener?.onRemoteEventReceived(intent)
    }

    /**
     * Unregistering first keeps repeated subscribe calls from registering this receiver twice and
     * delivering each intent twice; the newest listener replaces the old one.
     */
    fun subscribe(context: Context, listener: Listener) {
        this@FcmBroadcastReceiver.listener = listener

        LocalBroadcastManager.getInstance(context)
                .unregisterReceiver(this@FcmBroadcastReceiver)

        LocalBroadcastManager.getInstance(context)
                .registerReceiver(this, IntentFilter(ACTION))
    }

    fun unsubscribe(context: Context) {
        LocalBroadcastManager.getInstance(context)
                .unregisterReceiver(this)
    }

    interface Listener {
        fun onRemoteEventReceived(intent: Intent)
    }
}
