/*
 * Shows invite records as rows of nickname, amount and time from JSON objects in a RecyclerView.
 * Taps and long presses go to an OnItemClickListener. refreshBureau marks one row as selected and
 * passes that row's JSON text to a CallBack. The adapter owns its list and only replaces it
 * wholesale through resetLoad.
 */
package com.mireren.duoduo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mireren.duoduo.OnItemClickListener;
import com.mireren.duoduo.R;
import com.mireren.duoduo.tools.CallBack;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请记录列表：昵称、金额、时间
 */
public class FilterInviteAdapter extends RecyclerView.Adapter<FilterInviteAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * May be null; refreshBureau then only updates the selection.
     */
    private final CallBack mCallBack;
    /**
     * The adapter's own copy; callers' lists are copied in, so later changes to them don't affect
     * the rows.
     */
    private final List<JSONObject> mList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    // 已加载到最后一页
    private boolean isEnd;
    /**
     * -1 means no row is selected.
     */
    private int selectPosition = -1;

    public FilterInviteAdapter(Context context, CallBack callBack) {
        mContext = context;
        mCallBack = callBack;
    }

    // 用给定的记录重新显示
    public void resetLoad(List<JSONObject> lists) {
        mList.clear();
        // A null list is treated as empty, so the list is just cleared.
        if (lists != null) {
            mList.addAll(lists);
        }
        notifyDataSetChanged();
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setIsEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    // 选中该行，并把它的 JSON 交给回调
    public void refreshBureau(int position) {
        // Out-of-range positions, including -1, are ignored and fire no callback.
        if (position < 0 || position >= mList.size()) {
            return;
        }
        selectPosition = position;
        // Rebinds every row, so the previously selected row drops its selected state too.
        notifyDataSetChanged();
        if (mCallBack != null) {
            // The callback gets the row's JSON text, not the object.
            mCallBack.accept(mList.get(position).toString());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_invite, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position is captured at bind time; rows are rebound on each notifyDataSetChanged,
        // which keeps it current.
        final int pos = position;
        JSONObject item = mList.get(position);
        // optString returns "" for missing keys, so absent fields show as blank text.
        holder.nickname.setText(item.optString("nickname"));
        holder.money.setText(item.optString("money"));
        holder.addtime.setText(item.optString("addtime"));
        holder.itemView.setSelected(position == selectPosition);
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, pos);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemLongClick(v, pos);
            }
            // Returning true consumes the long press, so a normal click isn't also delivered.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nickname;
        final TextView money;
        final TextView addtime;

        ViewHolder(View itemView) {
            super(itemView);
            nickname = itemView.findViewById(R.id.nickname);
            money = itemView.findViewById(R.id.money);
            addtime = itemView.findViewById(R.id.addtime);
        }
    }
}
