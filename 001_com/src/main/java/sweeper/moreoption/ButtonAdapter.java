/*
 * Drives a RecyclerView grid of icon buttons from a list of ButtonInfo entries that callers fill
 * with addItem before attaching the adapter. onCreateViewHolder inflates one item layout into a
 * ButtonViewHolder. onBindViewHolder copies the entry's icon, title and new-marker onto it and
 * wires a click handler. handleItemClick then forwards taps to the single registered
 * OnItemClickListener with the entry and its current position.
 */
package sweeper.moreoption;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.smarthome.R;

import java.util.ArrayList;
import java.util.List;

public class ButtonAdapter extends RecyclerView.Adapter<ButtonViewHolder> {
    private OnItemClickListener listener;
    private List<ButtonInfo> items = new ArrayList<>();

    public interface OnItemClickListener {
        void onItemClick(ButtonInfo buttonInfo, int position);
    }

    /**
     * Only appends and sends no notify call, so entries added after the adapter is attached appear
     * only once the caller notifies it.
     */
    public void addItem(ButtonInfo buttonInfo) {
        this.items.add(buttonInfo);
    }

    @Override
    public void onBindViewHolder(ButtonViewHolder buttonViewHolder, int position) {
        ButtonInfo buttonInfo = this.items.get(position);
        buttonViewHolder.iconView.setImageResource(buttonInfo.getIcon());
        buttonViewHolder.titleView.setText(buttonInfo.getTitle());
        // A button without news takes no space for the dot.
        buttonViewHolder.redDotView.setVisibility(buttonInfo.isHasNew() ? View.VISIBLE : View.GONE);
        buttonViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ButtonAdapter.this.handleItemClick(buttonViewHolder, view);
            }
        });
    }

    @Override
    public ButtonViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ButtonViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_more_option_button, viewGroup, false));
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        List<ButtonInfo> list = this.items;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    private void handleItemClick(ButtonViewHolder buttonViewHolder, View view) {
        int adapterPosition;
        // The position is read at click time rather than captured at bind. A holder whose position
        // is pending reports a negative value and is dropped by the bounds check, and clicks with
        // no listener set are dropped as well.
        if (this.listener != null && (adapterPosition = buttonViewHolder.getAdapterPosition()) >= 0 && adapterPosition < this.items.size()) {
            this.listener.onItemClick(this.items.get(adapterPosition), adapterPosition);
        }
    }
}
