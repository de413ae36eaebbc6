/*
 * Wires a click on btnFacebookLogin to the current button model. The constructor finds the two
 * views, builds one click listener that reports back to this binding, and invalidates so that the
 * first executeBindings attaches that listener. Because the model is read at click time rather
 * than bound to views, setViewModel only stores it and schedules nothing. A click with no model
 * set does nothing.
 */
package omo.redsteedstudios.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import omo.redsteedstudios.sdk.BR;
import omo.redsteedstudios.sdk.R;
import omo.redsteedstudios.sdk.internal.OmoSnsLoginBtnViewModel;

/**
 * Binds the social sign-in buttons: slot 0 is the root, slot 1 the Facebook button (by id). A
 * click goes to viewModel.onFacebookClick().
 */
public class OmoSocialLoginButtonsBindingImpl extends OmoSocialLoginButtonsBinding implements omo.redsteedstudios.sdk.generated.callback.OnClickListener.Listener {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btnFacebookLogin, 1);
    }
    @Nullable
    public final android.view.View.OnClickListener mCallback1;

    public OmoSocialLoginButtonsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // There are two slots, the root in 0 and the button in 1. The local field count passed on
        // below is 0 because no model is observed.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private OmoSocialLoginButtonsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (android.widget.LinearLayout) bindings[0]
            );
        this.socialButtonsRoot.setTag(null);
        setRootTag(root);
        // The listener is given this binding as its Listener and source id 1; it is created once
        // and reused by every executeBindings.
        mCallback1 = new omo.redsteedstudios.sdk.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This sets only flag 1, which is the bit executeBindings checks. The all-ones
                // initializer runs before the constructor body, so this call at construction
                // replaces it.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        if (BR.viewModel == variableId) {
            setViewModel((OmoSnsLoginBtnViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable OmoSnsLoginBtnViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: after construction mDirtyFlags is 0x2, so the first pass attaches mCallback1. A
        // later setViewModel sets no bit, so the listener is not attached again.
        if ((dirtyFlags & 0x2L) != 0) {
            this.btnFacebookLogin.setOnClickListener(mCallback1);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The model is copied to a local so one click sees a single model even if setViewModel
        // runs meanwhile; sourceId is not used because this binding owns only one callback.
        OmoSnsLoginBtnViewModel viewModel = mViewModel;
        if (viewModel != null) {
            viewModel.onFacebookClick();
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
