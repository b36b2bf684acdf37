package com.branerix.android.eam.common.model;

import java.util.Date;

/**
 * Extends R5SIGNOFFPERMITTOWORK with three String fields and one Date, PREPARED.
 */
public class R5REVIEWPERMITTOWORK extends R5SIGNOFFPERMITTOWORK {
	
	public String PREPAREDBY;
	public String RESPONSIBLE;
	public String HOLDER;
	public Date PREPARED;

}
