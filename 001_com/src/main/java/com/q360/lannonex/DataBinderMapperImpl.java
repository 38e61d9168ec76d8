/*
 * A data-binding mapper that binds no layouts itself. Its tag and layout tables are empty, so both
 * getDataBinder overloads return null and getLayoutId returns 0, leaving real lookups to the
 * mappers listed by collectDependencies. convertBrIdToString maps numeric binding ids to their
 * names from a fixed table of nine entries.
 */
package com.q360.lannonex;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.binding.BindingMapper;

import lannonex.LayoutBinderMapper;

import app.databinding.LayoutIdMapper;

import shared.SharedBinderMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Empty, so get returns 0 for every id and the tag checks in getDataBinder never run.
   */
  private static final SparseIntArray tagLayoutIds = new SparseIntArray(0);


  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity matches the five mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new LayoutBinderMapper());
    result.add(new SharedBinderMapper());
    result.add(new BindingMapper());
    result.add(new LayoutIdMapper());
    return result;
  }


  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    int localizedLayoutId = tagLayoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }


  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same result as an unknown tag.
    if (tag == null) {
      return 0;
    }
    Integer tmp = LayoutIds.layoutIdMap.get(tag);
    return tmp == null ? 0 : tmp;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array returns before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = tagLayoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids outside 0 to 8 return null, because SparseArray.get yields null for absent keys.
    String tmp = BrIds.brIdNames.get(localId);
    return tmp;
  }

  private static class BrIds {
    static final SparseArray<String> brIdNames = new SparseArray<String>(9);

    static {
      brIdNames.put(0, "_all");
      brIdNames.put(1, "UdpScanPresenter");
      brIdNames.put(2, "activeDeviceState");
      brIdNames.put(3, "bindViewState");
      brIdNames.put(4, "connectListPresenter");
      brIdNames.put(5, "connectPresenter");
      brIdNames.put(6, "lanConnectPresenter");
      brIdNames.put(7, "mobileNetPresenter");
      brIdNames.put(8, "presenter");
    }
  }

  private static class LayoutIds {
    /**
     * Empty, so every tag lookup yields null and getLayoutId returns 0.
     */
    static final HashMap<String, Integer> layoutIdMap = new HashMap<String, Integer>(0);
  }
}
