// Stand-in for the local styled-dialog library (not served): called members only.
package com.qihoo.local.libdialog.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;

import com.qihoo.local.libdialog.core.BaseDialogBuilder;
import com.qihoo.local.libdialog.core.BaseDialogFragment;
import com.qihoo.local.libdialog.iface.IListDialogListener;

/**
 * A titled list of items. In single-choice mode the confirm button reports the checked item to the
 * IListDialogListeners; otherwise a tap on an item does.
 */
public class ListDialogFragment extends BaseDialogFragment {

    private static final String ARG_ITEMS = "items";
    private static final String ARG_TITLE = "title";
    private static final String ARG_ITEM_LAYOUT = "item_layout";
    private static final String ARG_CHOICE_MODE = "choice_mode";
    private static final String ARG_SELECTED = "selected";
    private static final String ARG_CONFIRM = "confirm_button";
    private static final String ARG_CANCEL = "cancel_button";

    public static ListDialogBuilder createBuilder(Context context, FragmentManager fragmentManager,
            Class<? extends ListDialogFragment> clazz) {
        return new ListDialogBuilder(context, fragmentManager, clazz);
    }

    @Override
    protected Builder build(Builder builder) {
        final Bundle args = getArguments();
        final CharSequence[] items = args.getCharSequenceArray(ARG_ITEMS);
        final boolean singleChoice = args.getInt(ARG_CHOICE_MODE) == ListView.CHOICE_MODE_SINGLE;
        final ListView list = new ListView(builder.getContext());
        list.setAdapter(new ArrayAdapter<>(builder.getContext(), args.getInt(ARG_ITEM_LAYOUT), items));
        list.setChoiceMode(args.getInt(ARG_CHOICE_MODE));
        if (singleChoice) {
            list.setItemChecked(args.getInt(ARG_SELECTED), true);
        } else {
            list.setOnItemClickListener((parent, view, position, id) -> {
                notifySelected(items[position], position);
                dismissAllowingStateLoss();
            });
        }
        builder.setTitle(args.getCharSequence(ARG_TITLE));
        builder.setCustomView(list);
        builder.setPositiveButton(args.getCharSequence(ARG_CONFIRM), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int checked = list.getCheckedItemPosition();
                if (singleChoice && checked != ListView.INVALID_POSITION) {
                    notifySelected(items[checked], checked);
                }
                dismissAllowingStateLoss();
            }
        });
        builder.setNegativeButton(args.getCharSequence(ARG_CANCEL), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        return builder;
    }

    private void notifySelected(CharSequence value, int position) {
        for (IListDialogListener listener : getDialogListeners(IListDialogListener.class)) {
            listener.onListItemSelected(value, position, mRequestCode);
        }
    }

    public static class ListDialogBuilder extends BaseDialogBuilder<ListDialogBuilder> {
        private CharSequence title;
        private CharSequence[] items;
        private int itemLayoutId = android.R.layout.simple_list_item_single_choice;
        private int choiceMode = ListView.CHOICE_MODE_NONE;
        private int selectedItem;
        private CharSequence confirmButtonText;
        private CharSequence cancelButtonText;

        public ListDialogBuilder(Context context, FragmentManager fragmentManager,
                Class<? extends ListDialogFragment> clazz) {
            super(context, fragmentManager, clazz);
        }

        @Override
        protected ListDialogBuilder self() {
            return this;
        }

        public ListDialogBuilder setTitle(int titleResId) {
            title = mContext.getString(titleResId);
            return this;
        }

        public ListDialogBuilder setItems(String[] items) {
            this.items = items;
            return this;
        }

        public ListDialogBuilder setItemLayoutId(int layoutId) {
            itemLayoutId = layoutId;
            return this;
        }

        public ListDialogBuilder setChoiceMode(int choiceMode) {
            this.choiceMode = choiceMode;
            return this;
        }

        public ListDialogBuilder setSelectedItem(int index) {
            selectedItem = index;
            return this;
        }

        public ListDialogBuilder setConfirmButtonText(int textResId) {
            confirmButtonText = mContext.getString(textResId);
            return this;
        }

        public ListDialogBuilder setCancelButtonText(int textResId) {
            cancelButtonText = mContext.getString(textResId);
            return this;
        }

        @Override
        protected Bundle prepareArguments() {
            Bundle args = new Bundle();
            args.putCharSequence(ARG_TITLE, title);
            args.putCharSequenceArray(ARG_ITEMS, items);
            args.putInt(ARG_ITEM_LAYOUT, itemLayoutId);
            args.putInt(ARG_CHOICE_MODE, choiceMode);
            args.putInt(ARG_SELECTED, selectedItem);
            args.putCharSequence(ARG_CONFIRM, confirmButtonText);
            args.putCharSequence(ARG_CANCEL, cancelButtonText);
            return args;
        }
    }
}
