/*
 * Shows a banner built from the park reopening settings: an optional image, a message and a
 * call-to-action button, styled for the current season. setup must be called after construction.
 * It first sets visibility from which fields are present, then applies season colours and
 * background, then fills in the content and wires the button to the caller's
 * SeasonBannerClickHandler.
 */
package se.ralvano.ralvano.today.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import se.ralvano.ralvano.GlideApp
import se.ralvano.ralvano.R
import se.ralvano.ralvano.main.Season
import se.ralvano.ralvano.main.settings.ParkReopening
import se.ralvano.ralvano.main.settings.Settings
import se.ralvano.ralvano.main.settings.currentSeason
import se.ralvano.ralvano.toggleVisibility

@Suppress("LeakingThis")
class SeasonBannerView @JvmOverloads constructor(context: Context,
                                                 attrs: AttributeSet): ConstraintLayout(context, attrs) {

    private lateinit var plate: View
    private lateinit var image: ImageView
    private lateinit var messageTextView: TextView
    private lateinit var ctaButton: TextView

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.themed_opening_banner, this)

        plate = findViewById(R.id.season_plate)
        image = findViewById(R.id.season_image)
        messageTextView = findViewById(R.id.season_message)
        ctaButton = findViewById(R.id.season_cta_button)
    }

    fun setup(settings: Settings, clickHandler: SeasonBannerClickHandler) {
        val parkReopening = settings.parkReopening

        setupVisibility(parkReopening)
        setupStyling(settings.currentSeason())

        // The image is loaded with Glide only when a URL is given; otherwise setupVisibility has
        // already hidden it.
        parkReopening.imageUrl?.let {
            GlideApp.with(this).load(it).into(image)
        }

        // A null message or CTA text leaves the text from the layout, or from an earlier setup
        // call, in place.
        parkReopening.message?.let {
            messageTextView.text = it
        }

        parkReopening.CTAText?.let {
            ctaButton.text = it
        }

        // The listener is attached only when there is a URL, which matches setupVisibility hiding
        // the button when CTAUrl is null.
        parkReopening.CTAUrl?.let { url ->
            ctaButton.setOnClickListener {
                clickHandler.onClick(url)
            }
        }
    }

    private fun setupVisibility(settings: ParkReopening) {
        image.toggleVisibility(settings.imageUrl != null)
        ctaButton.toggleVisibility(settings.CTAUrl != null)
    }

    /**
     * Colours and pattern start at the default theme; only CHRISTMAS and HALLOWEEN replace all
     * three, and every other season keeps the defaults.
     */
    private fun setupStyling(season: Season) {
        var plateColor = R.color.seasonDefaultPlate
        var textColor = R.color.seasonDefaultText
        var backgroundImage = R.drawable.pattern_default_repeat

        when (season) {
            Season.CHRISTMAS -> {
                plateColor = R.color.seasonChristmasPlate
                textColor = R.color.seasonChristmasText
                backgroundImage = R.drawable.pattern_christmas_repeat
            }
            Season.HALLOWEEN -> {
                plateColor = R.color.seasonHalloweenPlate
                textColor = R.color.seasonHalloweenText
                backgroundImage = R.drawable.pattern_halloween_repeat
            }
            else -> {}
        }

        plate.setBackgroundColor(ContextCompat.getColor(context, plateColor))
        messageTextView.setTextColor(ContextCompat.getColor(context, textColor))

        ctaButton.setTextColor(ContextCompat.getColor(context, textColor))
        // The button's background is tinted with the same text colour, so the button and its label
        // share the season colour.
        DrawableCompat.setTint(ctaButton.background, ContextCompat.getColor(context, textColor))

        // The repeating pattern becomes this view's own background and is drawn behind the plate
        // and the other children.
        setBackgroundResource(backgroundImage)
    }
}
