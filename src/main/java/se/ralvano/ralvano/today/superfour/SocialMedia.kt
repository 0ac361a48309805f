/*
 * Maps each share channel to the Android package name of its app.
 */
package se.ralvano.ralvano.today.superfour

enum class SocialMedia(val packageName: String) {
    FACEBOOK("com.facebook.katana"),
    INSTAGRAM("com.instagram.android"),
    SNAPCHAT("com.snapchat.android"),
}
