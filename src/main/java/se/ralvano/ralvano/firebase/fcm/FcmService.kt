/*
 * Firebase Cloud Messaging entry point: new tokens are persisted, and each incoming message is
 * rebroadcast locally as an intent.
 */
package se.ralvano.ralvano.firebase.fcm

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class FcmService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        FcmTokenManager.saveToken(token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        FcmBroadcastReceiver.sendBroadcast(this, message.toIntent())
    }
}
