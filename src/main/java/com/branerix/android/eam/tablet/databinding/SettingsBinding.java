/*
 * Holds typed references to the views that the settings layout must contain, so callers reach them
 * as fields instead of repeating lookups. Both inflate overloads inflate R.layout.settings and
 * pass the resulting root to bind. bind looks up each required id in turn, casts the root to
 * ScrollView, and calls the private constructor only when every lookup has succeeded. If any
 * lookup returns null, bind throws a NullPointerException naming the first missing id, so no
 * instance ever exists with a null field. All fields are final and set once in the constructor, so
 * an instance has no mutable state.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

/**
 * Its getRoot return type is narrowed to ScrollView, which matches the casts of the root view in
 * bind.
 */
public final class SettingsBinding implements ViewBinding {
  /**
   * The layout root. bind casts the passed view to ScrollView, so a layout with any other root
   * type fails with ClassCastException in bind, and no instance is built.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each Button field comes from a findViewById whose result is assigned to a Button. If the id
   * exists but its view is not a Button, bind throws ClassCastException rather than the
   * missing-view exception.
   */
  @NonNull
  public final Button bScreenDesigner;

  @NonNull
  public final Button bSyncConfig;

  @NonNull
  public final Button bSyncData;

  @NonNull
  public final Button bTrnsLog;

  @NonNull
  public final Button bUploadOnly;

  @NonNull
  public final Button btnlogout;

  @NonNull
  public final LinearLayout gllsettingInner;

  /**
   * This is the same object as rootView. bind fills it by casting the root itself, not by an id
   * lookup, so it can never trigger the missing-view exception.
   */
  @NonNull
  public final ScrollView gllsettingOuter;

  @NonNull
  public final LinearLayout llDept;

  @NonNull
  public final LinearLayout llDeviceKey;

  @NonNull
  public final LinearLayout llDeviceName;

  @NonNull
  public final LinearLayout llEquip;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final LinearLayout llstatus;

  @NonNull
  public final LinearLayout lltype;

  @NonNull
  public final RelativeLayout rlTrnsLog;

  @NonNull
  public final RelativeLayout rlUploadOnly;

  @NonNull
  public final TextView tvAboutLabel;

  /**
   * This field is typed EditText despite its tv prefix, so its text can be edited through it. The
   * same holds for every other tv field declared as EditText here.
   */
  @NonNull
  public final EditText tvConnID;

  @NonNull
  public final TextView tvConnIDLabel;

  @NonNull
  public final EditText tvDeviceKey;

  @NonNull
  public final TextView tvDeviceKeyLabel;

  @NonNull
  public final EditText tvDeviceName;

  @NonNull
  public final TextView tvDeviceNameLabel;

  @NonNull
  public final EditText tvEAMVersion;

  @NonNull
  public final TextView tvEAMVersionlabel;

  @NonNull
  public final EditText tvOrganization;

  @NonNull
  public final TextView tvOrglabel;

  @NonNull
  public final TextView tvScreenDesignerlabel;

  @NonNull
  public final EditText tvServerAddr;

  @NonNull
  public final TextView tvServerAddrLabel;

  @NonNull
  public final TextView tvSreenDesignerPrimaryLabel;

  @NonNull
  public final TextView tvSyncConfigPrimaryLabel;

  @NonNull
  public final TextView tvSyncConfiglabel;

  @NonNull
  public final TextView tvSyncDataPrimaryLabel;

  @NonNull
  public final TextView tvSyncDatalabel;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTrnsLoglabel;

  @NonNull
  public final TextView tvUploadOnlylabel;

  @NonNull
  public final EditText tvUserID;

  @NonNull
  public final TextView tvUserIDLabel;

  @NonNull
  public final EditText tvVersion;

  @NonNull
  public final TextView tvVersionlabel;

  /**
   * Declared as plain View, so bind accepts a view of any type for this id and fails only when the
   * id is absent. The two fields that follow work the same way.
   */
  @NonNull
  public final View viewUploadOnly;

  @NonNull
  public final View viewUploadOnly1;

  @NonNull
  public final View viewUploadOnly2;

  /**
   * The constructor is private, so instances come only from bind, which has already checked each
   * argument for null. The parameters are in the same order in which bind looks the views up.
   */
  private SettingsBinding(@NonNull ScrollView rootView, @NonNull Button bScreenDesigner,
      @NonNull Button bSyncConfig, @NonNull Button bSyncData, @NonNull Button bTrnsLog,
      @NonNull Button bUploadOnly, @NonNull Button btnlogout,
      @NonNull LinearLayout gllsettingInner, @NonNull ScrollView gllsettingOuter,
      @NonNull LinearLayout llDept, @NonNull LinearLayout llDeviceKey,
      @NonNull LinearLayout llDeviceName, @NonNull LinearLayout llEquip,
      @NonNull LinearLayout llTitle, @NonNull LinearLayout llstatus, @NonNull LinearLayout lltype,
      @NonNull RelativeLayout rlTrnsLog, @NonNull RelativeLayout rlUploadOnly,
      @NonNull TextView tvAboutLabel, @NonNull EditText tvConnID, @NonNull TextView tvConnIDLabel,
      @NonNull EditText tvDeviceKey, @NonNull TextView tvDeviceKeyLabel,
      @NonNull EditText tvDeviceName, @NonNull TextView tvDeviceNameLabel,
      @NonNull EditText tvEAMVersion, @NonNull TextView tvEAMVersionlabel,
      @NonNull EditText tvOrganization, @NonNull TextView tvOrglabel,
      @NonNull TextView tvScreenDesignerlabel, @NonNull EditText tvServerAddr,
      @NonNull TextView tvServerAddrLabel, @NonNull TextView tvSreenDesignerPrimaryLabel,
      @NonNull TextView tvSyncConfigPrimaryLabel, @NonNull TextView tvSyncConfiglabel,
      @NonNull TextView tvSyncDataPrimaryLabel, @NonNull TextView tvSyncDatalabel,
      @NonNull TextView tvTitle, @NonNull TextView tvTrnsLoglabel,
      @NonNull TextView tvUploadOnlylabel, @NonNull EditText tvUserID,
      @NonNull TextView tvUserIDLabel, @NonNull EditText tvVersion,
      @NonNull TextView tvVersionlabel, @NonNull View viewUploadOnly,
      @NonNull View viewUploadOnly1, @NonNull View viewUploadOnly2) {
    // These are plain assignments with no checks; the non-null guarantee rests entirely on bind.
    this.rootView = rootView;
    this.bScreenDesigner = bScreenDesigner;
    this.bSyncConfig = bSyncConfig;
    this.bSyncData = bSyncData;
    this.bTrnsLog = bTrnsLog;
    this.bUploadOnly = bUploadOnly;
    this.btnlogout = btnlogout;
    this.gllsettingInner = gllsettingInner;
    this.gllsettingOuter = gllsettingOuter;
    this.llDept = llDept;
    this.llDeviceKey = llDeviceKey;
    this.llDeviceName = llDeviceName;
    this.llEquip = llEquip;
    this.llTitle = llTitle;
    this.llstatus = llstatus;
    this.lltype = lltype;
    this.rlTrnsLog = rlTrnsLog;
    this.rlUploadOnly = rlUploadOnly;
    this.tvAboutLabel = tvAboutLabel;
    this.tvConnID = tvConnID;
    this.tvConnIDLabel = tvConnIDLabel;
    this.tvDeviceKey = tvDeviceKey;
    this.tvDeviceKeyLabel = tvDeviceKeyLabel;
    this.tvDeviceName = tvDeviceName;
    this.tvDeviceNameLabel = tvDeviceNameLabel;
    this.tvEAMVersion = tvEAMVersion;
    this.tvEAMVersionlabel = tvEAMVersionlabel;
    this.tvOrganization = tvOrganization;
    this.tvOrglabel = tvOrglabel;
    this.tvScreenDesignerlabel = tvScreenDesignerlabel;
    this.tvServerAddr = tvServerAddr;
    this.tvServerAddrLabel = tvServerAddrLabel;
    this.tvSreenDesignerPrimaryLabel = tvSreenDesignerPrimaryLabel;
    this.tvSyncConfigPrimaryLabel = tvSyncConfigPrimaryLabel;
    this.tvSyncConfiglabel = tvSyncConfiglabel;
    this.tvSyncDataPrimaryLabel = tvSyncDataPrimaryLabel;
    this.tvSyncDatalabel = tvSyncDatalabel;
    this.tvTitle = tvTitle;
    this.tvTrnsLoglabel = tvTrnsLoglabel;
    this.tvUploadOnlylabel = tvUploadOnlylabel;
    this.tvUserID = tvUserID;
    this.tvUserIDLabel = tvUserIDLabel;
    this.tvVersion = tvVersion;
    this.tvVersionlabel = tvVersionlabel;
    this.viewUploadOnly = viewUploadOnly;
    this.viewUploadOnly1 = viewUploadOnly1;
    this.viewUploadOnly2 = viewUploadOnly2;
  }

  /**
   * Returns the ScrollView that bind received, which is the same object as gllsettingOuter.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater cannot generate layout params for the root, so the root's
    // layout attributes are not applied until the view is added to a container.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is then called on
   * it directly.
   */
  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed so the inflater can generate layout params for the root. Attach is always
    // false, so the call returns the layout root rather than the parent, and bind needs that root.
    View root = inflater.inflate(R.layout.settings, parent, false);
    // Attaching here by hand, after inflation, keeps the value passed to bind equal to the layout
    // root in both cases.
    if (attachToParent) {
      parent.addView(root);
    }
    // If a required view is missing, bind throws; when attachToParent was true, the root has
    // already been added to parent by that point.
    return bind(root);
  }

  /**
   * bind also accepts a view inflated elsewhere. rootView must be a ScrollView and must contain
   * every required id, either on itself or among its descendants, or this method throws.
   */
  @NonNull
  public static SettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The block either returns or breaks, so the code after it runs only on failure. Assigning id
    // before each lookup keeps its value in step with the lookup whose break is taken.
    missingId: {
      // Lookups run in constructor-parameter order, so when several ids are absent only the first
      // one in this order is reported. For example, if bSyncData and tvTitle are both absent, the
      // message names bSyncData.
      id = R.id.bScreenDesigner;
      Button bScreenDesigner = rootView.findViewById(id);
      if (bScreenDesigner == null) {
        break missingId;
      }

      id = R.id.bSyncConfig;
      Button bSyncConfig = rootView.findViewById(id);
      if (bSyncConfig == null) {
        break missingId;
      }

      id = R.id.bSyncData;
      Button bSyncData = rootView.findViewById(id);
      if (bSyncData == null) {
        break missingId;
      }

      id = R.id.bTrnsLog;
      Button bTrnsLog = rootView.findViewById(id);
      if (bTrnsLog == null) {
        break missingId;
      }

      id = R.id.bUploadOnly;
      Button bUploadOnly = rootView.findViewById(id);
      if (bUploadOnly == null) {
        break missingId;
      }

      id = R.id.btnlogout;
      Button btnlogout = rootView.findViewById(id);
      if (btnlogout == null) {
        break missingId;
      }

      id = R.id.gllsetting_inner;
      LinearLayout gllsettingInner = rootView.findViewById(id);
      if (gllsettingInner == null) {
        break missingId;
      }

      // The root is cast here, not looked up, so id is not changed. A non-ScrollView root throws
      // ClassCastException here, but only after the seven lookups above have all succeeded.
      ScrollView gllsettingOuter = (ScrollView) rootView;

      id = R.id.llDept;
      LinearLayout llDept = rootView.findViewById(id);
      if (llDept == null) {
        break missingId;
      }

      id = R.id.llDeviceKey;
      LinearLayout llDeviceKey = rootView.findViewById(id);
      if (llDeviceKey == null) {
        break missingId;
      }

      id = R.id.llDeviceName;
      LinearLayout llDeviceName = rootView.findViewById(id);
      if (llDeviceName == null) {
        break missingId;
      }

      id = R.id.llEquip;
      LinearLayout llEquip = rootView.findViewById(id);
      if (llEquip == null) {
        break missingId;
      }

      id = R.id.llTitle;
      LinearLayout llTitle = rootView.findViewById(id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.llstatus;
      LinearLayout llstatus = rootView.findViewById(id);
      if (llstatus == null) {
        break missingId;
      }

      id = R.id.lltype;
      LinearLayout lltype = rootView.findViewById(id);
      if (lltype == null) {
        break missingId;
      }

      id = R.id.rlTrnsLog;
      RelativeLayout rlTrnsLog = rootView.findViewById(id);
      if (rlTrnsLog == null) {
        break missingId;
      }

      id = R.id.rlUploadOnly;
      RelativeLayout rlUploadOnly = rootView.findViewById(id);
      if (rlUploadOnly == null) {
        break missingId;
      }

      id = R.id.tvAboutLabel;
      TextView tvAboutLabel = rootView.findViewById(id);
      if (tvAboutLabel == null) {
        break missingId;
      }

      // findViewById is generic, so the EditText type comes from this assignment. A view with this
      // id that is not an EditText throws ClassCastException here, not the missing-view exception.
      id = R.id.tvConnID;
      EditText tvConnID = rootView.findViewById(id);
      if (tvConnID == null) {
        break missingId;
      }

      id = R.id.tvConnIDLabel;
      TextView tvConnIDLabel = rootView.findViewById(id);
      if (tvConnIDLabel == null) {
        break missingId;
      }

      id = R.id.tvDeviceKey;
      EditText tvDeviceKey = rootView.findViewById(id);
      if (tvDeviceKey == null) {
        break missingId;
      }

      id = R.id.tvDeviceKeyLabel;
      TextView tvDeviceKeyLabel = rootView.findViewById(id);
      if (tvDeviceKeyLabel == null) {
        break missingId;
      }

      id = R.id.tvDeviceName;
      EditText tvDeviceName = rootView.findViewById(id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tvDeviceNameLabel;
      TextView tvDeviceNameLabel = rootView.findViewById(id);
      if (tvDeviceNameLabel == null) {
        break missingId;
      }

      id = R.id.tvEAMVersion;
      EditText tvEAMVersion = rootView.findViewById(id);
      if (tvEAMVersion == null) {
        break missingId;
      }

      id = R.id.tvEAMVersionlabel;
      TextView tvEAMVersionlabel = rootView.findViewById(id);
      if (tvEAMVersionlabel == null) {
        break missingId;
      }

      id = R.id.tvOrganization;
      EditText tvOrganization = rootView.findViewById(id);
      if (tvOrganization == null) {
        break missingId;
      }

      id = R.id.tvOrglabel;
      TextView tvOrglabel = rootView.findViewById(id);
      if (tvOrglabel == null) {
        break missingId;
      }

      id = R.id.tvScreenDesignerlabel;
      TextView tvScreenDesignerlabel = rootView.findViewById(id);
      if (tvScreenDesignerlabel == null) {
        break missingId;
      }

      id = R.id.tvServerAddr;
      EditText tvServerAddr = rootView.findViewById(id);
      if (tvServerAddr == null) {
        break missingId;
      }

      id = R.id.tvServerAddrLabel;
      TextView tvServerAddrLabel = rootView.findViewById(id);
      if (tvServerAddrLabel == null) {
        break missingId;
      }

      id = R.id.tvSreenDesignerPrimaryLabel;
      TextView tvSreenDesignerPrimaryLabel = rootView.findViewById(id);
      if (tvSreenDesignerPrimaryLabel == null) {
        break missingId;
      }

      id = R.id.tvSyncConfigPrimaryLabel;
      TextView tvSyncConfigPrimaryLabel = rootView.findViewById(id);
      if (tvSyncConfigPrimaryLabel == null) {
        break missingId;
      }

      id = R.id.tvSyncConfiglabel;
      TextView tvSyncConfiglabel = rootView.findViewById(id);
      if (tvSyncConfiglabel == null) {
        break missingId;
      }

      id = R.id.tvSyncDataPrimaryLabel;
      TextView tvSyncDataPrimaryLabel = rootView.findViewById(id);
      if (tvSyncDataPrimaryLabel == null) {
        break missingId;
      }

      id = R.id.tvSyncDatalabel;
      TextView tvSyncDatalabel = rootView.findViewById(id);
      if (tvSyncDatalabel == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTrnsLoglabel;
      TextView tvTrnsLoglabel = rootView.findViewById(id);
      if (tvTrnsLoglabel == null) {
        break missingId;
      }

      id = R.id.tvUploadOnlylabel;
      TextView tvUploadOnlylabel = rootView.findViewById(id);
      if (tvUploadOnlylabel == null) {
        break missingId;
      }

      id = R.id.tvUserID;
      EditText tvUserID = rootView.findViewById(id);
      if (tvUserID == null) {
        break missingId;
      }

      id = R.id.tvUserIDLabel;
      TextView tvUserIDLabel = rootView.findViewById(id);
      if (tvUserIDLabel == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      EditText tvVersion = rootView.findViewById(id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.tvVersionlabel;
      TextView tvVersionlabel = rootView.findViewById(id);
      if (tvVersionlabel == null) {
        break missingId;
      }

      // The last three lookups accept any View subtype, matching their plain View fields, so for
      // them only absence can fail.
      id = R.id.viewUploadOnly;
      View viewUploadOnly = rootView.findViewById(id);
      if (viewUploadOnly == null) {
        break missingId;
      }

      id = R.id.viewUploadOnly1;
      View viewUploadOnly1 = rootView.findViewById(id);
      if (viewUploadOnly1 == null) {
        break missingId;
      }

      id = R.id.viewUploadOnly2;
      View viewUploadOnly2 = rootView.findViewById(id);
      if (viewUploadOnly2 == null) {
        break missingId;
      }

      // Reached only after every lookup has returned a view. rootView is cast to ScrollView again
      // for the private root field, and gllsettingOuter holds that same object.
      return new SettingsBinding((ScrollView) rootView, bScreenDesigner, bSyncConfig, bSyncData,
          bTrnsLog, bUploadOnly, btnlogout, gllsettingInner, gllsettingOuter, llDept, llDeviceKey,
          llDeviceName, llEquip, llTitle, llstatus, lltype, rlTrnsLog, rlUploadOnly, tvAboutLabel,
          tvConnID, tvConnIDLabel, tvDeviceKey, tvDeviceKeyLabel, tvDeviceName, tvDeviceNameLabel,
          tvEAMVersion, tvEAMVersionlabel, tvOrganization, tvOrglabel, tvScreenDesignerlabel,
          tvServerAddr, tvServerAddrLabel, tvSreenDesignerPrimaryLabel, tvSyncConfigPrimaryLabel,
          tvSyncConfiglabel, tvSyncDataPrimaryLabel, tvSyncDatalabel, tvTitle, tvTrnsLoglabel,
          tvUploadOnlylabel, tvUserID, tvUserIDLabel, tvVersion, tvVersionlabel, viewUploadOnly,
          viewUploadOnly1, viewUploadOnly2);
    }
    // getResourceName turns the id of the failed lookup into its full name in package:type/entry
    // form for the message. An id unknown to these Resources would make this call throw
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means no binding is ever returned with a null field, and the failure surfaces
    // at bind time with the missing id named.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
