package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.qihoo.smarthome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RenameRoomDialogTest {

    @Test
    public void aPickedLabelAndFloorAreHandedOnAndPickingTheLabelAgainClearsIt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RenameRoomDialog dialog = new RenameRoomDialog();
        Bundle args = new Bundle();
        args.putString("name", "Room 3");
        args.putBoolean("supportRoomType", true);
        dialog.setArguments(args);
        List<Object[]> results = new ArrayList<>();
        dialog.setOnNameChangedListener((d, name, material, roomType) -> results.add(new Object[]{name, material, roomType}));
        dialog.show(activity.getSupportFragmentManager(), "rename");
        shadowOf(Looper.getMainLooper()).idle();
        View view = dialog.getView();
        EditText name = view.findViewById(R.id.edit_room_name);
        assertEquals("Room 3", name.getText().toString());

        view.findViewById(R.id.text_label_11).performClick();   // kitchen
        view.findViewById(R.id.text_label_40).performClick();   // tiles
        view.findViewById(R.id.btn_ok).performClick();

        assertEquals(activity.getString(R.string.kitchen), results.get(0)[0]);
        assertEquals(2, results.get(0)[1]);
        assertEquals("kitchen", results.get(0)[2]);

        view.findViewById(R.id.text_label_11).performClick();
        view.findViewById(R.id.btn_ok).performClick();
        assertEquals("", results.get(1)[0]);
        assertEquals("", results.get(1)[2]);
    }
}
