/*
 * Binds the searchbar layout under one LinearLayout: a search box, a suggestions list, and a
 * segmented group with address and equipment radio buttons. inflate produces the tree, and bind
 * resolves each required child by ID. bind raises an error naming the first missing child, so any
 * binding it returns holds every view.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SearchView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.GIS.controls.SegmentedRadioGroup;
import com.branerix.android.eam.tablet.R;

public final class SearchbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton btnAddress;

  @NonNull
  public final RadioButton btnEquipment;

  @NonNull
  public final LinearLayout llMapsearchItem;

  @NonNull
  public final ListView lvSearchSuggestions;

  /**
   * Typed as SegmentedRadioGroup, so the element with this ID must be that class or a subclass, or
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final SegmentedRadioGroup segmentText;

  @NonNull
  public final SearchView svMapSearch;

  private SearchbarBinding(@NonNull LinearLayout rootView, @NonNull RadioButton btnAddress,
      @NonNull RadioButton btnEquipment, @NonNull LinearLayout llMapsearchItem,
      @NonNull ListView lvSearchSuggestions, @NonNull SegmentedRadioGroup segmentText,
      @NonNull SearchView svMapSearch) {
    this.rootView = rootView;
    this.btnAddress = btnAddress;
    this.btnEquipment = btnEquipment;
    this.llMapsearchItem = llMapsearchItem;
    this.lvSearchSuggestions = lvSearchSuggestions;
    this.segmentText = segmentText;
    this.svMapSearch = svMapSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached and without layout params taken from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent is not allowed, since addView would then be called on
    // null.
    View root = inflater.inflate(R.layout.searchbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchbarBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block so the missing ID can be reported.
    int id;
    missingId: {
      id = R.id.btnAddress;
      RadioButton btnAddress = rootView.findViewById(id);
      if (btnAddress == null) {
        break missingId;
      }

      id = R.id.btnEquipment;
      RadioButton btnEquipment = rootView.findViewById(id);
      if (btnEquipment == null) {
        break missingId;
      }

      // The root doubles as llMapsearchItem; it needs no lookup, so it is never the reported
      // missing ID.
      LinearLayout llMapsearchItem = (LinearLayout) rootView;

      id = R.id.lvSearchSuggestions;
      ListView lvSearchSuggestions = rootView.findViewById(id);
      if (lvSearchSuggestions == null) {
        break missingId;
      }

      // The layout ID is segment_text; only the field name is camelCase.
      id = R.id.segment_text;
      SegmentedRadioGroup segmentText = rootView.findViewById(id);
      if (segmentText == null) {
        break missingId;
      }

      id = R.id.svMapSearch;
      SearchView svMapSearch = rootView.findViewById(id);
      if (svMapSearch == null) {
        break missingId;
      }

      return new SearchbarBinding((LinearLayout) rootView, btnAddress, btnEquipment,
          llMapsearchItem, lvSearchSuggestions, segmentText, svMapSearch);
    }
    // Example: if btnAddress and btnEquipment exist but lvSearchSuggestions does not, id is
    // R.id.lvSearchSuggestions here, and segment_text and svMapSearch are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
