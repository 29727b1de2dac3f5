/*
 * Binds Comment objects to rows inflated from comment_item, each showing author, date and text.
 * setItems swaps the whole list at once.
 */
package com.fenriren.radioberlin.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenriren.radioberlin.R;
import com.fenriren.radioberlin.model.Comment;

import java.util.List;

/**
 * One row per comment of an event; a null list shows no rows.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {

    Context context;
    List<Comment> items;

    public CommentAdapter(List<Comment> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent so it gets the parent's layout params, but not attached,
        // because RecyclerView attaches rows itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.comment_item, parent, false);
        return new CommentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        // A position is always below getItemCount, so items is non-null whenever a row is bound.
        Comment comment = items.get(position);
        holder.authorTextView.setText(comment.getAuthor());
        holder.dateTextView.setText(comment.getDate());
        holder.textTextView.setText(comment.getText());
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Looks up the three text views once per row, so binding does not search the layout again.
     */
    public static class CommentViewHolder extends RecyclerView.ViewHolder {

        TextView authorTextView;
        TextView dateTextView;
        TextView textTextView;

        CommentViewHolder(View itemView) {
            super(itemView);
            authorTextView = (TextView) itemView.findViewById(R.id.author_textview);
            dateTextView = (TextView) itemView.findViewById(R.id.date_textview);
            textTextView = (TextView) itemView.findViewById(R.id.text_textview);
        }
    }

    /**
     * Keeps the given reference and rebinds every row. Passing null shows an empty list.
     */
    public void setItems(List<Comment> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
