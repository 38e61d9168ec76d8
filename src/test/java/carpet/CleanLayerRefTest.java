package carpet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qihoo.smarthome.sweeper.entity.SweepArea;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Carpet-room selection of the one-key carpet page: links, taps and what the layer is told. */
public class CleanLayerRefTest {

    private static SweepArea room(int id) {
        SweepArea area = new SweepArea();
        area.setId(id);
        return area;
    }

    private static SweepArea carpetFor(int roomId) {
        SweepArea area = new SweepArea();
        area.setId(1000 + roomId);
        area.setRelativeRoom(roomId);
        return area;
    }

    /** Records the calls the helper makes on the carpet layer. */
    private static class FakeLayer implements CleanLayerRef.Callback {
        final List<String> calls = new ArrayList<>();
        final List<Integer> roomsWithArea = new ArrayList<>();

        @Override
        public void setHiddenById(int roomId, boolean hidden) {
            calls.add(roomId + (hidden ? ":hide" : ":show"));
        }

        @Override
        public int getAreaIdByRoom(int roomId) {
            return roomsWithArea.contains(roomId) ? 1000 + roomId : -1;
        }
    }

    @Test
    public void loadSelectsTheRoomsThatHaveALinkedCarpetArea() {
        CleanLayerRef ref = new CleanLayerRef();
        FakeLayer layer = new FakeLayer();
        ref.setCallback(layer);
        SweepArea unlinked = new SweepArea();
        unlinked.setId(77);
        ref.load(Arrays.asList(carpetFor(2), unlinked, carpetFor(9)), Arrays.asList(room(1), room(2), room(3)));

        assertTrue(ref.isSelected(2));
        assertFalse(ref.isSelected(1));
        // Room 9 is not on this map, an area with relativeRoom -1 belongs to no room.
        assertFalse(ref.isSelected(9));
        assertFalse(ref.isSelected(-1));
        assertEquals(Arrays.asList(2), ref.getSelectedRooms());
        assertEquals(Arrays.asList("2:show"), layer.calls);
    }

    @Test
    public void unselectHidesOnlyAnAreaTheLayerStillHas() {
        CleanLayerRef ref = new CleanLayerRef();
        FakeLayer layer = new FakeLayer();
        ref.setCallback(layer);
        ref.select(4);
        ref.select(5);
        layer.roomsWithArea.add(4);
        ref.unselect(4);
        ref.unselect(5);

        assertEquals(Arrays.asList("4:show", "5:show", "4:hide"), layer.calls);
        assertTrue(ref.getSelectedRooms().isEmpty());
    }

    @Test
    public void theEditorsListenerNamesReachTheSameLayer() {
        CleanLayerRef ref = new CleanLayerRef();
        final List<String> calls = new ArrayList<>();
        ref.setListener(new CleanLayerRef.Listener() {
            @Override
            public void onHiddenChanged(int id, boolean hidden) {
                calls.add(id + ":" + hidden);
            }

            @Override
            public int getAreaId(int id) {
                return 1;
            }
        });
        ref.updateRooms(null, null);
        ref.addRoom(3);
        ref.removeRoom(3);

        assertEquals(Arrays.asList("3:false", "3:true"), calls);
        assertFalse(ref.isSelected(3));
    }

    @Test
    public void withoutACallbackItOnlyKeepsTheSelection() {
        CleanLayerRef ref = new CleanLayerRef();
        ref.select(1);
        ref.unselect(2);
        assertEquals(Arrays.asList(1), ref.getSelectedRooms());
    }
}
