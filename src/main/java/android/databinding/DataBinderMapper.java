package android.databinding;

import android.view.View;

import com.mireren.duoduo.BR;
import com.mireren.duoduo.R;
import com.mireren.duoduo.databinding.ActivityCashBinding;
import com.mireren.duoduo.databinding.ActivityInvitaBinding;
import com.mireren.duoduo.databinding.ActivitySetBinding;
import com.mireren.duoduo.databinding.InviteRankBinding;

/**
 * Written by hand in the shape the data-binding generator gives it (no generator runs here):
 * DataBindingUtil asks it for the binding class of a layout.
 */
class DataBinderMapper {

    static final int TARGET_MIN_SDK = 19;

    public DataBinderMapper() {
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.activity_cash) {
            return new ActivityCashBinding(bindingComponent, view);
        }
        if (layoutId == R.layout.activity_invita) {
            return new ActivityInvitaBinding(bindingComponent, view);
        }
        if (layoutId == R.layout.invite_rank) {
            return new InviteRankBinding(bindingComponent, view);
        }
        if (layoutId == R.layout.activity_set) {
            return new ActivitySetBinding(bindingComponent, view);
        }
        return null;
    }

    // no binding layout is a <merge>
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    // the layouts carry no binding tags
    int getLayoutId(String tag) {
        return 0;
    }

    String convertBrIdToString(int id) {
        return id == BR._all ? "_all" : null;
    }
}
