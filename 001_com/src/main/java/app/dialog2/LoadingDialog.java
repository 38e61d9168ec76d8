/*
 * Shows a centred progress dialog with the CustomProgressDialog style and the progress_dialog
 * layout; its text is set through setMessage.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.qihoo.sweeper.baseui.R;

public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
    }

    /**
     * The text view exists only after onCreate has set the layout, which happens when the dialog
     * is first created or shown, so an earlier call changes nothing.
     */
    public LoadingDialog setMessage(String msg) {
        TextView msgText = (TextView) findViewById(R.id.id_tv_loadingmsg);
        if (msgText != null) {
            msgText.setText(msg);
        }
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_dialog);
        // Centring is applied to the window attributes after the content view is set.
        getWindow().getAttributes().gravity = Gravity.CENTER;
    }
}
