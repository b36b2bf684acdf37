package com.branerix.android.eam.common.ION;

/**
 * Interface to perform Task completed operations
 * 
 * 
 */
public interface ITaskCompletedListener
{
    /**
     * This method will be called once asynctask completed
     * 
     * @param response
     *            Response of the task completed.
     * @param RequestCode
     *            RequestCode either to used to differentiate between different
     *            type of task completed.
     * @param ErrorCode
     *            ErrorCode contains the error returned from the task completed.
     * @param ErrorMessage
     *            ErrorMessage contains the error message description.
     */
    public void OnTaskCompleted(String response, int RequestCode,
            int ErrorCode,
            String ErrorMessage);
}
