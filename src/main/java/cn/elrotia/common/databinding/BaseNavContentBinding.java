/*
 * Concrete binding for base_nav_bind_content that has no variables of its own and ties its two
 * ViewStubs to itself. The constructor maps three views, wraps the stubs so that bindings they
 * inflate later belong to this one, and requests a first rebind. executeBindings then clears its
 * single dirty bit and runs the pending bindings of whichever stub layouts have been inflated.
 */
package cn.elrotia.common.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import cn.elrotia.common.R;

public class BaseNavContentBinding extends BaseNavBindContentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The stubs are found by id and stored in slots 1 and 2; slot 0 holds the tagged
        // LinearLayout root.
        sViewsWithIds.put(R.id.appbar_view_stub, 1);
        sViewsWithIds.put(R.id.base_content_stub, 2);
    }

    public BaseNavContentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private BaseNavContentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, because this binding registers nothing observable.
        super(bindingComponent, root, 0
            , new ViewStubProxy((android.view.ViewStub) bindings[1])
            , (android.widget.LinearLayout) bindings[0]
            , new ViewStubProxy((android.view.ViewStub) bindings[2])
            );
        // Once the containing binding is set, a later inflation of the stub creates its binding
        // through this binding's component and links it back here.
        this.appbarViewStub.setContainingBinding(this);
        this.baseContent.setTag(null);
        this.baseContentStub.setContainingBinding(this);
        setRootTag(root);
        invalidateAll();
    }
    private long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough because invalidateAll is the only call that dirties this
                // binding.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
	@Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    /**
     * Reports every variable id as set without storing anything.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
            return true;
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
                mDirtyFlags = 0;
        }
        // A stub that has not been inflated has no binding and is skipped; an inflated stub's
        // bindings run whenever this binding executes, so the app bar and content refresh
        // together.
        if (this.appbarViewStub.getBinding() != null) {
            ViewDataBinding.executeBindingsOn(this.appbarViewStub.getBinding());
        }
        if (this.baseContentStub.getBinding() != null) {
            ViewDataBinding.executeBindingsOn(this.baseContentStub.getBinding());
        }
    }

}
