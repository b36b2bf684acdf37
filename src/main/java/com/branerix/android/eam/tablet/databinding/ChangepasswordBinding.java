/*
 * Wraps the view tree of the changepassword layout and gives callers typed references to its child
 * views and its root. Both inflate overloads build the tree, attach it only on request, and hand
 * it to bind. A caller that already has the tree can call bind directly. bind looks up 22 IDs in a
 * fixed order and stops at the first one it can't find, throwing a NullPointerException that names
 * that ID. Because the constructor is reached only from bind, every instance has all fields
 * non-null, and the root must be a ScrollView.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class ChangepasswordBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot; it is the same object as svScroll.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnClear;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final TextView confirmpassword;

  @NonNull
  public final TextView currentpassword;

  @NonNull
  public final EditText etConfirmPassword;

  @NonNull
  public final EditText etCurrentPassword;

  @NonNull
  public final EditText etNewPassword;

  @NonNull
  public final EditText etuserName;

  @NonNull
  public final GridLayout glLogin;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final TextView newpassword;

  @NonNull
  public final LinearLayout rlConfirmPassword;

  @NonNull
  public final LinearLayout rlCurrentPassword;

  @NonNull
  public final LinearLayout rlNewPassword;

  @NonNull
  public final RelativeLayout rlPopupLayout;

  @NonNull
  public final RelativeLayout rlRelativeLayout;

  @NonNull
  public final LinearLayout rlUserID;

  @NonNull
  public final LinearLayout rlUserName;

  /**
   * Not looked up by ID: bind casts the root to ScrollView, so this always equals what getRoot
   * returns.
   */
  @NonNull
  public final ScrollView svScroll;

  @NonNull
  public final EditText textView4;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView userID;

  @NonNull
  public final TextView username;

  /**
   * Private, so instances come only from bind, which has already null-checked every argument; the
   * values are stored one to one.
   */
  private ChangepasswordBinding(@NonNull ScrollView rootView, @NonNull Button btnClear,
      @NonNull Button btnSave, @NonNull TextView confirmpassword, @NonNull TextView currentpassword,
      @NonNull EditText etConfirmPassword, @NonNull EditText etCurrentPassword,
      @NonNull EditText etNewPassword, @NonNull EditText etuserName, @NonNull GridLayout glLogin,
      @NonNull ImageButton ibClose, @NonNull TextView newpassword,
      @NonNull LinearLayout rlConfirmPassword, @NonNull LinearLayout rlCurrentPassword,
      @NonNull LinearLayout rlNewPassword, @NonNull RelativeLayout rlPopupLayout,
      @NonNull RelativeLayout rlRelativeLayout, @NonNull LinearLayout rlUserID,
      @NonNull LinearLayout rlUserName, @NonNull ScrollView svScroll, @NonNull EditText textView4,
      @NonNull TextView tvTitle, @NonNull TextView userID, @NonNull TextView username) {
    this.rootView = rootView;
    this.btnClear = btnClear;
    this.btnSave = btnSave;
    this.confirmpassword = confirmpassword;
    this.currentpassword = currentpassword;
    this.etConfirmPassword = etConfirmPassword;
    this.etCurrentPassword = etCurrentPassword;
    this.etNewPassword = etNewPassword;
    this.etuserName = etuserName;
    this.glLogin = glLogin;
    this.ibClose = ibClose;
    this.newpassword = newpassword;
    this.rlConfirmPassword = rlConfirmPassword;
    this.rlCurrentPassword = rlCurrentPassword;
    this.rlNewPassword = rlNewPassword;
    this.rlPopupLayout = rlPopupLayout;
    this.rlRelativeLayout = rlRelativeLayout;
    this.rlUserID = rlUserID;
    this.rlUserName = rlUserName;
    this.svScroll = svScroll;
    this.textView4 = textView4;
    this.tvTitle = tvTitle;
    this.userID = userID;
    this.username = username;
  }

  /**
   * Returns ScrollView rather than View, so callers need no cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root's layout parameters are not resolved
   * against any container.
   */
  @NonNull
  public static ChangepasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChangepasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed so the root's layout parameters fit that container, but attachToRoot stays
    // false so inflate returns the layout root rather than parent, which is what bind needs.
    View root = inflater.inflate(R.layout.changepassword, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChangepasswordBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still holds the ID that was not found.
    int id;
    // A failed check breaks out to the error code after this block; only a run in which every
    // lookup succeeds reaches the return inside.
    missingId: {
      id = R.id.btnClear;
      // If a view with this ID exists but is of another class, the assignment throws
      // ClassCastException instead of breaking out.
      Button btnClear = rootView.findViewById(id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btnSave;
      Button btnSave = rootView.findViewById(id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.confirmpassword;
      TextView confirmpassword = rootView.findViewById(id);
      if (confirmpassword == null) {
        break missingId;
      }

      id = R.id.currentpassword;
      TextView currentpassword = rootView.findViewById(id);
      if (currentpassword == null) {
        break missingId;
      }

      id = R.id.etConfirmPassword;
      EditText etConfirmPassword = rootView.findViewById(id);
      if (etConfirmPassword == null) {
        break missingId;
      }

      id = R.id.etCurrentPassword;
      EditText etCurrentPassword = rootView.findViewById(id);
      if (etCurrentPassword == null) {
        break missingId;
      }

      id = R.id.etNewPassword;
      EditText etNewPassword = rootView.findViewById(id);
      if (etNewPassword == null) {
        break missingId;
      }

      id = R.id.etuserName;
      EditText etuserName = rootView.findViewById(id);
      if (etuserName == null) {
        break missingId;
      }

      id = R.id.glLogin;
      GridLayout glLogin = rootView.findViewById(id);
      if (glLogin == null) {
        break missingId;
      }

      id = R.id.ibClose;
      ImageButton ibClose = rootView.findViewById(id);
      if (ibClose == null) {
        break missingId;
      }

      id = R.id.newpassword;
      TextView newpassword = rootView.findViewById(id);
      if (newpassword == null) {
        break missingId;
      }

      id = R.id.rlConfirmPassword;
      LinearLayout rlConfirmPassword = rootView.findViewById(id);
      if (rlConfirmPassword == null) {
        break missingId;
      }

      id = R.id.rlCurrentPassword;
      LinearLayout rlCurrentPassword = rootView.findViewById(id);
      if (rlCurrentPassword == null) {
        break missingId;
      }

      id = R.id.rlNewPassword;
      LinearLayout rlNewPassword = rootView.findViewById(id);
      if (rlNewPassword == null) {
        break missingId;
      }

      id = R.id.rlPopupLayout;
      RelativeLayout rlPopupLayout = rootView.findViewById(id);
      if (rlPopupLayout == null) {
        break missingId;
      }

      id = R.id.rlRelativeLayout;
      RelativeLayout rlRelativeLayout = rootView.findViewById(id);
      if (rlRelativeLayout == null) {
        break missingId;
      }

      id = R.id.rlUserID;
      LinearLayout rlUserID = rootView.findViewById(id);
      if (rlUserID == null) {
        break missingId;
      }

      id = R.id.rlUserName;
      LinearLayout rlUserName = rootView.findViewById(id);
      if (rlUserName == null) {
        break missingId;
      }

      // svScroll is the root view itself
      ScrollView svScroll = (ScrollView) rootView;

      // If rootView is not a ScrollView, the cast just above throws ClassCastException, after all
      // the earlier lookups have already passed.
      id = R.id.textView4;
      EditText textView4 = rootView.findViewById(id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.userID;
      TextView userID = rootView.findViewById(id);
      if (userID == null) {
        break missingId;
      }

      id = R.id.username;
      TextView username = rootView.findViewById(id);
      if (username == null) {
        break missingId;
      }

      // svScroll is passed twice, once as the private root and once as the public svScroll field.
      return new ChangepasswordBinding(svScroll, btnClear, btnSave, confirmpassword,
          currentpassword, etConfirmPassword, etCurrentPassword, etNewPassword, etuserName, glLogin,
          ibClose, newpassword, rlConfirmPassword, rlCurrentPassword, rlNewPassword, rlPopupLayout,
          rlRelativeLayout, rlUserID, rlUserName, svScroll, textView4, tvTitle, userID,
          username);
    }
    // Reached only by a break. It turns the failed ID into its package:type/entry name, such as
    // one ending in :id/btnSave when btnSave is missing. An ID that the resources don't know makes
    // this throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing ID is reported, because the lookups after it never run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
