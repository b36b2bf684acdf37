/*
 * Adds nothing to R5DOCUMENTS and only gives the same fields a separate type.
 */
package com.branerix.android.eam.common.model;

public class R5ISOLATIONMETHODDOC extends R5DOCUMENTS {

}
