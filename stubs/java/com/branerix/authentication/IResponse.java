// Stand-in for the sign-in library's com.branerix.authentication.IResponse: receives what an InforFetchData request returned.
package com.branerix.authentication;

import android.content.Context;

public interface IResponse {

    /**
     * @param result      the reply body, or what InforFetchData reports in its place
     * @param requestCode the request code the InforFetchData was made with
     * @param statusCode  the HTTP status, 0 when no response was read
     */
    void getResult(Context context, String result, int requestCode, int statusCode);
}
