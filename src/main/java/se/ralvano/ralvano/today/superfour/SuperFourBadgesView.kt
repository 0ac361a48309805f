package se.ralvano.ralvano.today.superfour

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.navigation.NavDirections
import androidx.navigation.findNavController
import se.ralvano.ralvano.R

/**
 * The four ride badges in a row: a badge shows its ride's colour once that ride has been scanned,
 * and a grey placeholder until then.
 */
class SuperFourBadgesView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    private val badges: Map<SuperfourBadge, ImageView>

    init {
        inflate(context, R.layout.superfour_badges_view, this)
        badges = mapOf(
            SuperfourBadge.HELIX to findViewById<ImageView>(R.id.badge_helix),
            SuperfourBadge.VALKYRIA to findViewById<ImageView>(R.id.badge_valkyria),
            SuperfourBadge.BALDER to findViewById<ImageView>(R.id.badge_balder),
            SuperfourBadge.LISEBERGBANAN to findViewById<ImageView>(R.id.badge_lisebergbanan)
        )
    }

    fun update(state: SuperfourState) {
        show(SuperfourBadge.HELIX, state.helix, R.drawable.superfour_share_badge_helix)
        show(SuperfourBadge.VALKYRIA, state.valkyria, R.drawable.superfour_share_badge_valkyria)
        show(SuperfourBadge.BALDER, state.balder, R.drawable.superfour_share_badge_balder)
        show(SuperfourBadge.LISEBERGBANAN, state.lisebergbanan, R.drawable.superfour_share_badge_lisebergbanan)
    }

    private fun show(badge: SuperfourBadge, count: Int, collectedDrawable: Int) {
        badges.getValue(badge).apply {
            isActivated = count > 0
            setImageResource(if (count > 0) collectedDrawable else R.drawable.superfour_badge_not_collected)
        }
    }

    /**
     * A click on any badge runs onClick, then navigates with directions (to the scanner).
     */
    fun setupClickListeners(directions: NavDirections, onClick: () -> Unit) {
        badges.values.forEach { badge ->
            badge.setOnClickListener {
                onClick()
                findNavController().navigate(directions)
            }
        }
    }
}
