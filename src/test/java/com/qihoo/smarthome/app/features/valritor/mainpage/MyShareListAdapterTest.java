package com.qihoo.smarthome.app.features.valritor.mainpage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.app.features.valritor.model.MyShareModel;
import com.qihoo.smarthome.app.features.valritor.sharetypeselect.ShareSelectTypeActivity;
import com.qihoo.smarthome.app.features.valritor.shareuserlist.ShareUserListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;

/** A row of "my shared devices" opens type selection for an unshared device and the user list otherwise. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MyShareListAdapterTest {

    private static MyShareModel.ShareDevice device(int shareNum, int waitAcceptNum) {
        MyShareModel.ShareDevice d = new MyShareModel.ShareDevice();
        d.sn = "SN01";
        d.devType = 3;
        d.title = "Robot";
        d.hardware = "S7";
        d.shareNum = shareNum;
        d.waitAcceptNum = waitAcceptNum;
        return d;
    }

    private static MyShareListViewHolder bind(Activity activity, MyShareModel.ShareDevice d) {
        MyShareListAdapter adapter = new MyShareListAdapter(activity);
        adapter.setData(new ArrayList<>(Collections.singletonList(d)));
        MyShareListViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        return holder;
    }

    @Test
    public void clickOpensTypeSelectionOrUserList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        MyShareListViewHolder unshared = bind(activity, device(0, 0));
        assertEquals(activity.getString(R.string.smart_home_no_share_text),
                ((TextView) unshared.itemView.findViewById(R.id.share_num)).getText().toString());
        unshared.itemView.performClick();
        Intent select = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareSelectTypeActivity.class.getName(), select.getComponent().getClassName());
        assertEquals("SN01", select.getStringExtra("sn"));
        assertEquals(3, select.getIntExtra("devtype", 0));
        assertEquals(true, select.getBooleanExtra("formHost", false));

        // Only pending invites: still goes to the user list.
        MyShareModel.ShareDevice pending = device(1, 1);
        MyShareModel.ShareUser user = new MyShareModel.ShareUser();
        user.nickName = "Ann";
        pending.shareUsers = new ArrayList<>(Collections.singletonList(user));
        MyShareListViewHolder shared = bind(activity, pending);
        assertEquals(activity.getString(R.string.smart_home_myshare_desc, "Ann"),
                ((TextView) shared.itemView.findViewById(R.id.share_num)).getText().toString());
        shared.itemView.performClick();
        Intent users = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareUserListActivity.class.getName(), users.getComponent().getClassName());
        assertEquals("Robot", users.getStringExtra("devName"));
        assertEquals(3, users.getIntExtra("devType", 0));
        assertEquals("SN01", users.getStringExtra("sn"));
        assertEquals("S7", users.getStringExtra("model"));
    }
}
