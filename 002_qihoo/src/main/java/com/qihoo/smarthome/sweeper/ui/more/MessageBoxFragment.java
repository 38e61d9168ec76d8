/*
 * Shows the stored messages for one sweeper and lets the user select and delete them. loadMessages
 * reads them from SweeperMessageStore on an io thread and refills MessageAdapter on the main
 * thread. It then passes the first message to SweeperErrorHandler.notifyHost and shows an empty
 * view when none remain. The edit label's text tells onClick whether to enter edit mode or toggle
 * select-all. enterEditMode, toggleSelectAll and the item listener keep the adapter's allSelected
 * flag, each item's checked flag and the delete button's enabled state in step. Deleting removes
 * the checked messages from the store and reloads the list.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.qihoo.common.util.Logger;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.control.SweeperMessageStore;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.entity.SweeperMessage;
import com.qihoo.smarthome.sweeper.service.SweeperErrorHandler;
import com.qihoo.smarthome.sweeper.ui.SweeperFragment;
import com.qihoo.smarthome.sweeper.ui.controls.StateView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MessageBoxFragment extends SweeperFragment implements View.OnClickListener {
  private RecyclerView recyclerView;
  private MessageAdapter adapter;

  private TextView cancelText;
  private TextView editText;
  private ImageButton deleteButton;
  private StateView emptyView;

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater,
      @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_message_box, container, false);
    // Falls back to the generic sweeper title when sn is empty or the manager holds no Sweeper for
    // it.
    String sweeperName = getString(R.string.my_sweeper);
    if (!TextUtils.isEmpty(sn)) {
      Sweeper sweeper = SweeperManager.getOrCreate(sn).getSweeper();
      if (null != sweeper) {
        sweeperName = sweeper.getTitle();
      }
    }
    setupTitleBar(view, sweeperName, false);

    initViews(view);
    return view;
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    adapter = new MessageAdapter();
    // Runs when one box changes in edit mode. Checking the last unchecked item switches the label
    // to unselect-all and sets allSelected, so the next label tap clears everything; otherwise the
    // label offers select-all. The delete button is enabled while at least one item is checked.
    adapter.setItemListener(new OnItemCheckedListener() {
      @Override public void onItemChecked(SweeperMessage sm, boolean isChecked) {
        Logger.error("onItemChecked(sm=" + sm + ", isChecked=" + isChecked + ")");
        int selectedCount = adapter.getSelectedCount();
        Logger.error("mMessageAdapter.getSelectedCount()=" + selectedCount);
        if (selectedCount == adapter.getItemCount()) {
          editText.setText(R.string.unselect_all);
          adapter.setAllSelected(true);
        } else {
          editText.setText(R.string.select_all);
          adapter.setAllSelected(false);
        }
        deleteButton.setEnabled(selectedCount > 0);
      }
    });

    // The adapter has to exist before loading, because the subscriber fills it.
    loadMessages();
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
  }

  @Override public void onDestroy() {
    super.onDestroy();
  }

  private void initViews(View view) {
    recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

    cancelText = (TextView) view.findViewById(R.id.text_cancel);
    editText = (TextView) view.findViewById(R.id.text_edit);
    deleteButton = (ImageButton) view.findViewById(R.id.btn_delete_msg);

    cancelText.setOnClickListener(this);
    editText.setOnClickListener(this);
    deleteButton.setOnClickListener(this);

    emptyView = new StateView(view.findViewById(R.id.layout_exception));
  }

  private void loadMessages() {
    // A single-item stream: the store query runs on an io thread and the result is handled on the
    // main thread.
    io.reactivex.Observable.just(sn)
        .compose(observeEvent(BaseFragment.Event.DESTROY_VIEW))
        .map(new io.reactivex.functions.Function<Object, Object>() {
          @Override
          public Object apply(Object sn) {
            return queryMessages((String) sn);
          }

          public List<SweeperMessage> queryMessages(String sn) {
            return SweeperMessageStore.loadMessagesBySn(sn);
          }
        })
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new io.reactivex.functions.Consumer<Object>() {
          @Override
          public void accept(Object messages) {
            handleMessages((List<SweeperMessage>) messages);
          }

          public void handleMessages(List<SweeperMessage> messages) {
            // Clearing first stops a reload after deletion from duplicating rows, and setting the
            // adapter again rebinds every row.
            adapter.clearMessages();
            adapter.addMessages(messages);
            recyclerView.setAdapter(adapter);
            if (messages != null && messages.size() > 0) {
              SweeperMessage sweeperMessage = messages.get(0);
              // The first message's time and text are passed on; with no messages the host is
              // given 0L and null.
              SweeperErrorHandler.notifyHost(getContext(), sn, sweeperMessage.getTime(),
                  sweeperMessage.getMsg());
            } else {
              SweeperErrorHandler.notifyHost(getContext(), sn, 0L, null);
            }
          }
        }, new io.reactivex.functions.Consumer<Object>() {
          @Override
          public void accept(Object throwable) {
            handleError((Throwable) throwable);
          }

          // Errors are ignored here. The completion action below does not run after an error, so
          // the empty view and the edit label keep their previous state.
          public void handleError(Throwable ignored) {

          }
        }, new io.reactivex.functions.Action() {
          @Override
          public void run() {
            // Runs after the one list has been handled. With no items the edit label is hidden, so
            // edit mode cannot be entered on an empty list.
            if (adapter.getItemCount() < 1) {
              editText.setVisibility(View.GONE);
              emptyView.showEmptyList(getString(R.string.no_message_yet), null);
            } else {
              editText.setVisibility(View.VISIBLE);
            }
          }
        });
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.text_cancel:
        exitEditMode();
        break;
      case R.id.text_edit:
        // The edit label doubles as mode state. If it shows the edit text the screen is not in
        // edit mode; any other text means edit mode is on, and the tap toggles select-all.
        if (TextUtils.equals(editText.getText(), getString(R.string.edit))) {
          enterEditMode();
        } else {
          toggleSelectAll();
        }
        break;
      case R.id.btn_delete_msg:
        AlertDialogFragment deleteDialog = new AlertDialogFragment();
        deleteDialog.setMessage(getString(R.string.confirm_delete));
        deleteDialog.setConfirmText(getString(R.string.confirm));
        deleteDialog.setCancelText(getString(R.string.cancel));
        deleteDialog.setMessageCentered(true);
        deleteDialog.setCallback(new AlertDialogFragment.AlertDialogListener() {
          @Override public void onConfirm(DialogFragment fragment) {
            deleteSelectedMessages();
            // deleteSelectedMessages has already started the reload, and exitEditMode then hides
            // the boxes and resets the label.
            exitEditMode();
            fragment.dismissAllowingStateLoss();
          }

          @Override public void onCancel(DialogFragment fragment) {
            fragment.dismissAllowingStateLoss();
          }

          @Override public void onDismiss(DialogInterface dialog) {
          }
        });
        deleteDialog.show(getChildFragmentManager(), "alert_delete_msg");
        break;
    }
  }

  private void exitEditMode() {
    cancelText.setVisibility(View.GONE);
    // Restoring the edit text makes onClick's label comparison treat the next tap as entering edit
    // mode.
    editText.setText(getString(R.string.edit));
    deleteButton.setVisibility(View.GONE);
    adapter.setEditMode(false);
    adapter.notifyDataSetChanged();
  }

  public void enterEditMode() {
    cancelText.setVisibility(View.VISIBLE);
    editText.setText(R.string.select_all);
    deleteButton.setEnabled(false);
    deleteButton.setVisibility(View.VISIBLE);
    adapter.setEditMode(true);
    // Every item starts unchecked, so the delete button begins disabled and the label offers
    // select-all.
    adapter.setAllSelected(false);
    adapter.applyAllSelection();
    adapter.notifyDataSetChanged();
  }

  public void toggleSelectAll() {
    // Flips allSelected and copies it to every item. The delete button follows the new count, so
    // select-all on five messages enables it and unselect-all disables it.
    if (adapter.isAllSelected()) {
      editText.setText(R.string.select_all);
      adapter.setAllSelected(false);
    } else {
      editText.setText(R.string.unselect_all);
      adapter.setAllSelected(true);
    }
    adapter.applyAllSelection();
    adapter.notifyDataSetChanged();
    deleteButton.setEnabled(adapter.getSelectedCount() > 0);
  }

  public void deleteSelectedMessages() {
    // The checked messages are collected before the reload, and loadMessages then rebuilds every
    // item unchecked.
    SweeperMessageStore.deleteMessages(adapter.getSelectedMessages());
    loadMessages();
  }

  /**
   * Pairs a message with its selection flag, which outlasts whichever holder the row is bound to.
   */
  class MessageItem {
    private SweeperMessage message;
    public boolean checked = false;

    public MessageItem(SweeperMessage sm, boolean isChecked) {
      message = sm;
      checked = isChecked;
    }
  }

  /**
   * allSelected reflects what the label offers. applyAllSelection copies it to every item, while a
   * single box change updates one item and reaches the flag through the listener.
   */
  class MessageAdapter extends RecyclerView.Adapter {
    private List<MessageItem> items = new ArrayList<>();
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    /** Full date and time, for messages from before yesterday. */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Epoch millis of local midnight on the day the adapter was built; bind compares message times
     * against it.
     */
    private long dayStartMillis;
    /**
     * When false, the boxes are hidden and box changes do not reach itemListener.
     */
    private boolean selectionMode = false;
    private boolean allSelected = false;
    private OnItemCheckedListener itemListener;

    String formatTime(Long time) {
      return dateFormat.format(time);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      MessageHolder messageHolder = (MessageHolder) viewHolder;
      bindHolder(messageHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
      return createHolder(group, viewType);
    }

    public MessageAdapter() {
      Calendar calendar = Calendar.getInstance();
      int hour = calendar.get(Calendar.HOUR_OF_DAY);
      int minute = calendar.get(Calendar.MINUTE);
      int second = calendar.get(Calendar.SECOND);
      // Elapsed time since local midnight. At 14:30:15.250 this gives 52,215 s and then 52,215,250
      // ms, and subtracting that from now gives today's 00:00:00.000.
      long secondsOfDay = (hour * 60 * 60) + (minute * 60) + second;
      long millisOfDay = (secondsOfDay * 1000) + calendar.get(Calendar.MILLISECOND);
      dayStartMillis = System.currentTimeMillis() - millisOfDay;
    }

    public MessageHolder createHolder(ViewGroup parent, int viewType) {
      LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
      View view = layoutInflater.inflate(R.layout.item_message_box, parent, false);
      return new MessageHolder(view);
    }

    public void bindHolder(MessageHolder holder, int position) {
      holder.bind(items.get(position));
    }

    @Override public int getItemCount() {
      return items.size();
    }

    /**
     * Walks every item on each call, and the listener calls it on every box change.
     */
    public int getSelectedCount() {
      int count = 0;
      for (MessageItem item : items) {
        if (item.checked) {
          ++count;
        }
      }
      return count;
    }

    public void addMessages(List<SweeperMessage> messages) {
      for (SweeperMessage sweeperMessage : messages) {
        items.add(new MessageItem(sweeperMessage, false));
      }
    }

    public void clearMessages() {
      items.clear();
    }

    public void setEditMode(boolean flag) {
      selectionMode = flag;
    }

    public void applyAllSelection() {
      for (MessageItem item : items) {
        item.checked = allSelected;
      }
    }

    public void setAllSelected(boolean flag) {
      allSelected = flag;
    }

    public boolean isAllSelected() {
      return allSelected;
    }

    /**
     * Collects the checked messages in list order.
     */
    public List<SweeperMessage> getSelectedMessages() {
      List<SweeperMessage> messages = new ArrayList<>();
      for (MessageItem item : items) {
        if (item.checked) {
          messages.add(item.message);
        }
      }
      return messages;
    }

    public void setItemListener(OnItemCheckedListener listener) {
      itemListener = listener;
    }

    class MessageHolder extends RecyclerView.ViewHolder {
      private TextView timeText;
      private TextView messageText;
      private CheckBox checkBox;

      public MessageHolder(View itemView) {
        super(itemView);
        timeText = (TextView) itemView.findViewById(R.id.text_time);
        messageText = (TextView) itemView.findViewById(R.id.text_msg);
        checkBox = (CheckBox) itemView.findViewById(R.id.check_box);
        itemView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            // Flipping the box fires its change listener, so a row tap updates the item just as a
            // direct box tap does. Outside edit mode only the itemListener call is skipped.
            MessageHolder.this.checkBox.setChecked(!MessageHolder.this.checkBox.isChecked());
          }
        });
      }

      public void bind(final MessageItem item) {
        final SweeperMessage message = item.message;
        long time = message.getTime();

        String date;
        // Three ranges from dayStartMillis: today shows HH:mm, and anything before the start of
        // yesterday shows the full date. The 24 hours in between show the yesterday label with
        // HH:mm; a message 30 hours before today's midnight falls before yesterday and gets
        // yyyy-MM-dd HH:mm.
        if (time >= dayStartMillis) {
          date = timeFormat.format(time);
        } else if (time < dayStartMillis - DateUtils.DAY_IN_MILLIS) {
          date = formatTime(Long.valueOf(time));
        } else {
          date = String.format("%s %s", getStringSafe(R.string.yesterday),
              timeFormat.format(time));
        }
        timeText.setText(date);

        // A description SweeperErrorHandler knows for the message code takes precedence over the
        // stored text.
        String descString = SweeperErrorHandler.getErrorDesc(message.getCode());
        Logger.error("show sweeper msg: " + descString);
        if (!TextUtils.isEmpty(descString)) {
          messageText.setText(descString);
        } else {
          messageText.setText(message.getMsg());
        }
        // The recycled holder's old listener is removed before the box is set, so it cannot
        // write to the previously bound item.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.checked);
        checkBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
          @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The flag is written in either mode, and enterEditMode later clears any flag set
            // while the boxes were hidden.
            item.checked = isChecked;
            if (selectionMode && itemListener != null) {
              itemListener.onItemChecked(message, isChecked);
            }
          }
        });
      }
    }
  }

  interface OnItemCheckedListener {
    void onItemChecked(SweeperMessage sweeperMessage, boolean isChecked);
  }
}
