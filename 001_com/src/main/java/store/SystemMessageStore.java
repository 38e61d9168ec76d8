package store;

import android.text.TextUtils;

import com.qihoo.smarthome.app.features.messagebox.datarepo.MessageBoxDataRepo;
import com.qihoo.smarthome.app.features.messagebox.entity.BroadCasetMessage;
import com.qihoo.smarthome.sweeper.entity.SystemMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's system messages as the message box reads and deletes them: the
 * message-center pushes that PushDelegate stores through MessageBoxDataRepo.
 */
public final class SystemMessageStore {

    private SystemMessageStore() {
    }

    /** Newest first. */
    public static List<SystemMessage> getSystemMessages() {
        List<SystemMessage> messages = new ArrayList<>();
        for (BroadCasetMessage stored : repo().getAllMessages()) {
            messages.add(new SystemMessage(stored.creatDate, stored._type, 0, 0, stored.taskid, null,
                    stored.title, stored.content, stored.link_url, stored.img_url));
        }
        return messages;
    }

    public static void delete(SystemMessage message) {
        for (BroadCasetMessage stored : repo().getAllMessages()) {
            if (stored.creatDate == message.getCreateTime() && stored._type == message.getSubType()
                    && TextUtils.equals(stored.taskid, message.getTaskid())) {
                repo().delMessageById(stored._id);
                return;
            }
        }
    }

    private static MessageBoxDataRepo repo() {
        return MessageBoxDataRepo.MessageBoxDataRepoHolder.INSTANCE;
    }
}
