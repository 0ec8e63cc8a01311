package me.jingbin.library;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ByRecyclerView library (not served by any registry here): a RecyclerView that
 * shows header views above the adapter's rows and asks for more rows when scrolled to its end.
 */
public class ByRecyclerView extends RecyclerView {

    private static final int HEADER_TYPE = Integer.MIN_VALUE;
    private final List<View> headers = new ArrayList<>();
    private Adapter inner;
    private OnLoadMoreListener loadMoreListener;
    private long loadMoreDelay;
    private boolean loading;
    private boolean noMore;

    // passes the wrapped adapter's changes on, shifted by the headers
    private final AdapterDataObserver forward = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            getAdapter().notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int start, int count) {
            getAdapter().notifyItemRangeChanged(start + headers.size(), count);
        }

        @Override
        public void onItemRangeInserted(int start, int count) {
            getAdapter().notifyItemRangeInserted(start + headers.size(), count);
        }

        @Override
        public void onItemRangeRemoved(int start, int count) {
            getAdapter().notifyItemRangeRemoved(start + headers.size(), count);
        }

        @Override
        public void onItemRangeMoved(int from, int to, int count) {
            getAdapter().notifyItemMoved(from + headers.size(), to + headers.size());
        }
    };

    public ByRecyclerView(Context context) {
        super(context);
    }

    public ByRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ByRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View header) {
        headers.add(header);
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    /** The adapter's rows are shown below the header views. */
    @Override
    public void setAdapter(Adapter adapter) {
        if (inner != null) {
            inner.unregisterAdapterDataObserver(forward);
        }
        inner = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(forward);
        }
        super.setAdapter(adapter == null ? null : new HeaderAdapter());
    }

    /** onLoadMore() runs delayMillis after the list is scrolled to its last row. */
    public void setOnLoadMoreListener(OnLoadMoreListener listener, long delayMillis) {
        loadMoreListener = listener;
        loadMoreDelay = delayMillis;
    }

    /** This load is done: the next scroll to the end asks again. */
    public void loadMoreComplete() {
        loading = false;
    }

    /** No more rows: the listener is not called again. */
    public void loadMoreEnd() {
        loading = false;
        noMore = true;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy > 0 && !canScrollVertically(1) && loadMoreListener != null && !loading && !noMore) {
            loading = true;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (loadMoreListener != null && !noMore) {
                        loadMoreListener.onLoadMore();
                    }
                }
            }, loadMoreDelay);
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private class HeaderAdapter extends Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            return headers.size() + inner.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            return position < headers.size() ? HEADER_TYPE + position : inner.getItemViewType(position - headers.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType >= HEADER_TYPE && viewType < HEADER_TYPE + headers.size()) {
                return new ViewHolder(headers.get(viewType - HEADER_TYPE)) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position >= headers.size()) {
                inner.onBindViewHolder(holder, position - headers.size());
            }
        }
    }
}
