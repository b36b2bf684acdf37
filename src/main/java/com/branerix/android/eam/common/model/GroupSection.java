/*
 * Represents one checklist group with its key, title, summary and item list, and derives a
 * localized completion subtitle from the items. getCompleteCount and setUpChecklistItems both copy
 * the group's mCHCKLCPB into every item first, so items pick up the group's current value whenever
 * either runs.
 */
package com.branerix.android.eam.common.model;

import com.branerix.android.eam.common.utils.GenericUtility;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupSection implements Serializable {


    public String GROUP_KEY;
    public String GROUP_TITLE;
    public String GROUP_SUMMARY;
    public String NUM_OF_COMPLETE_ITEM;

    public String mCHCKLCPB = null;


    public ArrayList<ChecklistItem> mCheckListItems = new ArrayList<>();

    /**
     * With 2 of 5 items complete this gives "2 of 5 Complete", the words "of" and "Complete" being
     * looked up through GenericUtility.getString.
     */
    public String getGroupSubtitle() {
        int numOfItems = mCheckListItems.size();
        return getCompleteCount() + " " + GenericUtility.getString("of") + " " + numOfItems + " " + GenericUtility.getString("Complete");

    }

    /**
     * Not read-only: each item's mCHCKLCPB is overwritten before isCompleteCheckListItem is asked,
     * so completion is judged against the group's value; an empty list gives 0.
     */
    public int getCompleteCount() {
        // Calculate count of items which are checked completed.
        int checkCompletedChecklistItemCount = 0 ;
        for (int i =0 ;  i< mCheckListItems.size(); i++) {
            mCheckListItems.get(i).mCHCKLCPB = mCHCKLCPB;
            R5ACTCHECKLISTS _current = mCheckListItems.get(i).mR5ACTCHECKLISTS;
            if(mCheckListItems.get(i).isCompleteCheckListItem())
                checkCompletedChecklistItemCount ++;

        }
        return checkCompletedChecklistItemCount;

    }


    /**
     * Every item gets the same activity checklist key and reject reason; nothing happens for an
     * empty list.
     */
    public void setUpChecklistItems(String mActCheckListKey, String rejectReason) {
        for (int i =0 ;  i< mCheckListItems.size(); i++) {
            final ChecklistItem _currentItem = mCheckListItems.get(i);
            _currentItem.mCHCKLCPB = mCHCKLCPB;
            _currentItem.setUpItem(mActCheckListKey, rejectReason);
        }

    }

}
