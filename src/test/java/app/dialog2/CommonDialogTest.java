package app.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.qihoo.sweeper.baseui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommonDialogTest {

    @Test
    public void positiveButtonCallsListenerAndDismissesWhileUnsetPartsStayHidden() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> clicks = new ArrayList<>();
        CommonDialog dialog = new CommonDialog.Builder(activity)
                .setTitle(R.string.mode_sweep)
                .setMessage(R.string.work_end)
                .setPositiveButton(R.string.confirm, (d, which) -> clicks.add(which))
                .show();

        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.work_end), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.layout_dialog_negative_btn).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.message_tip).getVisibility());

        dialog.findViewById(R.id.layout_dialog_positive_btn).performClick();

        assertEquals(1, clicks.size());
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) clicks.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withoutTitleTheTitleBarIsHiddenAndNegativeButtonDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> clicks = new ArrayList<>();
        CommonDialog dialog = new CommonDialog.Builder(activity)
                .setMessage(R.string.work_end)
                .setNegativeButton(R.string.confirm, (d, which) -> clicks.add(which))
                .show();

        assertEquals(View.GONE, dialog.findViewById(R.id.title_bar).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.layout_dialog_positive_btn).getVisibility());

        dialog.findViewById(R.id.layout_dialog_negative_btn).performClick();

        assertEquals(DialogInterface.BUTTON_NEGATIVE, (int) clicks.get(0));
        assertFalse(dialog.isShowing());
    }
}
