/*
 * Binds a list of Event objects to event_item rows, one row per event with no header or footer.
 * onBindViewHolder copies date, author, title, text and a comment count into the row and wires
 * both of its buttons to the EventClickListener given by the caller, which receives the row
 * position and the event. The Context only serves to read the localized label for the comment
 * count. setItems replaces the list and rebinds every row.
 */
package com.fenriren.radioberlin.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenriren.radioberlin.R;
import com.fenriren.radioberlin.fragments.EventFragment;
import com.fenriren.radioberlin.model.Event;

import java.util.List;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.EventViewHolder> {

    EventFragment.EventClickListener eventClickListener;
    Context context;
    /**
     * The adapter reads whatever list it holds at bind time, so the list must be non-null and
     * match what notifyDataSetChanged last reported.
     */
    List<Event> items;

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v =  LayoutInflater.from(parent.getContext())
                .inflate(R.layout.event_item, parent, false);

        EventViewHolder holder = new EventViewHolder(v);

        return holder;

    }

    public EventAdapter(List<Event> items, Context context,
                        EventFragment.EventClickListener eventClickListener) {
        this.items = items;
        this.context = context;
        this.eventClickListener = eventClickListener;
    }

    @Override
    public void onBindViewHolder(EventViewHolder holder, final int position) {
        // Position and event are captured at bind time for the click handlers; they stay current
        // because setItems calls notifyDataSetChanged, which rebinds every row and refreshes them.
        final int pos = position;
        final Event event =items.get(position);
        String date = event.getDate();
        // The date gets ' / ' appended, so a date of '12.05' is shown as '12.05 / '.
        holder.dateTextView.setText(date+" / ");
        holder.authorTextView.setText(event.getAuthor());
        holder.titleTextView.setText(event.getTitle());
        holder.textTextView.setText(event.getText());
        int commentsCount = event.getCommentsCount();
        String string =  context.getResources().getString(R.string.comments);
        // Count and label are joined by a space, e.g. 3 becomes '3 ' followed by the comments
        // string; the label comes from resources, so it follows the device language.
        holder.commentsButton.setText(commentsCount+" "+string);
        holder.commentsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eventClickListener.onEventClick(pos, event);
            }
        });
        // Both buttons report the same position and event, so the listener cannot tell which of
        // them was pressed.
        holder.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            eventClickListener.onEventClick(pos, event);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class EventViewHolder extends RecyclerView.ViewHolder {

        TextView dateTextView;
        TextView authorTextView;
        TextView titleTextView;
        TextView textTextView;
        Button commentsButton;
        Button nextButton;
        View mainView;

        EventViewHolder(View itemView) {
            super(itemView);
            dateTextView = (TextView) itemView.findViewById(R.id.date_textview);
            authorTextView = (TextView) itemView.findViewById(R.id.author_textview);
            titleTextView = (TextView) itemView.findViewById(R.id.title_textview);
            textTextView = (TextView) itemView.findViewById(R.id.text_textview);
            commentsButton = (Button) itemView.findViewById(R.id.comments_button);
            nextButton = (Button) itemView.findViewById(R.id.next_button);
            mainView = itemView;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public void setItems(List<Event> items) {
        this.items = items;
        notifyDataSetChanged();
    }

}
