/*
 * Shows a full-screen share page for one badge, which arrives as a navigation argument.
 * onCreateView hides the action bar, inflates the layout and binds the views. It then gives the
 * badge and an analytics callback to the share view. After that it picks four drawables and a
 * rationale text for the badge and attaches a sensor-driven translation updater to the parallax
 * layout. onCreateView must run before onResume and onPause, because it sets up the lateinit
 * updater they register and unregister. The bottom navigation is shown again both from the close
 * button and in onDestroy.
 */
package se.ralvano.ralvano.today.superfour

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.schibsted.spain.parallaxlayerlayout.ParallaxLayerLayout
import com.schibsted.spain.parallaxlayerlayout.SensorTranslationUpdater

import se.ralvano.ralvano.R
import se.ralvano.ralvano.firebase.Analytics
import se.ralvano.ralvano.main.BaseFragment
import se.ralvano.ralvano.main.MainActivity
import se.ralvano.ralvano.toggleActionBar

class ShareSuperFourFragment : BaseFragment() {

    /**
     * Read both when setting up the share view and when choosing images in setupView.
     */
    private val args: ShareSuperFourFragmentArgs by navArgs()

    private lateinit var patternBackground: ImageView
    private lateinit var attractionTitle: ImageView
    private lateinit var attractionBadge: ImageView
    private lateinit var attractionGlow: ImageView
    private lateinit var shareRationale: TextView
    private lateinit var closeSuperfourShareView: ImageView
    private lateinit var socialMediaShareView: SuperfourSocialMediaShareView

    private lateinit var sensorTranslationUpdater: SensorTranslationUpdater

    /**
     * The share view calls this with the badge and a channel; it wraps them in a ShareBadge
     * analytics event.
     */
    private val logShareEvent: (SuperfourBadge, SocialMedia) -> Unit = { badge, channel ->
        Analytics.logEvent {
            Analytics.Superfour.ShareBadge(badge, channel)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        (activity as MainActivity).toggleActionBar(false)

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        val root = inflater.inflate(
            R.layout.fragment_share_superfour_layout,
            container,
            false
        )

        patternBackground = root.findViewById(R.id.pattern_background)
        attractionTitle = root.findViewById(R.id.attraction_title)
        attractionBadge = root.findViewById(R.id.attraction_badge)
        attractionGlow = root.findViewById(R.id.attraction_glow)
        shareRationale = root.findViewById(R.id.share_rationale)
        closeSuperfourShareView = root.findViewById(R.id.close_superfour_share_view)
        socialMediaShareView = root.findViewById(R.id.social_media_share_view)
        socialMediaShareView.setup(args.badge, logShareEvent)

        setupView()

        // A new updater is made for each view; it listens to sensors only between onResume and
        // onPause.
        sensorTranslationUpdater = SensorTranslationUpdater(context)

        root
            .findViewById<ParallaxLayerLayout>(R.id.parallax_layer)
            .setTranslationUpdater(sensorTranslationUpdater)

        return root
    }

    override fun onResume() {
        super.onResume()
        sensorTranslationUpdater.registerSensorManager()
    }

    override fun onPause() {
        super.onPause()
        // Unregistering here means sensor updates stop whenever the screen is not in the
        // foreground.
        sensorTranslationUpdater.unregisterSensorManager()
    }

    private fun setupView() {

        // These are vals with no initial value, so every branch of the when below must assign all
        // five or throw.
        val backgroundImageId: Int
        val logoImageId: Int
        val badgeImageId: Int
        val glowBadgeImageId: Int
        val descriptionId: Int

        when (args.badge) {

            SuperfourBadge.HELIX -> {
                backgroundImageId = R.drawable.superfour_share_background_helix
                logoImageId = R.drawable.superfour_share_logo_helix
                badgeImageId = R.drawable.superfour_share_badge_helix
                glowBadgeImageId = R.drawable.superfour_share_badge_helix_glow
                descriptionId = R.string.superfour_share_helix_rationale
            }

            SuperfourBadge.BALDER -> {
                backgroundImageId = R.drawable.superfour_share_background_balder
                logoImageId = R.drawable.superfour_share_logo_balder
                badgeImageId = R.drawable.superfour_share_badge_balder
                glowBadgeImageId = R.drawable.superfour_share_badge_balder_glow
                descriptionId = R.string.superfour_share_balder_rationale
            }

            SuperfourBadge.VALKYRIA -> {
                backgroundImageId = R.drawable.superfour_share_background_valkyria
                logoImageId = R.drawable.superfour_share_logo_valkyria
                badgeImageId = R.drawable.superfour_share_badge_valkyria
                glowBadgeImageId = R.drawable.superfour_share_badge_valkyria_glow
                descriptionId = R.string.superfour_share_valkyria_rationale
            }

            SuperfourBadge.LISEBERGBANAN -> {
                backgroundImageId = R.drawable.superfour_share_background_lisebergbanan
                logoImageId = R.drawable.superfour_share_logo_lisebergbanan
                badgeImageId = R.drawable.superfour_share_badge_lisebergbanan
                glowBadgeImageId = R.drawable.superfour_share_badge_lisebergbanan_glow
                descriptionId = R.string.superfour_share_lisebergbanan_rationale
            }

            else -> throw IllegalStateException("Unsupported badge in this context.")
        }

        patternBackground.setBackgroundResource(backgroundImageId)
        attractionTitle.setBackgroundResource(logoImageId)
        attractionBadge.setBackgroundResource(badgeImageId)
        attractionGlow.setBackgroundResource(glowBadgeImageId)
        shareRationale.setText(descriptionId)

        setupCloseButton()
    }

    private fun setupCloseButton() {
        closeSuperfourShareView.setOnClickListener {
            // Pops this screen first; onDestroy shows the navigation again, which also covers
            // exits that do not use this button.
            findNavController().popBackStack()
            showBottomNavigation()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs on every way out, such as the back press, not just the close button.
        showBottomNavigation()
    }

    private fun showBottomNavigation() {
        (activity as MainActivity).toggleBottomNavigationView(true)
    }
}
