/*
 * Lists the user's cards in a RecyclerView and handles their actions. The adapter starts with
 * AddCard and BuyCard entries until the view model's userCards LiveData delivers a list, and each
 * onResume asks the view model to fetch updates. render swaps the adapter data for the empty state
 * or for the cards followed by BuyCard, and turns the add-card menu on only when cards exist. The
 * adapter calls back through CardListener to open the details dialog, confirm deletion, open a web
 * view or log a scan start.
 */
package se.ralvano.ralvano.card.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import se.ralvano.ralvano.R
import se.ralvano.ralvano.addItemDecorator
import se.ralvano.ralvano.card.adapter.CardAdapter
import se.ralvano.ralvano.card.adapter.CardListener
import se.ralvano.ralvano.card.model.AddCard
import se.ralvano.ralvano.card.model.BuyCard
import se.ralvano.ralvano.card.model.CardInfoDatabase
import se.ralvano.ralvano.card.model.CardInfoResponse
import se.ralvano.ralvano.card.viewmodel.CardViewModel
import se.ralvano.ralvano.firebase.Analytics
import se.ralvano.ralvano.main.BaseFragment
import se.ralvano.ralvano.main.MainActivity
import se.ralvano.ralvano.navigateTo
import se.ralvano.ralvano.toggleActionBar

class CardFragment : BaseFragment(), CardListener {

    private lateinit var viewModel: CardViewModel
    private lateinit var cardRecyclerView: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView: View = inflater.inflate(R.layout.fragment_card, container, false)

        // These two entries are what the list shows before the first observed value arrives.
        cardRecyclerView = rootView.findViewById<RecyclerView>(R.id.card_recycler_view).apply {
            adapter = CardAdapter(
                requireActivity(),
                arrayListOf(AddCard, BuyCard),
                this@CardFragment,
                findNavController()
            )
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            addItemDecorator(requireContext(), R.drawable.item_decorator_card_list, LinearLayoutManager.VERTICAL)
        }

        setupViewModel()
        return rootView
    }

    override fun onResume() {
        super.onResume()
        (activity as MainActivity).toggleActionBar(true)
        // Fetching on every resume refreshes the list when the user comes back from the scanner,
        // the web view or the background.
        fetchCardUpdates()
    }

    private fun fetchCardUpdates() {
        viewModel.fetchCardUpdates()
    }

    private fun setupViewModel() {
        // Scoping to this fragment keeps the same view model across configuration changes.
        viewModel = ViewModelProvider(this).get(CardViewModel::class.java)
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so
        // render never touches a cardRecyclerView from an old view.
        viewModel.userCards.observe(viewLifecycleOwner, Observer { cardInfoResponses ->
            render(cardInfoResponses)
        })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.add_card, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the add-card item is handled here; every other item goes to the default handling.
        return when (item.itemId) {
            R.id.add_card_menu -> {
                addCard()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    private fun addCard() {
        navigateTo(CardFragmentDirections.actionCardFragmentToScannerFragment())
    }

    private fun render(cards: List<CardInfoDatabase>?) {
        // A null list is ignored and leaves the current adapter data in place.
        cards?.also {
            when (it.isEmpty()) {
                true -> {
                    // Toggle off add card menu item
                    toggleAddCardMenuItem(false)

                    // Render empty state
                    val state = CardViewModel.emptyCardState
                    // The cast relies on the CardAdapter set in onCreateView.
                    val adapter: CardAdapter = (cardRecyclerView.adapter as CardAdapter)
                    adapter.updateData(state)
                }
                false -> {
                    // Toggle on add card menu item
                    toggleAddCardMenuItem(true)

                    // Render cards
                    val cardsToRender = CardViewModel.cardsToRender(it)
                    // For example, if cardsToRender returns two cards, the adapter gets [card1,
                    // card2, BuyCard], so the buy entry always stays last.
                    val data = mutableListOf<Any>()
                    data.addAll(cardsToRender)
                    data.add(BuyCard)
                    val adapter: CardAdapter = (cardRecyclerView.adapter as CardAdapter)
                    adapter.updateData(data.toList())
                }
            }
        }
    }

    private fun toggleAddCardMenuItem(show: Boolean) {
        // setHasOptionsMenu turns the whole options menu on or off, and that menu holds only the
        // add-card item.
        setHasOptionsMenu(show)
    }

    override fun onPause() {
        // The menu is hidden while paused, and render turns it back on when a non-empty list
        // arrives.
        setHasOptionsMenu(false)
        super.onPause()
    }

    override fun showDetailsDialog(cardInfoResponse: CardInfoResponse) {
        val bundle = Bundle()
        // The key must match the one CardDetailsFragment reads in onCreateView.
        bundle.putParcelable("cardInfoResponse", cardInfoResponse)
        val cardDetailsFragment = CardDetailsFragment()
        cardDetailsFragment.arguments = bundle
        // Using childFragmentManager ties the dialog to this fragment's lifecycle.
        cardDetailsFragment.show(childFragmentManager, "cardDetailsTag")
    }

    override fun showMoreDialog(cardInfoResponse: CardInfoResponse) {
        val cardType = cardInfoResponse.cardInfo.type
        AlertDialog.Builder(requireActivity())
            .setTitle(getString(R.string.delete_card_dialog_title))
            .setMessage(getString(R.string.delete_card_dialog_rationale, cardType))
            .setPositiveButton(getString(R.string.delete_card_dialog_positive_button)) { dialogInterface, _ ->
                dialogInterface.dismiss()
                // The card is removed only from the positive button; the negative button just
                // closes the dialog.
                viewModel.removeCard(cardInfoResponse)
            }
            .setNegativeButton(getString(R.string.delete_card_dialog_negative_button)) { dialogInterface, _ ->
                dialogInterface.dismiss()
            }
            .show()
    }

    /**
     * Buying and loading a card both open the same web view screen with the given URL.
     */
    override fun byCardNavigation(url: String) {
        navigateToWebView(url)
    }

    override fun loadCardNavigation(url: String) {
        navigateToWebView(url)
    }

    private fun navigateToWebView(url: String) {
        navigateTo(CardFragmentDirections.actionCardFragmentToWebViewFragment(url))
    }

    override fun scanStarted() {
        // This only logs the scan event; the scanner screen itself is opened through addCard.
        Analytics.logEvent { Analytics.Card.Scan }
    }
}
