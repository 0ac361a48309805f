/*
 * Shows a calendar screen where the user picks a date and sees whether the park is open and what
 * is on that day's program. The view model is created and asked to fetch calendar data in
 * onCreate, so it exists before onCreateView observes its LiveData and reads its dates to set up
 * the CalendarView. Each picked date goes back to the view model through dateChanged, and every
 * emitted CalendarEvent is drawn by render. The bottom navigation is hidden from onCreate until
 * onDestroy, and the action bar is hidden again on each resume.
 */
package se.ralvano.ralvano.today.view

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CalendarView
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import se.ralvano.ralvano.R
import se.ralvano.ralvano.addItemDecorator
import se.ralvano.ralvano.main.BaseFragment
import se.ralvano.ralvano.main.MainActivity
import se.ralvano.ralvano.texted
import se.ralvano.ralvano.today.NoScrollLayoutManager
import se.ralvano.ralvano.today.adapter.TodaysProgramAdapter
import se.ralvano.ralvano.today.adapter.TodaysProgramComesFrom
import se.ralvano.ralvano.today.model.CalendarEvent
import se.ralvano.ralvano.today.viewmodel.CalendarFragmentViewModel
import se.ralvano.ralvano.toggleActionBar

class CalendarFragment : BaseFragment() {

    private lateinit var calendarView: CalendarView
    private lateinit var viewModel: CalendarFragmentViewModel

    private lateinit var parkOpenTextView: TextView
    private lateinit var todaysProgramRecyclerView: RecyclerView
    private lateinit var selectedDate: TextView

    private val closeButtonClickListener = View.OnClickListener { findNavController().navigateUp() }
    override val statusBarColor = StatusBarColor(R.color.white, true)
    /**
     * CalendarView counts months from zero, so one is added before conversion: picking 5 March
     * arrives as month 2 and is passed on as 3.
     */
    private val dateChangeListener = CalendarView.OnDateChangeListener { _, year, month, dayOfMonth ->
        viewModel.dateChanged(CalendarFragmentViewModel.convertToDateTime(year, month + 1, dayOfMonth))}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViewModel()
        (activity as MainActivity).toggleBottomNavigationView(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_calendar, container, false)
        view.findViewById<TextView>(R.id.toolbar_title_text_view).text = getString(R.string.fragment_calendar_title)
        view.findViewById<ImageView>(R.id.closeButton).setOnClickListener(closeButtonClickListener)
        selectedDate = view.findViewById(R.id.selected_day)
        parkOpenTextView = view.findViewById(R.id.fragment_calendar_open_text_view)

        todaysProgramRecyclerView = view.findViewById(R.id.fragment_calendar_todays_program_recycler_view)
        todaysProgramRecyclerView.layoutManager = NoScrollLayoutManager(todaysProgramRecyclerView.context)
        // The adapter starts with an empty list; render later swaps in the day's items through
        // updateList, which is why it casts the adapter back to TodaysProgramAdapter.
        todaysProgramRecyclerView.adapter = TodaysProgramAdapter(activity as Activity,
                arrayListOf(),
                TodaysProgramComesFrom.CALENDAR_FRAGMENT)
        todaysProgramRecyclerView.addItemDecorator(todaysProgramRecyclerView.context, R.drawable.todays_program_item_decorator, DividerItemDecoration.VERTICAL)

        // Observing with viewLifecycleOwner ties the subscription to this view's lifetime, so a
        // recreated view does not leave old observers rendering into discarded widgets.
        viewModel.getCalendarInfo().observe(viewLifecycleOwner, Observer {
            render(it)
        })

        // setupCalendarView reads viewModel, which works here because onCreate has already
        // assigned it; calling it before onCreate would throw for an uninitialised lateinit.
        calendarView = view.findViewById(R.id.calendar_view)
        setupCalendarView()

        return view
    }

    override fun onResume() {
        super.onResume()
        (activity as MainActivity).toggleActionBar(false)
    }

    private fun setupViewModel() {
        viewModel = ViewModelProvider(this).get(CalendarFragmentViewModel::class.java)
        viewModel.fetchCalendarInfoFromBackend()
    }

    private fun render(calendarEvent: CalendarEvent?) {

        // A null event changes nothing, so the previous date, status and program stay on screen.
        calendarEvent?.let {
            selectedDate.text = calendarEvent.dateRaw.texted()

            if (calendarEvent.closed) {
                parkOpenTextView.text = getString(R.string.fragment_calendar_park_is_closed)
                parkOpenTextView.setTextTheme(R.style.CalendarFragmentParkClosed)
            } else {
                // The open message is a format string filled with the event's opening hours.
                parkOpenTextView.text = getString(R.string.fragment_calendar_park_is_open, calendarEvent.openingHours)
                parkOpenTextView.setTextTheme(R.style.CalendarFragmentParkOpen)
            }

            val adapter = todaysProgramRecyclerView.adapter as TodaysProgramAdapter
            adapter.updateList(TodaysProgramAdapter.getProgramListItemsToShow(calendarEvent, requireContext(), true))
        }
    }

    /**
     * The one-argument setTextAppearance exists only from API 23 (M); older devices need the
     * variant that takes a Context.
     */
    private fun TextView.setTextTheme(resourceId: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setTextAppearance(resourceId)
        } else {
            setTextAppearance(this@CalendarFragment.context, resourceId)
        }
    }

    private fun setupCalendarView() {
        // Setting minDate to today stops earlier days from being chosen, and the shown date comes
        // from the view model so the calendar matches the selected day.
        calendarView.minDate = viewModel.todaysDate.millis
        calendarView.date = viewModel.selectedDate.millis
        calendarView.setOnDateChangeListener(dateChangeListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        (activity as MainActivity).toggleBottomNavigationView(true)
    }
}
