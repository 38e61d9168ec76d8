package carpet;

import com.qihoo.smarthome.sweeper.entity.SweepArea;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps which rooms are marked as carpet while the carpet areas are edited room by room (one-key
 * carpet in CarpetAdjustFragment, the carpet panel of the smart-area editor).
 *
 * <p>A room counts as carpet when a carpet rule area is linked to it (the area's relativeRoom is
 * the room id). {@link #load} takes the rule areas and the rooms of the map and starts the
 * selection from those links; {@link #select}/{@link #unselect} follow the user's taps. The owner
 * reaches its carpet layer only through the callback: a selected room's carpet area is shown, an
 * unselected room's area (if the layer still has one) is hidden.
 */
public class CleanLayerRef {

    /** The carpet layer as CarpetAdjustFragment sees it. */
    public interface Callback {
        void setHiddenById(int roomId, boolean hidden);

        /** Id of the carpet area linked to the room, -1 when there is none. */
        int getAreaIdByRoom(int roomId);
    }

    /** The same, under the names the smart-area editor uses. */
    public interface Listener {
        void onHiddenChanged(int id, boolean hidden);

        int getAreaId(int id);
    }

    private final Set<Integer> selectedRooms = new LinkedHashSet<>();
    private final List<Integer> roomIds = new ArrayList<>();
    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setListener(final Listener listener) {
        if (listener == null) {
            this.callback = null;
            return;
        }
        this.callback = new Callback() {
            @Override
            public void setHiddenById(int roomId, boolean hidden) {
                listener.onHiddenChanged(roomId, hidden);
            }

            @Override
            public int getAreaIdByRoom(int roomId) {
                return listener.getAreaId(roomId);
            }
        };
    }

    /**
     * Starts over from the map: rooms come from {@code rooms} (their ids), and every room that a
     * carpet area in {@code carpetAreas} is linked to is selected. Either list may be null.
     */
    public void load(List<SweepArea> carpetAreas, List<SweepArea> rooms) {
        selectedRooms.clear();
        roomIds.clear();
        if (rooms != null) {
            for (SweepArea room : rooms) {
                if (room != null) {
                    roomIds.add(room.getId());
                }
            }
        }
        if (carpetAreas != null) {
            for (SweepArea area : carpetAreas) {
                if (area == null || area.getRelativeRoom() == -1) {
                    continue;
                }
                int roomId = area.getRelativeRoom();
                if (roomIds.isEmpty() || roomIds.contains(roomId)) {
                    selectedRooms.add(roomId);
                }
            }
        }
        for (Integer roomId : selectedRooms) {
            setHidden(roomId, false);
        }
    }

    /** Same as {@link #load}, under the smart-area editor's name. */
    public void updateRooms(List<SweepArea> carpetAreas, List<SweepArea> rooms) {
        load(carpetAreas, rooms);
    }

    /** Marks the room as carpet and shows its carpet area. */
    public void select(int roomId) {
        selectedRooms.add(roomId);
        setHidden(roomId, false);
    }

    /** Clears the room's carpet mark and hides its carpet area if the layer still has one. */
    public void unselect(int roomId) {
        selectedRooms.remove(roomId);
        if (callback != null && callback.getAreaIdByRoom(roomId) != -1) {
            callback.setHiddenById(roomId, true);
        }
    }

    public void addRoom(int roomId) {
        select(roomId);
    }

    public void removeRoom(int roomId) {
        unselect(roomId);
    }

    public boolean isSelected(int roomId) {
        return selectedRooms.contains(roomId);
    }

    /** Selected room ids in the order they were selected. */
    public List<Integer> getSelectedRooms() {
        return Collections.unmodifiableList(new ArrayList<>(selectedRooms));
    }

    /** Room ids of the last {@link #load}. */
    public List<Integer> getRoomIds() {
        return Collections.unmodifiableList(roomIds);
    }

    public void clear() {
        selectedRooms.clear();
    }

    private void setHidden(int roomId, boolean hidden) {
        if (callback != null) {
            callback.setHiddenById(roomId, hidden);
        }
    }
}
