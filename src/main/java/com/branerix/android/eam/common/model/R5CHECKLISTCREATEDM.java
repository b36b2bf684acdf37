/*
 * Carries an entity key, its code and an organization code as plain Strings.
 */
package com.branerix.android.eam.common.model;

//create Defect
public class R5CHECKLISTCREATEDM extends RecordData {

	public String ENTITYKEY;
	public String ENTITYKEYCODE;
	public String ORGANIZATIONCODE;
}
