// Stand-in for ArcGIS Runtime's ArcGISRuntimeException: an error with a numeric code and an additional message.
package com.esri.arcgisruntime;

public class ArcGISRuntimeException extends RuntimeException {

    private final int mErrorCode;
    private final String mAdditionalMessage;

    public ArcGISRuntimeException(int errorCode, String message, String additionalMessage, Throwable cause) {
        super(message, cause);
        mErrorCode = errorCode;
        mAdditionalMessage = additionalMessage;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getAdditionalMessage() {
        return mAdditionalMessage;
    }
}
