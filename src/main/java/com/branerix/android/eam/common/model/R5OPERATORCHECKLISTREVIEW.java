package com.branerix.android.eam.common.model;

/**
 * Adds no members; uses the entity and e-signature fields of R5SIGNOFFPERMITTOWORK.
 */
public class R5OPERATORCHECKLISTREVIEW extends R5SIGNOFFPERMITTOWORK {

}
