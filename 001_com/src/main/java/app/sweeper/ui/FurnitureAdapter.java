package app.sweeper.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.entity.FurnitureInfo;

import java.io.File;
import java.util.List;

/**
 * The strip of furniture the user drags onto the 3D map. Each item shows its icon from the model
 * workspace and its name; pressing an item makes it the selected one that the drag then picks up.
 */
public class FurnitureAdapter extends RecyclerView.Adapter<FurnitureAdapter.FurnitureHolder> {
    private final Context context;
    private final String workspacePath;
    private final List<FurnitureInfo> furnitureInfos;
    /** -1 while no item is pressed. */
    private int selectedIndex = -1;

    public FurnitureAdapter(Context context, String workspacePath, List<FurnitureInfo> furnitureInfos) {
        this.context = context;
        this.workspacePath = workspacePath;
        this.furnitureInfos = furnitureInfos;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public FurnitureHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FurnitureHolder(LayoutInflater.from(context).inflate(R.layout.item_furniture, parent, false));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(FurnitureHolder holder, int position) {
        FurnitureInfo info = furnitureInfos.get(position);
        holder.nameText.setText(info.getName());
        File icon = new File(workspacePath, String.valueOf(info.getIcon()));
        if (icon.isFile()) {
            holder.iconView.setImageBitmap(BitmapFactory.decodeFile(icon.getPath()));
        } else {
            holder.iconView.setImageResource(R.drawable.p18_furniture_placeholder);
        }
        // The press only marks the item; the touch goes on to the drag layout that moves it.
        holder.itemView.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                selectedIndex = holder.getAdapterPosition();
            }
            return false;
        });
    }

    @Override
    public int getItemCount() {
        return furnitureInfos.size();
    }

    static class FurnitureHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView nameText;

        FurnitureHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.image_icon);
            nameText = itemView.findViewById(R.id.text_name);
        }
    }
}
