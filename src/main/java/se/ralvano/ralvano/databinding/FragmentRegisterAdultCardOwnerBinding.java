/*
 * Declares the typed holder for the adult card owner registration layout: each view with an id is
 * exposed as a final field, and the holder keeps the RegisterAdultCardOwnerViewModel whose values
 * fill those views. The static inflate and bind methods all pass the layout resource
 * fragment_register_adult_card_owner to the data binding library, which creates the concrete
 * subclass and supplies the views. Setting the view model is left abstract so the subclass can
 * mark its bindings dirty and schedule a rebind.
 */
package se.ralvano.ralvano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import se.ralvano.ralvano.R;
import se.ralvano.ralvano.card.view.ProfileImageButton;
import se.ralvano.ralvano.card.viewmodel.RegisterAdultCardOwnerViewModel;

/**
 * Abstract because only the subclass knows how view model values map onto these views; callers
 * work with this type.
 */
public abstract class FragmentRegisterAdultCardOwnerBinding extends ViewDataBinding {
    /**
     * Every view field is final and is assigned once in the constructor from the views the
     * subclass passes in.
     */
    @NonNull
    public final ProfileImageButton addProfilePicture;

    @NonNull
    public final TextView addProfilePictureLabel;

    @NonNull
    public final CheckBox agreeEmailOffers;

    @NonNull
    public final TextView agreeOffersRationale;

    @NonNull
    public final CheckBox agreePersonalData;

    @NonNull
    public final TextView agreePersonalDataRationale;

    @NonNull
    public final TextView cardOwnerTitle;

    /**
     * The guardian phone, email and social security number fields are the three text inputs the
     * subclass binds two-way to the view model.
     */
    @NonNull
    public final TextInputEditText guardianCellPhoneNumberEditText;

    @NonNull
    public final TextInputEditText guardianEmailEditText;

    @NonNull
    public final TextView guardianEmailTitle;

    @NonNull
    public final TextView guardianPhoneNumberTitle;

    @NonNull
    public final TextInputEditText guardianSocialSecurityNumberEditText;

    @NonNull
    public final FrameLayout loader;

    @NonNull
    public final MaterialButton registerCardButton;

    @NonNull
    public final TextView socialSecurityNumberFormat;

    @NonNull
    public final TextView socialSecurityNumberTitle;

    @Bindable
    protected RegisterAdultCardOwnerViewModel mViewModel;

    /**
     * _localFieldCount is the number of observable fields the subclass watches; the subclass
     * passes 0.
     */
    protected FragmentRegisterAdultCardOwnerBinding(Object _bindingComponent, View _root,
            int _localFieldCount, ProfileImageButton addProfilePicture,
            TextView addProfilePictureLabel, CheckBox agreeEmailOffers,
            TextView agreeOffersRationale, CheckBox agreePersonalData,
            TextView agreePersonalDataRationale, TextView cardOwnerTitle,
            TextInputEditText guardianCellPhoneNumberEditText,
            TextInputEditText guardianEmailEditText, TextView guardianEmailTitle,
            TextView guardianPhoneNumberTitle,
            TextInputEditText guardianSocialSecurityNumberEditText, FrameLayout loader,
            MaterialButton registerCardButton, TextView socialSecurityNumberFormat,
            TextView socialSecurityNumberTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addProfilePicture = addProfilePicture;
        this.addProfilePictureLabel = addProfilePictureLabel;
        this.agreeEmailOffers = agreeEmailOffers;
        this.agreeOffersRationale = agreeOffersRationale;
        this.agreePersonalData = agreePersonalData;
        this.agreePersonalDataRationale = agreePersonalDataRationale;
        this.cardOwnerTitle = cardOwnerTitle;
        this.guardianCellPhoneNumberEditText = guardianCellPhoneNumberEditText;
        this.guardianEmailEditText = guardianEmailEditText;
        this.guardianEmailTitle = guardianEmailTitle;
        this.guardianPhoneNumberTitle = guardianPhoneNumberTitle;
        this.guardianSocialSecurityNumberEditText = guardianSocialSecurityNumberEditText;
        this.loader = loader;
        this.registerCardButton = registerCardButton;
        this.socialSecurityNumberFormat = socialSecurityNumberFormat;
        this.socialSecurityNumberTitle = socialSecurityNumberTitle;
    }

    /**
     * Implementations must store the model and also request a rebind; assigning the field alone
     * would not refresh the views.
     */
    public abstract void setViewModel(RegisterAdultCardOwnerViewModel viewModel);

    public RegisterAdultCardOwnerViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Uses the default binding component set through DataBindingUtil, if any; when attachToRoot is
     * true the inflated view is added to root, following LayoutInflater's rules.
     */
    @NonNull
    public static FragmentRegisterAdultCardOwnerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentRegisterAdultCardOwnerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout and returns its binding, typed through the explicit
        // generic argument.
        return ViewDataBinding.<FragmentRegisterAdultCardOwnerBinding>inflateInternal(inflater, R.layout.fragment_register_adult_card_owner, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentRegisterAdultCardOwnerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentRegisterAdultCardOwnerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<FragmentRegisterAdultCardOwnerBinding>inflateInternal(inflater, R.layout.fragment_register_adult_card_owner, null, false, component);
    }

    /**
     * Wraps a view already inflated from this layout instead of inflating a new one.
     */
    public static FragmentRegisterAdultCardOwnerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentRegisterAdultCardOwnerBinding bind(@NonNull View view,
            @Nullable Object component) {
        // Hands the layout id to ViewDataBinding.bind and casts the returned binding to this type.
        return (FragmentRegisterAdultCardOwnerBinding)bind(component, view, R.layout.fragment_register_adult_card_owner);
    }
}
