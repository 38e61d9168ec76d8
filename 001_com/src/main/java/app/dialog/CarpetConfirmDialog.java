/*
 * Shows a confirm panel as a plain fragment, filled from arguments with a title, content, button
 * texts and an optional image, plus a check box. onCreate reads the arguments, and onCreateView
 * applies them over the layout's defaults. Both buttons pass the check box state and this fragment
 * to the ActionListener. Neither button removes the fragment, so the listener has to do that.
 */
package app.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.BaseFragment;

import androidx.core.content.ContextCompat;

public class CarpetConfirmDialog extends BaseFragment {

    private String title;

    private String content;

    private String cancelText;

    private String confirmText;

    /**
     * -1 means no image argument was given, and the layout's own drawable then stays.
     */
    private int imageId = -1;

    private ImageView iconView;
    private TextView titleView;
    private TextView contentView;
    private TextView cancelView;
    private TextView confirmView;
    private CheckBox checkBox;

    private ActionListener listener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            title = arguments.getString("title");
            content = arguments.getString("content");
            cancelText = arguments.getString("cancel");
            confirmText = arguments.getString("confirm");
            imageId = arguments.getInt("imgId",-1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_carpet_new_layout, container, false);
        iconView = view.findViewById(R.id.img);
        titleView = view.findViewById(R.id.text_title);
        contentView = view.findViewById(R.id.text_content);
        cancelView = view.findViewById(R.id.btn_cancel);
        confirmView = view.findViewById(R.id.btn_confirm);
        checkBox = view.findViewById(R.id.layout_selector);

        // An empty or missing text keeps what the layout shows, so only the arguments that were
        // given override it; all four texts follow this rule.
        if(!TextUtils.isEmpty(title)){
            titleView.setText(String.valueOf(title));
        }

        if(!TextUtils.isEmpty(content)){
            contentView.setText(String.valueOf(content));
        }

        if(!TextUtils.isEmpty(cancelText)){
            cancelView.setText(String.valueOf(cancelText));
        }

        if(!TextUtils.isEmpty(confirmText)){
            confirmView.setText(String.valueOf(confirmText));
        }

        if(imageId != -1){
            iconView.setImageDrawable(ContextCompat.getDrawable(getContext(),imageId));
        }

        // The listener makes the root view clickable, so taps on the panel background are consumed
        // instead of reaching views beneath it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // With no listener set, either button click does nothing.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onCancel(checkBox.isChecked(), CarpetConfirmDialog.this);
                }
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onConfirm(checkBox.isChecked(),CarpetConfirmDialog.this);
                }
            }
        });

        return view;
    }

    /**
     * The click handlers read this field at click time, so it can be set before or after the view
     * is created.
     */
    public void setOnActionListener(ActionListener listener){
        this.listener = listener;
    }

    public interface ActionListener{
        void onCancel(boolean isChecked, CarpetConfirmDialog fragment);

        void onConfirm(boolean isChecked, CarpetConfirmDialog fragment);
    }
}
