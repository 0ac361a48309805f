/*
 * Plain analytics event carrying a name and optional parameter bundle.
 */
package se.ralvano.ralvano.firebase

import android.os.Bundle

open class FirebaseAnalyticsEvent(val name: String, val params: Bundle? = null)
