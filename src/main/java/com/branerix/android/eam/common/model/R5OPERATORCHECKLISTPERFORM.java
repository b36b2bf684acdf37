package com.branerix.android.eam.common.model;

/**
 * Adds no members; uses the entity and e-signature fields of R5SIGNOFFPERMITTOWORK.
 */
public class R5OPERATORCHECKLISTPERFORM extends R5SIGNOFFPERMITTOWORK {

}
