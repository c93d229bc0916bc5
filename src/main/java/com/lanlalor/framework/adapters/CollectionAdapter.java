package com.lanlalor.framework.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlalor.framework.callbacks.AdapterScrollCallBack;
import com.lanlalor.framework.holders.Holder;

import java.util.List;

/**
 * RecyclerView adapter over a list: every row is inflated from getCardViewResource() and filled by
 * bindHolder. Taps on a row go to the OnItemClickListener, and every bound position to the
 * AdapterScrollCallBack.
 */
public abstract class CollectionAdapter<TData, THolder extends Holder> extends RecyclerView.Adapter<THolder> {

    private Context context;
    private List<TData> dataSet;
    private OnItemClickListener<TData, THolder> onItemClickListener;
    private AdapterScrollCallBack scrollListener;

    public CollectionAdapter(Context context, List<TData> dataSet) {
        this.context = context;
        this.dataSet = dataSet;
    }

    public Context getContext() {
        return context;
    }

    protected abstract THolder createHolder(View itemView, int viewType);

    protected abstract void bindHolder(TData data, THolder holder, int position);

    protected abstract int getCardViewResource();

    @Override
    public THolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(getCardViewResource(), parent, false);
        return createHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(final THolder holder, final int position) {
        final TData item = dataSet.get(position);
        bindHolder(item, holder, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(item, holder, position);
            }
        });
        if (scrollListener != null)
            scrollListener.onScrollEnded(position);
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * The adapter keeps the given list itself (not a copy), so later changes the caller makes to
     * it show after the next notify.
     */
    public void changeDataSet(List<TData> dataSet) {
        this.dataSet = dataSet;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<TData, THolder> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setScrollListener(AdapterScrollCallBack scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface OnItemClickListener<TData, THolder> {
        void onItemClick(TData item, THolder holder, int position);
    }
}
