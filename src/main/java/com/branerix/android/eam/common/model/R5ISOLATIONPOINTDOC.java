/*
 * Declares no members, so it carries exactly R5DOCUMENTS' fields under a distinct type.
 */
package com.branerix.android.eam.common.model;

public class R5ISOLATIONPOINTDOC extends R5DOCUMENTS {

}
