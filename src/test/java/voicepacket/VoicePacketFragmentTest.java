package voicepacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.entity.VoicePacketResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The voice packet page follows what the robot reports about each packet (command 21027). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoicePacketFragmentTest {

    private VoicePacketFragment show() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VoicePacketFragment fragment = new VoicePacketFragment();
        Bundle args = new Bundle();
        args.putString("sn", "SN1");
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private VoicePacketAdapter adapter(VoicePacketFragment fragment) {
        return (VoicePacketAdapter) ((RecyclerView) fragment.getView().findViewById(R.id.recycler_view)).getAdapter();
    }

    private static VoicePacketResponse report(String json) {
        return new Gson().fromJson(json, VoicePacketResponse.class);
    }

    @Test
    public void robotReportMarksHeldAndDownloadingPackets() {
        VoicePacketFragment fragment = show();
        fragment.onVoicePacket(report("{\"curVoicePackage\":\"p1\",\"process\":40,"
                + "\"voicePackageList\":[{\"id\":\"p1\",\"state\":\"saved\"},{\"id\":\"p2\",\"state\":\"downloading\"}]}"));
        assertEquals("saved", adapter(fragment).getDownloadState("p1"));
        assertEquals("downloading", adapter(fragment).getDownloadState("p2"));
    }

    @Test
    public void finishedDownloadBecomesSavedAndAFailedOneIsForgotten() {
        VoicePacketFragment fragment = show();
        fragment.onVoicePacket(report("{\"process\":100,\"voicePackageList\":[{\"id\":\"p2\",\"state\":\"downloading\"}]}"));
        assertEquals("saved", adapter(fragment).getDownloadState("p2"));

        fragment.onVoicePacket(report("{\"id\":\"p3\",\"error\":5,\"voicePackageList\":[{\"id\":\"p3\",\"state\":\"downloading\"}]}"));
        assertNull(adapter(fragment).getDownloadState("p3"));
    }
}
