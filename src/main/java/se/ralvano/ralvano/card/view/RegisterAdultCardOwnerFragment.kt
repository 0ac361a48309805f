/*
 * Collects an adult card owner's personal number, cell phone number, email and profile picture,
 * and drives card registration through a view model. Each field's text watcher copies edits into
 * the view model, and losing focus validates the stored value and shows an inline error. The view
 * model's validity flag enables the register button, and a click starts a card lookup only once a
 * profile image exists. Network results then chain lookup, registration and card-info requests
 * until success returns to the root screen. The view model must exist before the view is inflated,
 * because the binding receives it.
 */
package se.ralvano.ralvano.card.view

import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.navArgs
import com.bumptech.glide.RequestBuilder
import se.ralvano.ralvano.R
import se.ralvano.ralvano.card.viewmodel.CardResponseResult
import se.ralvano.ralvano.card.viewmodel.RegisterAdultCardOwnerViewModel
import se.ralvano.ralvano.card.viewmodel.RegisterAdultCardOwnerViewModelFactory
import se.ralvano.ralvano.databinding.FragmentRegisterAdultCardOwnerBinding
import se.ralvano.ralvano.getScaledBitmap
import se.ralvano.ralvano.isValidSwedishPhoneNumber

class RegisterAdultCardOwnerFragment : RegisterCardOwnerBaseFragment() {
	private lateinit var profilePictureButton: ProfileImageButton
	private lateinit var profilePictureLabel: TextView
	private lateinit var socialSecurityNumber: EditText
	private lateinit var phoneNumberEditText: EditText
	private lateinit var emailEditText: EditText
	private lateinit var registerButton: Button
	private val args: RegisterAdultCardOwnerFragmentArgs by navArgs()
	private lateinit var viewModel: RegisterAdultCardOwnerViewModel
	private lateinit var binding: FragmentRegisterAdultCardOwnerBinding

	/**
	 * Each watcher clears the field's error on every edit, so an error set on focus loss lasts
	 * only until the user types again; a null text is ignored and leaves the view model unchanged.
	 */
	private val socialSecurityNumberChangeListener: TextWatcher =
		object : SocialSecurityFieldWatcher() {
			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
				s ?: return
				// We have started editing. Let's remove any error report
				socialSecurityNumber.error = null
				viewModel.socialSecurityNumber = s.toString()
			}
		}
	private val phoneNumberEditTextChangeListener: TextWatcher =
		object : EditFieldWatcher() {
			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
				s ?: return
				// We have started editing. Let's remove any error report
				phoneNumberEditText.error = null
				viewModel.cellPhoneNumber = s.toString()
			}
		}

	private val emailEditTextChangeListener: TextWatcher =
		object : EditFieldWatcher() {
			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
				s ?: return
				// We have started editing. Let's remove any error report
				emailEditText.error = null
				viewModel.email = s.toString()
			}
		}
	/**
	 * The button is disabled before the lookup so a second tap cannot start a parallel request;
	 * onNetworkResponse enables it again on a network error or an unregistered card.
	 */
	private val registerCardClickListener = View.OnClickListener {
		if (viewModel.profileImage != null) {
			loader.visibility = View.VISIBLE
			it.isEnabled = false
			viewModel.cardLookup()
		} else {
			showNoProfileImageAlert()
		}

	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Runs here, before onCreateView, because setupBindingAndInflateView assigns the view
		// model to the binding and would fail on the uninitialised lateinit otherwise.
		setupViewModel()
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		setupBindingAndInflateView(inflater, container)
		val view = binding.root
		view.apply {
			profilePictureButton = findViewById(R.id.add_profile_picture)
			profilePictureButton.setOnClickListener(showImageSourcePicker)
			profilePictureLabel = findViewById(R.id.add_profile_picture_label)
			socialSecurityNumber = findViewById(R.id.guardian_social_security_number_edit_text)
			socialSecurityNumber.addTextChangedListener(socialSecurityNumberChangeListener)
			// Validation reads the value the watcher already stored in the view model, and runs
			// only when the field loses focus, so errors do not appear while typing.
			socialSecurityNumber.setOnFocusChangeListener { _, focus ->
				if (!focus && !viewModel.isSocialSecurityNumberValid(viewModel.socialSecurityNumber)) {
					socialSecurityNumber.error =
						getString(R.string.fragment_card_registration_wrong_personal_number_format)
				}
			}
			phoneNumberEditText = findViewById(R.id.guardian_cell_phone_number_edit_text)
			phoneNumberEditText.addTextChangedListener(phoneNumberEditTextChangeListener)
			phoneNumberEditText.setOnFocusChangeListener { _, focus ->
				if (!focus && !viewModel.cellPhoneNumber.isValidSwedishPhoneNumber()) {
					phoneNumberEditText.error =
						getString(R.string.fragment_card_registration_wrong_phone_number_format)
				}
			}
			emailEditText = findViewById(R.id.guardian_email_edit_text)
			emailEditText.addTextChangedListener(emailEditTextChangeListener)
			emailEditText.setOnFocusChangeListener { _, focus ->
				if (!focus && !viewModel.isEmailValid(viewModel.email)) {
					emailEditText.error =
						getString(R.string.fragment_card_registration_wrong_email_address_format)
				}
			}
			emailEditText.setOnEditorActionListener { _, actionId, _ ->
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					emailEditText.clearFocus()
				}
				// Returning false leaves the action unconsumed, so the keyboard's default handling
				// of the action still runs after focus is cleared.
				false
			}
			registerButton = findViewById(R.id.register_card_button)
			registerButton.setOnClickListener(registerCardClickListener)
			loader = findViewById(R.id.loader)
		}
		logCardRegisterDetails()
		return view
	}

	override fun updateProfileImage(requestBuilder: RequestBuilder<Bitmap>) {
		requestBuilder.getScaledBitmap(maxImageSize) {
			// The stored image is what the register click checks before allowing a lookup.
			viewModel.profileImage = it
			profilePictureButton.setImageBitmap(it)
		}
		profilePictureLabel.setText(R.string.fragment_card_owner_add_profile_image_nice_picture)
	}

	private fun setupBindingAndInflateView(inflater: LayoutInflater, container: ViewGroup?) {
		binding =
			DataBindingUtil.inflate(
				inflater,
				R.layout.fragment_register_adult_card_owner,
				container,
				false
			)
		// Lets layout expressions that read LiveData from the view model update while the fragment
		// is alive.
		binding.lifecycleOwner = this
		binding.viewModel = viewModel
	}

	private fun setupViewModel() {
		val application = requireActivity().application
		val viewModelFactory =
			RegisterAdultCardOwnerViewModelFactory(application, args.cardNumber)
		viewModel =
			ViewModelProvider(
				this,
				viewModelFactory
			).get(RegisterAdultCardOwnerViewModel::class.java)
		// These observers touch views assigned in onCreateView; LiveData delivers only once the
		// fragment is started, which happens after onCreateView.
		viewModel.isValid.observe(this) {
			registerButton.isEnabled = it
		}
		viewModel.networkResult.observe(this) {
			onNetworkResponse(it)
		}
	}

	/**
	 * Each successful step triggers the next request: lookup, then registration, then card info,
	 * and finally AllWentWell. The loader stays visible and the button disabled across the
	 * intermediate steps.
	 */
	private fun onNetworkResponse(result: CardResponseResult) {
		when (result) {
			is CardResponseResult.NetworkError -> {
				loader.visibility = View.GONE
				Toast.makeText(requireContext(), result.message, Toast.LENGTH_LONG).show()
				registerButton.isEnabled = true
			}
			is CardResponseResult.CardNotRegistered -> {
				loader.visibility = View.GONE
				registerButton.isEnabled = true
			}
			is CardResponseResult.LookUpWentWell -> {
				// Let's register the card with this info
				result.lookUpData.run {
					// The name and address from the lookup result are passed straight into the
					// registration request.
					viewModel.cardRegistration(firstName, lastName, address, zip, city)
				}
			}
			is CardResponseResult.CardRegistrationWentWell -> {
				// Let's fetch some card info
				viewModel.cardInfo()
			}
			is CardResponseResult.AllWentWell -> {
				loader.visibility = View.GONE
				logCardRegisterCompleted(result.cardType)
				// The loader is hidden and completion is logged with the card type before
				// navigating back.
				returnToRoot()
			}
		}
	}
}
