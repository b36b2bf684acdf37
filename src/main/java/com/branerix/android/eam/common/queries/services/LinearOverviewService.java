/*
 * Builds a linear overview of one piece of equipment from local database tables. runRequest
 * answers the GetEquipmentLinearRefOverview request by calling getLinearOverview, which reads the
 * equipment's length, unit and start point, then the user's overview preferences, then every
 * displayable linear reference on the equipment or inherited from its ancestors in r5structures.
 * Points of inherited references are converted into the equipment's linear-reference unit and
 * shifted by the equipment's accumulated offset within each ancestor, then grouped by reference
 * type and class into the overview's lists. getAncestorsOffetForEquipment runs the same offset
 * recursion on its own and returns the raw grid.
 */
package com.branerix.android.eam.common.queries.services;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.EAMLinearOverview;
import com.branerix.android.eam.common.service.QueryArgs;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * The class has no fields; each method creates its own DBManager, so no state carries over between
 * requests.
 */
public class LinearOverviewService extends BaseService{


	/**
	 * This and the next two overrides return null for any input; only runRequest produces data.
	 */
	@Override
	public String getParamAndValuesKey(Object object) {
		return null;
	}

	@Override
	public String getTableParamAndValuesKey(Object object) {
		return null;
	}

	@Override
	public QueryParameters getWebQueryParameters(Object response) {
		return null;
	}

	@Override
	public ArrayList<Object> runRequest(QueryArgs args) {
		// Any other request name, or an equipment code that tests as empty, falls through to the
		// null return at the end.
		if(args.requestName.equals("GetEquipmentLinearRefOverview")){
			ArrayList<Object> results = new ArrayList<>();
			QueryParameters p = args.parameters;
			// String.valueOf turns a missing EQUIPMENTCODE into the text "null" rather than a null
			// reference, and that text is what the emptiness check below receives.
			String OBJ_CODE = String.valueOf(p.getFields().get("EQUIPMENTCODE"));
			if (!GenericUtility.isEmptyString(OBJ_CODE)) {
				EAMLinearOverview obj;
				// DATEEFFECTIVE must be a Date or null; any other type in the field map throws
				// ClassCastException here. ORGANIZATIONCODE goes through String.valueOf the same
				// way as the code.
				obj = getLinearOverview(OBJ_CODE,String.valueOf(p.getFields().get("ORGANIZATIONCODE")),(Date)p.getFields().get("DATEEFFECTIVE"));
				// On this path the returned list always holds exactly one overview.
				results.add(obj);
				return results;
			}
		}
		return null;
	}

	/**
	 * Fills the overview from two queries, one for the equipment row and one for its linear
	 * references, and then groups the reference rows. Preferences and the empty lists are set only
	 * when the equipment row exists.
	 */
	private EAMLinearOverview getLinearOverview(String OBJ_CODE,
			String org, Date dateEffective) {
		EAMLinearOverview obj = new EAMLinearOverview();
		DBManager dbManager = new DBManager();
		// formatStr is used twice: it is parsed back into the Date stored on the overview, and it
		// is substituted into the reference query as the effective-date bound.
		String formatStr = GenericUtility.date_SimpleFormat1(dateEffective);
		java.util.Date date = null;
		try
		{		
			// Locale.US keeps parsing independent of the device locale. DateFormat.parse(String)
			// reads only as much text as the pattern needs, so if formatStr starts with a
			// yyyy-MM-dd date, any time after it is ignored and the stored date is midnight in the
			// default time zone.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			date = simpleDateFormat.parse(formatStr);
		}
		catch(Exception ex)
		{
			// A parse failure is only logged; date stays null and the overview is still built with
			// DATEEFFECTIVE null.
			Logger.printStackTrace(ex);
		}
		
		// The length is multiplied by the factor from the length unit to the linear-reference
		// unit, so EQUIPMENTLENGTH is in EQUIPMENTLENGTHUOM; a length of 2 with a factor of 1000
		// gives 2000. With no conversion row for the pair the subquery yields null, and so does
		// the product.
		String query = "select obj_length * (select value from R5UOMConversionMobile where fromuom=obj_lengthuom and touom=obj_linearrefuom) obj_length,obj_linearrefuom,obj_frompoint from r5objects where obj_code=%s and obj_org=%s";
		// Code and organization go through sqlSafe before filling the placeholders, which carry no
		// quotes of their own in the query text.
		query = String.format(query, dbManager.sqlSafe(OBJ_CODE), dbManager.sqlSafe(org));
		GridData objData = dbManager.getData(query);
		// Only the first returned row is read.
		if(objData.fieldValues.size()>0){
			obj.EQUIPMENTLENGTHUOM = objData.getFieldAsString("obj_linearrefuom", 0);
			obj.EQUIPMENTLENGTH = objData.getFieldAsString("obj_length", 0);
			obj.EQUIPMENTFROMPOINT = objData.getFieldAsString("obj_frompoint", 0);
			// The equipment counts as linear only when it has a linear-reference unit.
			if(obj.EQUIPMENTLENGTHUOM== null)
				obj.isLINEAREQUIPMENT = "false";
			else
				obj.isLINEAREQUIPMENT = "true";
			// Each section flag is "false" only when its preference is exactly "-"; a missing key
			// becomes the text "null" through String.valueOf and so turns the section on.
			HashMap<String, Object> prefs = getLinearOverviewPreference();
			if(GenericUtility.isStringEqual(String.valueOf(prefs.get("ULP_LOLINEARREF")),"-"))
				obj.isLINEARREFERENCES = "false";
			else
				obj.isLINEARREFERENCES = "true";
			
			if(GenericUtility.isStringEqual(String.valueOf(prefs.get("ULP_LORELATEDPART")),"-"))
				obj.isRELATEDPARTS = "false";
			else
				obj.isRELATEDPARTS = "true";
			
			if(GenericUtility.isStringEqual(String.valueOf(prefs.get("ULP_LOPOINTSOFINT")),"-"))
				obj.isPOINTSOFINTEREST = "false";
			else
				obj.isPOINTSOFINTEREST = "true";
			
			if(GenericUtility.isStringEqual(String.valueOf(prefs.get("ULP_LORELATEDEQ")),"-"))
				obj.isRELATEDEQUIPMENT = "false";
			else
				obj.isRELATEDEQUIPMENT = "true";
			
			// With no preference row, the filter and include-related values are "+", and
			// DefaultColor, which has no default, becomes the text "null".
			obj.LINEARREFOVERVIEWDEFAULTFILTER= (String) prefs.get("ULP_LODEFAULTFILTER");
			obj.DefaultColor = String.valueOf(prefs.get("ULP_LODEFAULTCOLOR"));
			obj.INCLUDERELATEDEQUIPMENTINAPPLIEDFILTER = (String) prefs.get("ULP_LOINCLUDERELATED");
			obj.OBJ_CODE = OBJ_CODE;
			obj.OBJ_ORG = org;

			obj.DATEEFFECTIVE =  date;
			// The four reference lists start empty and are filled by the grouping loop below;
			// linearType is not filled anywhere in this method.
			obj.linearType = new ArrayList<>();
			obj.LinearRefs = new ArrayList<>();
			obj.PointOfInterest = new ArrayList<>();
			obj.RelatedEquipment = new ArrayList<>();
			obj.RelatedParts = new ArrayList<>();
		}

		// Linear references shown on the overview, with points shifted by the offsets of the ancestors
		String itemQuery ="SELECT l.lrf_id lrf_id,  "
				+" l.lrf_objcode lrf_objcode,  "
				+" l.lrf_objorg lrf_objorg,  "
				+" l.lrf_refrtype lrf_refrtype,  "
				+" l.lrf_refdesc lrf_refdesc,  "
				+" l.lrf_re_objcode lrf_re_objcode,  "
				+" l.lrf_re_objorg lrf_re_objorg,  "
				+" l.lrf_class lrf_class,  "
				+" l.lrf_class_org lrf_class_org,  "
				+" (select cls_desc from r5classes where cls_code=l.lrf_class and cls_org=l.lrf_class_org and cls_rentity='LREF') lrf_class_desc,  "
				+" l.lrf_part lrf_part,  "
				+" l.lrf_part_org lrf_part_org,  "
				+" l.lrf_condition lrf_condition,  "
				+" par_conditiontpl,  "
				+" par_conditiontpl_org, "
				+" l.lrf_dateeffective lrf_dateeffective,  "
				+" l.lrf_dateexpired lrf_dateexpired,  "
				+" l.lrf_inspectiondirection lrf_inspectiondirection,  "
				+" l.lrf_flow lrf_flow,  "
				+" l.lrf_color lrf_color, "
				+" COALESCE(l.lrf_icon, cls_icon) icon, "
				+" COALESCE(l.lrf_iconpath, cls_iconpath) iconpath, "
				+" CAST (max(0, "
				+" CAST ( (l.lrf_frompoint * uc.value) AS NUMERIC (24, 6) ) "
				+" - CAST ([offset] AS NUMERIC (24, 6) ) ) AS NUMERIC (24, 6) ) " 
				+" + CAST( COALESCE( os.obj_frompoint, 0 ) AS NUMERIC( 24, 6 ) ) "
				+" frompoint,"
				+" min(os.obj_length * (select value from R5UOMConversionMobile where fromuom=o.obj_lengthuom and touom=o.obj_linearrefuom), " 
				+" CAST ( (l.lrf_topoint * uc.value) AS NUMERIC (24, 6) ) " 
				+" - CAST ([offset] AS NUMERIC (24, 6) ) ) " 					
				+" + CAST( COALESCE( os.obj_frompoint, 0 ) AS NUMERIC( 24, 6 ) ) "
				+" topoint,"
				+" l.lrf_relationshiptype lrf_relationshiptype "
				+" FROM r5objlinearref l "
				+" LEFT OUTER JOIN r5parts ON (l.lrf_part = par_code AND l.lrf_part_org = par_org) "
				+" LEFT OUTER JOIN R5classes ON (l.lrf_class = cls_code AND l.lrf_class_org = cls_org AND cls_rentity = 'LREF'), "				
				+" r5objects o, R5UOMConversionMobile uc, " 				
				+" ( SELECT lrf_id, obj_length, obj_linearrefuom, obj_lengthuom, obj_frompoint, obj_topoint, "
				+" coalesce( "
				+" ( WITH RECURSIVE ancestorsOffset "
				+" ( stc_parent, stc_parent_org, stc_child, stc_child_org, code, org, level, frompoint ) "
				+" AS ( " 
				+" SELECT stc_parent, stc_parent_org, stc_child, stc_child_org, stc_child, stc_child_org, 1 level, l1.lrf_frompoint * uom.value "
				+" FROM r5objects o1, r5objlinearref l1, r5structures s1, R5UOMConversionMobile uom "
				+" WHERE uom.fromuom = o1.obj_linearrefuom AND "
				+" uom.touom = a.obj_linearrefuom AND "
				+" l1.lrf_objcode = s1.stc_parent AND " 
				+" l1.lrf_objorg = s1.stc_parent_org AND "
				+" l1.lrf_re_objcode = s1.stc_child AND "
				+" l1.lrf_re_objorg = s1.stc_child_org AND "
				+" o1.obj_code = l1.lrf_objcode AND "
				+" o1.obj_org = l1.lrf_objorg AND "
				+" s1.stc_child = a.obj_code AND "
				+" s1.stc_child_org = a.obj_org AND "
				+" (strftime('%%s', 'now') between strftime('%%s', IfNULL(l1.lrf_dateeffective, DATETIME('now', '-1 days') ) ) "
				+" and strftime('%%s', IfNULL(l1.lrf_dateexpired, DATETIME('now', '+1 days') ) ) or '-'='-' ) "				
				+" AND NOT EXISTS "
				+ "(SELECT * "
				+ "FROM r5objlinearref l3 "
				+ "WHERE l3.lrf_objcode = s1.stc_parent "
				+ "AND l3.lrf_objorg = s1.stc_parent_org "
				+ "AND l3.lrf_re_objcode = s1.stc_child "
				+ "AND l3.lrf_re_objorg = s1.stc_child_org "
				+ "AND strftime('%%s',l3.lrf_dateeffective) > strftime('%%s',l1.lrf_dateeffective) "
				+ "AND strftime('%%s',l3.lrf_dateeffective) <= strftime('%%s','now') ) "
				+ "AND NOT EXISTS "
				+ "(SELECT * "
				+ "FROM r5objlinearref l4 "
				+ "WHERE l4.lrf_objcode = s1.stc_parent "
				+ "AND l4.lrf_objorg = s1.stc_parent_org "
				+ "AND l4.lrf_re_objcode = s1.stc_child "
				+ "AND l4.lrf_re_objorg = s1.stc_child_org "
				+ "AND strftime('%%s',l4.lrf_dateeffective) < strftime('%%s',l1.lrf_dateeffective) "
				+ "AND strftime('%%s',l1.lrf_dateeffective) > strftime('%%s','now') ) "
			    +" UNION ALL "
				+" SELECT s2.stc_parent, s2.stc_parent_org,  "
				+" s2.stc_child, s2.stc_child_org, "
				+" ancestorsOffset.stc_child, ancestorsOffset.stc_child_org, ancestorsOffset.level + 1,ancestorsOffset.frompoint \n"
				+" + (l2.lrf_frompoint * uom1.value) " 
				+" FROM R5UOMConversionMobile uom1, r5objects o2, r5objlinearref l2, r5structures s2 "		
				+" JOIN ancestorsOffset ON  "
				+" s2.stc_child = ancestorsOffset.stc_parent  "
				+" AND s2.stc_child_org = ancestorsOffset.stc_parent_org "
				+" WHERE uom1.fromuom = o2.obj_linearrefuom AND "
				+" uom1.touom = a.obj_linearrefuom AND "
				+" l2.lrf_objcode = s2.stc_parent AND  "
				+" l2.lrf_objorg = s2.stc_parent_org "
				+" AND l2.lrf_re_objcode = s2.stc_child "
				+" AND l2.lrf_re_objorg = s2.stc_child_org "
				+" AND o2.obj_code = l2.lrf_objcode AND "
				+" o2.obj_org = l2.lrf_objorg AND " 
				+" (strftime('%%s', 'now') between strftime('%%s', IfNULL(l2.lrf_dateeffective, DATETIME('now', '-1 days') ) )" 
				+" and strftime('%%s', IfNULL(l2.lrf_dateexpired, DATETIME('now', '+1 days') ) ) or '-'='-' ) "
				+" AND NOT EXISTS "
				+ "(SELECT * "
				+ "FROM r5objlinearref l5 "
				+ "WHERE l5.lrf_objcode = s2.stc_parent "
				+ "AND l5.lrf_objorg = s2.stc_parent_org "
				+ "AND l5.lrf_re_objcode = s2.stc_child "
				+ "AND l5.lrf_re_objorg = s2.stc_child_org "
				+ "AND strftime('%%s',l5.lrf_dateeffective) > strftime('%%s',l2.lrf_dateeffective) "
				+ "AND strftime('%%s',l5.lrf_dateeffective) <= strftime('%%s','now') ) "
				+ "AND NOT EXISTS "
				+ "(SELECT * "
				+ "FROM r5objlinearref l6 "
				+ "WHERE l6.lrf_objcode = s2.stc_parent "
				+ "AND l6.lrf_objorg = s2.stc_parent_org "
				+ "AND l6.lrf_re_objcode = s2.stc_child "
				+ "AND l6.lrf_re_objorg = s2.stc_child_org "
				+ "AND strftime('%%s',l6.lrf_dateeffective) < strftime('%%s',l2.lrf_dateeffective) "
				+ "AND strftime('%%s',l2.lrf_dateeffective) > strftime('%%s','now') ) ) "				
				+" SELECT frompoint FROM ancestorsOffset " 
				+" WHERE code = a.obj_code AND "
				+" org = a.obj_org "
				+" AND stc_parent = b.LRF_OBJCODE "
				+" AND stc_parent_org = b.LRF_OBJORG "
				+" ), 0) [offset] "
				+" FROM r5objects a, r5objlinearref b "
				+" WHERE a.obj_code = %s AND a.obj_org = %s " 
				+" AND b.lrf_objcode || '#' || b.lrf_objorg IN "
				+" (SELECT parent || '#' || parentorg FROM r5objlinearref, "				 
				+" ( WITH RECURSIVE ancestors "
				+" ( stc_parent, stc_parent_org, stc_child, stc_child_org, level ) "
				+" AS ( SELECT stc_parent, stc_parent_org, stc_child, stc_child_org, 1 AS level FROM r5structures "
				+" WHERE stc_child = a.OBJ_CODE AND stc_child_org = a.OBJ_ORG "
				+" UNION ALL SELECT t.stc_parent, t.stc_parent_org, t.stc_child, t.stc_child_org, ancestors.level + 1 "
				+" FROM ancestors JOIN r5structures t WHERE ancestors.stc_parent = t.stc_child ) "
				+" SELECT stc_parent AS parent, stc_parent_org AS parentorg, stc_child AS child, stc_child_org AS childorg, level AS lev FROM ancestors ) "
				+" WHERE lrf_objcode = parent AND "
				+" lrf_objorg = parentorg AND "
				+" lrf_re_objcode = child AND "
				+" lrf_re_objorg = childorg "
				+" UNION SELECT a.obj_code || '#' || a.obj_org FROM dual "
				+" ) " 
				+" AND "
				+" (b.lrf_applytochildren = '+' OR "
				+" (b.lrf_objcode = a.obj_code AND b.lrf_objorg = a.obj_org)) "
				+ ") os "
				+" WHERE l.lrf_displayonoverview = '+' AND "
				+" o.obj_code = l.lrf_objcode AND o.obj_org = l.lrf_objorg AND l.lrf_id = os.lrf_id AND  " 
				+" uc.fromuom = o.OBJ_LINEARREFUOM AND uc.touom = os.OBJ_LINEARREFUOM AND  "
				+" strftime('%%s', l.lrf_dateeffective) <= strftime('%%s', %s) AND " 
				+" (strftime('%%s',l.lrf_dateexpired) >= strftime('%%s',%s) OR l.lrf_dateexpired IS NULL) AND "
				+" NOT " 
				+" ( (CAST (lrf_topoint * uc.value AS NUMERIC (24, 6)) - CAST ([offset] AS NUMERIC (24, 6))) < 0 OR "
				+" (CAST (lrf_frompoint * uc.value AS NUMERIC (24, 6)) - CAST ([offset] AS NUMERIC (24, 6))) > os.obj_length* (select value from R5UOMConversionMobile where fromuom=o.obj_lengthuom and touom=o.obj_linearrefuom)) AND "
				+" (l.lrf_class IS NOT NULL AND l.lrf_class != 'NULL') "
				+" ORDER BY l.lrf_refrtype,lrf_class_desc,l.lrf_class,l.lrf_class_org, frompoint; ";
		// Placeholders are filled in order: the equipment code and organization for the a row
		// inside os, then formatStr twice for the effective and expiry bounds. The doubled percent
		// signs come out of String.format as single ones, giving strftime('%s', ...), so dates
		// compare as seconds.
		itemQuery = String.format(itemQuery,dbManager.sqlSafe(OBJ_CODE),dbManager.sqlSafe(org),dbManager.sqlSafe(formatStr),dbManager.sqlSafe(formatStr));
		// Inside the query, os pairs equipment a with each reference b owned by a itself or, when
		// b applies to children, by an ancestor reached through structure links that carry a
		// linear reference. The recursive ancestorsOffset walks up from a, adding each link's from
		// point converted to a's unit, and takes the sum reached at b's owner; coalesce gives 0
		// when b belongs to a. When one parent and child pair has several link references, the NOT
		// EXISTS tests keep the latest one already in effect, and drop a future-dated one that has
		// an earlier alternative.
		GridData itemData = dbManager.getData(itemQuery);
		// Rows arrive already clipped. frompoint is max(0, converted point minus offset), and
		// topoint is min(equipment length scaled by the owner's length-to-reference factor,
		// converted point minus offset), each plus the equipment's own start point. Example: from
		// 10, to 60, factor 1, offset 4, start 100 and length 50 give 106 and 150. The query drops
		// references lying wholly before 0 or past the length, rows without a class or with class
		// 'NULL', rows not marked for the overview, and rows not in effect at formatStr.
		if(itemData.fieldValues.size()>0)
		{
			// One map holds the groups of every type, keyed by the plain concatenation of type,
			// class and class organization; for example "POI", "C1" and "ORG1" give "POIC1ORG1".
			HashMap<String,Object> itemMap = new HashMap<String,Object>();
			for(int i=0;i<itemData.fieldValues.size();i++){
				String lrf_refrtype = itemData.getFieldAsString("lrf_refrtype", i);
				String lrf_class = itemData.getFieldAsString("lrf_class", i);
				String lrf_class_org = itemData.getFieldAsString("lrf_class_org", i);
				String key = lrf_refrtype+lrf_class+lrf_class_org;
				HashMap<String, Object> itemVal = (HashMap<String, Object>)itemMap.get(key);
				// A group is created and attached to its type's list on the first row with its
				// key, so each list keeps the order in which its groups first appear in the query.
				if(itemVal==null){
					itemVal = new HashMap<>();
					itemVal.put("class", lrf_class);
					itemVal.put("classorg", lrf_class_org);
					itemVal.put("classdesc", itemData.getFieldAsString("lrf_class_desc", i));
					itemVal.put("overviewitems", new ArrayList<HashMap<String, Object>>());
					switch (lrf_refrtype) {
					case "LRS":
						obj.LinearRefs.add(itemVal);
						break;
					case "POI":
						obj.PointOfInterest.add(itemVal);
						break;
					case "RE":
						obj.RelatedEquipment.add(itemVal);
						break;
					case "RP":
						obj.RelatedParts.add(itemVal);
						break;
					// A type other than LRS, POI, RE or RP still gets a group in itemMap and
					// collects items, but the group is attached to none of the overview's lists.
					default:
						break;
					}
				}
				
				// Each row becomes one entry, and frompoint and topoint hold the converted,
				// clipped positions from the query as strings.
				HashMap<String, Object> overViewItems = new HashMap<String, Object>();
				overViewItems.put("lrf_refdesc", itemData.getFieldAsString("lrf_refdesc", i));
				overViewItems.put("lrf_dateeffective", itemData.getFieldAsString("lrf_dateeffective", i));
				overViewItems.put("lrf_dateexpired", itemData.getFieldAsString("lrf_dateexpired", i));
				overViewItems.put("lrf_color", itemData.getFieldAsString("lrf_color", i));
				overViewItems.put("icon", itemData.getFieldAsString("icon", i));
				overViewItems.put("iconpath", itemData.getFieldAsString("iconpath", i));
				overViewItems.put("frompoint", itemData.getFieldAsString("frompoint", i));
				overViewItems.put("topoint", itemData.getFieldAsString("topoint", i));
				overViewItems.put("lrf_part", itemData.getFieldAsString("lrf_part", i));
				overViewItems.put("lrf_part_org", itemData.getFieldAsString("lrf_part_org", i));
				overViewItems.put("lrf_re_objcode", itemData.getFieldAsString("lrf_re_objcode", i));
				overViewItems.put("lrf_re_objorg", itemData.getFieldAsString("lrf_re_objorg", i));

				// Appending to the list inside itemVal updates the group already placed on the
				// overview, since the overview's list holds that same map. The query sorts by
				// frompoint last, so items within a group come in ascending from point.
				ArrayList<HashMap<String, Object>> arraylist = (ArrayList<HashMap<String, Object>>)itemVal.get("overviewitems");
				arraylist.add(overViewItems);
				itemMap.put(key, itemVal);
			}
		}
		// When the equipment row exists but no reference matches, the overview comes back with its
		// four lists empty.
		return obj;
	}

	/**
	 * Reads the logged-in user's preferences from the first matching R5USERLINEARPREFERENCES row.
	 * With no row, the four section flags, the default filter and the include-related value are
	 * all "+", and no default color is set.
	 */
	private HashMap<String, Object> getLinearOverviewPreference() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		DBManager dbManager = new DBManager();
		String query = "select * from R5USERLINEARPREFERENCES where ULP_USERCODE=%s";
		GridData data = dbManager.getData(String.format(query, 
				dbManager.sqlSafe(GenericUtility.getSessionData().getLogInUser())));
		if((data.fieldValues.size())!= 0)
		{
			map.put("ULP_LOLINEARREF",data.getFieldAsString("ULP_LOLINEARREF", 0));
			map.put("ULP_LOPOINTSOFINT",data.getFieldAsString("ULP_LOPOINTSOFINT", 0));
			map.put("ULP_LORELATEDEQ",data.getFieldAsString("ULP_LORELATEDEQ", 0));
			map.put("ULP_LORELATEDPART",data.getFieldAsString("ULP_LORELATEDPART", 0));
			map.put("ULP_LODEFAULTCOLOR",data.getFieldAsString("ULP_LODEFAULTCOLOR", 0));
			map.put("ULP_LODEFAULTFILTER",data.getFieldAsString("ULP_LODEFAULTFILTER", 0));
			map.put("ULP_LOINCLUDERELATED",data.getFieldAsString("ULP_LOINCLUDERELATED", 0));
		}
		else{
			map.put("ULP_LOLINEARREF","+");
			map.put("ULP_LOPOINTSOFINT","+");
			map.put("ULP_LORELATEDEQ","+");
			map.put("ULP_LORELATEDPART","+");
			map.put("ULP_LODEFAULTFILTER","+");
			map.put("ULP_LOINCLUDERELATED","+");
		}
		return map;
	}

	/**
	 * For the given equipment, returns each linear reference whose child is the equipment itself
	 * or a child along a structure link in its ancestor chain. Each row carries the parent, the
	 * child, the raw to point and, as LRF_FROMPOINT, the equipment's accumulated offset inside
	 * that reference's parent. Returns null instead of an empty grid when nothing matches.
	 */
	public GridData getAncestorsOffetForEquipment(String OBJ_CODE, String OBJ_ORG) {
		DBManager manager = new DBManager();
		// The ancestorsOffset part repeats the recursion used in getLinearOverview. It starts at
		// the link from a's direct parent, converts each link's from point into a's
		// linear-reference unit, and adds them going up, so links of 5 and 20 in matching units
		// give the grandparent an offset of 25. LRF_TOPOINT is returned without conversion or
		// offset.
		String query = "SELECT b.LRF_OBJCODE parent,b.LRF_OBJORG parentOrg,b.LRF_RE_OBJCODE child,b.LRF_RE_OBJORG childOrg, b.LRF_TOPOINT LRF_TOPOINT, coalesce( " +
				"(" +
				" WITH RECURSIVE ancestorsOffset " +
					" ( stc_parent, stc_parent_org, stc_child, stc_child_org, code, org, level, frompoint ) " +
					" AS ( " +
					" SELECT stc_parent, stc_parent_org, stc_child, stc_child_org, stc_child, stc_child_org, 1 level, l1.lrf_frompoint * uom.value " +
					" FROM r5objects o1, r5objlinearref l1, r5structures s1, R5UOMConversionMobile uom " +
					" WHERE uom.fromuom = o1.obj_linearrefuom AND " +
					" uom.touom = a.obj_linearrefuom AND " +
					" l1.lrf_objcode = s1.stc_parent AND " +
					" l1.lrf_objorg = s1.stc_parent_org AND " +
					" l1.lrf_re_objcode = s1.stc_child AND " +
					" l1.lrf_re_objorg = s1.stc_child_org AND " +
					" o1.obj_code = l1.lrf_objcode AND " +
					" o1.obj_org = l1.lrf_objorg AND " +
					" s1.stc_child = a.obj_code AND " +
					" s1.stc_child_org = a.obj_org AND " +
					" (strftime('%%s', 'now') between strftime('%%s', IfNULL(l1.lrf_dateeffective, DATETIME('now', '-1 days') ) ) " +
					" and strftime('%%s', IfNULL(l1.lrf_dateexpired, DATETIME('now', '+1 days') ) ) or '-'='-' ) AND NOT EXISTS " +
					" (SELECT * " +
					" FROM r5objlinearref l3 " +
					" WHERE l3.lrf_objcode = s1.stc_parent " +
					" AND l3.lrf_objorg = s1.stc_parent_org " +
					" AND l3.lrf_re_objcode = s1.stc_child " +
					" AND l3.lrf_re_objorg = s1.stc_child_org " +
					" AND strftime('%%s',l3.lrf_dateeffective) > strftime('%%s',l1.lrf_dateeffective) " +
					" AND strftime('%%s',l3.lrf_dateeffective) <= strftime('%%s','now') ) " +
					" AND NOT EXISTS " +
					" (SELECT * " +
					" FROM r5objlinearref l4 " +
					" WHERE l4.lrf_objcode = s1.stc_parent " +
					" AND l4.lrf_objorg = s1.stc_parent_org " +
					" AND l4.lrf_re_objcode = s1.stc_child " +
					" AND l4.lrf_re_objorg = s1.stc_child_org " +
					" AND strftime('%%s',l4.lrf_dateeffective) < strftime('%%s',l1.lrf_dateeffective) " +
					" AND strftime('%%s',l1.lrf_dateeffective) > strftime('%%s','now') ) " +
					" UNION ALL " +
					" SELECT s2.stc_parent, s2.stc_parent_org, " +
					" s2.stc_child, s2.stc_child_org,  " +
					" ancestorsOffset.stc_child, ancestorsOffset.stc_child_org, ancestorsOffset.level + 1,ancestorsOffset.frompoint \n" +
				        " + (l2.lrf_frompoint * uom1.value)  " +
					" FROM R5UOMConversionMobile uom1, r5objects o2, r5objlinearref l2, r5structures s2  " +
					" JOIN ancestorsOffset ON " +
					" s2.stc_child = ancestorsOffset.stc_parent " +
					" AND s2.stc_child_org = ancestorsOffset.stc_parent_org  " +
					" WHERE uom1.fromuom = o2.obj_linearrefuom AND  " +
					" uom1.touom = a.obj_linearrefuom AND " +
					" l2.lrf_objcode = s2.stc_parent AND " +
					" l2.lrf_objorg = s2.stc_parent_org " +
					" AND l2.lrf_re_objcode = s2.stc_child " +
					" AND l2.lrf_re_objorg = s2.stc_child_org " +
					" AND o2.obj_code = l2.lrf_objcode AND " +
					" o2.obj_org = l2.lrf_objorg AND  " +
					" (strftime('%%s', 'now') between strftime('%%s', IfNULL(l2.lrf_dateeffective, DATETIME('now', '-1 days') ) ) " +
					" and strftime('%%s', IfNULL(l2.lrf_dateexpired, DATETIME('now', '+1 days') ) ) or '-'='-' ) AND NOT EXISTS " +
					" (SELECT * " +
					" FROM r5objlinearref l5 " +
					" WHERE l5.lrf_objcode = s2.stc_parent " +
					" AND l5.lrf_objorg = s2.stc_parent_org " +
					" AND l5.lrf_re_objcode = s2.stc_child " +
					" AND l5.lrf_re_objorg = s2.stc_child_org " +
					" AND strftime('%%s',l5.lrf_dateeffective) > strftime('%%s',l2.lrf_dateeffective) " +
					" AND strftime('%%s',l5.lrf_dateeffective) <= strftime('%%s','now') ) " +
					" AND NOT EXISTS " +
					" (SELECT * " +
					" FROM r5objlinearref l6 " +
					" WHERE l6.lrf_objcode = s2.stc_parent " +
					" AND l6.lrf_objorg = s2.stc_parent_org " +
					" AND l6.lrf_re_objcode = s2.stc_child " +
					" AND l6.lrf_re_objorg = s2.stc_child_org " +
					" AND strftime('%%s',l6.lrf_dateeffective) < strftime('%%s',l2.lrf_dateeffective) " +
					" AND strftime('%%s',l2.lrf_dateeffective) > strftime('%%s','now') )" +
					" )  " +
					" SELECT frompoint FROM ancestorsOffset " +
					" WHERE code = a.obj_code AND " +
					" org = a.obj_org " +
					" AND stc_parent = b.LRF_OBJCODE AND stc_parent_org = b.LRF_OBJORG" +
					" ), 0) LRF_FROMPOINT" +
					" FROM r5objects a, r5objlinearref b " +
					" WHERE a.obj_code = %s AND a.obj_org = %s " +
					" AND b.LRF_RE_OBJCODE || '#' || b.LRF_RE_OBJORG IN " +
					" (SELECT child || '#' || childorg FROM r5objlinearref, " +
					" ( WITH RECURSIVE ancestors " +
					" ( stc_parent, stc_parent_org, stc_child, stc_child_org, level ) " +
					" AS ( SELECT stc_parent, stc_parent_org, stc_child, stc_child_org, 1 AS level FROM r5structures " +
					" WHERE stc_child = a.OBJ_CODE AND stc_child_org = a.OBJ_ORG " +
					" UNION ALL SELECT t.stc_parent, t.stc_parent_org, t.stc_child, t.stc_child_org, ancestors.level + 1 " +
					" FROM ancestors JOIN r5structures t WHERE ancestors.stc_parent = t.stc_child ) " +
					" SELECT stc_parent AS parent, stc_parent_org AS parentorg, stc_child AS child, stc_child_org AS childorg, level AS lev FROM ancestors ) " +
					" WHERE lrf_objcode = parent AND " +
					" lrf_objorg = parentorg AND " +
					" lrf_re_objcode = child AND " +
					" lrf_re_objorg = childorg " +
					" UNION SELECT a.obj_code || '#' || a.obj_org FROM dual " +
					" ) " + 
					" and b.LRF_RE_OBJCODE is not null";
		// The two placeholders take the equipment code and organization, and the doubled percent
		// signs come out as single ones for strftime.
		query = String.format(query, manager.sqlSafe(OBJ_CODE), manager.sqlSafe(OBJ_ORG));
		GridData data = manager.getData(query);
		if (data.fieldValues.size() != 0) {
			return data;
		} else {
			// An empty result is reported as null, so callers have to check for null rather than
			// for zero rows.
			return null;
		}
	}
}
