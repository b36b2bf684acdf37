/*
 * Checked exception that carries only a message string.
 */
package com.branerix.android.eam.common.ION;

public class IONRefreshTokenException
extends Exception {

    public IONRefreshTokenException(String message) {
        super(message);
    }

}
