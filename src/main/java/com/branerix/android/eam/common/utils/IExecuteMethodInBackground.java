package com.branerix.android.eam.common.utils;

/**
 * Called once the background executed method has completed processing.
 * 
 * 
 */
public interface IExecuteMethodInBackground {
    /**
     * The method to execute when method execution is complete.
     * 
     * @param lastMethodExecutedId The id of the executed method.
     */
    public void onPostMethodExecution(Enum lastMethodExecutedId);
}
