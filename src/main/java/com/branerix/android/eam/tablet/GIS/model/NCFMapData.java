/*
 * Holds the map's nonconformity state in static fields shared across the app: the data items, the
 * pin graphics that group those items on the map, and the current search text. getNCFDataItems
 * filters the items by doing a case-insensitive substring match of the search text against many
 * fields of each item's nonconformity record. The other three methods link items and map graphics
 * in both directions by scanning the pin list. Because all state is static and nothing here
 * synchronizes, callers must fill NCFPinGraphics and NCFDataItems before asking for graphic
 * lookups, and should keep access on one thread.
 */
package com.branerix.android.eam.tablet.GIS.model;

import com.esri.arcgisruntime.mapping.view.Graphic;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Only static members are declared, so all callers share one global copy of the lists and search
 * text. It is never instantiated for its state, and nothing here resets the fields; callers are
 * responsible for clearing or replacing them between loads.
 */
public class NCFMapData {
    
    /**
     * The filter that getNCFDataItems applies. Null or blank (as judged by
     * GenericUtility.isStringBlank) means "no filter", and every item is returned. Otherwise it is
     * matched as a plain substring, not split into words, so "main pump" matches only text that
     * contains that exact run of characters, case aside.
     */
    public static String searchText;
    /**
     * Each pin pairs one map Graphic with the list of data items shown at that pin. getGraphic and
     * getNCFMapDataItems search this list in order and return the first hit, so a pin's position
     * in the list decides which graphic wins when an item or graphic appears in more than one pin.
     */
    public static ArrayList<NCFPinGraphic> NCFPinGraphics = new ArrayList<>();
    /**
     * The full set of items that searches and visibility checks run over. Items are matched to
     * pins through the pin lists' contains check, so the same item objects (or items equal to
     * them) must be the ones stored in NCFPinGraphics for the lookups to succeed.
     */
    public static ArrayList<NCFMapDataItem> NCFDataItems = new ArrayList<>();
    public static ArrayList<NCFMapDataItem> ActualNCFDataItems = new ArrayList<>();
    
    /**
     * Gets the search results
     *
     * @return items matching the search text, or all items when the search text is blank
     */
    public static ArrayList<NCFMapDataItem> getNCFDataItems() {
        // A new list is built on every call, so adding or removing entries in the result leaves
        // NCFDataItems unchanged. The items themselves are the same object references, though, so
        // changes to an item's fields are seen through both lists.
        ArrayList<NCFMapDataItem> displayNCFDataList = new ArrayList<>();
        // Walks NCFDataItems in index order, so the result keeps the source order and includes an
        // item once for each time it appears in the source.
        for (int i = 0; i < NCFDataItems.size(); i++) {
            // The blank check is repeated for each item, but searchText does not change inside the
            // loop, so in practice every item takes the same branch. With a blank search text the
            // method copies the whole list. When it is not blank, each item's getR5nonconformity()
            // must return a non-null record, because the condition below dereferences it directly.
            if (!GenericUtility.isStringBlank(searchText)) {
                // The item matches if any one listed field contains the search text. Both sides go
                // through toUpperCase(Locale.US), which makes the match case-insensitive and keeps
                // it the same whatever the device locale is. String fields are skipped when blank.
                // Numeric and other object fields are checked for null and then compared through
                // toString(). NCF_TOTALCOST is compared through toPlainString(), so a value such
                // as 1.5E+3 is matched as "1500". Date fields are first turned into text by
                // GenericUtility.date_SimpleFormat and then matched as text. The || chain stops at
                // the first true clause, so fields later in the list are not evaluated once a
                // match is found.
                if ((!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCO_CODE)
                        && NCFDataItems.get(i).getR5nonconformity().NCO_CODE.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCF_DESC)
                        && NCFDataItems.get(i).getR5nonconformity().NCF_DESC.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCF_OBJECT)
                        && NCFDataItems.get(i).getR5nonconformity().NCF_OBJECT.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCF_NCTTYPE_DESC)
                        && NCFDataItems.get(i).getR5nonconformity().NCF_NCTTYPE_DESC.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCF_STATUS_DESC)
                        && NCFDataItems.get(i).getR5nonconformity().NCF_STATUS_DESC.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCF_SEVERITY_DESC)
                        && NCFDataItems.get(i).getR5nonconformity().NCF_SEVERITY_DESC.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCO_PK)
                        && NCFDataItems.get(i).getR5nonconformity().NCO_PK.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCF_ORG)
                        && NCFDataItems.get(i).getR5nonconformity().NCF_ORG.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCO_OBSERVATION.toString())
                        && NCFDataItems.get(i).getR5nonconformity().NCO_OBSERVATION.toString().toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCF_OBJECT_CRITICALITY)
                        && NCFDataItems.get(i).getR5nonconformity().NCF_OBJECT_CRITICALITY.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCF_OBJECT_SAFETY)
                        && NCFDataItems.get(i).getR5nonconformity().NCF_OBJECT_SAFETY.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCF_LOCATION)
                        && NCFDataItems.get(i).getR5nonconformity().NCF_LOCATION.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCF_PART)
                        && NCFDataItems.get(i).getR5nonconformity().NCF_PART.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCF_MRC)
                        && NCFDataItems.get(i).getR5nonconformity().NCF_MRC.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCF_CLASS)
                        && NCFDataItems.get(i).getR5nonconformity().NCF_CLASS.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCO_TASK)
                        && NCFDataItems.get(i).getR5nonconformity().NCO_TASK.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (NCFDataItems.get(i).getR5nonconformity().NCO_TASKREV != null
                        && NCFDataItems.get(i).getR5nonconformity().NCO_TASKREV.toString().toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCF_SYSLEVEL_DISP)
                        && NCFDataItems.get(i).getR5nonconformity().NCF_SYSLEVEL_DISP.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCF_ASMLEVEL_DISP)
                        && NCFDataItems.get(i).getR5nonconformity().NCF_ASMLEVEL_DISP.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCF_COMPLEVEL_DISP)
                        && NCFDataItems.get(i).getR5nonconformity().NCF_COMPLEVEL_DISP.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCF_EMRS_DESC)
                        && NCFDataItems.get(i).getR5nonconformity().NCF_EMRS_DESC.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCF_MATLTYPE)
                        && NCFDataItems.get(i).getR5nonconformity().NCF_MATLTYPE.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCO_STATUS)
                        && NCFDataItems.get(i).getR5nonconformity().NCO_STATUS.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCO_STATUS_DESC)
                        && NCFDataItems.get(i).getR5nonconformity().NCO_STATUS_DESC.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCF_NCTTYPE)
                        && NCFDataItems.get(i).getR5nonconformity().NCF_NCTTYPE.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCF_PRIORITY)
                        && NCFDataItems.get(i).getR5nonconformity().NCF_PRIORITY.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCF_PRIORITY_DESC)
                        && NCFDataItems.get(i).getR5nonconformity().NCF_PRIORITY_DESC.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCO_SEVERITY)
                        && NCFDataItems.get(i).getR5nonconformity().NCO_SEVERITY.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCO_SEVERITY_DESC)
                        && NCFDataItems.get(i).getR5nonconformity().NCO_SEVERITY_DESC.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (NCFDataItems.get(i).getR5nonconformity().NCO_SIZE != null
                        && NCFDataItems.get(i).getR5nonconformity().NCO_SIZE.toString().toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCO_INTENSITY)
                        && NCFDataItems.get(i).getR5nonconformity().NCO_INTENSITY.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCO_INTENSITY_DESC)
                        && NCFDataItems.get(i).getR5nonconformity().NCO_INTENSITY_DESC.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCO_IMPORTANCE)
                        && NCFDataItems.get(i).getR5nonconformity().NCO_IMPORTANCE.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCO_IMPORTANCE_DESC)
                        && NCFDataItems.get(i).getR5nonconformity().NCO_IMPORTANCE_DESC.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCF_STATUS)
                        && NCFDataItems.get(i).getR5nonconformity().NCF_STATUS.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCF_SEVERITY)
                        && NCFDataItems.get(i).getR5nonconformity().NCF_SEVERITY.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCF_SEVERITY_DESC)
                        && NCFDataItems.get(i).getR5nonconformity().NCF_SEVERITY_DESC.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (NCFDataItems.get(i).getR5nonconformity().NCF_SIZE != null
                        && NCFDataItems.get(i).getR5nonconformity().NCF_SIZE.toString().toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCF_INTENSITY)
                        && NCFDataItems.get(i).getR5nonconformity().NCF_INTENSITY.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCF_INTENSITY_DESC)
                        && NCFDataItems.get(i).getR5nonconformity().NCF_INTENSITY_DESC.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCF_IMPORTANCE)
                        && NCFDataItems.get(i).getR5nonconformity().NCF_IMPORTANCE.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCF_IMPORTANCE_DESC)
                        && NCFDataItems.get(i).getR5nonconformity().NCF_IMPORTANCE_DESC.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (NCFDataItems.get(i).getR5nonconformity().NCF_CONDITIONSCORE != null
                        && NCFDataItems.get(i).getR5nonconformity().NCF_CONDITIONSCORE.toString().toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCF_CONDITIONINDEX)
                        && NCFDataItems.get(i).getR5nonconformity().NCF_CONDITIONINDEX.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCF_CONDITIONINDEX_DESC)
                        && NCFDataItems.get(i).getR5nonconformity().NCF_CONDITIONINDEX_DESC.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCO_RECORDEDBY)
                        && NCFDataItems.get(i).getR5nonconformity().NCO_RECORDEDBY.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(GenericUtility.date_SimpleFormat(NCFDataItems.get(i).getR5nonconformity().NCO_RECORDED))
                        && GenericUtility.date_SimpleFormat(NCFDataItems.get(i).getR5nonconformity().NCO_RECORDED).toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (NCFDataItems.get(i).getR5nonconformity().NCO_CONDITIONSCORE != null
                        && NCFDataItems.get(i).getR5nonconformity().NCO_CONDITIONSCORE.toString().toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCO_CONDITIONINDEX)
                        && NCFDataItems.get(i).getR5nonconformity().NCO_CONDITIONINDEX.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCO_CONDITIONINDEX_DESC)
                        && NCFDataItems.get(i).getR5nonconformity().NCO_CONDITIONINDEX_DESC.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(GenericUtility.date_SimpleFormat(NCFDataItems.get(i).getR5nonconformity().NCO_NEXTINSPECTDATE))
                        && GenericUtility.date_SimpleFormat(NCFDataItems.get(i).getR5nonconformity().NCO_NEXTINSPECTDATE).toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(GenericUtility.date_SimpleFormat(NCFDataItems.get(i).getR5nonconformity().NCO_NEXTINSPECTDATEOVERRIDE))
                        && GenericUtility.date_SimpleFormat(NCFDataItems.get(i).getR5nonconformity().NCO_NEXTINSPECTDATEOVERRIDE).toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(GenericUtility.date_SimpleFormat(NCFDataItems.get(i).getR5nonconformity().NCF_RECOMMREPAIRDATE))
                        && GenericUtility.date_SimpleFormat(NCFDataItems.get(i).getR5nonconformity().NCF_RECOMMREPAIRDATE).toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCF_ESTLABORCOST)
                        && NCFDataItems.get(i).getR5nonconformity().NCF_ESTLABORCOST.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCF_ESTMATLCOST)
                        && NCFDataItems.get(i).getR5nonconformity().NCF_ESTMATLCOST.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCF_ESTMISCCOST)
                        && NCFDataItems.get(i).getR5nonconformity().NCF_ESTMISCCOST.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || ((NCFDataItems.get(i).getR5nonconformity().NCF_TOTALCOST != null)
                        && !GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCF_TOTALCOST.toPlainString())
                        && NCFDataItems.get(i).getR5nonconformity().NCF_TOTALCOST.toPlainString().toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCF_NOTE)
                        && NCFDataItems.get(i).getR5nonconformity().NCF_NOTE.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCO_NOTE)
                        && NCFDataItems.get(i).getR5nonconformity().NCO_NOTE.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCO_WORKORDER)
                        && NCFDataItems.get(i).getR5nonconformity().NCO_WORKORDER.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCO_CREATEDBY)
                        && NCFDataItems.get(i).getR5nonconformity().NCO_CREATEDBY.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(GenericUtility.date_SimpleFormat(NCFDataItems.get(i).getR5nonconformity().NCO_CREATED))
                        && GenericUtility.date_SimpleFormat(NCFDataItems.get(i).getR5nonconformity().NCO_CREATED).toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCO_UPDATEDBY)
                        && NCFDataItems.get(i).getR5nonconformity().NCO_UPDATEDBY.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(GenericUtility.date_SimpleFormat(NCFDataItems.get(i).getR5nonconformity().NCO_UPDATED))
                        && GenericUtility.date_SimpleFormat(NCFDataItems.get(i).getR5nonconformity().NCO_UPDATED).toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCF_FROMPOINT)
                        && NCFDataItems.get(i).getR5nonconformity().NCF_FROMPOINT.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCF_FROMREFDESC)
                        && NCFDataItems.get(i).getR5nonconformity().NCF_FROMREFDESC.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCF_FROMGEOREF)
                        && NCFDataItems.get(i).getR5nonconformity().NCF_FROMGEOREF.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCF_TOPOINT)
                        && NCFDataItems.get(i).getR5nonconformity().NCF_TOPOINT.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCF_TOREFDESC)
                        && NCFDataItems.get(i).getR5nonconformity().NCF_TOREFDESC.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCF_TOGEOREF)
                        && NCFDataItems.get(i).getR5nonconformity().NCF_TOGEOREF.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCF_INSPECTIONDIRECTION)
                        && NCFDataItems.get(i).getR5nonconformity().NCF_INSPECTIONDIRECTION.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCF_INSPECTIONDIRECTION_DESC)
                        && NCFDataItems.get(i).getR5nonconformity().NCF_INSPECTIONDIRECTION_DESC.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCF_FLOW)
                        && NCFDataItems.get(i).getR5nonconformity().NCF_FLOW.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        || (!GenericUtility.isStringBlank(NCFDataItems.get(i).getR5nonconformity().NCF_FLOW_DESC)
                        && NCFDataItems.get(i).getR5nonconformity().NCF_FLOW_DESC.toUpperCase(Locale.US).contains(searchText.toUpperCase(Locale.US)))
                        ) {
                    // Worked example: with searchText "pump" and an NCF_DESC of "Main Pump leak",
                    // the check compares "MAIN PUMP LEAK" with "PUMP", finds a match, and adds the
                    // item here. Because the whole condition is one boolean, an item is added once
                    // no matter how many of its fields contain the text.
                    displayNCFDataList.add(NCFDataItems.get(i));
                }
            } else {
                // The blank-search branch: the item is added without any of its fields being read.
                // A blank search therefore never touches getR5nonconformity(), and items with a
                // null record are still listed.
                displayNCFDataList.add(NCFDataItems.get(i));
            }
        }
        // The result is empty when NCFDataItems is empty, or when no item matches a non-blank
        // search. It is never null.
        return displayNCFDataList;
    }
    
    /**
     * Returns, in source order, the items whose pin graphic is currently visible on the map. For
     * each item it calls getGraphic, so the cost is roughly items times pins times the size of
     * each pin list. Every item in NCFDataItems must belong to some pin in NCFPinGraphics; for an
     * item that belongs to none, getGraphic returns null and the isVisible() call cannot proceed.
     */
    public static ArrayList<NCFMapDataItem> getVisibleGraphicNCFDataItems(){
        ArrayList<NCFMapDataItem> list = new ArrayList<>();
        for (int i = 0; i < NCFDataItems.size(); i++) {
            // The lookup goes through the pin that holds the item, not through the item itself.
            // Items that share a pin therefore share one visibility state, and hiding that pin's
            // graphic removes all of them from the result together.
            Graphic graphic = getGraphic(NCFDataItems.get(i));
            // isVisible is the ArcGIS Runtime Graphic visibility flag. Only this flag is
            // consulted; whether the graphic lies inside the current map extent plays no part in
            // the result.
            if(graphic.isVisible()){
                list.add(NCFDataItems.get(i));
            }
        }
        // Like getNCFDataItems, this returns a new list that holds references to the shared item
        // objects.
        return list;
    }
    
    /**
     * Finds the map graphic of the pin whose item list contains the given item. List.contains
     * compares with equals, so an item equal to a stored one also matches, not only the identical
     * object. If several pins hold the item, the first pin in NCFPinGraphics decides the result.
     */
    public static Graphic getGraphic(NCFMapDataItem item){
        for(int i = 0; i < NCFPinGraphics.size(); i++){
            // This is a linear scan over every pin and, inside contains, over each pin's list.
            // Repeated calls on large data sets therefore grow with both counts.
            if(NCFPinGraphics.get(i).getNCFList().contains(item)){
                return NCFPinGraphics.get(i).getNCFGraphic();
            }
        }
        // Reached when no pin's list holds the item, including when NCFPinGraphics is empty.
        // Callers must check for null before using the result.
        return null;
    }
    
    /**
     * The reverse of getGraphic: it maps a graphic, such as one picked on the map, back to the
     * items grouped at that pin. Graphics are compared with equals in pin order, and the first pin
     * that matches decides the result.
     */
    public static List<NCFMapDataItem> getNCFMapDataItems(Graphic graphic){
        for(int i = 0; i < NCFPinGraphics.size(); i++){
            // Each pin's getNCFGraphic() is called on every pass of the loop, so every pin in
            // NCFPinGraphics must carry a non-null graphic for the scan to reach later pins.
            if(NCFPinGraphics.get(i).getNCFGraphic().equals(graphic)){
                // Hands back whatever getNCFList returns for the matching pin. The caller gets the
                // pin's item list rather than a filtered or sorted view.
                return NCFPinGraphics.get(i).getNCFList();
            }
        }
        // Reached when no pin holds the given graphic, for example when a graphic from another
        // overlay is passed in. Callers must handle a null result here rather than an empty list.
        return null;
    }
}
