/*
 * Finds the login screen's views once, then pushes the toolbar model down to the included toolbar
 * binding whenever that model is set or everything is invalidated. The setters and invalidateAll
 * mark bits in mDirtyFlags under the binding's lock and request a rebind. executeBindings takes
 * and clears those bits, hands the model to toolbarLayout, and then runs the toolbar's own pending
 * bindings so its title updates in the same pass. The lifecycle owner and pending-binding queries
 * are forwarded to the included toolbar as well.
 */
package omo.redsteedstudios.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import omo.redsteedstudios.sdk.BR;
import omo.redsteedstudios.sdk.R;
import omo.redsteedstudios.sdk.internal.OmoCenterViewToolbarViewModel;

/**
 * Binds the login host screen: slot 0 is the root, slot 1 the included toolbar binding (at the
 * root), slot 2 the pager (by id). The toolbar model goes to the included toolbar.
 */
public class OmoSmsLoginActivityBindingImpl extends OmoSmsLoginActivityBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Size 3 matches the slot count passed to mapBindings below; the include entry pairs the
        // include's name with its target slot and layout resource.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0,
            new String[] {"omo_toolbar_with_center_view"},
            new int[] {1},
            new int[] {R.layout.omo_toolbar_with_center_view});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.loginPager, 2);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout mboundView0;

    public OmoSmsLoginActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private OmoSmsLoginActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (androidx.viewpager.widget.ViewPager) bindings[2]
            , (omo.redsteedstudios.sdk.databinding.OmoToolbarWithCenterViewBinding) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag that the layout used for lookup; setRootTag then tags the root with this
        // binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only flag 1 is set here, but executeBindings tests 0x3, so either bit is enough
                // to push the model. Because the all-ones field initializer runs before the
                // constructor body, this call at construction replaces it with 0x2. The included
                // toolbar is invalidated too, so its title is recomputed.
                mDirtyFlags = 0x2L;
        }
        toolbarLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included toolbar counts as pending here, because executeBindings
        // runs that work.
        return toolbarLayout.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        if (BR.toolbarViewModel == variableId) {
            setToolbarViewModel((OmoCenterViewToolbarViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setToolbarViewModel(@Nullable OmoCenterViewToolbarViewModel ToolbarViewModel) {
        this.mToolbarViewModel = ToolbarViewModel;
        synchronized(this) {
            // Flag 0 marks the model as changed; notifyPropertyChanged then informs listeners on
            // this binding, and requestRebind schedules executeBindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.toolbarViewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        toolbarLayout.setLifecycleOwner(lifecycleOwner);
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
        OmoCenterViewToolbarViewModel toolbarViewModel = mToolbarViewModel;
        // Example: after construction mDirtyFlags is 0x2, and 0x2 & 0x3 is non-zero, so
        // toolbarLayout receives the current model, or null if none has been set yet.
        if ((dirtyFlags & 0x3L) != 0) {
            this.toolbarLayout.setViewModel(toolbarViewModel);
        }
        // This line runs even when no flag of this binding was set, so any dirty bits in the
        // toolbar are still flushed.
        executeBindingsOn(toolbarLayout);
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): toolbarViewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
