/*
 * Displays a summary of one day's CalendarEvent in three TodayMetaDataView tiles for opening
 * hours, visitor prediction and weather, inflated from a layout into this ConstraintLayout. The
 * tiles are looked up once at construction. setup then writes the event's values into each tile's
 * value text view and can be called again for a new event.
 */
package se.ralvano.ralvano.today.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import se.ralvano.ralvano.R
import se.ralvano.ralvano.isNotNullAndNotBlank
import se.ralvano.ralvano.today.model.CalendarEvent
import se.ralvano.ralvano.today.model.getIconDrawable

class DashboardView @JvmOverloads constructor(context: Context,
                                              attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    private lateinit var openingHours: TodayMetaDataView
    private lateinit var visitors: TodayMetaDataView
    private lateinit var weather: TodayMetaDataView

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.today_dashboard_layout, this)

        openingHours = findViewById(R.id.fragment_today_opening_hours)
        visitors = findViewById(R.id.fragment_today_visitors)
        weather = findViewById(R.id.fragment_today_weather)
    }

    fun setup(calendarEvent: CalendarEvent) {
        val openingHoursValue = openingHours.findViewById<TextView>(R.id.value)
        openingHoursValue.text = calendarEvent.openingHours

        // A null or blank prediction hides the whole visitorsAndDividers group, so the tile and
        // its dividers disappear together instead of showing an empty value.
        if (calendarEvent.visitorPrediction.isNotNullAndNotBlank()) {
            findViewById<Group>(R.id.visitorsAndDividers).visibility = View.VISIBLE
            val visitorsValue = visitors.findViewById<TextView>(R.id.value)
            visitorsValue.text = calendarEvent.visitorPrediction
        } else {
            findViewById<Group>(R.id.visitorsAndDividers).visibility = View.GONE
        }

        // Without weather nothing is written, so the text and icon from an earlier setup call, or
        // the layout's defaults, stay visible.
        calendarEvent.weather?.let {
            val weatherValue = weather.findViewById<TextView>(R.id.value)
            weatherValue.text = it.temperature

            val weatherImage = weather.findViewById<ImageView>(R.id.image)
            weatherImage.setImageDrawable(ContextCompat.getDrawable(context,
                    it.getIconDrawable()))
        }
    }
}
