package clipmap;

import com.qihoo.smarthome.R;

import app.dialog.CarpetTipsDialog;

/**
 * The "?" of the clean-zone editor: how to add, move and delete clean zones. Both buttons close it.
 */
public class ClipMapTipsDialog extends CarpetTipsDialog {

    public ClipMapTipsDialog() {
        super(R.string.clip_map, R.string.clip_map_tips);
    }
}
