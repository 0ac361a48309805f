/*
 * Lets the user confirm or type a card number, asks the view model to look it up, then acts on the
 * answer. The number comes from the navigation arguments and is written into the text field. The
 * text watcher copies every edit into viewModel.cardNumber and enables the add button only while
 * the field is non-empty. A click shows the loader, disables the inputs and calls getCardInfo. The
 * networkResult observer hides the loader and then shows a toast and re-enables input, offers
 * registration in a dialog, or pops back to the card screen and asks for a rating.
 */
package se.ralvano.ralvano.card.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import se.ralvano.ralvano.R
import se.ralvano.ralvano.card.viewmodel.CardOwnerConfirmationViewModel
import se.ralvano.ralvano.card.viewmodel.ResponseResult
import se.ralvano.ralvano.firebase.Analytics
import se.ralvano.ralvano.main.BaseFragment
import se.ralvano.ralvano.main.rate.RateAppManager

class CardOwnerConfirmationFragment : BaseFragment() {

    /**
     * Created in onCreate, which runs before onCreateView, so it already exists when the text
     * watcher first writes to it.
     */
    private lateinit var viewModel: CardOwnerConfirmationViewModel

    private lateinit var loader: FrameLayout
    private lateinit var addCard: Button
    private lateinit var cardNumberEditText: EditText

    private val args: CardOwnerConfirmationFragmentArgs by navArgs()

    /**
     * True while the field holds at least one character; it alone decides the add button's enabled
     * state in toggleContinueButton.
     */
    private var cardNumberAdded = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViewModel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_card_owner_confirmation, container, false)
        rootView.findViewById<Button>(R.id.add_card_button)
            .also {
                it.setOnClickListener(addCardClickListener)
                addCard = it
            }
        rootView.findViewById<EditText>(R.id.card_number)
            .also {
                // The watcher is attached before setText so the prefilled number passes through
                // it: a non-empty args.cardNumber is copied into viewModel.cardNumber and enables
                // the button without any typing.
                it.addTextChangedListener(cardNumberChangeListener)
                it.setText(args.cardNumber)
                cardNumberEditText = it
            }
        loader = rootView.findViewById(R.id.loader)
        return rootView
    }

    // MARK: View model

    private fun setupViewModel() {
        viewModel = ViewModelProvider(this).get(CardOwnerConfirmationViewModel::class.java)
            .also { viewModel -> setupViewModelObservations(viewModel) }
    }

    private fun setupViewModelObservations(viewModel: CardOwnerConfirmationViewModel) {
        // Observed with the fragment as lifecycle owner, so results arrive only while it is
        // started; onCreate runs once per instance, so this observer is registered once.
        viewModel.networkResult.observe(this) { onNetworkResponse(it) }
    }

    private fun onNetworkResponse(result: ResponseResult) {
        // Hidden for every result type, undoing the loader shown by the click listener.
        loader.visibility = View.GONE
        when (result) {
            is ResponseResult.NetworkError -> {
                Toast.makeText(requireContext(), result.message, Toast.LENGTH_LONG).show()
                toggleAllFields(true)
            }
            is ResponseResult.CardNotRegistered -> {
                // The dialog gets the number held by the view model, which is the field's latest
                // text, not the navigation argument.
                viewModel.cardNumber?.apply {
                    logCardRegister(result.cardType)
                    showCardNotRegisteredAlert(this)
                }
            }
            is ResponseResult.AllWentWell -> {
                logCardAddedEvent(result.cardType)
                // Pops every destination above cardFragment but keeps cardFragment itself, because
                // inclusive is false.
                returnToRoot()
                RateAppManager(requireContext()).rateApp()
            }
        }
    }

    private fun returnToRoot() {
        findNavController()
            .popBackStack(R.id.cardFragment, false)
    }

    private fun showCardNotRegisteredAlert(cardNumber: String) {
        requireActivity().let {
            AlertDialog.Builder(it)
                .setTitle(getString(R.string.fragment_card_owner_confirmation_card_not_registered_title))
                .setMessage(R.string.fragment_card_owner_confirmation_card_not_registered_message)
                .setPositiveButton(getString(R.string.permission_positive_button)) { dialog, _ ->
                    dialog.dismiss()
                    // The inputs stay disabled here because the user moves on to the age selection
                    // screen with this number.
                    navigateToRegisterCard(cardNumber)
                }
                // Cancelled with back or an outside tap, the user stays here and can edit or retry.
                .setOnCancelListener { toggleAllFields(true) }
                .show()
        }
    }

    private fun logCardRegister(cardType: String) {
        Analytics.logEvent { Analytics.Card.Register(cardType) }
    }

    private fun navigateToRegisterCard(cardNumber: String) {
        CardOwnerConfirmationFragmentDirections
            .actionCardOwnerConfirmationFragmentToSelectCardOwnerAgeFragment(cardNumber)
            .let { findNavController().navigate(it) }
    }

    // MARK: Analytics

    private fun logAddDetailsEvent() {
        Analytics.logEvent { Analytics.Card.AddDetails }
    }

    private fun logCardAddedEvent(cardType: String) {
        Analytics.logEvent { Analytics.Card.Added(cardType) }
    }

    // MARK: Views

    private fun toggleAllFields(enable: Boolean) {
        // Called with false while a lookup runs, so the number can't change or be sent again
        // mid-request, and with true when input is allowed again.
        addCard.isEnabled = enable
        cardNumberEditText.isEnabled = enable
    }

    private fun toggleContinueButton() {
        // Unlike toggleAllFields, this changes only the button and leaves the field's enabled
        // state as it is.
        addCard.isEnabled = cardNumberAdded
    }

    private val addCardClickListener = View.OnClickListener {
        loader.visibility = View.VISIBLE
        logAddDetailsEvent()
        toggleAllFields(false)
        // Sends the view model's own copy of the number, kept current by the text watcher, instead
        // of reading the EditText.
        viewModel.getCardInfo(viewModel.cardNumber)
    }

    private val cardNumberChangeListener = object : TextWatcher {
        override fun onTextChanged(contents: CharSequence?, start: Int, before: Int, count: Int) {
            // For example, deleting the last character leaves contents empty, so the flag becomes
            // false and the button is disabled.
            cardNumberAdded = !contents.isNullOrEmpty()
            toggleContinueButton()
            viewModel.cardNumber = contents?.toString()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun afterTextChanged(s: Editable?) {}
    }
}
