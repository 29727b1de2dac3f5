/*
 * Shows the chart songs as numbered rows and tracks which one is playing, turning row taps into
 * onPlay or onPlayPause calls on the fragment's OnSelectedListener. Four fields hold the playback
 * state: selectedPosition, isSelected, isPrepare and isCompleted. Row clicks and the public
 * setters change them and then call notifyDataSetChanged. onBindViewHolder redraws every row from
 * that state alone, so the highlighted row and its mini play button follow the fields.
 */
package com.fenriren.radioberlin.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenriren.radioberlin.R;
import com.fenriren.radioberlin.fragments.TopFragment;
import com.fenriren.radioberlin.model.ChartSong;
import com.fenriren.radioberlin.view.PlayPauseButtonMiniItem;

import java.util.List;

public class TopAdapter extends RecyclerView.Adapter<TopAdapter.ChartSongViewHolder> {

    List<ChartSong> items;
    TopFragment.OnSelectedListener onSelectedListener;
    Context context;
    /**
     * -1 means nothing was picked; after a pause the value stays set while isSelected is false,
     * and the next tap on that same row then resumes it through onPlayPause.
     */
    private int selectedPosition = -1;
    boolean isSelected = false;
    /**
     * Set by setSongCompleted and cleared by any row click; while true, the selected row stays
     * highlighted but its button shows the not-played state.
     */
    boolean isCompleted = false;
    boolean isPrepare = false;

    public TopAdapter(List<ChartSong> items, TopFragment.OnSelectedListener listener, Context context) {
        this.items = items;
        this.onSelectedListener = listener;
        this.context = context;
    }

    @Override
    public ChartSongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v =  LayoutInflater.from(parent.getContext())
                .inflate(R.layout.song_list_item, parent, false);

        ChartSongViewHolder holder = new ChartSongViewHolder(v);

        return holder;

    }

    @Override
    public void onBindViewHolder(final ChartSongViewHolder holder, final int position) {
        holder.nameTextView.setText(items.get(position).getName());
        holder.positionTextView.setText(String.valueOf(items.get(position).getPosition()));
        // Both branches set every property they touch, because a recycled holder keeps the look of
        // the row it showed before; dropping a setter from the else branch would leave stale
        // highlighting on other rows.
        if (isSelected && selectedPosition == position) {
            holder.nameTextView.setTextColor(context.getResources().getColor(R.color.text_button_orange_color));
            holder.playPauseButtonMiniItem.setEnabled(false);
            holder.positionTextView.setTextColor(Color.WHITE);
            holder.positionTextView.setBackground(context.getResources().getDrawable(R.drawable.circle_background2));
            if (isPrepare) {
                holder.playPauseButtonMiniItem.setMusicPrepared(true);
            } else {
                holder.playPauseButtonMiniItem.setMusicPrepared(false);
            }
            if (isCompleted) {
                holder.playPauseButtonMiniItem.setPlayed(false);
            } else {
                holder.playPauseButtonMiniItem.setPlayed(true);
            }
        } else {
            holder.nameTextView.setTextColor(context.getResources().getColor(R.color.text_color_recycler_view_item));
            holder.playPauseButtonMiniItem.setPlayed(false);
            holder.positionTextView.setTextColor(context.getResources().getColor(R.color.orange));
            holder.positionTextView.setBackground(context.getResources().getDrawable(R.drawable.circle_bgd));
            holder.playPauseButtonMiniItem.setEnabled(false);
        }

        holder.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Traced: with nothing selected, tapping row 3 calls onPlay(3); tapping row 3
                // again calls onPlayPause(3) and clears isSelected; a third tap calls
                // onPlayPause(3) again and reselects it; tapping row 5 at any point calls
                // onPlay(5) and moves the selection.
                isCompleted = false;
                if (!isSelected) {

                    if (selectedPosition == position) {
                        onSelectedListener.onPlayPause(selectedPosition);
                    } else {
                        selectedPosition = position;
                        onSelectedListener.onPlay(selectedPosition);
                    }
                    isSelected = true;
                } else {
                    if (selectedPosition == position) {
                        isSelected = false;
                        onSelectedListener.onPlayPause(selectedPosition);
                    }
                    // Cannot also run after the first if, since that branch leaves
                    // selectedPosition unchanged and it equals position there.
                    if (selectedPosition != position) {
                        isSelected = true;
                        selectedPosition = position;
                        onSelectedListener.onPlay(selectedPosition);
                    }
                }
                // All rows are rebound because both the old and the new selected row change their
                // look.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ChartSongViewHolder extends RecyclerView.ViewHolder {

        TextView positionTextView;
        TextView nameTextView;
        PlayPauseButtonMiniItem playPauseButtonMiniItem;
        View mainView;

        ChartSongViewHolder(View itemView) {
            super(itemView);
            positionTextView = (TextView) itemView.findViewById(R.id.position_text_view);
            nameTextView = (TextView) itemView.findViewById(R.id.name_text_view);
            playPauseButtonMiniItem = (PlayPauseButtonMiniItem) itemView.findViewById(R.id.imagePlay);
            mainView = itemView;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public void setItems(List<ChartSong> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setSelected(int position) {
        // Skips the rebind when the row is already selected; a paused row (same position,
        // isSelected false) gets selected again.
        if (!isSelected(position)) {
            this.selectedPosition = position;
            isSelected = true;
            notifyDataSetChanged();
        }
    }

    public ChartSong getItemInPosition(int position) {
        return items.get(position);
    }

    public boolean isSelected(int pos) {
        if (pos == selectedPosition && isSelected) {
            return true;
        } else {
            return false;
        }
    }

    public int getSelected() {
        // Returns -1 while paused even though selectedPosition still holds the paused row.
        if (isSelected) {
            return selectedPosition;
        } else {
            return -1;
        }
    }

    public void setSongCompleted() {
        isCompleted = true;
        notifyDataSetChanged();
    }

    public void setPrepare(boolean isPrepare) {
        this.isPrepare = isPrepare;
        notifyDataSetChanged();
    }

    public void setUnSelected() {
        // Clearing the position too means the next tap on the former row calls onPlay rather than
        // onPlayPause.
        isSelected = false;
        selectedPosition = -1;
        notifyDataSetChanged();
    }

}
