// Stand-in for the sign-in library's com.branerix.authentication.SSOData: the outcomes of SSODataManager's availability check.
package com.branerix.authentication;

public class SSOData {

    public enum SSODataAvailablity {
        SSODataAvailabilityFound,
        SSODataAvailabilityNotFound,
        SSODataAvailabilityFoundWithDifferentTenant
    }
}
