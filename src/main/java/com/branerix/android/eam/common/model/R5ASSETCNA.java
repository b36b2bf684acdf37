package com.branerix.android.eam.common.model;

/**
 * An asset found during asset inventory that is not in the session yet ("create new asset").
 */
public class R5ASSETCNA extends R5ASSETINVENTORYRESULTS {

	public boolean isAsetAdded;
}
