/*
 * Builds the screen for registering a card to a minor: the card holder's birth date and profile
 * picture, plus the guardian's personal number, phone and email, all written into a view model
 * created from the card number in the navigation arguments. Text watchers copy each edit into the
 * view model, and focus listeners show a format error when a field is left with an invalid value.
 * The register button only starts the network chain once a profile image is set. Each network
 * result observed from the view model then either stops the loader or starts the next call
 * (lookup, then registration, then card info) until it returns to the root screen.
 */
package se.ralvano.ralvano.card.view

import android.graphics.Bitmap
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.navArgs

import com.bumptech.glide.RequestBuilder

import org.joda.time.DateTime

import se.ralvano.ralvano.R
import se.ralvano.ralvano.getScaledBitmap
import se.ralvano.ralvano.isValidSwedishPhoneNumber
import se.ralvano.ralvano.toSimpleDate
import se.ralvano.ralvano.card.viewmodel.CardResponseResult
import se.ralvano.ralvano.card.viewmodel.RegisterMinorCardOwnerViewModel
import se.ralvano.ralvano.card.viewmodel.RegisterMinorCardOwnerViewModelFactory
import se.ralvano.ralvano.databinding.FragmentRegisterMinorCardOwnerBinding

/**
 * Also acts as the date picker's target, so the chosen birth date comes back through
 * onDateSelected.
 */
class RegisterMinorCardOwnerFragment: RegisterCardOwnerBaseFragment(), DatePickerFragmentResult{

    private lateinit var viewModel: RegisterMinorCardOwnerViewModel
    private lateinit var binding: FragmentRegisterMinorCardOwnerBinding
    private lateinit var cardHolderBirthDate: EditText
    private lateinit var profilePictureButton: ProfileImageButton
    private lateinit var profilePictureLabel: TextView
    private lateinit var guardianSocialSecurityNumber: EditText
    private lateinit var guardianPhoneNumberEditText: EditText
    private lateinit var guardianEmailEditText: EditText
    private val navArgs: RegisterMinorCardOwnerFragmentArgs by navArgs()
    private val datePickerTag = "datePickerTag"
    /**
     * Stays at zero; it is passed along as the request code when this fragment is set as the date
     * picker's target.
     */
    private var datePickerRequestCode: Int = 0
    private lateinit var registerButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model must exist before onCreateView, because the binding is given it during
        // inflation.
        setupViewModel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        setupBindingAndInflateView(inflater, container)

        val rootView: View = binding.root

        cardHolderBirthDate = rootView.findViewById(R.id.birth_date_edit_text)
        cardHolderBirthDate.setOnClickListener(birthDateClickListener)
        profilePictureButton = rootView.findViewById(R.id.add_profile_picture)
        profilePictureButton.setOnClickListener(showImageSourcePicker)
        profilePictureLabel = rootView.findViewById(R.id.add_profile_picture_label)
        guardianSocialSecurityNumber = rootView.findViewById(R.id.guardian_social_security_number_edit_text)
        guardianSocialSecurityNumber.addTextChangedListener(guardianSocialSecurityNumberChangeListener)
        // Validates only when focus leaves the field, so the user is not shown an error while
        // still typing.
        guardianSocialSecurityNumber.onFocusChangeListener = object : View.OnFocusChangeListener{

            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if( ! hasFocus && ! viewModel.isSocialSecurityNumberValid(viewModel.getGuardianSocialSecurityNumber())){
                    guardianSocialSecurityNumber.error = getString(R.string.fragment_card_registration_wrong_personal_number_format)
                }
            }
        }
        guardianPhoneNumberEditText = rootView.findViewById(R.id.guardian_cell_phone_number_edit_text)
        guardianPhoneNumberEditText.addTextChangedListener(guardianPhoneNumberEditTextChangeListener)
        guardianPhoneNumberEditText.onFocusChangeListener = object : View.OnFocusChangeListener{
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if( ! hasFocus && ! viewModel.getGuardianCellPhoneNumber().isValidSwedishPhoneNumber()){
                    guardianPhoneNumberEditText.error = getString(R.string.fragment_card_registration_wrong_phone_number_format)
                }
            }
        }
        guardianEmailEditText = rootView.findViewById(R.id.guardian_email_edit_text)
        guardianEmailEditText.addTextChangedListener(guardianEmailEditTextChangeListener)
        guardianEmailEditText.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if( ! hasFocus && ! viewModel.isEmailValid(viewModel.getGuardianEmail())){
                    guardianEmailEditText.error = getString(R.string.fragment_card_registration_wrong_email_address_format)
                }
            }
        }
        // Pressing done clears focus, which fires the focus listener above and so validates the
        // email.
        guardianEmailEditText.setOnEditorActionListener(guardianEmailEditTextActionListener)
        registerButton = rootView.findViewById(R.id.register_card_button)
        registerButton.setOnClickListener(registerCardClickListener)
        loader = rootView.findViewById(R.id.loader)
        // Called once the views are wired, on every view creation.
        logCardRegisterDetails()
        return rootView
    }

    /**
     * Scaling is asynchronous: the image is stored in the view model and shown only when the
     * callback runs, while the label changes at once. Until then the register button still counts
     * the image as missing.
     */
    override fun updateProfileImage(requestBuilder: RequestBuilder<Bitmap>) {
        requestBuilder.getScaledBitmap(maxImageSize) {scaledBitmap ->
            viewModel.setCardHolderProfileImage(scaledBitmap)
            profilePictureButton.setImageBitmap(scaledBitmap)
        }
        profilePictureLabel.setText(R.string.fragment_card_owner_add_profile_image_nice_picture)
    }

    private val birthDateClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            // With no birth date stored yet, the picker opens at today's date.
            val birthDate = viewModel.getCardHolderBirthDate() ?: DateTime.now()
            createDatePicker(birthDate, datePickerRequestCode).show(parentFragmentManager, datePickerTag)
        }
    }

    private fun setupBindingAndInflateView(inflater: LayoutInflater,
                                           container: ViewGroup?){

        binding = DataBindingUtil.inflate(inflater,
                R.layout.fragment_register_minor_card_owner,
                container,
                false)
        // Setting the lifecycle owner lets LiveData used in the layout's binding expressions
        // update the views.
        binding.lifecycleOwner = this
        binding.viewModel = viewModel
    }

    private val guardianSocialSecurityNumberChangeListener = object : SocialSecurityFieldWatcher() {
        override fun onTextChanged(contents: CharSequence?, start: Int, before: Int, count: Int) {
            // A null text change is ignored and leaves the stored value untouched.
            contents?.toString()?.let{
                viewModel.setGuardianSocialSecurityNumber(it)
            }
        }
    }

    private val guardianPhoneNumberEditTextChangeListener = object : EditFieldWatcher(){

        override fun onTextChanged(contents: CharSequence?, start: Int, before: Int, count: Int) {
            contents?.toString()?.let{
                // Any error left by the focus check is cleared on the first edit, then shown again
                // only if focus leaves with an invalid number.
                guardianPhoneNumberEditText.error = null
                viewModel.setGuardianCellPhoneNumber(it)
            }
        }
    }

    private val guardianEmailEditTextChangeListener = object : EditFieldWatcher(){

        override fun onTextChanged(contents: CharSequence?, start: Int, before: Int, count: Int) {
            contents?.toString()?.let{
                guardianEmailEditText.error = null
                viewModel.setGuardianEmail(it)
            }
        }
    }

    private val guardianEmailEditTextActionListener = object : TextView.OnEditorActionListener{

        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            if(actionId == EditorInfo.IME_ACTION_DONE){
                guardianEmailEditText.clearFocus()
            }
            // Returning false lets the default handling of the action go ahead after focus is
            // cleared.
            return false
        }
    }

    private val registerCardClickListener = object : View.OnClickListener{

        override fun onClick(v: View) {
            // The image is the one requirement checked here; the other fields gate the button
            // through the isValid observer.
            if(viewModel.getCardHolderProfileImage() != null){
                loader.visibility = View.VISIBLE
                // Disabling the button stops repeat taps from starting a second lookup;
                // onNetworkResponse enables it again on failure.
                v.isEnabled = false
                viewModel.cardLookup()
            } else{
                showNoProfileImageAlert()
            }
        }
    }

    private fun setupViewModel(){

        val application = requireActivity().application
        val cardNumber = navArgs.cardNumber
        // The factory passes the card number into the view model. Because the provider is scoped
        // to this fragment, the same instance is returned after a configuration change.
        val viewModelFactory = RegisterMinorCardOwnerViewModelFactory(application, cardNumber)
        viewModel = ViewModelProvider(this, viewModelFactory).get(RegisterMinorCardOwnerViewModel::class.java)
        // Observing with the fragment as owner, set up in onCreate, means the views these
        // observers touch must exist by the time a value is delivered.
        viewModel.isValid.observe(this, Observer { isValid ->
            registerButton.isEnabled = isValid
        })
        viewModel.networkResult.observe(this, Observer { networkResult ->
            onNetworkResponse(networkResult)
        })
    }

    override fun onDateSelected(date: DateTime) {
        // The field shows the formatted date, while the view model keeps the full DateTime.
        cardHolderBirthDate.setText(date.toSimpleDate())
        viewModel.setCardHolderBirthDate(date)
    }

    private fun createDatePicker(startDate: DateTime, requestCode: Int): DatePickerFragment{
        return DatePickerFragment.newInstance(startDate).also{
            it.setTargetFragment(this, requestCode)
        }
    }

    /**
     * Each success result starts the next step, so one tap runs lookup, then registration with the
     * looked-up name and address, then card info. The loader stays visible between steps and is
     * hidden on error, on "not registered" or at the end.
     */
    private fun onNetworkResponse(networkResult: CardResponseResult){

        if(networkResult is CardResponseResult.NetworkError){
            loader.visibility = View.GONE
            Toast.makeText(requireContext(), networkResult.message, Toast.LENGTH_LONG).show()
            registerButton.isEnabled = true
        } else if(networkResult is CardResponseResult.CardNotRegistered){
            loader.visibility = View.GONE
            registerButton.isEnabled = true
        } else if(networkResult is CardResponseResult.LookUpWentWell){
            // The name and address used for registration come from the lookup response, not from
            // the form.
            val lookUpData = networkResult.lookUpData
            viewModel.cardRegistration(lookUpData.firstName, lookUpData.lastName, lookUpData.address, lookUpData.zip, lookUpData.city)
        } else if (networkResult is CardResponseResult.CardRegistrationWentWell){
            viewModel.cardInfo()
        } else if(networkResult is CardResponseResult.AllWentWell){
            loader.visibility = View.GONE
            logCardRegisterCompleted(networkResult.cardType)
            // Only the AllWentWell result leaves this screen; any other result not matched above
            // leaves the loader and button unchanged.
            returnToRoot()
        }
    }
}
