package com.mireren.duoduo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import me.jingbin.library.ByRecyclerView;

import com.mireren.duoduo.R;

/**
 * Written by hand in the shape the data-binding generator gives it (no generator runs here):
 * the views of layout activity_invita, found by id; the layout has no variables.
 */
public class ActivityInvitaBinding extends ViewDataBinding {

    public final Button btnClose;
    public final Button TitleBackBtn;
    public final FrameLayout frameCash;
    public final FrameLayout invitestartbtn;
    public final TextView labdesc;
    public final ByRecyclerView derecyclerView;

    public ActivityInvitaBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        btnClose = root.findViewById(R.id.btnClose);
        TitleBackBtn = root.findViewById(R.id.TitleBackBtn);
        frameCash = root.findViewById(R.id.frameCash);
        invitestartbtn = root.findViewById(R.id.invitestartbtn);
        labdesc = root.findViewById(R.id.labdesc);
        derecyclerView = root.findViewById(R.id.derecyclerView);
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
