/*
 * Binds the comment layout, whose top view is a LinearLayout, to typed fields for an edit box, a
 * web view, a scroll view, title and comment texts, and close, delete and save controls. Both
 * inflate overloads inflate R.layout.comment and pass the result to bind. bind looks each view up
 * in order and builds the binding only if none is missing. fragmentRoot and getRoot return the
 * same object, because bind takes fragmentRoot from the root itself rather than looking it up.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class CommentBinding implements ViewBinding {
  /**
   * Holds the view passed to bind, cast to LinearLayout; it is the same object as fragmentRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etComment;

  /**
   * Not found by ID: bind assigns the root view here, so this field and getRoot always refer to
   * the same LinearLayout.
   */
  @NonNull
  public final LinearLayout fragmentRoot;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final ImageButton ibDelete;

  /**
   * Typed as Button, not ImageButton, and bind casts the view found under R.id.ibSave to Button
   * accordingly.
   */
  @NonNull
  public final Button ibSave;

  @NonNull
  public final RelativeLayout llPageTitle;

  @NonNull
  public final ScrollView svScroll;

  @NonNull
  public final TextView tvComment;

  @NonNull
  public final TextView tvPageTitle;

  @NonNull
  public final WebView wvComment;

  private CommentBinding(@NonNull LinearLayout rootView, @NonNull EditText etComment,
      @NonNull LinearLayout fragmentRoot, @NonNull ImageButton ibClose,
      @NonNull ImageButton ibDelete, @NonNull Button ibSave, @NonNull RelativeLayout llPageTitle,
      @NonNull ScrollView svScroll, @NonNull TextView tvComment, @NonNull TextView tvPageTitle,
      @NonNull WebView wvComment) {
    this.rootView = rootView;
    this.etComment = etComment;
    this.fragmentRoot = fragmentRoot;
    this.ibClose = ibClose;
    this.ibDelete = ibDelete;
    this.ibSave = ibSave;
    this.llPageTitle = llPageTitle;
    this.svScroll = svScroll;
    this.tvComment = tvComment;
    this.tvPageTitle = tvPageTitle;
    this.wvComment = wvComment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, because the root is added with
   * parent.addView after being inflated with attach set to false.
   */
  @NonNull
  public static CommentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // False keeps the inflater from attaching the view itself, while parent still supplies the
    // root's layout parameters.
    View root = inflater.inflate(R.layout.comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommentBinding bind(@NonNull View rootView) {
    int id;
    // A missing view breaks out of this block with id still set to its ID; the success path
    // returns inside the block.
    missingId: {
      id = R.id.etComment;
      EditText etComment = (EditText) rootView.findViewById(id);
      if (etComment == null) {
        break missingId;
      }

      // No lookup and no null check are needed here, since rootView is non-null by contract; the
      // cast throws ClassCastException if the root is not a LinearLayout.
      LinearLayout fragmentRoot = (LinearLayout) rootView;

      id = R.id.ibClose;
      ImageButton ibClose = (ImageButton) rootView.findViewById(id);
      if (ibClose == null) {
        break missingId;
      }

      id = R.id.ibDelete;
      ImageButton ibDelete = (ImageButton) rootView.findViewById(id);
      if (ibDelete == null) {
        break missingId;
      }

      id = R.id.ibSave;
      Button ibSave = (Button) rootView.findViewById(id);
      if (ibSave == null) {
        break missingId;
      }

      id = R.id.llPageTitle;
      RelativeLayout llPageTitle = (RelativeLayout) rootView.findViewById(id);
      if (llPageTitle == null) {
        break missingId;
      }

      id = R.id.svScroll;
      ScrollView svScroll = (ScrollView) rootView.findViewById(id);
      if (svScroll == null) {
        break missingId;
      }

      id = R.id.tvComment;
      TextView tvComment = (TextView) rootView.findViewById(id);
      if (tvComment == null) {
        break missingId;
      }

      id = R.id.tvPageTitle;
      TextView tvPageTitle = (TextView) rootView.findViewById(id);
      if (tvPageTitle == null) {
        break missingId;
      }

      id = R.id.wvComment;
      WebView wvComment = (WebView) rootView.findViewById(id);
      if (wvComment == null) {
        break missingId;
      }

      return new CommentBinding((LinearLayout) rootView, etComment, fragmentRoot, ibClose, ibDelete,
          ibSave, llPageTitle, svScroll, tvComment, tvPageTitle, wvComment);
    }
    // Reached only after a break; the resource name of the one failed ID, for example the ID of
    // wvComment if the web view is absent, goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
