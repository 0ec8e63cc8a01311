package com.mireren.duoduo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.mireren.duoduo.R;

/**
 * Written by hand in the shape the data-binding generator gives it (no generator runs here):
 * the views of layout invite_rank, found by id; the layout has no variables.
 */
public class InviteRankBinding extends ViewDataBinding {

    public final View viewHeader;

    public InviteRankBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        viewHeader = root.findViewById(R.id.viewHeader);
        setRootTag(root);
    }

    @Override
    protected void executeBindings() {
        // no variables: nothing to bind
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
