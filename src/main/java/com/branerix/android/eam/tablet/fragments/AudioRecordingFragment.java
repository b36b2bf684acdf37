/*
 * Records a voice memo from the microphone into an .m4a file in a per-user folder of the app
 * cache. It can play the memo back with a progress bar, and on Done it hands the file on as a new
 * document. The launching intent supplies the records the document belongs to; onCreateView reads
 * them once and the Done intent forwards them. The Record, Stop, Play, Stop-play, Reset, Close and
 * Done click listeners are wired in setContolEvents and share the recorder, player, chronometer
 * and two Handler loops held in fields. Recording must be stopped, by the Stop button or by the
 * ten-minute limit in refresh, before Play or Done read the file the recorder wrote. Showing or
 * hiding the record, stop and play rows marks which of the three stages is active.
 */
package com.branerix.android.eam.tablet.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.model.R5ACTCHECKLISTS;
import com.branerix.android.eam.common.model.R5DOCKLINES;
import com.branerix.android.eam.common.model.R5DOCUMENTS;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5MOBILENOTEBOOKS;
import com.branerix.android.eam.common.model.R5NONCONFORMITIES;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.model.R5PERMITTOWORK;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.DocumentPopupViewActivity;

import java.io.File;
import java.io.IOException;

public class AudioRecordingFragment extends EAMBaseFragment {

    /**
     * Static slot copied into DocumentPopupViewActivity.mObserver when Done is pressed in the
     * image-grid flow; being static, it is shared by every instance of this fragment.
     */
    public static Object mObserver;

    // creating variable for MediaRecorder object class.
    private MediaRecorder mMediaRecorder;

    // Declare button variable.
    private ImageButton mButtonStart;
    private ImageButton mButtonStop;
    private ImageButton mButtonPlay ;
    private ImageButton mButtonReset;
    private ImageButton mButtonClose;
    private Button mButtonDone;
    private ImageButton mStopPlayButton;

    private TextView mAudioCurrentDurationLabel;
    private TextView mAudioTotalDurationLabel;

    /**
     * Temporary recording path, rebuilt on each Record tap as the cache folder named by the
     * session user's id plus "AudioRecording.m4a". Every new recording overwrites the same file,
     * and Play reads from it until Done renames it.
     */
    private String mAudioSavePathInDevice = null;

    private TextView mRecordingText;
    private LinearLayout mLayoutstop;
    private LinearLayout mLayoutstart;
    private RelativeLayout mLayoutplay;

    /**
     * Playback progress task, paired with mHandlerUpdateProgress; both are non-null only while the
     * 100 ms loop from updateProgressBar is set up, and removeProgressHandler clears them
     * together.
     */
    private Runnable mUpdateTimeTask;
    /**
     * Dot-animation task posted each second by refresh; removeRecordingHandler relies on mHandler
     * being non-null whenever this is, since refresh sets both.
     */
    private Runnable mRunnable;

    /**
     * Step of the dot animation; refresh keeps it in the range 0 to 3.
     */
    private int mCount = 0;
    private TextView mTxt;
    private Handler mHandlerUpdateProgress;

    private File mAudioFile;
    public MediaPlayer mMediaPlayer;
    private Handler mHandler;

    private ProgressBar mProgressBar;

    private Chronometer mSimpleChronometer;
    /**
     * Chronometer text captured when recording stops; it is shown as the total length and compared
     * with the played-time label to detect the end of playback.
     */
    private String mChronometerTime;
    /**
     * Total length formatted by audioMode; a second end-of-playback marker checked in
     * updateProgressBar.
     */
    private String mTotalRecordingTime;

    /**
     * True from a successful Record start until Stop, so Reset and Close stop the chronometer only
     * when it was started.
     */
    private Boolean mIsChronometerStart = false;
    /**
     * Set from the Constants.DocumentFromRV extra; it selects reading and forwarding the
     * RECORD_DATA extra and the RVDocumentViewFragment tag.
     */
    private Boolean mDocumentFromRV = false;

    private R5OBJECTS mEquipment;
    private R5EVENTS mWorkOrder;
    private R5PERMITTOWORK mPermitToWork;
    private R5ACTCHECKLISTS mCheckList;
    private R5NONCONFORMITIES mNonconformObservations;
    private R5DOCKLINES mDockLines;
    private R5MOBILENOTEBOOKS mMobileNotebooks;
    private String mScreenName = null;
    /**
     * Final path and file name produced by createAudioFile and put into the document that Done
     * sends.
     */
    private String mAudioFilePath;
    private String mDocumentFileName;
    /**
     * True when a R5PERMITTOWORK, R5ACTCHECKLISTS or R5NONCONFORMITIES record came in; forwarded
     * as GENERATE_DOCUMENT_DESC.
     */
    private Boolean mGenerateDocumentDesc = false;
    private Boolean mIsImgGridAct = false;

    /**
     * Request code sent with the RECORD_AUDIO request and matched in onRequestPermissionsResult.
     */
    private static final int mRequestPermissionCode = 1;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.audiorecordingfragment, container, false);

        // These four extras are read unconditionally, stay null when absent, and are all forwarded
        // by Done.
        mWorkOrder = (R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
        mEquipment = (R5OBJECTS) getActivity().getIntent().getSerializableExtra("R5OBJECTS");
        mPermitToWork = (R5PERMITTOWORK) getActivity().getIntent().getSerializableExtra("R5PERMITTOWORK");
        mCheckList = (R5ACTCHECKLISTS) getActivity().getIntent().getSerializableExtra("R5ACTCHECKLISTS");
        mDocumentFromRV = getActivity().getIntent().getBooleanExtra(Constants.DocumentFromRV,false);
        mIsImgGridAct = getActivity().getIntent().getBooleanExtra("IS_IMG_GRIDVIEW",false);

        // Only one source is used for the remaining records. With DocumentFromRV set, the
        // RECORD_DATA extra is read and its runtime type chooses the field. With the image-grid
        // flag set, none is read. Otherwise the R5NONCONFORMOBSERVATIONS extra is tried, then
        // R5MOBILENOTEBOOKS. SCREEN_NAME is read only in the first two cases and stays null
        // otherwise.
        if (mDocumentFromRV){
            if(getActivity().getIntent().getSerializableExtra("RECORD_DATA") instanceof R5NONCONFORMITIES){
                mNonconformObservations = (R5NONCONFORMITIES) getActivity().getIntent().getSerializableExtra("RECORD_DATA");
            }else if (getActivity().getIntent().getSerializableExtra("RECORD_DATA") instanceof R5DOCKLINES){
                mDockLines = (R5DOCKLINES) getActivity().getIntent().getSerializableExtra("RECORD_DATA");
            }else if (getActivity().getIntent().getSerializableExtra("RECORD_DATA") instanceof R5MOBILENOTEBOOKS){
                mMobileNotebooks = (R5MOBILENOTEBOOKS) getActivity().getIntent().getSerializableExtra("RECORD_DATA");
            }
            mScreenName = getActivity().getIntent().getStringExtra("SCREEN_NAME");
        }else if (mIsImgGridAct){
            mScreenName = getActivity().getIntent().getStringExtra("SCREEN_NAME");
        }else if (getActivity().getIntent().getSerializableExtra("R5NONCONFORMOBSERVATIONS") instanceof R5NONCONFORMITIES) {
            mNonconformObservations = (R5NONCONFORMITIES) getActivity().getIntent().getSerializableExtra("R5NONCONFORMOBSERVATIONS");
        }else if(getActivity().getIntent().getSerializableExtra("R5MOBILENOTEBOOKS") instanceof R5MOBILENOTEBOOKS) {
            mMobileNotebooks = (R5MOBILENOTEBOOKS) getActivity().getIntent().getSerializableExtra("R5MOBILENOTEBOOKS");
        }
        if(mPermitToWork != null || mCheckList != null || mNonconformObservations != null){
            mGenerateDocumentDesc = true;
        }

        // Assigning all button.
        mButtonStart = (ImageButton) view.findViewById(R.id.recordButton);
        mButtonStop = (ImageButton) view.findViewById(R.id.stopButton);
        mButtonPlay = (ImageButton) view.findViewById(R.id.playButton);
        mButtonReset = (ImageButton) view.findViewById(R.id.ibReset);
        mButtonClose = (ImageButton) view.findViewById(R.id.ibClose);
        mButtonDone = (Button) view.findViewById(R.id.doneButton);
        mButtonDone.setText(GenericUtility.getString("Done"));
        mStopPlayButton = (ImageButton) view.findViewById(R.id.stopPlayButton);

        mProgressBar = (ProgressBar) view.findViewById(R.id.pb);

        mAudioCurrentDurationLabel = (TextView) view.findViewById(R.id.audioCurrentDurationLabel);
        mAudioTotalDurationLabel = (TextView) view.findViewById(R.id.audioTotalDurationLabel);

        mTxt = (TextView) view.findViewById(R.id.dotsText);

        mLayoutstop = (LinearLayout) view.findViewById(R.id.stopbutton_holder);
        mLayoutstart = (LinearLayout) view.findViewById(R.id.recordbutton_holder);
        mLayoutplay = (RelativeLayout) view.findViewById(R.id.playbutton_holder);

        mSimpleChronometer = (Chronometer) view.findViewById(R.id.simpleChronometer);

        LinearLayout ll = (LinearLayout) view.findViewById(R.id.audio);
        LinearLayout llRecording = (LinearLayout) view.findViewById(R.id.llRecording);

        mRecordingText = (TextView) view.findViewById(R.id.Text);

        mRecordingText.setText(GenericUtility.getString("Recording"));
        ((TextView) view.findViewById(R.id.fragment_header_txt)).setText(GenericUtility.getString("Record Voice Memo"));
        ((TextView) view.findViewById(R.id.recordText)).setText(GenericUtility.getString("Click to start record"));

        llRecording.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

            }
        });

        // On tablets the root audio layout is sized to the display height on every layout pass.
        if (!Flags.ISPHONEAPP){
            ll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    setScreenSize();
                }
            });
        }

        // Listeners are attached last because they use the view fields assigned above.
        setContolEvents();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both helpers use getView(), which is not yet set while onCreateView is still running, so
        // they are called from here.
        setWidthForRecording();
        setMarginHeightForButton();
    }

    private void setWidthForRecording() {
        if (getView() != null && getView().findViewById(R.id.llRecording) != null) {
            getView().findViewById(R.id.llRecording).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Widths are fractions of the fragment view's width: the recording label takes
                    // 55% on phone and 45% on tablet, and the dot area takes 30%.
                    // Setting layout params lays the views out again, which calls this again, so
                    // they are set only when a width changes.
                    float width = getView().getWidth();
                    ViewGroup.LayoutParams layoutParams = mRecordingText.getLayoutParams();
                    int oldWidth = layoutParams.width;
                    if (Flags.ISPHONEAPP) {
                        layoutParams.width = (int) (width * 0.55);
                    } else {
                        layoutParams.width = (int) (width * 0.45);
                    }
                    if (layoutParams.width != oldWidth)
                        mRecordingText.setLayoutParams(layoutParams);
                    ViewGroup.LayoutParams lp = mTxt.getLayoutParams();
                    if (lp.width != (int) (width * 0.3)) {
                        lp.width = (int) (width * 0.3);
                        mTxt.setLayoutParams(lp);
                    }
                }
            });
        }
    }

    /**
     * Reads the full display size and writes its height straight into the existing layout params
     * of the audio layout, without calling setLayoutParams, so the height applies on the layout
     * pass that follows.
     */
    private void setScreenSize() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;
        if (getView().findViewById(R.id.audio) != null)
            ((LinearLayout.LayoutParams) getView().findViewById(R.id.audio).getLayoutParams()).height = height;
        // The soft keyboard is kept hidden while this screen is shown. Setting the mode lays the
        // window out again, which calls this again, so it is set only when it differs.
        if ((getActivity().getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE)
                != WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * The Done button's bottom margin is 43 dp on tablet and 10 dp on phone, converted to pixels
     * for the current screen density.
     */
    private void setMarginHeightForButton() {
        if (getView() != null && getView().findViewById(R.id.doneButton) != null) {
            getView().findViewById(R.id.doneButton).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mButtonDone.getLayoutParams();
                    int oldBottomMargin = layoutParams.bottomMargin;
                    if (!Flags.ISPHONEAPP) {
                        layoutParams.bottomMargin = (int) GenericUtility.convertDpToPixel(43, getActivity());
                    } else {
                        layoutParams.bottomMargin = (int) GenericUtility.convertDpToPixel(10, getActivity());
                    }
                    // Setting the layout params lays the button out again, which calls this
                    // again, so they are set only when the margin changes.
                    if (layoutParams.bottomMargin != oldBottomMargin)
                        mButtonDone.setLayoutParams(layoutParams);
                }
            });
        }
    }

    /**
     * Switches to the playback stage for an existing file. A throwaway MediaPlayer is prepared
     * only to read the file's length, which is shown in the total label and kept in
     * mTotalRecordingTime; the player is then released. Right after prepare the position is 0, so
     * the current label reads 00:00.
     */
    @SuppressLint({"SetTextI18n"})
    public void audioMode(String recordingPhat) {

        mLayoutstart.setVisibility(android.view.View.GONE);
        mLayoutstop.setVisibility(android.view.View.GONE);
        mLayoutplay.setVisibility(android.view.View.VISIBLE);
        MediaPlayer audioPlayer = new MediaPlayer();

        try {
            audioPlayer.setDataSource(recordingPhat);
            audioPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mProgressBar.setProgress(0);
        mProgressBar.setMax(100);

        long totalDuration = audioPlayer.getDuration();
        long currentDuration = audioPlayer.getCurrentPosition();
        mAudioTotalDurationLabel.setText("" + milliSecondsToTimer(totalDuration));
        mAudioCurrentDurationLabel.setText("" + milliSecondsToTimer(currentDuration));

        mTotalRecordingTime = mAudioTotalDurationLabel.getText().toString();
        audioPlayer.release();

    }

    /**
     * Creates a fresh recorder for each recording. MediaRecorder needs the source set before the
     * output format, and the encoder and output file after it; the Record listener calls prepare
     * and start afterwards. MPEG-4 with AAC audio matches the .m4a names.
     */
    private void MediaRecorderReady() {

        mMediaRecorder = new MediaRecorder();

        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        mMediaRecorder.setOutputFile(mAudioSavePathInDevice);
    }

    /**
     * Asks only for RECORD_AUDIO; the answer arrives in onRequestPermissionsResult under request
     * code 1.
     */
    private void requestPermission() {

        ActivityCompat.requestPermissions(getActivity(), new String[]
                {
                        Manifest.permission.RECORD_AUDIO
                }, mRequestPermissionCode);
    }

    /**
     * Only request code 1 is handled, and an empty grantResults array (an interrupted request) is
     * ignored. On grant, the user sees a toast and must tap Record again; on denial, the results
     * go to Utility.showRecordAudioPermissionMessage.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {

        switch (requestCode) {

            case mRequestPermissionCode:
                if (grantResults.length > 0) {

                    boolean StoragePermission = grantResults[0] ==
                            PackageManager.PERMISSION_GRANTED;

                    if (StoragePermission) {

                        Toast.makeText(getActivity(), "Permission Granted", Toast.LENGTH_LONG).show();
                    } else {
                        Utility.showRecordAudioPermissionMessage(grantResults);
                    }
                }
                break;
        }
    }

    /**
     * Checked on every Record tap, so if the permission is revoked while the screen is open, the
     * next tap goes to requestPermission.
     */
    private boolean checkPermission() {

        int RecordAudioPermissionResult = ContextCompat.checkSelfPermission(GenericUtility.getApplicationContext(),
                android.Manifest.permission.RECORD_AUDIO);

        return RecordAudioPermissionResult == PackageManager.PERMISSION_GRANTED;
    }

    /*This method is used to create audio file and save it into file system*/
    private void createAudioFile(){
        // Uses mAudioFile and mAudioSavePathInDevice from the Record listener. The recording gets
        // a new name in the same per-user cache folder, made from UtilNum.genarateUniqueNumber()
        // plus ".m4a". The document file name is the text after the last slash of that path.
        String newPath = mAudioFile.getPath() + File.separator + UtilNum.genarateUniqueNumber() + ".m4a";
        mAudioFilePath = newPath;
        mDocumentFileName = mAudioFilePath.substring(mAudioFilePath.lastIndexOf("/")+1);
        File to = new File(newPath);
        File from = new File(mAudioSavePathInDevice);
        from.renameTo(to);
    }

    /**
     * Starts the once-per-second loop that animates the dots beside the recording label and
     * enforces the ten-minute recording limit.
     */
    private void refresh() {

        // Handler to periodically update the display
        mHandler = new Handler();
        mCount = 0;
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Check if 10 (in millisecond 600000) minutes have not elapsed
                if ((SystemClock.elapsedRealtime() - mSimpleChronometer.getBase()) < 600000) {
                    // Trace: step 0 shows ".", step 1 "..", step 2 "...". Step 3 clears the text
                    // and wraps the step to 0, so the dots repeat every four seconds.
                    if (mCount <= 3) {
                        String str = "";

                        for (int i = 0; i <= mCount; i++) {
                            str = str + ".";
                        }
                        if (mCount == 3) {
                            mTxt.setText("");
                        } else {
                            mTxt.setText(str);
                        }
                        if (mCount > 2) {
                            mCount = 0;
                        } else mCount++;

                    }

                    // The task reposts itself only inside the time check, so the loop ends by
                    // itself once the limit is reached.
                    mHandler.postDelayed(this, 1000);
                } else {
                    // Audio recording reach at limit.
                    if(mMediaRecorder != null){
                        mSimpleChronometer.stop();
                        mMediaRecorder.stop();
                        mChronometerTime = mSimpleChronometer.getText().toString();
                        removeRecordingHandler();
                        mSimpleChronometer.setBase(SystemClock.elapsedRealtime());

                        mLayoutstop.setVisibility(android.view.View.GONE);
                        mLayoutstart.setVisibility(android.view.View.GONE);
                        mLayoutplay.setVisibility(android.view.View.VISIBLE);

                        mAudioCurrentDurationLabel.setText(GenericUtility.getString("00:00"));
                        mAudioTotalDurationLabel.setText(mChronometerTime);
                        mMediaRecorder.release();
                        mMediaRecorder = null;
                    }
                }
            }
        };

        mHandler.postDelayed(mRunnable, 1000);
    }

    /**
     * Function to convert milliseconds time to Timer Format
     * Minutes:Seconds (hours are dropped)
     */
    private String milliSecondsToTimer(long milliseconds) {
        String minutesString;
        String secondsString;

        // Convert total duration into time
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        // Prepending 0 to minutes if it is one digit
        if (minutes < 10) {
            minutesString = "0" + minutes;
        } else {
            minutesString = "" + minutes;
        }

        // Prepending 0 to seconds if it is one digit
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }

        return minutesString + ":" + secondsString;
    }

    /**
     * Function to get Progress percentage
     *
     * @param currentDuration
     * @param totalDuration
     * */
    private int getProgressPercentage(long currentDuration, long totalDuration) {
        Double percentage;

        // Both times are cut to whole seconds before dividing, so the bar moves in one-second
        // steps: 4500 ms of 9000 ms gives 4 / 9 * 100 = 44.4, returned as 44. With a total under
        // one second the divisor is 0, and a zero current time then gives NaN, which intValue
        // turns into 0.
        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);

        // calculating percentage
        percentage = (((double) currentSeconds) / totalSeconds) * 100;

        // return percentage
        return percentage.intValue();
    }

    private void updateProgressBar() {
        // Each playback start creates a new Handler and task, and the task reschedules itself
        // every 100 ms. The labels are compared as mm:ss text, so the end is found at one-second
        // resolution.
        mHandlerUpdateProgress = new Handler();
        mUpdateTimeTask = new Runnable() {
            @SuppressLint({"SetTextI18n"})
            @Override
            public void run() {
                // Playback ends when the current-time label matches either the time taken from the
                // chronometer at stop or the total read by audioMode, or when the player is no
                // longer playing. Only the last branch reposts
                // the task, so the loop stops on a match.
                if (mAudioCurrentDurationLabel.getText().toString().equals(mChronometerTime)) {
                    playLayout();
                    mAudioTotalDurationLabel.setText(mChronometerTime);
                } else if (mAudioCurrentDurationLabel.getText().toString().equals(mTotalRecordingTime)
                        || !mMediaPlayer.isPlaying()) {
                    playLayout();
                } else {
                    // While playing, the labels and bar are refreshed from the player's own
                    // duration and position.
                    long totalDuration = mMediaPlayer.getDuration();
                    long currentDuration = mMediaPlayer.getCurrentPosition();

                    mAudioTotalDurationLabel.setText("" + milliSecondsToTimer(totalDuration));
                    mAudioCurrentDurationLabel.setText("" + milliSecondsToTimer(currentDuration));

                    int progress = getProgressPercentage(currentDuration, totalDuration);
                    mProgressBar.setProgress(progress);
                    try {
                        mHandlerUpdateProgress.postDelayed(this, 100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        mHandlerUpdateProgress.postDelayed(mUpdateTimeTask, 100);

    }

    /**
     * Shared end-of-playback path: swaps Stop-play back to Play, stops the player without
     * releasing it (Play releases and recreates it), resets the bar and ends the progress loop.
     * Removing the loop from inside its own task works because this path has not reposted the
     * task.
     */
    private void playLayout() {
        mStopPlayButton.setVisibility(android.view.View.GONE);
        mButtonPlay.setVisibility(android.view.View.VISIBLE);

        mMediaPlayer.stop();

        mProgressBar.setProgress(0);
        mProgressBar.setMax(100);
        removeProgressHandler();
        mAudioCurrentDurationLabel.setText(GenericUtility.getString("00:00"));
    }

    private void setContolEvents() {
        mButtonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Paths are rebuilt on every tap. Permission is checked first so no recorder is
                // created without RECORD_AUDIO.
                if (checkPermission()) {

                    mAudioFile = new File(GenericUtility.getApplicationContext().getCacheDir(), GenericUtility.getSessionUser().getId());
                    mAudioSavePathInDevice = mAudioFile.getPath() + "/" + "AudioRecording" + ".m4a";

                    MediaRecorderReady();

                    try {
                        mMediaRecorder.prepare();
                        // The chronometer base is set just before the recorder starts, so its
                        // displayed time follows the recording. The stage layout changes only
                        // after both have started. An exception from prepare or start releases the
                        // recorder and returns early, leaving the record row showing.
                        mSimpleChronometer.setBase(SystemClock.elapsedRealtime());
                        mSimpleChronometer.start();
                        mMediaRecorder.start();
                        mIsChronometerStart = true;
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        releaseRecorderAfterError();
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        releaseRecorderAfterError();
                        return;
                    }
                    mLayoutstart.setVisibility(android.view.View.GONE);
                    mLayoutstop.setVisibility(android.view.View.VISIBLE);
                    refresh();
                } else {
                    requestPermission();
                }
            }
        });

        mButtonStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order matters here. The recorder and chronometer stop first. The chronometer
                // text is read as the recorded length before the base is reset to now. Last, the
                // recorder is released and the field cleared, which Reset and Close check before
                // stopping it.
                mMediaRecorder.stop();
                mSimpleChronometer.stop();
                mIsChronometerStart = false;
                mChronometerTime = mSimpleChronometer.getText().toString();
                removeRecordingHandler();
                mSimpleChronometer.setBase(SystemClock.elapsedRealtime());

                mLayoutstop.setVisibility(android.view.View.GONE);
                mLayoutstart.setVisibility(android.view.View.GONE);
                mLayoutplay.setVisibility(android.view.View.VISIBLE);

                mAudioCurrentDurationLabel.setText(GenericUtility.getString("00:00"));
                mAudioTotalDurationLabel.setText(mChronometerTime);
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
        });

        // Play always reads the temporary recording path. Any previous player is released first so
        // only one player holds the file. On IOException the button swap is undone and no progress
        // loop starts.
        mButtonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) throws IllegalArgumentException,
                    SecurityException, IllegalStateException {

                mLayoutstop.setVisibility(android.view.View.GONE);
                mLayoutstart.setVisibility(android.view.View.GONE);

                mButtonPlay.setVisibility(android.view.View.GONE);
                mStopPlayButton.setVisibility(android.view.View.VISIBLE);

                if (mMediaPlayer != null) {
                    mMediaPlayer.release();
                }
                mMediaPlayer = new MediaPlayer();

                try {
                    mMediaPlayer.setDataSource(mAudioSavePathInDevice);
                    mMediaPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                    mStopPlayButton.setVisibility(android.view.View.GONE);
                    mButtonPlay.setVisibility(android.view.View.VISIBLE);
                    return;
                }
                mMediaPlayer.start();
                // set Progress bar values

                mProgressBar.setProgress(0);
                mProgressBar.setMax(100);
                updateProgressBar();

            }
        });

        // Stops without releasing; the player is released at the next Play or in onDestroy. The
        // labels go back to 00:00 and the recorded length.
        mStopPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) throws IllegalArgumentException,
                    SecurityException, IllegalStateException {
                mLayoutstop.setVisibility(android.view.View.GONE);
                mLayoutstart.setVisibility(android.view.View.GONE);

                mStopPlayButton.setVisibility(android.view.View.GONE);
                mButtonPlay.setVisibility(android.view.View.VISIBLE);

                mMediaPlayer.stop();

                mProgressBar.setProgress(0);
                mProgressBar.setMax(100);
                removeProgressHandler();
                // Updating played time.
                mAudioCurrentDurationLabel.setText(GenericUtility.getString("00:00"));
                // Updating recording time.
                mAudioTotalDurationLabel.setText(mChronometerTime);
            }
        });

        mButtonReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reset returns to the record stage without deleting the temporary file, which the
                // next recording overwrites. The dot task is removed before the recorder is
                // released, so the loop cannot reach the recorder afterwards.
                removeRecordingHandler();
                if (mMediaRecorder != null) {
                    mMediaRecorder.stop();
                    mMediaRecorder.release();
                    mMediaRecorder = null;
                    }

                if(mIsChronometerStart){
                    mSimpleChronometer.stop();
                }

                mTxt.setText("");
                mLayoutstop.setVisibility(android.view.View.GONE);
                mLayoutplay.setVisibility(android.view.View.GONE);
                mLayoutstart.setVisibility(android.view.View.VISIBLE);
                mStopPlayButton.setVisibility(android.view.View.GONE);
                mButtonPlay.setVisibility(android.view.View.VISIBLE);
                mProgressBar.setProgress(0);
                mProgressBar.setMax(100);
                removeProgressHandler();
            }
        });

        mButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close does the same cleanup as Reset and then finishes the activity without
                // setting a result.
                removeRecordingHandler();
                if(mMediaRecorder != null) {
                    mMediaRecorder.stop();
                    mMediaRecorder.release();
                    mMediaRecorder = null;
                }

                if(mIsChronometerStart){
                    mSimpleChronometer.stop();
                }

                mProgressBar.setProgress(0);
                mProgressBar.setMax(100);
                mStopPlayButton.setVisibility(android.view.View.GONE);
                mButtonPlay.setVisibility(android.view.View.VISIBLE);
                removeProgressHandler();

                getActivity().finish();
            }
        });

        mButtonDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The recording is renamed first so the document carries the final path and name;
                // the records read in onCreateView go into the same intent.
                createAudioFile();
                R5DOCUMENTS document = new R5DOCUMENTS();
                document.DOC_FILENAME = mDocumentFileName;
                document.DOCFILEPATH = mAudioFilePath;
                Intent intent = new Intent(getActivity(), DocumentPopupViewActivity.class);
                intent.putExtra("R5DOCUMENTS", document);
                intent.putExtra("R5EVENTS", mWorkOrder);
                intent.putExtra("R5OBJECTS",mEquipment);
                intent.putExtra("R5PERMITTOWORK",mPermitToWork);
                intent.putExtra("R5MOBILENOTEBOOKS",mMobileNotebooks);
                intent.putExtra("R5ACTCHECKLISTS",mCheckList);
                intent.putExtra("SCREEN_NAME",mScreenName);
                intent.putExtra("IS_ADD_MODE", Boolean.TRUE);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("GENERATE_DOCUMENT_DESC",mGenerateDocumentDesc);
                // Three cases choose FRAGMENT_TAG. The RV flow sends RVDocumentViewFragment and
                // forwards RECORD_DATA only for the R5NONCONFORMITIES or R5DOCKLINES type; a
                // R5MOBILENOTEBOOKS record travels only in its own extra. Otherwise
                // R5NONCONFORMOBSERVATIONS is sent and the tag is ImageGridViewActivity, with
                // mObserver handed over through the static field, or DocumentViewFragment.
                if (mDocumentFromRV){
                    if(getActivity().getIntent().getSerializableExtra("RECORD_DATA") instanceof R5NONCONFORMITIES){
                        intent.putExtra("RECORD_DATA",mNonconformObservations);
                    }else if (getActivity().getIntent().getSerializableExtra("RECORD_DATA") instanceof R5DOCKLINES){
                        intent.putExtra("RECORD_DATA",mDockLines);
                    }
                    intent.putExtra("FRAGMENT_TAG","RVDocumentViewFragment");
                }else {
                    intent.putExtra("R5NONCONFORMOBSERVATIONS",mNonconformObservations);
                    if (mIsImgGridAct){
                        intent.putExtra("FRAGMENT_TAG","ImageGridViewActivity");
                        DocumentPopupViewActivity.mObserver = mObserver;
                    }else {
                        intent.putExtra("FRAGMENT_TAG","DocumentViewFragment");
                    }
                }
                // The same intent is returned to the caller with result code 1 and also starts
                // DocumentPopupViewActivity, with FLAG_ACTIVITY_CLEAR_TOP set.
                getActivity().setResult(1, intent);
                getActivity().finish();
                startActivity(intent);
            }
        });
    }

    /**
     * Replaces the Play and Stop-play listeners from setContolEvents with ones that play the given
     * path instead of the temporary recording. Constants.IS_AUDIO_PLAYING is set to true on Play,
     * and to false when prepare fails or Stop-play is tapped. Unlike the first listener, Stop-play
     * here leaves the total label unchanged.
     */
    public void playAudio(final String mAudioPlay) {

        mButtonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) throws IllegalArgumentException,
                    SecurityException, IllegalStateException {
                Constants.IS_AUDIO_PLAYING = true;

                mButtonPlay.setVisibility(android.view.View.GONE);
                mStopPlayButton.setVisibility(android.view.View.VISIBLE);

                if (mMediaPlayer != null) {
                    mMediaPlayer.release();
                }
                mMediaPlayer = new MediaPlayer();

                try {
                    mMediaPlayer.setDataSource(mAudioPlay);
                    mMediaPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                    Constants.IS_AUDIO_PLAYING = false;
                    mStopPlayButton.setVisibility(android.view.View.GONE);
                    mButtonPlay.setVisibility(android.view.View.VISIBLE);
                    return;
                }
                mMediaPlayer.start();
                // set Progress bar values

                mProgressBar.setProgress(0);
                mProgressBar.setMax(100);
                updateProgressBar();

            }
        });

        mStopPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) throws IllegalArgumentException,
                    SecurityException, IllegalStateException {
                Constants.IS_AUDIO_PLAYING = false;
                mLayoutstop.setVisibility(android.view.View.GONE);
                mLayoutstart.setVisibility(android.view.View.GONE);

                mStopPlayButton.setVisibility(android.view.View.GONE);
                mButtonPlay.setVisibility(android.view.View.VISIBLE);

                mMediaPlayer.stop();

                mProgressBar.setProgress(0);
                mProgressBar.setMax(100);
                removeProgressHandler();
                // Updating played time.
                mAudioCurrentDurationLabel.setText(GenericUtility.getString("00:00"));

            }
        });
    }

    private void removeRecordingHandler(){
        // Removes the dot task and clears both fields. The null check on mRunnable makes repeat
        // calls do nothing, which Reset and Close rely on when no recording is running.
        if(mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
            mRunnable = null;
            mHandler = null;
        }
    }

    private void removeProgressHandler(){
        // Same pattern for the playback loop; repeat calls, such as from onDestroy after playback
        // has ended, do nothing.
        if(mUpdateTimeTask != null) {
            mHandlerUpdateProgress.removeCallbacks(mUpdateTimeTask);
            mUpdateTimeTask = null;
            mHandlerUpdateProgress = null;
        }
    }

    /**
     * Runs when prepare or start fails. It stops the chronometer, which may already be running if
     * only start failed, and releases the partly set-up recorder so the next Record tap creates a
     * fresh one.
     */
    private void releaseRecorderAfterError() {
        mSimpleChronometer.stop();
        mMediaRecorder.release();
        mMediaRecorder = null;
    }

    @Override
    public void onDestroy() {
        // The progress loop is stopped before the player is released, so no queued task calls the
        // released player.
        removeProgressHandler();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }

}
