/*
 * A dialog for renaming a room, with a text field, eleven preset room-name labels that fill the
 * field and, when room types are supported, a floor-material section. onCreate copies the
 * arguments: name, material code, room type and feature flags. onViewCreated then calls
 * setupRoomLabels, which builds the labels, restores the initial name and material selection, and
 * shows or hides the material and voice-command sections. Room labels and material labels each
 * keep at most one selection, and tapping the selected label again clears it; the chosen room
 * label determines roomType. OK passes the field text, material code and roomType to the
 * registered OnNameChangedListener without dismissing, while close, cancel and root taps dismiss.
 */
package app.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.settings.TextLengthWatcher
import app.sweeper.Logger
import app.sweeper.ui2.BaseItemView
import app.sweeper.ui2.SelectableItemView
import com.qihoo.smarthome.R
import com.qihoo.smarthome.sweeper.R as SweeperR
import com.qihoo.smarthome.sweeper.common.BaseDialogFragment

class RenameRoomDialog : BaseDialogFragment() {
    private var boardMaterial: SelectableItemView? = null
    private var carpetMaterial: SelectableItemView? = null
    private var otherMaterial: SelectableItemView? = null
    private var roomTitles: Array<String>? = null
    private var nameChangedListener: OnNameChangedListener? = null
    private var deviceSn: String? = null
    private var roomName: String? = null
    private var supportRoomType: Boolean = false
    private var supportVoiceCommand = false
    private var isChinese: Boolean = false
    /**
     * selectedRoom and selectedMaterial hold the single highlighted label of each group, or null
     * when none is highlighted.
     */
    private var selectedRoom: SelectableItemView? = null
    private var selectedMaterial: SelectableItemView? = null
    /**
     * Starts from the "material" argument, which is -1 when absent, and afterwards follows
     * selectMaterial; onOkClicked reports the value as it stands.
     */
    private var material = 0
    /**
     * Set from the arguments and then recomputed by updateRoomType whenever a room label becomes
     * selected; reset to empty when the room selection is cleared.
     */
    private var roomType = ""
    private var livingRoomLabel: SelectableItemView? = null
    private var masterBedroomLabel: SelectableItemView? = null
    private var secondBedroomLabel: SelectableItemView? = null
    private var restaurantLabel: SelectableItemView? = null
    private var kitchenLabel: SelectableItemView? = null
    private var cloakroomLabel: SelectableItemView? = null
    private var entranceLabel: SelectableItemView? = null
    private var balconyLabel: SelectableItemView? = null
    private var bathroomLabel: SelectableItemView? = null
    private var childrenRoomLabel: SelectableItemView? = null
    private var studyRoomLabel: SelectableItemView? = null
    private var brickMaterial: SelectableItemView? = null
    /**
     * Parallel lists filled by setupRoomLabels: roomNames[i] is the text of roomLabels[i], so an
     * initial name can be matched to its label by index.
     */
    private val roomNames: MutableList<String> = ArrayList()
    private val roomLabels: MutableList<SelectableItemView?> = ArrayList()
    /**
     * These are the only non-empty values updateRoomType produces, for the kitchen, bathroom and
     * entrance labels.
     */
    private val kitchenRoomType = "kitchen"
    private val toiletRoomType = "toilet"
    private val hallwayRoomType = "hallway"
    /**
     * Callback handed to the name field's TextLengthWatcher; edits reach onNameTextChangedInternal
     * through it.
     */
    private val onNameTextChanged = TextLengthWatcher.TextEditCallback { editable: Editable ->
        onNameTextChangedInternal(
            editable
        )
    }

    interface OnNameChangedListener {
        /**
         * Receives the dialog itself, so the listener can dismiss it, along with the entered name,
         * material code and room type.
         */
        fun onNameChanged(roomDialog: DialogFragment, name: String?, material: Int, roomType: String?)
    }

    /**
     * Shared by all eleven room labels; the material labels use materialLabelListener instead.
     */
    private val roomLabelListener =
        BaseItemView.OnItemClickListener { baseItemView: BaseItemView ->
            onRoomLabelClicked(
                baseItemView
            )
        }
    private val materialLabelListener =
        BaseItemView.OnItemClickListener { baseItemView: BaseItemView ->
            onMaterialClicked(
                baseItemView
            )
        }

    // Material codes: 0 none, 1 board, 2 brick, 3 carpet, 4 other
    private fun selectMaterial(selectableItemView: SelectableItemView?) {
        if (selectableItemView == null) {
            return
        }
        // The previous material is unhighlighted first, so at most one material stays selected.
        selectedMaterial?.setSelectedState(false)
        // A second tap toggles the material off. Example: with brick selected (material 2),
        // tapping brick again leaves no selection and material 0, while tapping board instead
        // gives material 1.
        if (selectedMaterial == selectableItemView) {
            selectableItemView.setSelectedState(false)
            selectedMaterial = null
            material = 0
            return
        }
        selectableItemView.setSelectedState(true)
        selectedMaterial = selectableItemView
        val selectedState = selectedMaterial
        // The code is chosen by identity against the four material fields, so a view that is none
        // of them keeps the previous code.
        if (selectedState == brickMaterial) {
            material = 2
        } else if (selectedState == boardMaterial) {
            material = 1
        } else if (selectedState == carpetMaterial) {
            material = 3
        } else if (selectedState == otherMaterial) {
            material = 4
        }
        Logger.error("selectFloorMaterial=" + selectableItemView.getName() + "   material=" + material)
    }

    /**
     * The cast requires a non-null context; the keyboard is hidden for the window that contains
     * the given view.
     */
    private fun hideKeyboard(context: Context?, editText: View) {
        (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
            editText.windowToken,
            0
        )
    }

    private fun setupRoomLabels() {
        // The watcher is attached before the field is filled further down, so the setText calls
        // made there also pass through it.
        if (view?.findViewById<View>(SweeperR.id.edit_room_name) != null) {
            view!!.findViewById<EditText>(SweeperR.id.edit_room_name).addTextChangedListener(
                TextLengthWatcher(
                    context,
                    view?.findViewById<View>(SweeperR.id.edit_room_name) as EditText?,
                    16,
                    onNameTextChanged
                )
            )
        }
        // Both lists are cleared before refilling, so a repeated call neither duplicates entries
        // nor shifts the index pairing.
        roomNames.clear()
        roomLabels.clear()
        livingRoomLabel =
            SelectableItemView(
                view?.findViewById<View>(SweeperR.id.text_label_00),
                getString(R.string.living_room),
                roomLabelListener
            )
        roomNames.add(getString(R.string.living_room))
        roomLabels.add(livingRoomLabel)
        masterBedroomLabel =
            SelectableItemView(
                view?.findViewById<View>(SweeperR.id.text_label_01),
                getString(R.string.master_bedroom),
                roomLabelListener
            )
        roomNames.add(getString(R.string.master_bedroom))
        roomLabels.add(masterBedroomLabel)
        secondBedroomLabel =
            SelectableItemView(
                view?.findViewById<View>(SweeperR.id.text_label_02),
                getString(R.string.second_bedroom),
                roomLabelListener
            )
        roomNames.add(getString(R.string.second_bedroom))
        roomLabels.add(secondBedroomLabel)
        restaurantLabel =
            SelectableItemView(
                view?.findViewById<View>(SweeperR.id.text_label_10),
                getString(R.string.restaurant),
                roomLabelListener
            )
        roomNames.add(getString(R.string.restaurant))
        roomLabels.add(restaurantLabel)
        kitchenLabel =
            SelectableItemView(
                view?.findViewById<View>(SweeperR.id.text_label_11),
                getString(R.string.kitchen),
                roomLabelListener
            )
        roomNames.add(getString(R.string.kitchen))
        roomLabels.add(kitchenLabel)
        cloakroomLabel =
            SelectableItemView(
                view?.findViewById<View>(SweeperR.id.text_label_12),
                getString(R.string.cloakroom),
                roomLabelListener
            )
        roomNames.add(getString(R.string.cloakroom))
        roomLabels.add(cloakroomLabel)
        entranceLabel =
            SelectableItemView(
                view?.findViewById<View>(SweeperR.id.text_label_20),
                getString(R.string.xuanguan),
                roomLabelListener
            )
        roomNames.add(getString(R.string.xuanguan))
        roomLabels.add(entranceLabel)
        balconyLabel =
            SelectableItemView(
                view?.findViewById<View>(SweeperR.id.text_label_21),
                getString(R.string.balcony),
                roomLabelListener
            )
        roomNames.add(getString(R.string.balcony))
        roomLabels.add(balconyLabel)
        bathroomLabel =
            SelectableItemView(
                view?.findViewById<View>(SweeperR.id.text_label_22),
                getString(R.string.bathroom),
                roomLabelListener
            )
        roomNames.add(getString(R.string.bathroom))
        roomLabels.add(bathroomLabel)
        childrenRoomLabel =
            SelectableItemView(
                view?.findViewById<View>(SweeperR.id.text_label_30),
                getString(R.string.children_room),
                roomLabelListener
            )
        roomNames.add(getString(R.string.children_room))
        roomLabels.add(childrenRoomLabel)
        studyRoomLabel =
            SelectableItemView(
                view?.findViewById<View>(SweeperR.id.text_label_31),
                getString(R.string.study_room),
                roomLabelListener
            )
        roomNames.add(getString(R.string.study_room))
        roomLabels.add(studyRoomLabel)
        // Material labels use the longer constructor, with unselected and selected icons and a
        // background. They are not added to roomNames or roomLabels, so matching the initial name
        // never selects a material.
        brickMaterial =
            SelectableItemView(
                view?.findViewById<View>(SweeperR.id.text_label_40),
                getString(R.string.floor_material_brick),
                1,
                R.drawable.icon_rename_material_water_low,
                R.drawable.icon_rename_material_water_low_selected,
                R.drawable.bg_material_brick,
                materialLabelListener
            )
        boardMaterial =
            SelectableItemView(
                view?.findViewById<View>(SweeperR.id.text_label_41),
                getString(R.string.floor_material_board),
                1,
                R.drawable.icon_rename_material_water_center,
                R.drawable.icon_rename_material_water_center_selected,
                R.drawable.bg_material_board,
                materialLabelListener
            )
        carpetMaterial =
            SelectableItemView(
                view?.findViewById<View>(SweeperR.id.text_label_42),
                getString(R.string.floor_material_blanket),
                1,
                R.drawable.icon_rename_material_water_no,
                R.drawable.icon_rename_material_water_no_selected,
                R.drawable.bg_material_carpet,
                materialLabelListener
            )
        otherMaterial =
            SelectableItemView(
                view?.findViewById<View>(SweeperR.id.text_label_43),
                getString(R.string.floor_material_other),
                1,
                -1,
                -1,
                R.drawable.bg_material_other,
                materialLabelListener
            )
        // A tap on the root view itself dismisses, while OK only notifies the listener.
        view?.setOnClickListener { view: View -> onCloseClicked(view) }
        view?.findViewById<Button>(SweeperR.id.btn_cancel)!!
            .setOnClickListener { view: View -> onCancelClicked(view) }
        if (!TextUtils.isEmpty(roomName)) {
            view?.findViewById<EditText>(SweeperR.id.edit_room_name)?.setText(roomName)
            view?.findViewById<EditText>(SweeperR.id.edit_room_name)
                ?.setSelection(roomName!!.length)
            // Only an exact match with a preset name preselects a label, and updateRoomType then
            // overwrites the roomType argument. A custom name keeps the roomType that came in the
            // arguments.
            val indexOf = roomNames.indexOf(roomName)
            if (indexOf != -1) {
                val selectableItemView = roomLabels[indexOf]
                selectableItemView?.setSelectedState(true)
                selectedRoom = selectableItemView
                updateRoomType()
            }
        }
        // Restores the material highlight from its code; 0, -1 or any other value leaves no
        // material selected.
        if (material == 1) {
            boardMaterial?.setSelectedState(true)
            selectedMaterial = boardMaterial
        } else if (material == 2) {
            brickMaterial?.setSelectedState(true)
            selectedMaterial = brickMaterial
        } else if (material == 3) {
            carpetMaterial?.setSelectedState(true)
            selectedMaterial = carpetMaterial
        } else if (material == 4) {
            otherMaterial?.setSelectedState(true)
            selectedMaterial = otherMaterial
        }
        // With room types supported, the title changes and the material heading and both label
        // rows (groups 4 and 5) appear; otherwise all of these are hidden.
        if (supportRoomType) {
            view?.findViewById<TextView>(SweeperR.id.tv_rename_title)!!
                .setText(getString(R.string.room_rename_and_material))
            view?.findViewById<TextView>(SweeperR.id.tv_material)!!.visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(SweeperR.id.layout_label_group_4)!!.visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(SweeperR.id.layout_label_group_5)!!.visibility = View.VISIBLE
        } else {
            view?.findViewById<TextView>(SweeperR.id.tv_rename_title)!!
                .setText(getString(R.string.room_rename))
            view?.findViewById<TextView>(SweeperR.id.tv_material)!!.visibility = View.GONE
            view?.findViewById<LinearLayout>(SweeperR.id.layout_label_group_4)!!.visibility = View.GONE
            view?.findViewById<LinearLayout>(SweeperR.id.layout_label_group_5)!!.visibility = View.GONE
        }

        // The voice-command text is shown only when both flags are set.
        if (supportVoiceCommand && isChinese) {
            view?.findViewById<TextView>(SweeperR.id.tv_voice_command)!!.visibility = View.VISIBLE
        }else{
            view?.findViewById<TextView>(SweeperR.id.tv_voice_command)!!.visibility = View.GONE
        }

        view?.findViewById<Button>(SweeperR.id.btn_ok)!!
            .setOnClickListener { view: View -> onOkClicked(view) }
    }

    private fun onOkClicked(view: View) {
        // The name is read from the field, not from the selected label, so any typing after a
        // label tap is what the listener receives.
        val onNameChangedListener = nameChangedListener
        onNameChangedListener?.onNameChanged(
            this,
            this.view?.findViewById<EditText>(SweeperR.id.edit_room_name)?.text
                .toString(),
            material,
            roomType
        )
    }

    private fun onRoomLabelClicked(baseItemView: BaseItemView) {
        // The previous room is unhighlighted before either branch runs, so the toggle-off path
        // also leaves nothing highlighted.
        selectedRoom?.setSelectedState(false)
        if (baseItemView is SelectableItemView) {
            // Tapping the already selected room clears the selection, empties the field and resets
            // roomType.
            if (baseItemView == selectedRoom) {
                baseItemView.setSelectedState(false)
                selectedRoom = null
                view?.findViewById<EditText>(SweeperR.id.edit_room_name)?.setText("")
                view?.findViewById<EditText>(SweeperR.id.edit_room_name)?.setSelection(0)
                roomType = ""
                return
            }
            baseItemView.setSelectedState(true)
            selectedRoom = baseItemView
            // Selecting a label replaces the field text with the label's name and places the
            // cursor at its end, and updateRoomType then maps it to a type.
            view?.findViewById<EditText>(SweeperR.id.edit_room_name)
                ?.setText(baseItemView.getName())
            view?.findViewById<EditText>(SweeperR.id.edit_room_name)
                ?.setSelection(baseItemView.getName()!!.length)
            updateRoomType()
        }
    }

    private fun onMaterialClicked(baseItemView: BaseItemView) {
        if (baseItemView is SelectableItemView) {
            selectMaterial(baseItemView)
        }
    }

    /**
     * Checks each label's selected state rather than selectedRoom. Any room other than kitchen,
     * bathroom or entrance gives an empty type; for example, kitchen gives "kitchen" and balcony
     * gives "".
     */
    private fun updateRoomType() {
        if (kitchenLabel?.isSelected() == true) {
            roomType = kitchenRoomType
        } else if (bathroomLabel?.isSelected() == true) {
            roomType = toiletRoomType
        } else if (entranceLabel?.isSelected() == true) {
            roomType = hallwayRoomType
        } else {
            roomType = ""
        }
    }

    private fun onNameTextChangedInternal(editable: Editable) {
        // Emptying the field drops the room selection and its type. Non-empty edits leave a chosen
        // label highlighted even when the text no longer matches it.
        if (editable.isEmpty()) {
            val selectableItemView: SelectableItemView? = selectedRoom
            if (selectableItemView != null) {
                selectableItemView.setSelectedState(false)
                selectedRoom = null
                roomType = ""
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(0, android.R.style.Theme_Translucent_NoTitleBar)
        val arguments = arguments
        if (arguments != null) {
            deviceSn = arguments.getString("sn")
            roomName = arguments.getString("name")
            // -1 marks a missing material; roomType defaults to an empty string and the flags to
            // false.
            material = arguments.getInt("material", -1)
            roomType = arguments.getString("roomType", "")
            supportRoomType = arguments.getBoolean("supportRoomType", false)
            supportVoiceCommand = arguments.getBoolean("supportVoiceCommand", false)
            isChinese = arguments.getBoolean("isChinese", false)
        }
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View? {
        val dialog = getDialog()
        if (dialog != null) {
            // Feature 1 is the no-title window feature, requested before the layout is inflated.
            dialog.requestWindowFeature(1)
        }
        return layoutInflater.inflate(R.layout.fragment_rename_room_dialog, viewGroup, false)
    }

    override fun onDismiss(dialogInterface: DialogInterface) {
        (view?.findViewById<View>(SweeperR.id.edit_room_name) as EditText?)?.let {
            hideKeyboard(context, it)
        }
        super.onDismiss(dialogInterface)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Runs in onViewCreated because setupRoomLabels looks up views in the layout inflated by
        // onCreateView.
        roomTitles = resources.getStringArray(R.array.room_title)
        setupRoomLabels()
    }

    private fun onCloseClicked(view: View) {
        dismissAllowingStateLoss()
    }

    private fun onCancelClicked(view: View) {
        dismissAllowingStateLoss()
    }

    /**
     * Without a listener, OK does nothing, because onOkClicked only calls it when it is set.
     */
    fun setOnNameChangedListener(onNameChangedListener: OnNameChangedListener) {
        nameChangedListener = onNameChangedListener
    }
}
