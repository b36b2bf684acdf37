/*
 * Gives typed access to the views of the audio recording layout: its buttons, image buttons,
 * labels, holders, chronometer and progress bar. Callers inflate through either inflate method or
 * hand an existing view to bind. Every path ends in bind, which looks up each id in turn and only
 * then calls the private constructor. The root LinearLayout is stored twice, as rootView and as
 * audio, so both fields refer to one object.
 */
package com.branerix.android.eam.tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.branerix.android.eam.tablet.R;

public final class AudiorecordingfragmentBinding implements ViewBinding {
  /**
   * Returned by getRoot; this is the same object as the audio field.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Field names mirror the ids with underscores turned into camel case, so fragment_header_txt
   * becomes fragmentHeaderTxt and playbutton_holder becomes playbuttonHolder, while an id already
   * in mixed case such as Text keeps its spelling, capital included.
   */
  @NonNull
  public final TextView Text;

  @NonNull
  public final LinearLayout audio;

  @NonNull
  public final TextView audioCurrentDurationLabel;

  @NonNull
  public final TextView audioTotalDurationLabel;

  @NonNull
  public final Button doneButton;

  @NonNull
  public final TextView dotsText;

  @NonNull
  public final TextView fragmentHeaderTxt;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final ImageButton ibReset;

  @NonNull
  public final RelativeLayout llPageTitle;

  @NonNull
  public final LinearLayout llRecording;

  @NonNull
  public final ProgressBar pb;

  @NonNull
  public final ImageButton playButton;

  @NonNull
  public final RelativeLayout playbuttonHolder;

  @NonNull
  public final ImageButton recordButton;

  @NonNull
  public final TextView recordText;

  @NonNull
  public final LinearLayout recordbuttonHolder;

  @NonNull
  public final Chronometer simpleChronometer;

  @NonNull
  public final ImageButton stopButton;

  @NonNull
  public final ImageButton stopPlayButton;

  @NonNull
  public final LinearLayout stopbuttonHolder;

  /**
   * Only bind calls this private constructor, after every lookup has returned a view, so no field
   * is ever null.
   */
  private AudiorecordingfragmentBinding(@NonNull LinearLayout rootView, @NonNull TextView Text,
      @NonNull LinearLayout audio, @NonNull TextView audioCurrentDurationLabel,
      @NonNull TextView audioTotalDurationLabel, @NonNull Button doneButton,
      @NonNull TextView dotsText, @NonNull TextView fragmentHeaderTxt, @NonNull ImageButton ibClose,
      @NonNull ImageButton ibReset, @NonNull RelativeLayout llPageTitle,
      @NonNull LinearLayout llRecording, @NonNull ProgressBar pb, @NonNull ImageButton playButton,
      @NonNull RelativeLayout playbuttonHolder, @NonNull ImageButton recordButton,
      @NonNull TextView recordText, @NonNull LinearLayout recordbuttonHolder,
      @NonNull Chronometer simpleChronometer, @NonNull ImageButton stopButton,
      @NonNull ImageButton stopPlayButton, @NonNull LinearLayout stopbuttonHolder) {
    this.rootView = rootView;
    this.Text = Text;
    this.audio = audio;
    this.audioCurrentDurationLabel = audioCurrentDurationLabel;
    this.audioTotalDurationLabel = audioTotalDurationLabel;
    this.doneButton = doneButton;
    this.dotsText = dotsText;
    this.fragmentHeaderTxt = fragmentHeaderTxt;
    this.ibClose = ibClose;
    this.ibReset = ibReset;
    this.llPageTitle = llPageTitle;
    this.llRecording = llRecording;
    this.pb = pb;
    this.playButton = playButton;
    this.playbuttonHolder = playbuttonHolder;
    this.recordButton = recordButton;
    this.recordText = recordText;
    this.recordbuttonHolder = recordbuttonHolder;
    this.simpleChronometer = simpleChronometer;
    this.stopButton = stopButton;
    this.stopPlayButton = stopPlayButton;
    this.stopbuttonHolder = stopbuttonHolder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent; the layout root then gets no layout parameters
   * from a parent.
   */
  @NonNull
  public static AudiorecordingfragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudiorecordingfragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false makes the inflater return the layout root, not the parent; when
    // attachToParent is true the root is added by hand next, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.audiorecordingfragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks run in the order of the fields; a failed check ends the labeled block and leaves id at
   * the failing identifier for the error message.
   */
  @NonNull
  public static AudiorecordingfragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.Text;
      TextView Text = rootView.findViewById(id);
      if (Text == null) {
        break missingId;
      }

      // The root itself is the audio container, so it is cast instead of searched; a root that is
      // not a LinearLayout throws ClassCastException here, after Text has already been found.
      LinearLayout audio = (LinearLayout) rootView;

      id = R.id.audioCurrentDurationLabel;
      TextView audioCurrentDurationLabel = rootView.findViewById(id);
      if (audioCurrentDurationLabel == null) {
        break missingId;
      }

      id = R.id.audioTotalDurationLabel;
      TextView audioTotalDurationLabel = rootView.findViewById(id);
      if (audioTotalDurationLabel == null) {
        break missingId;
      }

      id = R.id.doneButton;
      Button doneButton = rootView.findViewById(id);
      if (doneButton == null) {
        break missingId;
      }

      // Example: if doneButton is present but dotsText is absent, control breaks out right after
      // this lookup and the exception names the dotsText resource, even if later views are missing
      // too.
      id = R.id.dotsText;
      TextView dotsText = rootView.findViewById(id);
      if (dotsText == null) {
        break missingId;
      }

      id = R.id.fragment_header_txt;
      TextView fragmentHeaderTxt = rootView.findViewById(id);
      if (fragmentHeaderTxt == null) {
        break missingId;
      }

      id = R.id.ibClose;
      ImageButton ibClose = rootView.findViewById(id);
      if (ibClose == null) {
        break missingId;
      }

      id = R.id.ibReset;
      ImageButton ibReset = rootView.findViewById(id);
      if (ibReset == null) {
        break missingId;
      }

      // The lookup result is cast to the declared type, so the view under this id must be a
      // RelativeLayout, or ClassCastException follows.
      id = R.id.llPageTitle;
      RelativeLayout llPageTitle = rootView.findViewById(id);
      if (llPageTitle == null) {
        break missingId;
      }

      id = R.id.llRecording;
      LinearLayout llRecording = rootView.findViewById(id);
      if (llRecording == null) {
        break missingId;
      }

      id = R.id.pb;
      ProgressBar pb = rootView.findViewById(id);
      if (pb == null) {
        break missingId;
      }

      id = R.id.playButton;
      ImageButton playButton = rootView.findViewById(id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.playbutton_holder;
      RelativeLayout playbuttonHolder = rootView.findViewById(id);
      if (playbuttonHolder == null) {
        break missingId;
      }

      id = R.id.recordButton;
      ImageButton recordButton = rootView.findViewById(id);
      if (recordButton == null) {
        break missingId;
      }

      id = R.id.recordText;
      TextView recordText = rootView.findViewById(id);
      if (recordText == null) {
        break missingId;
      }

      id = R.id.recordbutton_holder;
      LinearLayout recordbuttonHolder = rootView.findViewById(id);
      if (recordbuttonHolder == null) {
        break missingId;
      }

      id = R.id.simpleChronometer;
      Chronometer simpleChronometer = rootView.findViewById(id);
      if (simpleChronometer == null) {
        break missingId;
      }

      id = R.id.stopButton;
      ImageButton stopButton = rootView.findViewById(id);
      if (stopButton == null) {
        break missingId;
      }

      id = R.id.stopPlayButton;
      ImageButton stopPlayButton = rootView.findViewById(id);
      if (stopPlayButton == null) {
        break missingId;
      }

      id = R.id.stopbutton_holder;
      LinearLayout stopbuttonHolder = rootView.findViewById(id);
      if (stopbuttonHolder == null) {
        break missingId;
      }

      // Reached only when all 20 lookups have returned views; rootView is cast again here for the
      // root field.
      return new AudiorecordingfragmentBinding((LinearLayout) rootView, Text, audio,
          audioCurrentDurationLabel, audioTotalDurationLabel, doneButton, dotsText,
          fragmentHeaderTxt, ibClose, ibReset, llPageTitle, llRecording, pb, playButton,
          playbuttonHolder, recordButton, recordText, recordbuttonHolder, simpleChronometer,
          stopButton, stopPlayButton, stopbuttonHolder);
    }
    // Turns the failed id into its full resource name for the message; NullPointerException is
    // unchecked, so callers are not forced to catch it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
