/*
 * Shows a list of ButtonInfo as grid items, each with an icon, a title and a red dot. Buttons are
 * only appended, so callers add them all before attaching the adapter. When a tap comes in, the
 * holder's current position is checked against the list bounds, then that ButtonInfo and its
 * position go to the single OnItemClickListener.
 */
package com.qihoo.smarthome.sweeper.ui.moreoption;

import android.support.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo.smarthome.sweeper.R;

import java.util.ArrayList;
import java.util.List;

public class MoreOptoinAdapter extends RecyclerView.Adapter {

    /**
     * addButton sends no change notification, so buttons added after setAdapter appear only after
     * a later rebind.
     */
    private List<ButtonInfo> buttons = new ArrayList<>();
    private OnItemClickListener clickListener;

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindButtonViewHolder((ButtonViewHolder) holder, position);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createButtonViewHolder(parent, viewType);
    }

    @NonNull
    public ButtonViewHolder createButtonViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ButtonViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_more_option_button, parent, false));
    }

    public void bindButtonViewHolder(@NonNull ButtonViewHolder holder, int position) {
        ButtonInfo btn = buttons.get(position);
        holder.imageButton.setImageResource(btn.getIconRes());
        holder.titleText.setText(btn.getTitle());
        // GONE rather than INVISIBLE, so a hidden dot takes no space in the layout.
        holder.redDot.setVisibility(btn.isHasNew() ? View.VISIBLE : View.GONE);
        // The position is read at tap time rather than captured here, so a rebound or moved holder
        // still reports its current item.
        holder.itemView.setOnClickListener(v -> onButtonClicked(holder, v));
    }

    private void onButtonClicked(@NonNull ButtonViewHolder holder, View v){
        if (clickListener!=null) {
            int adapterPosition = holder.getAdapterPosition();
            // A holder being removed reports a negative position; such taps are dropped instead of
            // indexing out of range.
            if (adapterPosition>=0 && adapterPosition< buttons.size()) {
                clickListener.onItemClick(buttons.get(adapterPosition), adapterPosition);
            }
        }
    }

    @Override
    public int getItemCount() {
        return buttons==null? 0: buttons.size();
    }

    public void addButton(ButtonInfo buttonInfo) {
        buttons.add(buttonInfo);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(ButtonInfo buttonInfo, int adapterPosition);
    }

}
