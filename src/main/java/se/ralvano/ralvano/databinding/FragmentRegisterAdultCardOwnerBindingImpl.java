/*
 * Keeps the registration form and RegisterAdultCardOwnerViewModel in sync in both directions.
 * Construction collects the views into slots, then marks everything dirty. Each executeBindings
 * pass takes the dirty flags under a lock and copies five view model values into two checkboxes
 * and three text inputs; on a full invalidation it also installs listeners. Those listeners write
 * each user edit back through the matching view model setter. Bit 0x1 means the view model was
 * replaced, and bit 0x2 means a full refresh including listener setup.
 */
package se.ralvano.ralvano.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;

import se.ralvano.ralvano.BR;
import se.ralvano.ralvano.R;

public class FragmentRegisterAdultCardOwnerBindingImpl extends FragmentRegisterAdultCardOwnerBinding {

    /**
     * No included layouts, so sIncludes stays null.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each referenced view id to its slot (6 through 16) in the bindings array; slot 0
        // holds the root and slots 1 to 5 the five bound views, none of which have an entry here.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.card_owner_title, 6);
        sViewsWithIds.put(R.id.social_security_number_title, 7);
        sViewsWithIds.put(R.id.social_security_number_format, 8);
        sViewsWithIds.put(R.id.add_profile_picture, 9);
        sViewsWithIds.put(R.id.add_profile_picture_label, 10);
        sViewsWithIds.put(R.id.guardian_phone_number_title, 11);
        sViewsWithIds.put(R.id.guardian_email_title, 12);
        sViewsWithIds.put(R.id.agree_offers_rationale, 13);
        sViewsWithIds.put(R.id.agree_personal_data_rationale, 14);
        sViewsWithIds.put(R.id.register_card_button, 15);
        sViewsWithIds.put(R.id.loader, 16);
    }
    @NonNull
    private final android.widget.FrameLayout rootLayout;

    public FragmentRegisterAdultCardOwnerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 is the size of the bindings array: the root in slot 0 plus slots 1 through 16.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FragmentRegisterAdultCardOwnerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observable fields; slot order differs from argument order, e.g. slot 1 is the
        // guardian social security number input and slot 9 the profile picture button.
        super(bindingComponent, root, 0
            , (se.ralvano.ralvano.card.view.ProfileImageButton) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.CheckBox) bindings[4]
            , (android.widget.TextView) bindings[13]
            , (android.widget.CheckBox) bindings[5]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[6]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputEditText) bindings[3]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (android.widget.FrameLayout) bindings[16]
            , (com.google.android.material.button.MaterialButton) bindings[15]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            );
        // Clears the tags on the five bound views and the root; setRootTag then associates this
        // binding with the root view.
        this.agreeEmailOffers.setTag(null);
        this.agreePersonalData.setTag(null);
        this.guardianCellPhoneNumberEditText.setTag(null);
        this.guardianEmailEditText.setTag(null);
        this.guardianSocialSecurityNumberEditText.setTag(null);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Must run last, after every field is assigned, because it schedules the executeBindings
        // pass that reads them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, replacing pending bits with 0x2; the 0x3 mask still
                // covers 0x2, so a full pass both pushes values and reinstalls listeners.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads under the same lock the writers hold, so a flag set on another thread is seen.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the viewModel variable is known here; any other id returns false so the caller can
        // tell nothing was applied.
        if (BR.viewModel == variableId) {
            setViewModel((se.ralvano.ralvano.card.viewmodel.RegisterAdultCardOwnerViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable se.ralvano.ralvano.card.viewmodel.RegisterAdultCardOwnerViewModel ViewModel) {
        // The field is assigned before the flag is set and the rebind is requested, so the
        // scheduled pass sees bit 0x1 and reads the new model.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so field change callbacks never trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared in one locked step, so a change that arrives during the
        // pass sets fresh bits and gets another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelSocialSecurityNumber = null;
        java.lang.String viewModelEmail = null;
        se.ralvano.ralvano.card.viewmodel.RegisterAdultCardOwnerViewModel viewModel = mViewModel;
        // These defaults apply when the view model is null: both checkboxes are unchecked and all
        // three inputs receive null text.
        boolean viewModelAcceptTerms = false;
        java.lang.String viewModelCellPhoneNumber = null;
        boolean viewModelAcceptMarketing = false;

        // Example: after only setViewModel, dirtyFlags is 0x1; 0x1 & 0x3 is nonzero so values are
        // pushed, but 0x1 & 0x2 is zero so the listeners are left as they were.
        if ((dirtyFlags & 0x3L) != 0) {



                if (viewModel != null) {
                    // read viewModel.socialSecurityNumber
                    viewModelSocialSecurityNumber = viewModel.getSocialSecurityNumber();
                    // read viewModel.email
                    viewModelEmail = viewModel.getEmail();
                    // read viewModel.acceptTerms
                    viewModelAcceptTerms = viewModel.getAcceptTerms();
                    // read viewModel.cellPhoneNumber
                    viewModelCellPhoneNumber = viewModel.getCellPhoneNumber();
                    // read viewModel.acceptMarketing
                    viewModelAcceptMarketing = viewModel.getAcceptMarketing();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The setChecked and setText adapters skip the write when the view already shows that
            // value, which keeps these writes from echoing back through the two-way listeners.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.agreeEmailOffers, viewModelAcceptMarketing);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.agreePersonalData, viewModelAcceptTerms);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.guardianCellPhoneNumberEditText, viewModelCellPhoneNumber);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.guardianEmailEditText, viewModelEmail);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.guardianSocialSecurityNumberEditText, viewModelSocialSecurityNumber);
        }
        // Listeners are installed only on a full invalidation, not on every view model change.
        if ((dirtyFlags & 0x2L) != 0) {

            // The null stands for no plain checked-change listener; only the inverse listener is
            // attached, to report the new state to the view model.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.agreeEmailOffers, (null), agreeEmailOffersandroidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.agreePersonalData, (null), agreePersonalDataandroidCheckedAttrChanged);
            // The three nulls are the before, on and after text watchers that are not supplied;
            // only the inverse listener is attached.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.guardianCellPhoneNumberEditText, (null), (null), (null), guardianCellPhoneNumberEditTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.guardianEmailEditText, (null), (null), (null), guardianEmailEditTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.guardianSocialSecurityNumberEditText, (null), (null), (null), guardianSocialSecurityNumberEditTextandroidTextAttrChanged);
        }
    }
    /**
     * Runs when the email offers checkbox changes and copies its checked state into
     * acceptMarketing.
     */
    private InverseBindingListener agreeEmailOffersandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.acceptMarketing
            //         is viewModel.setAcceptMarketing((boolean) callbackArg_0)
            boolean callbackArg_0 = agreeEmailOffers.isChecked();
            // localize variables for thread safety
            // viewModel
            se.ralvano.ralvano.card.viewmodel.RegisterAdultCardOwnerViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;



            // mViewModel was read once into a local, so a concurrent setViewModel cannot change it
            // between this null check and the setter call; with no view model the change is
            // dropped.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModel.setAcceptMarketing(((boolean) (callbackArg_0)));
            }
        }
    };
    /**
     * Copies the personal data checkbox state into acceptTerms.
     */
    private InverseBindingListener agreePersonalDataandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.acceptTerms
            //         is viewModel.setAcceptTerms((boolean) callbackArg_0)
            boolean callbackArg_0 = agreePersonalData.isChecked();
            // localize variables for thread safety
            // viewModel
            se.ralvano.ralvano.card.viewmodel.RegisterAdultCardOwnerViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModel.setAcceptTerms(((boolean) (callbackArg_0)));
            }
        }
    };
    /**
     * Copies the phone input's current text, as a String, into cellPhoneNumber.
     */
    private InverseBindingListener guardianCellPhoneNumberEditTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.cellPhoneNumber
            //         is viewModel.setCellPhoneNumber((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(guardianCellPhoneNumberEditText);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            se.ralvano.ralvano.card.viewmodel.RegisterAdultCardOwnerViewModel viewModel = mViewModel;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModel.setCellPhoneNumber(callbackArg_0);
            }
        }
    };
    /**
     * Copies the email input's text into the view model's email property.
     */
    private InverseBindingListener guardianEmailEditTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.email
            //         is viewModel.setEmail((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(guardianEmailEditText);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            se.ralvano.ralvano.card.viewmodel.RegisterAdultCardOwnerViewModel viewModel = mViewModel;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModel.setEmail(callbackArg_0);
            }
        }
    };
    /**
     * Copies the social security number input's text into socialSecurityNumber.
     */
    private InverseBindingListener guardianSocialSecurityNumberEditTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.socialSecurityNumber
            //         is viewModel.setSocialSecurityNumber((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(guardianSocialSecurityNumberEditText);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            se.ralvano.ralvano.card.viewmodel.RegisterAdultCardOwnerViewModel viewModel = mViewModel;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModel.setSocialSecurityNumber(callbackArg_0);
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
