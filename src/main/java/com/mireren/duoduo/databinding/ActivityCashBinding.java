/*
 * Binding for the activity_cash layout. The constructor looks up each view by id once and stores
 * it in a public final field, then tags the root. The binding methods are no-ops, because the
 * layout declares no variables and observes no fields.
 */
package com.mireren.duoduo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireren.duoduo.R;

/**
 * Written by hand in the shape the data-binding generator gives it (no generator runs here):
 * the views of layout activity_cash, found by id; the layout has no variables.
 */
public class ActivityCashBinding extends ViewDataBinding {

    /**
     * Close and back buttons of the layout.
     */
    public final Button btnClose;
    public final Button TitleBackBtn;
    /**
     * Container views of the layout, looked up by the matching ids.
     */
    public final LinearLayout linearStart;
    public final LinearLayout linearBox;
    /**
     * Eight container rows, each with a same-numbered label below; all are fixed at construction.
     */
    public final LinearLayout linearCash1;
    public final LinearLayout linearCash2;
    public final LinearLayout linearCash3;
    public final LinearLayout linearCash4;
    public final LinearLayout linearCash5;
    public final LinearLayout linearCash6;
    public final LinearLayout linearCash7;
    public final LinearLayout linearCash8;
    public final TextView labCash1;
    public final TextView labCash2;
    public final TextView labCash3;
    public final TextView labCash4;
    public final TextView labCash5;
    public final TextView labCash6;
    public final TextView labCash7;
    public final TextView labCash8;

    public ActivityCashBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 tells ViewDataBinding there are no observable fields to track.
        super(bindingComponent, root, 0);
        // findViewById returns null if an id is absent from the inflated view, and the field then
        // stays null for good.
        btnClose = root.findViewById(R.id.btnClose);
        TitleBackBtn = root.findViewById(R.id.TitleBackBtn);
        linearStart = root.findViewById(R.id.linearStart);
        linearBox = root.findViewById(R.id.linearBox);
        linearCash1 = root.findViewById(R.id.linearCash1);
        linearCash2 = root.findViewById(R.id.linearCash2);
        linearCash3 = root.findViewById(R.id.linearCash3);
        linearCash4 = root.findViewById(R.id.linearCash4);
        linearCash5 = root.findViewById(R.id.linearCash5);
        linearCash6 = root.findViewById(R.id.linearCash6);
        linearCash7 = root.findViewById(R.id.linearCash7);
        linearCash8 = root.findViewById(R.id.linearCash8);
        labCash1 = root.findViewById(R.id.labCash1);
        labCash2 = root.findViewById(R.id.labCash2);
        labCash3 = root.findViewById(R.id.labCash3);
        labCash4 = root.findViewById(R.id.labCash4);
        labCash5 = root.findViewById(R.id.labCash5);
        labCash6 = root.findViewById(R.id.labCash6);
        labCash7 = root.findViewById(R.id.labCash7);
        labCash8 = root.findViewById(R.id.labCash8);
        // Stores this binding as the root's tag, so the binding can later be looked up from the
        // view.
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
        // Always false, so executePendingBindings never has work to do.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Always false: any variable id is reported as not belonging to this layout.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, so no field change triggers a rebind.
        return false;
    }
}
