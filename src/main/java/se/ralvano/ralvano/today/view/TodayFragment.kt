/*
 * Builds the park's "today" screen: a date header, today's program list, favoured attractions, a
 * season banner, a dashboard and several promo blocks whose visibility follows the settings. The
 * view model is created in onCreate, which also starts the calendar fetch. onCreateView then wires
 * the views and calls updateUi, which subscribes to the view model's LiveData so each emission
 * re-renders its section. onResume refreshes the favoured attractions and the date. Because
 * viewModel is lateinit, onCreate must run before onCreateView uses it, which the fragment
 * lifecycle ensures.
 */
package se.ralvano.ralvano.today.view

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.joda.time.DateTime

import se.ralvano.ralvano.R
import se.ralvano.ralvano.addItemDecorator
import se.ralvano.ralvano.dpToPixel
import se.ralvano.ralvano.navigateTo
import se.ralvano.ralvano.toggleActionBar
import se.ralvano.ralvano.toggleInvisibility
import se.ralvano.ralvano.toggleVisibility
import se.ralvano.ralvano.toPrettyToday
import se.ralvano.ralvano.main.BaseFragment
import se.ralvano.ralvano.main.MainActivity
import se.ralvano.ralvano.main.CrashlyticsLogger
import se.ralvano.ralvano.main.settings.Settings
import se.ralvano.ralvano.main.settings.showSuperfour
import se.ralvano.ralvano.main.settings.showVirtualQueueUL
import se.ralvano.ralvano.main.settings.showAllVirtualQueues
import se.ralvano.ralvano.today.AttractionsFilter
import se.ralvano.ralvano.today.NoScrollLayoutManager
import se.ralvano.ralvano.today.adapter.FavoredAttractionsAdapter
import se.ralvano.ralvano.today.adapter.TodaysProgramAdapter
import se.ralvano.ralvano.today.adapter.TodaysProgramComesFrom
import se.ralvano.ralvano.today.model.AddFavourite
import se.ralvano.ralvano.today.model.CalendarEvent
import se.ralvano.ralvano.today.viewmodel.TodayViewModel
import se.ralvano.ralvano.virtualqueue.view.GetTicketFragment
import se.ralvano.ralvano.virtualqueue.view.GetTicketFragmentArgs
import se.ralvano.ralvano.virtualqueue.view.OnBoardingPopup

class TodayFragment : BaseFragment() {

    override val statusBarColor = StatusBarColor(R.color.lightPink, true)

    /**
     * These view references are assigned only in onCreateView, so any use before the view exists
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var favoredAttractionsRecyclerView: RecyclerView
    private lateinit var todaysProgramRecyclerView: RecyclerView
    private lateinit var earlierTodayButton: Button
    private lateinit var seasonBanner: SeasonBannerView
    private lateinit var todaysDate: Button
    private lateinit var dashboard: DashboardView
    private lateinit var superfour: ConstraintLayout

    /**
     * Scoped to this fragment through ViewModelProvider(this), so the same instance and its
     * showAllCalendarEvents flag survive configuration changes.
     */
    private lateinit var viewModel: TodayViewModel

    /**
     * Opens the attractions list without setting a filter, unlike openAttractions, which passes
     * AttractionsFilter.All.
     */
    private val navigateToAllAttractionsFragment = object : View.OnClickListener {

        override fun onClick(v: View?) {
            val action = TodayFragmentDirections.actionTodayFragmentToAttractionsFragment()

            navigateTo(action)
        }
    }

    /**
     * The listener finds the NavController from the clicked view, so it works only on views
     * attached inside the navigation host.
     */
    private val navigateToCalendarFragment =
        Navigation.createNavigateOnClickListener(R.id.action_todayFragment_to_calendarFragment)

    private val navigateToSuperfour = Navigation.createNavigateOnClickListener(R.id.action_todayFragment_to_superFourFragment)

    /**
     * The flag is set on the view model before re-rendering, so later calendar emissions also keep
     * every event visible. The current LiveData value may still be null, which renderTodaysProgram
     * accepts.
     */
    private val earlierTodayClickListener = object : View.OnClickListener {

        override fun onClick(v: View?) {
            viewModel.showAllCalendarEvents = true

            renderTodaysProgram(viewModel.getCalendarEvents().value)
        }
    }

    /**
     * Every banner tap opens its URL through the same in-app web view route as the call-to-action
     * links.
     */
    private val seasonBannerClickHandler = object : SeasonBannerClickHandler {

        override fun onClick(url: String) {
            openInWebView(url)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.fragment_today, container, false)

        (activity as MainActivity).toggleBottomNavigationView(true)

        todaysDate = view.findViewById(R.id.fragment_today_date)

        todaysProgramRecyclerView = view
            .findViewById<RecyclerView>(R.id.fragment_today_todays_program_recycler_view)
            .apply {
                layoutManager = NoScrollLayoutManager(context)
                // Starts with an empty list and gets its rows only when renderTodaysProgram runs
                // on a calendar emission.
                adapter = TodaysProgramAdapter(activity as Activity, arrayListOf(), TodaysProgramComesFrom.TODAY_FRAGMENT)

                addItemDecorator(
                    context,
                    R.drawable.todays_program_item_decorator,
                    direction = LinearLayoutManager.VERTICAL
                )
            }

        favoredAttractionsRecyclerView = view
            .findViewById<RecyclerView>(R.id.favored_attractions_recycler_view)
            .apply {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                // The list first holds only AddFavourite, so that tile is shown before any
                // favoured attractions are loaded.
                adapter = FavoredAttractionsAdapter(activity as Activity, arrayListOf(AddFavourite))

                addItemDecorator(
                    context,
                    R.drawable.favoured_attractions_item_decorator,
                    direction = LinearLayoutManager.HORIZONTAL
                )

                // The 16 dp edge spacing is converted to pixels for this device and truncated to
                // an Int.
                addItemDecoration(EdgeDecorator(pixelSize = 16.dpToPixel(context).toInt()))
            }

        view.findViewById<TextView>(R.id.call_to_action_care).setOnClickListener(callToActionClickHandler(CallToAction.CARE))

        view.findViewById<TextView>(R.id.call_to_action_service).setOnClickListener(
            callToActionClickHandler(CallToAction.SERVICE)
        )

        view.findViewById<TextView>(R.id.call_to_action_tickets).setOnClickListener(
            callToActionClickHandler(CallToAction.TICKET)
        )

        view.findViewById<Button>(R.id.all_attractions_button)
            .setOnClickListener(navigateToAllAttractionsFragment)

        // This is the same view as todaysDate, so the date header opens the calendar.
        view.findViewById<View>(R.id.fragment_today_date).setOnClickListener(navigateToCalendarFragment)

        earlierTodayButton = view
            .findViewById<Button>(R.id.earlier_today)
            .apply { setOnClickListener(earlierTodayClickListener) }

        seasonBanner = view.findViewById(R.id.season_banner)

        dashboard = view.findViewById(R.id.dashboard)

        superfour = view.findViewById(R.id.superfour)

        view.findViewById<Button>(R.id.navigate_to_superfour)
                .setOnClickListener(navigateToSuperfour)

        view.findViewById<ImageView>(R.id.promo_image).clipToOutline = true

        view.findViewById<ImageView>(R.id.all_vq_promo_image).clipToOutline = true

        view.findViewById<TextView>(R.id.vq_promo_more_info_link)
                .setOnClickListener(callToActionClickHandler(CallToAction.VQ_INFO))

        // Observers are registered here, against viewLifecycleOwner, so they are removed when this
        // view is destroyed. A recreated view therefore registers fresh observers without
        // duplicating old ones.
        updateUi()

        return view
    }

    /**
     * The fetch starts once per fragment instance, not on every view recreation from the back
     * stack.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupViewModel()
    }

    override fun onResume() {
        super.onResume()

        (activity as MainActivity).toggleActionBar(false)

        // Runs on every return to the screen, so the favourites and the date stay current after
        // visits elsewhere or across midnight.
        onUpdate()
    }

    private fun onUpdate() {
        viewModel.updateFavoredAttractions()

        updateTodaysDate()
    }

    private fun updateTodaysDate() {
        // Guards against the lateinit date view not being created yet.
        if (this::todaysDate.isInitialized) {
            val today = DateTime.now().toPrettyToday(requireContext())

            todaysDate.text = today
        }
    }

    private fun updateUi() {
        viewModel.getCalendarEvents().observe(viewLifecycleOwner, Observer { calendarEvents ->
            renderTodaysProgram(calendarEvents)
        })

        viewModel.getFavoredAttractions().observe(viewLifecycleOwner, Observer { favoredAttractions ->
            renderFavoredAttractions(favoredAttractions)
        })

        // getSettings may return null. In that case no observer is added, and the banner,
        // dashboard and promos keep their layout defaults.
        viewModel.getSettings()?.observe(viewLifecycleOwner, Observer { settings ->
            renderSeasonBanner(settings)

            // With null settings only the banner is handled: renderSeasonBanner takes its else
            // branch and nothing else changes.
            settings?.let{ settings ->
                try {
                    dashboard.toggleVisibility(settings.parkReopening.showDashboard)
                    superfour.toggleVisibility(settings.showSuperfour())

                    val underlandet = requireView().findViewById<View>(R.id.underlandet)
                    underlandet.toggleVisibility(settings.showVirtualQueueUL())

                    // The click listeners are set again on each settings emission, replacing the
                    // earlier ones.
                    requireView().findViewById<Button>(R.id.promo_button).setOnClickListener {
                        openVirtualQueueUL()
                    }

                    val allVirtualQueues = requireView().findViewById<View>(R.id.all_virtual_queues)
                    allVirtualQueues.toggleVisibility(settings.showAllVirtualQueues())

                    requireView().findViewById<TextView>(R.id.all_vq_promo_button).setOnClickListener {
                        openAttractions()
                    }
                } catch (e: Exception) {
                    CrashlyticsLogger.lisbapp207(e.stackTrace, settings)

                    dashboard.toggleVisibility(true)
                }
            }
        })
    }

    private fun setupViewModel() {
        viewModel = ViewModelProvider(this).get(TodayViewModel::class.java)

        viewModel.fetchCalendarEventsFromApi()
    }

    internal fun renderSeasonBanner(settings: Settings?) {
        // The banner is set up only when parkReopening.message is present. A null settings, null
        // parkReopening or null message all fall through to the toggleVisibility(false) call.
        if (settings?.parkReopening?.message != null) {
            seasonBanner.toggleInvisibility(true)

            seasonBanner.setup(settings, seasonBannerClickHandler)

            return
        }

        seasonBanner.toggleVisibility(false)
    }

    private fun renderTodaysProgram(calendarEvents: Array<CalendarEvent>?) {
        // Let the adapter take care of all logic for what to show here, except whether the
        // "Earlier today" button is shown or not
        val showEarlierEventsButton = TodayViewModel.showEarlierEventsButton(
            hasPressedButton = viewModel.showAllCalendarEvents,
            allCalendarEvents = calendarEvents?.toCollection(ArrayList())
        )
        // Updated before the empty check, so the button state follows even a null or empty event
        // array.
        earlierTodayButton.toggleVisibility(showEarlierEventsButton)

        // With no events the dashboard, label and list keep whatever they showed last.
        if (calendarEvents.isNullOrEmpty()) return

        // First event in array is the one that is used by dashboard
        val calendarEvent = calendarEvents[0]

        dashboard.setup(calendarEvent)

        // showTodaysProgram decides only the label. The rows themselves come from the adapter's
        // getProgramListItemsToShow, using the same first event and the showAll flag.
        val showTodaysProgram = TodayViewModel.showTodaysProgram(calendarEvent)
        toggleTodaysProgramLabelVisibility(showTodaysProgram)

        // Give todays program some margin top if earlier button is visible
        val layoutParams = requireView().findViewById<RecyclerView>(R.id.fragment_today_todays_program_recycler_view)
            .layoutParams as ConstraintLayout.LayoutParams

        // The extra top margin applies only while the "Earlier today" button is visible. Otherwise
        // the list sits flush at 0.
        layoutParams.topMargin = if (showEarlierEventsButton) {
            resources.getDimension(
                R.dimen.fragment_today_todays_program_recycler_view_margin_top
            ).toInt()
        } else {
            0
        }

        (todaysProgramRecyclerView.adapter as TodaysProgramAdapter)
            .updateList(
                newItems = TodaysProgramAdapter.getProgramListItemsToShow(
                    calendarEvent = calendarEvent,
                    context = requireContext(),
                    showAll = viewModel.showAllCalendarEvents
                )
            )
    }

    /**
     * The label is emptied and shrunk to the minimum height instead of being removed, so its space
     * in the layout never disappears entirely.
     */
    private fun toggleTodaysProgramLabelVisibility(show: Boolean) {
        requireView().findViewById<TextView>(R.id.todays_program_label).text =
            if (show) getString(R.string.fragment_today_todays_program_label) else ""

        requireView().findViewById<TextView>(R.id.todays_program_label).layoutParams.height =
            resources.getDimensionPixelSize(if (show) R.dimen.fragment_today_todays_program_background_height_max else R.dimen.fragment_today_todays_program_background_height_min)
    }

    /**
     * The list from the view model is handed straight to the adapter, which takes over what it
     * shows.
     */
    private fun renderFavoredAttractions(favoredAttractions: ArrayList<Any>) {
        (favoredAttractionsRecyclerView.adapter as FavoredAttractionsAdapter)
            .updateList(favoredAttractions)
    }

    /**
     * Each call builds a new listener for its own action. The URL is read from resources at click
     * time.
     */
    private fun callToActionClickHandler(action: CallToAction) = object : View.OnClickListener {

        override fun onClick(v: View?) {
            val url = getString(action.urlId)

            openInWebView(url)
        }
    }

    /**
     * Season-banner taps and all call-to-action links share this route to the web view
     * destination.
     */
    private fun openInWebView(url: String) {
        val action = TodayFragmentDirections.actionTodayFragmentToWebViewFragment(url)

        navigateTo(action)
    }

    /**
     * Navigation happens inside the callback given to OnBoardingPopup.show, so the ticket screen
     * opens only when the popup invokes it. The arguments carry a fixed code and use
     * GetTicketFragment's nav options.
     */
    internal fun openVirtualQueueUL() {
        OnBoardingPopup.show(requireActivity()) {
            val argsBuilder = GetTicketFragmentArgs.Builder("UNDE")
            val args = argsBuilder.build()

            navigateTo(
                resId = R.id.getTicketFragment,
                args = args.toBundle(),
                navOptions = GetTicketFragment.navOptions
            )
        }
    }

    /**
     * Passes AttractionsFilter.All to the attractions screen.
     */
    internal fun openAttractions() {
        val action = TodayFragmentDirections.actionTodayFragmentToAttractionsFragment()
                .apply { setFilter(AttractionsFilter.All) }

        navigateTo(action)
    }

    /**
     * urlId is a string resource ID, which callToActionClickHandler resolves with getString when
     * the link is clicked.
     */
    private enum class CallToAction(val urlId: Int) {
        EVENT(R.string.EVENT_URL),
        CARE(R.string.CARE_URL),
        SERVICE(R.string.SERVICE_URL),
        TICKET(R.string.TICKETS_URL),
        VQ_INFO(R.string.VQ_INFO_URL)
    }
}
