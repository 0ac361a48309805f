/*
 * A view that shares a badge to social apps. The init block inflates the layout and reads the
 * snapchatVisible attribute. setup must run before a Facebook or Instagram tap, because that path
 * reads the lateinit badge and would throw otherwise. Every tap first checks that the target app
 * is installed and enabled, and opens its store page if not. Snapchat then gets a view intent,
 * while the other apps get a send intent, wrapped in a chooser, with a content URI to the badge's
 * asset image. The optional logger runs just before each activity start.
 */
package se.ralvano.ralvano.today.superfour

import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.commonsware.cwac.provider.StreamProvider
import se.ralvano.ralvano.R
import se.ralvano.ralvano.toggleVisibility
import se.ralvano.ralvano.today.superfour.SocialMedia.FACEBOOK
import se.ralvano.ralvano.today.superfour.SocialMedia.INSTAGRAM
import se.ralvano.ralvano.today.superfour.SocialMedia.SNAPCHAT
import se.ralvano.ralvano.today.superfour.SuperfourBadge.SUPERFOUR

class SuperfourSocialMediaShareView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    private val snapchat: LinearLayout
    private val snapchatDivider: View
    private lateinit var badge: SuperfourBadge
    private var eventLogger: ((SuperfourBadge, SocialMedia) -> Unit)? = null

    init {
        ConstraintLayout.inflate(context, R.layout.superfour_social_media_share_layout, this)

        val styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.SocialMediaShareView)
        // When the attribute is absent, the Snapchat row defaults to hidden.
        val snapchatVisible = styledAttributes.getBoolean(R.styleable.SocialMediaShareView_snapchatVisible, false)
        // TypedArray instances are pooled, so this one is recycled as soon as the boolean has been
        // read.
        styledAttributes.recycle()

        findViewById<LinearLayout>(R.id.facebook).setOnClickListener(share(FACEBOOK))
        findViewById<LinearLayout>(R.id.instagram).setOnClickListener(share(INSTAGRAM))
        snapchat = findViewById(R.id.snapchat)
        snapchat.setOnClickListener(share(SNAPCHAT))
        // The divider is shown and hidden together with the Snapchat row, so no stray separator
        // remains when the row is hidden.
        snapchatDivider = findViewById(R.id.divider2)

        toggleSnapchat(snapchatVisible)
    }

    private fun toggleSnapchat(visible: Boolean) {
        snapchat.toggleVisibility(visible)
        snapchatDivider.toggleVisibility(visible)
    }

    /**
     * The logger is nullable, so leaving it out turns off event logging without affecting sharing.
     */
    fun setup(badgeToShare: SuperfourBadge, firebaseLogger: ((SuperfourBadge, SocialMedia) -> Unit)? = null) {
        this.badge = badgeToShare
        this.eventLogger = firebaseLogger
    }

    /**
     * Builds a separate listener for each target, and each listener captures its own SocialMedia
     * value.
     */
    private fun share(socialMedia: SocialMedia) = View.OnClickListener {
        val pm = context.packageManager

        // The install check runs before the Snapchat branch, so a missing Snapchat also leads to
        // the store page.
        if (!isAppAvailable(pm, socialMedia.packageName)) {
            navigateToGooglePlay(socialMedia.packageName)
            return@OnClickListener
        }

        if (socialMedia == SNAPCHAT) {
            shareToSnapchat()
            return@OnClickListener
        }

        val imagePath = getAssetPath(badge)

        // For HELIX, the final path segment is assets/social_media_helix.jpg. It is appended after
        // the StreamProvider prefix segment for this authority.
        val uri = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + "se.ralvano.ralvano.provider").buildUpon()
                .appendPath(StreamProvider.getUriPrefix("se.ralvano.ralvano.provider"))
                .appendPath(imagePath).build()

        Intent().apply {
            type = "image/*"
            action = Intent.ACTION_SEND
            setPackage(socialMedia.packageName)
            putExtra(Intent.EXTRA_STREAM, uri)
            // This flag grants the receiving app read access to the content URI, which it needs to
            // open the image stream.
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        }.also { intent ->
            val chooser = Intent.createChooser(intent,
                    context.getString(R.string.superfour_share_instagram_selector_title))

            // The event is logged before the chooser starts, so it is recorded whichever app the
            // user ends up picking.
            eventLogger?.invoke(badge, socialMedia)
            ContextCompat.startActivity(context, chooser, null)
        }
    }

    private fun shareToSnapchat() {
        val urlScheme = "https://www.snapchat.com/unlock/?type=SNAPCODE&uuid=YOUR_SNAPCODE_UUID&metadata=01"
        val intent = Intent(Intent.ACTION_VIEW)
        intent.`package` = SNAPCHAT.packageName
        intent.data = Uri.parse(urlScheme)
        // The event is logged with the SUPERFOUR badge constant rather than the badge passed to
        // setup.
        eventLogger?.invoke(SUPERFOUR, SNAPCHAT)
        ContextCompat.startActivity(context, intent, null)
    }

    /**
     * Tries the market scheme first. If no activity handles it, the same package id is opened as a
     * Play Store web URL.
     */
    private fun navigateToGooglePlay(packageName: String) {
        try {
            ContextCompat.startActivity(context, Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")),
                    null)
        } catch (anf: ActivityNotFoundException) {
            ContextCompat.startActivity(context, Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")),
                    null)
        }
    }

    private fun isAppAvailable(packageManager: PackageManager, packageName: String): Boolean {
        return try {
            // A package that is installed but disabled returns false, and NameNotFoundException
            // means it is not installed.
            packageManager.getApplicationInfo(packageName, 0).enabled
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    companion object {
        /**
         * For example, LISEBERGBANAN gives assets/social_media_lisebergbanan.jpg.
         */
        fun getAssetPath(badge: SuperfourBadge) = "assets/social_media_${badge.toLowerCase()}.jpg"
    }
}

/**
 * The enum's name in lower case, as used in the asset file names and the analytics parameters.
 */
fun SuperfourBadge.toLowerCase() = name.lowercase()

/**
 * The lowercased SocialMedia name.
 */
fun SocialMedia.toLowerCase() = name.lowercase()
