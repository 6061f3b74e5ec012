/*
 * Binds the app bar layout's title TextView to a StringLiveData held as viewModel, following the
 * data binding library's dirty-flag cycle. setViewModel, a change in the LiveData and
 * invalidateAll each set a flag bit and ask for a rebind. executeBindings later takes and clears
 * the flags under the instance lock and, if either bit was set, copies the LiveData's current
 * value into the title.
 */
package cn.elrotia.common.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import cn.elrotia.common.FlagValues;
import cn.elrotia.common.R;

public class AppbarBaseBinding extends AppbarBaseBinding2  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The toolbar has an id but no binding tag, so it is found by id and stored in slot 2 of
        // the three-slot array; slots 0 and 1 hold the tagged app bar root and title.
        sViewsWithIds.put(R.id.toolbar, 2);
    }

    public AppbarBaseBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private AppbarBaseBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (com.google.android.material.appbar.AppBarLayout) bindings[0]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // The tagged views lose their binding tags once they are captured, and the root receives
        // this binding's tag so that later bind calls find it.
        this.appBar.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with the invalidate bit so that the first
        // executeBindings fills the title.
        invalidateAll();
    }
    // 0x1L: viewModel 变化；0x2L: invalidateAll
    private long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True between any dirtying call and the next executeBindings, which resets the flags
            // to zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
	@Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        case 0 :
            // Local field 0 is the slot that setViewModel registers the LiveData under, so changes
            // to it arrive here.
            return onChangeViewModel((cn.elrotia.arch.base.livedata.StringLiveData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(cn.elrotia.arch.base.livedata.StringLiveData ViewModel, int fieldId) {
        // Only a notification with FlagValues.FLAG_NONE dirties the title; any other field id is
        // reported as unhandled.
        if (fieldId == FlagValues.FLAG_NONE) {
            synchronized (this) {
                    mDirtyFlags |= 0x1l;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable cn.elrotia.arch.base.livedata.StringLiveData ViewModel) {
        // Registers the new LiveData in local field 0 so that its changes reach onChangeViewModel;
        // the library drops the observer on the previous one.
        updateLiveDataRegistration(0, ViewModel);
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1l;
        }
        notifyPropertyChanged(FlagValues.FLAG_SET);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only FlagValues.FLAG_SET is recognized; a false result tells the caller that the
        // variable does not belong to this layout.
        if (FlagValues.FLAG_SET == variableId) {
            setViewModel((cn.elrotia.arch.base.livedata.StringLiveData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means that a change arriving during binding sets
            // fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String ViewModelGetValue = null;
        androidx.lifecycle.LiveData ViewModel = viewModel;

        if((dirtyFlags & 0x3l) != 0) {



                // With a null viewModel the title receives null text and is cleared. Example:
                // flags of 0x2 after invalidateAll and a LiveData holding "Settings" give 0x2 &
                // 0x3 != 0, so the title shows Settings.
                if (ViewModel != null) {
                    // read viewModel.getValue()
                    ViewModelGetValue = (java.lang.String) ViewModel.getValue();
                }
        }
        if ((dirtyFlags & 0x3l) != 0) {

            TextViewBindingAdapter.setText(this.title, ViewModelGetValue);
        }
    }

}
