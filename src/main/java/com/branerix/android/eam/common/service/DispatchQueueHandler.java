/*
 * Callback that receives a queue's request data and the queue itself.
 */
package com.branerix.android.eam.common.service;

public interface DispatchQueueHandler {
    void DispatchQueueComplete(Object response, DispatchQueue queue);
}
