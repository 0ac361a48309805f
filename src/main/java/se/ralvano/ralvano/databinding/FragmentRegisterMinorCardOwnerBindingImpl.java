/*
 * Implements the binding for the minor card owner registration layout. It locates the layout's 25
 * views, hands them to the base class, and keeps six text fields and two check boxes in sync with
 * the view model in both directions. Two dirty bits drive updates: bit 0x1 marks a new view model
 * and bit 0x2 marks a full invalidation. executeBindings copies model values into the widgets when
 * either bit is set, and installs the widget-to-model listeners only on a full invalidation. The
 * listeners write each user edit back through the model's setters. Because onFieldChange reports
 * nothing and no observable fields are registered, values changed inside the model reach the
 * widgets only after setViewModel or invalidateAll.
 */
package se.ralvano.ralvano.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import se.ralvano.ralvano.BR;
import se.ralvano.ralvano.R;
import se.ralvano.ralvano.card.viewmodel.RegisterMinorCardOwnerViewModel;

public class FragmentRegisterMinorCardOwnerBindingImpl extends FragmentRegisterMinorCardOwnerBinding {

    /**
     * Null because the layout includes no other layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots 9–24 of the lookup array. These views carry an id but no binding
     * expression; slots 0–8 hold the root and the bound widgets, which are found through their
     * layout tags instead.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.card_owner_title, 9);
        sViewsWithIds.put(R.id.guideline, 10);
        sViewsWithIds.put(R.id.first_name_label, 11);
        sViewsWithIds.put(R.id.last_name_label, 12);
        sViewsWithIds.put(R.id.enter_birth_date_label, 13);
        sViewsWithIds.put(R.id.add_profile_picture, 14);
        sViewsWithIds.put(R.id.add_profile_picture_label, 15);
        sViewsWithIds.put(R.id.guardian_title, 16);
        sViewsWithIds.put(R.id.social_security_number_title, 17);
        sViewsWithIds.put(R.id.social_security_number_format, 18);
        sViewsWithIds.put(R.id.guardian_phone_number_title, 19);
        sViewsWithIds.put(R.id.guardian_email_title, 20);
        sViewsWithIds.put(R.id.agree_offers_rationale, 21);
        sViewsWithIds.put(R.id.agree_personal_data_rationale, 22);
        sViewsWithIds.put(R.id.register_card_button, 23);
        sViewsWithIds.put(R.id.loader, 24);
    }
    /**
     * The root FrameLayout from slot 0. It is kept only so its binding tag can be cleared in the
     * constructor.
     */
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    // Inverse Binding Event Handlers
    private InverseBindingListener agreeEmailOffersandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.acceptMarketing
            boolean checked = agreeEmailOffers.isChecked();
            RegisterMinorCardOwnerViewModel viewModel = mViewModel;
            // This guard is needed because the listener is installed on the first bind, and the
            // user can type or tap before any model is set.
            if (viewModel != null) {
                viewModel.setAcceptMarketing(checked);
            }
        }
    };
    private InverseBindingListener agreePersonalDataandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.acceptTerms
            boolean checked = agreePersonalData.isChecked();
            RegisterMinorCardOwnerViewModel viewModel = mViewModel;
            if (viewModel != null) {
                viewModel.setAcceptTerms(checked);
            }
        }
    };
    private InverseBindingListener birthDateEditTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.cardHolderBirthDateString
            String text = TextViewBindingAdapter.getTextString(birthDateEditText);
            RegisterMinorCardOwnerViewModel viewModel = mViewModel;
            if (viewModel != null) {
                viewModel.setCardHolderBirthDateString(text);
            }
        }
    };
    private InverseBindingListener firstNameandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.cardHolderFirstName
            String text = TextViewBindingAdapter.getTextString(firstName);
            RegisterMinorCardOwnerViewModel viewModel = mViewModel;
            if (viewModel != null) {
                viewModel.setCardHolderFirstName(text);
            }
        }
    };
    private InverseBindingListener guardianCellPhoneNumberEditTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.guardianCellPhoneNumber
            String text = TextViewBindingAdapter.getTextString(guardianCellPhoneNumberEditText);
            RegisterMinorCardOwnerViewModel viewModel = mViewModel;
            if (viewModel != null) {
                viewModel.setGuardianCellPhoneNumber(text);
            }
        }
    };
    private InverseBindingListener guardianEmailEditTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.guardianEmail
            String text = TextViewBindingAdapter.getTextString(guardianEmailEditText);
            RegisterMinorCardOwnerViewModel viewModel = mViewModel;
            if (viewModel != null) {
                viewModel.setGuardianEmail(text);
            }
        }
    };
    private InverseBindingListener guardianSocialSecurityNumberEditTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.guardianSocialSecurityNumber
            String text = TextViewBindingAdapter.getTextString(guardianSocialSecurityNumberEditText);
            RegisterMinorCardOwnerViewModel viewModel = mViewModel;
            if (viewModel != null) {
                viewModel.setGuardianSocialSecurityNumber(text);
            }
        }
    };
    private InverseBindingListener lastNameandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.cardHolderLastName
            String text = TextViewBindingAdapter.getTextString(lastName);
            RegisterMinorCardOwnerViewModel viewModel = mViewModel;
            if (viewModel != null) {
                viewModel.setCardHolderLastName(text);
            }
        }
    };

    /**
     * mapBindings walks the view tree under root and fills a 25-slot array, placing tagged bound
     * views at 0–8 and the id-only views at the slots given by sViewsWithIds.
     */
    public FragmentRegisterMinorCardOwnerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    /**
     * Passes 0 observable fields to the base class and casts each slot into the base constructor's
     * positional order. The bound slots are 1 first name, 2 last name, 3 birth date, 4 guardian
     * social security number, 5 guardian phone, 6 guardian email, 7 marketing check box and 8
     * terms check box.
     */
    private FragmentRegisterMinorCardOwnerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (se.ralvano.ralvano.card.view.ProfileImageButton) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.CheckBox) bindings[7]
            , (android.widget.TextView) bindings[21]
            , (android.widget.CheckBox) bindings[8]
            , (android.widget.TextView) bindings[22]
            , (com.google.android.material.textfield.TextInputEditText) bindings[3]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[13]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (android.widget.TextView) bindings[11]
            , (com.google.android.material.textfield.TextInputEditText) bindings[5]
            , (com.google.android.material.textfield.TextInputEditText) bindings[6]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[19]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (android.widget.TextView) bindings[16]
            , (androidx.constraintlayout.widget.Guideline) bindings[10]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (android.widget.TextView) bindings[12]
            , (android.widget.FrameLayout) bindings[24]
            , (com.google.android.material.button.MaterialButton) bindings[23]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[17]
            );
        // Clears the binding tags that mapBindings used to find these views, so the tags are not
        // mistaken for app data later.
        this.agreeEmailOffers.setTag(null);
        this.agreePersonalData.setTag(null);
        this.birthDateEditText.setTag(null);
        this.firstName.setTag(null);
        this.guardianCellPhoneNumberEditText.setTag(null);
        this.guardianEmailEditText.setTag(null);
        this.guardianSocialSecurityNumberEditText.setTag(null);
        this.lastName.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Associates this binding with the root view, so a later bind() on the same root can find
        // it again.
        setRootTag(root);
        // Sets the full-invalidation bit, so the first executeBindings both fills the widgets and
        // installs their listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This plain assignment replaces the field's initial all-ones value and any
                // pending 0x1 bit. Nothing is lost, because 0x2 alone already satisfies the 0x3
                // mask that reloads model values.
                mDirtyFlags = 0x2L;
        }
        // Schedules executeBindings rather than running it now, so several changes made in a row
        // collapse into one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a pass is still owed, including the initial 0x2.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the viewModel variable id is recognised; any other id leaves the binding unchanged
        // and returns false, so callers can tell the variable does not belong to this layout.
        if (BR.viewModel == variableId) {
            setViewModel((se.ralvano.ralvano.card.viewmodel.RegisterMinorCardOwnerViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable se.ralvano.ralvano.card.viewmodel.RegisterMinorCardOwnerViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // The bit is ORed in so that a pending 0x2 from invalidateAll is kept. The lock
            // matches the one under which executeBindings reads and clears the flags.
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding's @Bindable viewModel property before the rebind is
        // scheduled.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because there are no observed local fields, so no model-side change ever
        // marks this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are snapshotted and cleared under the lock. A change that arrives during the
        // pass therefore sets fresh bits and requests another pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults, null text and unchecked boxes, are what the widgets receive when the
        // model is null, so clearing the model clears the form.
        java.lang.String viewModelCardHolderFirstName = null;
        java.lang.String viewModelGuardianEmail = null;
        java.lang.String viewModelCardHolderBirthDateString = null;
        boolean viewModelAcceptTerms = false;
        java.lang.String viewModelCardHolderLastName = null;
        boolean viewModelAcceptMarketing = false;
        se.ralvano.ralvano.card.viewmodel.RegisterMinorCardOwnerViewModel viewModel = mViewModel;
        java.lang.String viewModelGuardianCellPhoneNumber = null;
        java.lang.String viewModelGuardianSocialSecurityNumber = null;

        // Mask 0x3 matches either bit. For example, setViewModel alone gives flags 0x1: 0x1 & 0x3
        // is nonzero, so the values are reloaded, but 0x1 & 0x2 is zero, so the listeners are not
        // reinstalled. The first pass has 0x2 and runs both blocks.
        if ((dirtyFlags & 0x3L) != 0) {



                if (viewModel != null) {
                    // read viewModel.cardHolderFirstName
                    viewModelCardHolderFirstName = viewModel.getCardHolderFirstName();
                    // read viewModel.guardianEmail
                    viewModelGuardianEmail = viewModel.getGuardianEmail();
                    // read viewModel.cardHolderBirthDateString
                    viewModelCardHolderBirthDateString = viewModel.getCardHolderBirthDateString();
                    // read viewModel.acceptTerms
                    viewModelAcceptTerms = viewModel.getAcceptTerms();
                    // read viewModel.cardHolderLastName
                    viewModelCardHolderLastName = viewModel.getCardHolderLastName();
                    // read viewModel.acceptMarketing
                    viewModelAcceptMarketing = viewModel.getAcceptMarketing();
                    // read viewModel.guardianCellPhoneNumber
                    viewModelGuardianCellPhoneNumber = viewModel.getGuardianCellPhoneNumber();
                    // read viewModel.guardianSocialSecurityNumber
                    viewModelGuardianSocialSecurityNumber = viewModel.getGuardianSocialSecurityNumber();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Values are written before the listeners are attached in the same first pass, so the
            // initial fill cannot fire an inverse listener back into the model.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.agreeEmailOffers, viewModelAcceptMarketing);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.agreePersonalData, viewModelAcceptTerms);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.birthDateEditText, viewModelCardHolderBirthDateString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.firstName, viewModelCardHolderFirstName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.guardianCellPhoneNumberEditText, viewModelGuardianCellPhoneNumber);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.guardianEmailEditText, viewModelGuardianEmail);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.guardianSocialSecurityNumberEditText, viewModelGuardianSocialSecurityNumber);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.lastName, viewModelCardHolderLastName);
        }
        // Runs only on a full invalidation, which in practice means the constructor's
        // invalidateAll, so listeners are normally attached once per binding.
        if ((dirtyFlags & 0x2L) != 0) {

            // Only the inverse listener is passed; the null slot means no app
            // OnCheckedChangeListener is installed alongside it.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.agreeEmailOffers, (android.widget.CompoundButton.OnCheckedChangeListener)null, agreeEmailOffersandroidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.agreePersonalData, (android.widget.CompoundButton.OnCheckedChangeListener)null, agreePersonalDataandroidCheckedAttrChanged);
            // The before, on and after text callbacks are null, so the watcher serves only to run
            // the inverse listener that writes the birth date string back into the model.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.birthDateEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, birthDateEditTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.firstName, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, firstNameandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.guardianCellPhoneNumberEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, guardianCellPhoneNumberEditTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.guardianEmailEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, guardianEmailEditTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.guardianSocialSecurityNumberEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, guardianSocialSecurityNumberEditTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.lastName, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, lastNameandroidTextAttrChanged);
        }
    }
    /**
     * Starts with every bit set, but the constructor's invalidateAll overwrites it with 0x2 before
     * the first pass can run.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
