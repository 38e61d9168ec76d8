package com.qihoo.smarthome.sweeper.ui.restoremap;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.PictureDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.net.clean.CleanClient;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.SignedInOwner;
import standin.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The robot's saved maps, opened from its main page: the page lists the maps the cloud keeps and
 * draws each one's preview from the robot's packed map grid; a map picked there opens its detail
 * page, whose "use this map" sends it to the robot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedMapsPageTest {

    private CloudServer cloud;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        cloud = SignedInOwner.startWithRobot(app, "SN-M1");
        // A 4x3 grid packed as two LZ4 sequences: two rows of wall, then wall, floor, floor, wall.
        byte[] packed = {0x40, 1, 1, 1, 1, 4, 0, 0x40, 1, 2, 2, 1};
        JSONObject map = new JSONObject().put("mapId", 7).put("width", 4).put("height", 3).put("resolution", 0.05)
                .put("map", Base64.encodeToString(packed, Base64.NO_WRAP));
        cloud.clean().addRecord("SN-M1", "c1", 12, 900, map);
        CleanClient.getCleanApi().collectRecord("SN-M1", "c1").blockingFirst();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The saved maps page with its list laid out: the favourites' header and the saved map. */
    private FragmentsActivity openSavedMaps() throws InterruptedException {
        Bundle args = new Bundle();
        args.putString("sn", "SN-M1");
        args.putString("model", "S7");
        FragmentsActivity page = Robolectric.buildActivity(FragmentsActivity.class,
                new Intent(app, FragmentsActivity.class).putExtra(FragmentsActivity.EXTRA_TYPE, "map_restore_list").putExtras(args)).setup().get();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        return page;
    }

    @Test
    public void theSavedMapIsListedWithItsDrawnPreview() throws Exception {
        RecyclerView list = openSavedMaps().findViewById(R.id.recycler_view);
        ImageView preview = list.getChildAt(1).findViewById(R.id.image_map);
        PictureDrawable drawn = (PictureDrawable) preview.getDrawable();

        Bitmap bitmap = Bitmap.createBitmap(drawn.getPicture().getWidth(), drawn.getPicture().getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawPicture(drawn.getPicture());
        int painted = 0;
        for (int x = 0; x < bitmap.getWidth(); x += 4) {
            for (int y = 0; y < bitmap.getHeight(); y += 4) {
                // The page draws on white (its background colour -1); the map is what differs.
                if (bitmap.getPixel(x, y) != Color.WHITE) {
                    painted++;
                }
            }
        }
        assertTrue("the map's walls and floor are drawn", painted > 0);
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, drawn.getPicture().getWidth());
    }

    @Test
    public void aListSetAgainIsAnnouncedAsInsertedRows() throws Exception {
        RecyclerView list = openSavedMaps().findViewById(R.id.recycler_view);
        RestoreMapAdapter adapter = (RestoreMapAdapter) list.getAdapter();
        List<Integer> inserted = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(itemCount);
            }
        });
        adapter.setItems(new ArrayList<>(adapter.getItems()));
        list.layout(0, 0, 1080, 1920);
        assertEquals(List.of(2), inserted);
        assertEquals(2, list.getChildCount());
    }

    @Test
    public void theMapPickedInTheListIsTheOneItsDetailPageApplies() throws Exception {
        FragmentsActivity page = openSavedMaps();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        list.getChildAt(1).findViewById(R.id.image_map).performClick();
        ShadowActivity.IntentForResult detail = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("map_restore", detail.intent.getStringExtra(FragmentsActivity.EXTRA_TYPE));

        FragmentsActivity restore = Robolectric.buildActivity(FragmentsActivity.class, detail.intent).setup().get();
        restore.findViewById(R.id.button_apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = restore.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        DialogFragment ask = (DialogFragment) shown.getChildFragmentManager().findFragmentByTag("alert_backup_map_dialog");
        ask.getDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(restore).getResultCode());

        // Back on the list, the map is sent to the robot to use.
        shadowOf(page).receiveResult(detail.intent, Activity.RESULT_OK, shadowOf(restore).getResultIntent());
        waitFor(() -> cloud.clean().commands("SN-M1").stream().anyMatch(c -> c.optString("infoType").equals("21025")));
        JSONObject use = cloud.clean().commands("SN-M1").stream().filter(c -> c.optString("infoType").equals("21025")).findFirst().get();
        assertEquals("c1", new JSONObject(use.getString("data")).getString("cleanId"));
    }
}
