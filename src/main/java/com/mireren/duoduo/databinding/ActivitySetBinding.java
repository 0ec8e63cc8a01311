/*
 * Binding for the activity_set layout. The constructor looks up each view by id into a public
 * final field and tags the root. The binding methods are no-ops, since the layout has no
 * variables.
 */
package com.mireren.duoduo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireren.duoduo.R;

/**
 * Written by hand in the shape the data-binding generator gives it (no generator runs here):
 * the views of layout activity_set, found by id; the layout has no variables.
 */
public class ActivitySetBinding extends ViewDataBinding {

    public final Button btnClose;
    public final Button TitleBackBtn;
    /**
     * Container views of the layout, looked up by the matching ids.
     */
    public final FrameLayout frameLogin;
    public final LinearLayout linear1;
    public final LinearLayout linear2;
    /**
     * Image and text views of the layout; like every field here, fixed once construction ends.
     */
    public final ImageView imgHead;
    public final TextView labNicName;
    public final TextView labuserid;

    public ActivitySetBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 means there are no observable fields to track.
        super(bindingComponent, root, 0);
        // A missing id leaves its field null.
        btnClose = root.findViewById(R.id.btnClose);
        TitleBackBtn = root.findViewById(R.id.TitleBackBtn);
        frameLogin = root.findViewById(R.id.frameLogin);
        linear1 = root.findViewById(R.id.linear1);
        linear2 = root.findViewById(R.id.linear2);
        imgHead = root.findViewById(R.id.imgHead);
        labNicName = root.findViewById(R.id.labNicName);
        labuserid = root.findViewById(R.id.labuserid);
        // Registers this binding as the root's tag for later lookup from the view.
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
        // Always false, so pending-binding checks never trigger work.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Rejects every variable id, since the layout declares none.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields, so a change never requests a rebind.
        return false;
    }
}
