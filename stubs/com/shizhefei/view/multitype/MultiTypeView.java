// Stand-in for the MultiTypeView library's list view (com.shizhefei.view.multitype.MultiTypeView),
// which no registry serves: a RecyclerView that lays its items out in one vertical column.
package com.shizhefei.view.multitype;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MultiTypeView extends RecyclerView {

    public MultiTypeView(Context context) {
        this(context, null);
    }

    public MultiTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }
}
