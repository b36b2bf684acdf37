/*
 * Holds the sign-in details (server, user, passwords, tenant, organization, group) and the
 * connection mode, which it converts to and from an int tag.
 */
package com.branerix.android.eam.common.model;

import com.branerix.android.eam.common.service.ConnectionMode;

/**
 * Description: LoginInfo is a model class for the auth info.
 *
 */
public class LoginInfo {
    public String server;
    public String userName;
    public String externUser;
    public String password;
    public String password2;
    public String tenant;
    public String organization;
    public String group;

    public ConnectionMode connectionMode;

    /**
     * Only ConnectedMode maps to 0; every other value, null included, maps to 1.
     */
    public int getConnectionMode() {
        if (connectionMode == ConnectionMode.ConnectedMode) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Any tag other than 0, such as 1 or -1, selects DisconnectedMode, so after this call
     * getConnectionMode yields 0 only for a tag of 0 and 1 otherwise.
     */
    public void setConnectionMode(int connectionModeTag) {
        if (connectionModeTag == 0) {
            connectionMode = ConnectionMode.ConnectedMode;
        } else {
            connectionMode = ConnectionMode.DisconnectedMode;
        }
    }

}
