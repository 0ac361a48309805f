/*
 * Holds typed references to every view of the fragment_register_minor_card_owner layout, plus the
 * bindable RegisterMinorCardOwnerViewModel that feeds them. The static inflate and bind helpers
 * build an instance through ViewDataBinding, either by inflating the layout or by attaching to an
 * already inflated root. A concrete subclass supplies setViewModel and the binding logic itself.
 * Callers create the binding first and then call setViewModel, after which the views are scheduled
 * to show the model's values.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import se.ralvano.ralvano.R;
import se.ralvano.ralvano.card.view.ProfileImageButton;
import se.ralvano.ralvano.card.viewmodel.RegisterMinorCardOwnerViewModel;

public abstract class FragmentRegisterMinorCardOwnerBinding extends ViewDataBinding {
  /**
   * Each view field is final, assigned exactly once in the constructor from the views the subclass
   * located, and annotated non-null, so callers may use it without a null check.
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
  public final TextInputEditText birthDateEditText;

  @NonNull
  public final TextView cardOwnerTitle;

  @NonNull
  public final TextView enterBirthDateLabel;

  @NonNull
  public final TextInputEditText firstName;

  @NonNull
  public final TextView firstNameLabel;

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
  public final TextView guardianTitle;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final TextInputEditText lastName;

  @NonNull
  public final TextView lastNameLabel;

  @NonNull
  public final FrameLayout loader;

  @NonNull
  public final MaterialButton registerCardButton;

  @NonNull
  public final TextView socialSecurityNumberFormat;

  @NonNull
  public final TextView socialSecurityNumberTitle;

  /**
   * The only binding variable. It is written by the subclass's setViewModel and read by
   * getViewModel and the subclass's change listeners; it stays null until a model is set.
   */
  @Bindable
  protected RegisterMinorCardOwnerViewModel mViewModel;

  /**
   * The view arguments must arrive in exactly this parameter order, because the subclass passes
   * them positionally from its lookup array; swapping two of the same type would compile and
   * silently bind the wrong widget. _localFieldCount tells ViewDataBinding how many observable
   * fields to track for change callbacks.
   */
  protected FragmentRegisterMinorCardOwnerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ProfileImageButton addProfilePicture, TextView addProfilePictureLabel,
      CheckBox agreeEmailOffers, TextView agreeOffersRationale, CheckBox agreePersonalData,
      TextView agreePersonalDataRationale, TextInputEditText birthDateEditText,
      TextView cardOwnerTitle, TextView enterBirthDateLabel, TextInputEditText firstName,
      TextView firstNameLabel, TextInputEditText guardianCellPhoneNumberEditText,
      TextInputEditText guardianEmailEditText, TextView guardianEmailTitle,
      TextView guardianPhoneNumberTitle, TextInputEditText guardianSocialSecurityNumberEditText,
      TextView guardianTitle, Guideline guideline, TextInputEditText lastName,
      TextView lastNameLabel, FrameLayout loader, MaterialButton registerCardButton,
      TextView socialSecurityNumberFormat, TextView socialSecurityNumberTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addProfilePicture = addProfilePicture;
    this.addProfilePictureLabel = addProfilePictureLabel;
    this.agreeEmailOffers = agreeEmailOffers;
    this.agreeOffersRationale = agreeOffersRationale;
    this.agreePersonalData = agreePersonalData;
    this.agreePersonalDataRationale = agreePersonalDataRationale;
    this.birthDateEditText = birthDateEditText;
    this.cardOwnerTitle = cardOwnerTitle;
    this.enterBirthDateLabel = enterBirthDateLabel;
    this.firstName = firstName;
    this.firstNameLabel = firstNameLabel;
    this.guardianCellPhoneNumberEditText = guardianCellPhoneNumberEditText;
    this.guardianEmailEditText = guardianEmailEditText;
    this.guardianEmailTitle = guardianEmailTitle;
    this.guardianPhoneNumberTitle = guardianPhoneNumberTitle;
    this.guardianSocialSecurityNumberEditText = guardianSocialSecurityNumberEditText;
    this.guardianTitle = guardianTitle;
    this.guideline = guideline;
    this.lastName = lastName;
    this.lastNameLabel = lastNameLabel;
    this.loader = loader;
    this.registerCardButton = registerCardButton;
    this.socialSecurityNumberFormat = socialSecurityNumberFormat;
    this.socialSecurityNumberTitle = socialSecurityNumberTitle;
  }

  /**
   * Implementations must both store the model and schedule a rebind, otherwise the views would
   * keep showing the previous model's values.
   */
  public abstract void setViewModel(@Nullable RegisterMinorCardOwnerViewModel viewModel);

  @Nullable
  public RegisterMinorCardOwnerViewModel getViewModel() {
    // Returns null before any model has been set, or after setViewModel(null).
    return mViewModel;
  }

  @NonNull
  public static FragmentRegisterMinorCardOwnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default binding component and delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRegisterMinorCardOwnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout resource by id and returns its binding; root and
    // attachToRoot keep their usual LayoutInflater meaning, so root supplies layout parameters
    // even when not attached.
    return ViewDataBinding.<FragmentRegisterMinorCardOwnerBinding>inflateInternal(inflater, R.layout.fragment_register_minor_card_owner, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRegisterMinorCardOwnerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller must add the returned root view to
    // a hierarchy itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRegisterMinorCardOwnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentRegisterMinorCardOwnerBinding>inflateInternal(inflater, R.layout.fragment_register_minor_card_owner, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout instead of inflating a new one.
   */
  public static FragmentRegisterMinorCardOwnerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRegisterMinorCardOwnerBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast is safe only if the view's layout id matches fragment_register_minor_card_owner;
    // binding a view from another layout does not yield this type.
    return (FragmentRegisterMinorCardOwnerBinding)bind(component, view, R.layout.fragment_register_minor_card_owner);
  }
}
