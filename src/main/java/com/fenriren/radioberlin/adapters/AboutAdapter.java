/*
 * Feeds a RecyclerView with two-text rows, one per AboutItem, and adds a single footer row after
 * the last item. getItemCount and getItemViewType both work from the list size, so position
 * items.size() is the footer and gets the footer layout from onCreateViewHolder. Every lower
 * position gets an item layout and is filled in onBindViewHolder. setItems swaps the list and
 * redraws every row.
 */
package com.fenriren.radioberlin.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenriren.radioberlin.R;
import com.fenriren.radioberlin.model.AboutItem;

import java.util.List;

public class AboutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    /**
     * Read on every count and bind call, so it must be non-null before the adapter is attached to
     * a RecyclerView; items.size() would otherwise throw.
     */
    List<AboutItem> items;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {

        RecyclerView.ViewHolder holder = null;
        // viewType is the value getItemViewType returned for the position being created.
        if (viewType == TYPE_FOOTER) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.about_footer, parent, false);

            holder = new FooterViewHolder(v);
        } else {
            View v =  LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.about_item, parent, false);
            holder = new AboutViewHolder(v);
        }

        return holder;

    }

    public AboutAdapter(List<AboutItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The footer is shown as inflated and nothing from the list is bound to it, which also
        // keeps items.get from being called with items.size(), one past the end.
        if (isPositionFooter(position)) {

        } else if(holder instanceof AboutViewHolder) {
            AboutViewHolder aboutViewHolder = (AboutViewHolder) holder;
            AboutItem item = items.get(position);
            aboutViewHolder.leftTextView.setText(item.getLeftText());
            aboutViewHolder.rightTextView.setText(item.getRightText());
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 7 items the count is 8, positions 0 to 6 are TYPE_ITEM and position 7 is
        // TYPE_FOOTER.
        return isPositionFooter(position) ? TYPE_FOOTER : TYPE_ITEM;
    }

    private boolean isPositionFooter(int position) {
        return position == items.size();
    }


    public void onBindViewHolder(final AboutViewHolder holder, final int pos) {

    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer; an empty list still yields one row, the footer alone.
        return items.size()+1;
    }

    public static class AboutViewHolder extends RecyclerView.ViewHolder {

        TextView leftTextView;
        TextView rightTextView;
        View mainView;

        AboutViewHolder(View itemView) {
            super(itemView);
            leftTextView = (TextView) itemView.findViewById(R.id.left_text_view);
            rightTextView = (TextView) itemView.findViewById(R.id.right_text_view);
            mainView = itemView;
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        TextView leftTextView;
        TextView rightTextView;
        View mainView;

        /**
         * Looks up the same view ids as the item holder, but in the footer layout; binding never
         * sets their text.
         */
        FooterViewHolder(View itemView) {
            super(itemView);
            leftTextView = (TextView) itemView.findViewById(R.id.left_text_view);
            rightTextView = (TextView) itemView.findViewById(R.id.right_text_view);
            mainView = itemView;
        }
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public void setItems(List<AboutItem> items) {
        this.items = items;
        // Every row is redrawn, footer included, because the footer position moves with the new
        // list size.
        notifyDataSetChanged();
    }

}
