// Stand-in for ArcGIS Runtime's Job.
package com.esri.arcgisruntime.concurrent;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.io.JsonSerializable;
import com.esri.arcgisruntime.io.RemoteResource;
import com.esri.arcgisruntime.io.RequestConfiguration;
import com.esri.arcgisruntime.security.Credential;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * start() runs the job's own work at once, then reports it done through the job-changed and job-done
 * listeners (a done listener added later runs at once).
 */
public abstract class Job implements JsonSerializable, RemoteResource {

    public enum Status {
        NOT_STARTED,
        STARTED,
        SUCCEEDED,
        FAILED
    }

    public static final class Message {

        private final String mMessage;

        Message(String message) {
            mMessage = message;
        }

        public String getMessage() {
            return mMessage;
        }
    }

    private Status mStatus = Status.NOT_STARTED;
    private ArcGISRuntimeException mError;
    private final List<Message> mMessages = new ArrayList<>();
    private final List<Runnable> mChangedListeners = new ArrayList<>();
    private final List<Runnable> mDoneListeners = new ArrayList<>();
    private Credential mCredential;
    private RequestConfiguration mRequestConfiguration;

    /**
     * The job's work; an ArcGISRuntimeException thrown here fails the job.
     */
    protected abstract void execute();

    public boolean start() {
        if (mStatus != Status.NOT_STARTED) {
            return false;
        }
        mStatus = Status.STARTED;
        mMessages.add(new Message(getClass().getSimpleName() + " started."));
        fireChanged();
        try {
            execute();
            mMessages.add(new Message(getClass().getSimpleName() + " succeeded."));
            finish(Status.SUCCEEDED, null);
        } catch (ArcGISRuntimeException e) {
            mMessages.add(new Message(getClass().getSimpleName() + " failed: " + e.getMessage()));
            finish(Status.FAILED, e);
        }
        return true;
    }

    public boolean cancel() {
        if (mStatus == Status.SUCCEEDED || mStatus == Status.FAILED) {
            return false;
        }
        finish(Status.FAILED, new ArcGISRuntimeException(1, "Job cancelled.", "The job was cancelled.", null));
        return true;
    }

    private void finish(Status status, ArcGISRuntimeException error) {
        mStatus = status;
        mError = error;
        fireChanged();
        List<Runnable> done = new ArrayList<>(mDoneListeners);
        mDoneListeners.clear();
        for (Runnable listener : done) {
            listener.run();
        }
    }

    private void fireChanged() {
        for (Runnable listener : new ArrayList<>(mChangedListeners)) {
            listener.run();
        }
    }

    public Status getStatus() {
        return mStatus;
    }

    public ArcGISRuntimeException getError() {
        return mError;
    }

    public List<Message> getMessages() {
        return Collections.unmodifiableList(new ArrayList<>(mMessages));
    }

    public void addJobChangedListener(Runnable listener) {
        mChangedListeners.add(listener);
    }

    public void addJobDoneListener(Runnable listener) {
        if (mStatus == Status.SUCCEEDED || mStatus == Status.FAILED) {
            listener.run();
        } else {
            mDoneListeners.add(listener);
        }
    }

    @Override
    public Credential getCredential() {
        return mCredential;
    }

    @Override
    public void setCredential(Credential credential) {
        mCredential = credential;
    }

    @Override
    public void setRequestConfiguration(RequestConfiguration requestConfiguration) {
        mRequestConfiguration = requestConfiguration;
    }
}
