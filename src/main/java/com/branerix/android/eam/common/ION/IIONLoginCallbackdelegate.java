/*
 * Callback contract for an ION login: success receives a list of response objects, and failure
 * receives an error string and may throw.
 */
package com.branerix.android.eam.common.ION;

import java.util.ArrayList;

public interface IIONLoginCallbackdelegate {
    public void callbackdelegateSuccessMethod(ArrayList<Object> responseObjects);

    public void callbackdelegateFailedMethod(String error) throws Exception;
}
