/*
 * Plain analytics user property: a name and an optional string value.
 */
package se.ralvano.ralvano.firebase

open class FirebaseAnalyticsProperty(val name: String, val value: String? = null)
