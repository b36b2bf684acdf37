package com.branerix.android.eam.tablet.GIS.model;

import com.branerix.android.eam.common.model.RecordData;

/**
 * ErrorLogItem object holding an error code and message
 */
public class ErrorLogItem extends RecordData {
    /**
     * Code and message are public and have no defaults; the caller fills them.
     */
    public String mErrorCode;
    public String mErrorMessage;
}
