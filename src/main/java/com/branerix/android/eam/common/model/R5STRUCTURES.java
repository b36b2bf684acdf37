package com.branerix.android.eam.common.model;

import java.util.ArrayList;

/**
 * One equipment node of the structure tree. An equipment can have several parents, so parent is a
 * list; it starts empty, never null.
 */
public class R5STRUCTURES extends RecordData {

	public String equipment;
	public String organization;
	public String description;
	public String type;
	public String rtype;
	public String costRollup;
	public ArrayList<R5STRUCTURES> parent = new ArrayList<R5STRUCTURES>();

	public boolean expanded;
	public boolean fetchedChildren;
	public boolean selected;
}
