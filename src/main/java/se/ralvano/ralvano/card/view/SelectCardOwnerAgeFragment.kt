/*
 * Shows two buttons that ask whether the card owner is over or under 16, logs the choice to
 * analytics and navigates to the matching registration screen. The card number from the navigation
 * arguments is passed on unchanged to either destination.
 */
package se.ralvano.ralvano.card.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import se.ralvano.ralvano.R
import se.ralvano.ralvano.firebase.Analytics
import se.ralvano.ralvano.main.BaseFragment

class SelectCardOwnerAgeFragment : BaseFragment() {

    private val args: SelectCardOwnerAgeFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_select_card_owner_age, container, false)

        view.findViewById<Button>(R.id.over_16_button).setOnClickListener(addOver16ClickListener)
        view.findViewById<Button>(R.id.under_16_button).setOnClickListener(addUnder16ClickListener)

        return view
    }

    /**
     * Property initializers run when the fragment is constructed, so both listeners already exist
     * when onCreateView attaches them.
     */
    private val addOver16ClickListener = View.OnClickListener {
        logCardRegisterAge("over16")
        SelectCardOwnerAgeFragmentDirections.toRegisterAdultCardOwner(args.cardNumber)
            .let { findNavController().navigate(it)}
    }

    private val addUnder16ClickListener = View.OnClickListener {
        logCardRegisterAge("under16")
        SelectCardOwnerAgeFragmentDirections.toRegisterMinorCardOwner(args.cardNumber)
            .let { findNavController().navigate(it)}
    }

    /**
     * The age string becomes the value of the RegisterAge event: "over16" or "under16".
     */
    private fun logCardRegisterAge(age: String) {
        Analytics.logEvent { Analytics.Card.RegisterAge(age)}
    }
}
