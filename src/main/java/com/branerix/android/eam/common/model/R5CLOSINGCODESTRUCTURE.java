package com.branerix.android.eam.common.model;

import java.util.ArrayList;

/**
 * Data model for a selectable information object that need to be rendered in a tree structure.
 */
public class R5CLOSINGCODESTRUCTURE extends RecordData {
    public int level = 0;
    public Boolean lastNodeInLevel = false;
    public R5CLOSINGCODESTRUCTURE parent;
    public ArrayList<R5CLOSINGCODESTRUCTURE> children;
    /**
     * Nodes start expanded, unselected and with fetchedChildren false. children stays null until
     * it is assigned.
     */
    public Boolean expanded = true;
    public Boolean fetchedChildren = false;
    public Boolean selected = false;
    public Boolean isGroup = false;

    public String text;
    public String closingcode;
    public String closingcodedescription;
    public String closingcodetype;
}
