@file:JvmName("SuperfourSocialMediaShareViewKt")

package se.ralvano.ralvano.today.superfour

/**
 * The enum's name in lower case, as used in the asset file names and the analytics parameters.
 */
fun SuperfourBadge.toLowerCase() = name.lowercase()

fun SocialMedia.toLowerCase() = name.lowercase()
