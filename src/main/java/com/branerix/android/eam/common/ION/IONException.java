/*
 * Checked exception that carries only a message.
 */
package com.branerix.android.eam.common.ION;

public class IONException extends Exception {

    public IONException(String message) {
        super(message);
    }
}
