/*
 * Keeps one process-wide holder of session state, reached through getInstance, which creates it on
 * the first call; the private constructor means no other instance can be made with new. Callers
 * store the record currently in use for each record type in its own field through paired setters
 * and getters. The same holder also keeps the login user, tokens, list-of-values data, file URI,
 * action and several flags. Each getter returns whatever was last set, or the field's default
 * (null for most objects) if nothing was set. getCurrentRecord and setCurrentRecord keep one
 * further record per name in a map.
 */
package com.branerix.android.eam.common.model;

import android.net.Uri;

import com.branerix.android.eam.common.struct.LOVData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SessionData implements Serializable {

	/**
	 * class to store session data for selected/changed objects.
	 */

	private static final long serialVersionUID = -410284283214613594L;
	/**
	 * The single shared instance; it stays null until the first getInstance call.
	 */
	private static SessionData instance;
	/**
	 * Read by getLastActivityCode and written by setLastActivityCode; the accessor names differ
	 * from the field name.
	 */
	private String ActivityCode = null;
	private List<String[]> listData = null;
	private User logInUser = null;
	private LOVData lovData = null;
	/**
	 * This field and the record fields below it, down to r5ToolUsage, each hold one record and
	 * start null (r5DockReceipts by default) until the setter is called. The getters return the
	 * stored reference itself, so edits made through it change the session's copy.
	 */
	private R5ACTIVITIES r5Activities = null;
	private R5ADDCOSTS r5addcosts = null;
	private R5ADDETAILS r5AddDetails = null;
	private R5EVENTPOINTS r5EventPoints = null;
	private R5ASSETCNA r5Assetcna = null;
	private R5EVENTS r5Events = null;
	private R5OPERATORCHECKLISTS r5OperatorCheckLists = null;
	private R5EVENTSHOSPITALITY mR5EVENTSHOSPITALITY = null;
	private R5INSPECTIONTASKS r5InspectionTasks = null;
	private R5ISSUERETURNTRANSACTIONS r5IRTrans = null;
	private R5MATLPARTS r5MatlParts = null;
	private R5MISCCOSTS r5MiscCosts = null;
	private R5OBJECTS r5objects = null;
	private R5POSITIONEQUIPMENT r5PositionEquipment = null;
	private R5SYSTEMEQUIPMENT r5SystemEquipment = null;
	private R5LOCATION r5Location = null;
	private List<R5INSPECTIONTASKS> r5Tasks = null;
	private R5ACTCHECKLISTS r5actChkList = null;
	private R5CONFIGSETTINGS r5configsettings = null;
    private R5ASSETINVENTORYPARAMS r5assetinventoryparams = null;
    private R5ASSETINVENTORYRESULTS r5assetinventoryresults = null;
    private R5STRUCTURES r5structures = null;
	private R5DOCKLINES r5Docklines = null;
	private R5DOCKRECEIPTS r5DockReceipts;
	private R5TOOLUSAGE r5ToolUsage = null;
	private String selectBCode = null;
	/**
	 * These start as empty strings rather than null, so reading them before any assignment gives a
	 * String and not null.
	 */
	public String serverBuild = "";
	public String serverVersion = "";
	/**
	 * Public and also reached through getisRecordChanged and setisRecordChanged, so both routes
	 * change the same field; starts false.
	 */
	public Boolean isRecordChanged = false;
	private Boolean isSelectedYES = false;
	/**
	 * Public and also reached through getActivitySelected and setActivitySelected.
	 */
	public String activitySelected = "";
	private Boolean isPMWorkOrderDisplayed = false;
	/**
	 * Starts true, so getIsLoggedout reports logged out until setIsLoggedout(false) is called.
	 */
	private Boolean isLoggedOut = true;
	private R5EVENTSMEC r5Eventsmec = null;
    private R5TRANSACTIONS r5transactions = null;
	private R5STOCKTAKELINES R5stocktakelines = null;
	private R5FLEXSQL r5flexSql = null;
	private R5NONCONFORMITIES r5NonconformObservations = null;
	private R5NONCONFORMITIESLEGACY r5Nonconformity =null;
	private String action;
	private String fileType;
	private Uri fileUri;
	private HashMap<String, String> localizedStrings;
	private ArrayList<GroupSection> groupSections = null;

	/**
	 * Starts FALSE; getISIONUser reads it and setISIONUser writes it.
	 */
	private Boolean mISIONUser = Boolean.FALSE;
	private String accessToken;
	private String refershToken;
	private R5PERMITTOWORK r5PermitToWork = null;
	private R5PERMITTOWORKLOTO r5PermitToWorkLOTO = null;
	private R5WORKSAFETY r5WorkSafety = null;
	private R5USER r5User = null;
	/**
	 * Created when the holder is built and never reassigned, so getCurrentRecord and
	 * setCurrentRecord never meet a null map.
	 */
	private HashMap<String, RecordData> mRecordData = new HashMap<String, RecordData>();

	/**
	 * The first call builds the instance and every later call returns that same object, so every
	 * caller that goes through here shares all the state below.
	 */
	public static SessionData getInstance() {
		if (SessionData.instance == null) {
	         SessionData.instance = new SessionData();
	    }
	    return SessionData.instance;
	}

	/**
	 * Private, so getInstance is the only way to obtain a SessionData.
	 */
	private SessionData() {}

	public String getLastActivityCode() {
		return ActivityCode;
	}

	public List<String[]> getListData() {
		return listData;
	}

	public User getLogInUser() {
		return logInUser;
	}

	public LOVData getLovData() {
		return lovData;
	}

	/**
	 * Declared among the getters; getLovVal and setLovVal store and return the array reference
	 * itself, so any change to its elements shows up for every holder.
	 */
	private String[] lovVal;
	public String[] getLovVal() {
		return lovVal;
	}

	public R5ACTIVITIES getR5Activities() {
		return r5Activities;
	}

	public R5ADDCOSTS getR5AddCosts() {
		return r5addcosts;
	}

	public R5TOOLUSAGE getR5ToolUsage() {
		return r5ToolUsage;
	}

	public R5DOCKLINES getR5DockLine() {
		return r5Docklines;
	}

	public R5ADDETAILS getR5AddDetails() {
		return r5AddDetails;
	}

	public R5EVENTPOINTS getR5EventPoints() {
		return r5EventPoints;
	}

	public R5EVENTSMEC getR5Eventsmec() {
		return r5Eventsmec;
	}

	public R5EVENTS getR5Events() {
		return r5Events;
	}

	public R5OPERATORCHECKLISTS getR5OperatorCheckLists() {
		return r5OperatorCheckLists;
	}

	public R5ASSETCNA getR5Assetcna() {
		return r5Assetcna;
	}

	public R5INSPECTIONTASKS getR5InspectionTasks() {
		return r5InspectionTasks;
	}

	/**
	 * Paired with setR5IRParts; despite the differing names, both use the r5IRTrans field.
	 */
	public R5ISSUERETURNTRANSACTIONS getR5IRPTrans() {
		return r5IRTrans;
	}

	public List<R5INSPECTIONTASKS> getR5ListTasks() {
		return r5Tasks;
	}

	public R5MATLPARTS getR5MatlParts() {
		return r5MatlParts;
	}

	public R5MISCCOSTS getR5MiscCosts() {
		return r5MiscCosts;
	}

	public R5OBJECTS getR5objects() {
		return r5objects;
	}

	public R5POSITIONEQUIPMENT getR5PositionEquipment() {
		return r5PositionEquipment;
	}

	public R5SYSTEMEQUIPMENT getR5SystemEquipment() {
		return r5SystemEquipment;
	}

	public R5LOCATION getR5Location() {
		return r5Location;
	}

	public R5ACTCHECKLISTS getR5ActCheckLists() {
		return r5actChkList;
	}

	public R5CONFIGSETTINGS getR5ConfigSettings() {
		return r5configsettings;
	}

	public R5NONCONFORMITIES getR5NonconformObservations() {
		return r5NonconformObservations;
	}

	public R5NONCONFORMITIESLEGACY getR5Nonconformity() {
		return r5Nonconformity;
	}
	
	public R5PERMITTOWORK getR5PermitToWork() {
		return r5PermitToWork;
	}
	
	public R5PERMITTOWORKLOTO getR5PermitToWorkLOTO() {
		return r5PermitToWorkLOTO;
	}
	
	public R5WORKSAFETY getR5WorkSafety(){
		return r5WorkSafety;
	}
	
	/**
	 * Returns selectBCode, the field that setselectedBinCode writes.
	 */
	public String getselectedBinCode() {
		return selectBCode;
	}

	public String getActivitySelected() {
		return activitySelected;
	}

	/**
	 * Returns the Boolean object; setisRecordChanged accepts null, and unboxing a null into
	 * boolean would throw NullPointerException.
	 */
	public Boolean getisRecordChanged() {
		return isRecordChanged;
	}

	public Boolean getisSelectedYES() {
		return isSelectedYES;
	}

	public void setLastActivityCode(String s) {
		ActivityCode = s;
	}

	public void setListData(List<String[]> listData) {
		this.listData = listData;
	}

	public void setLogInUser(User logInUser) {
		this.logInUser = logInUser;
	}

	public void setLovData(LOVData lovData) {
		this.lovData = lovData;
	}

	public void setLovVal(String[] lovval) {
		this.lovVal = lovval;
	}

	public void setActivitySelected(String selected) {
		activitySelected = selected;
	}

	public void setR5Activities(R5ACTIVITIES r5Activities) {
		this.r5Activities = r5Activities;
	}

	public void setR5AddCosts(R5ADDCOSTS r5addcos) {
		this.r5addcosts = r5addcos;
	}

	public void setR5AddDetails(R5ADDETAILS r5AddDetails) {
		this.r5AddDetails = r5AddDetails;

	}

	public void setR5EventPoints(R5EVENTPOINTS r5EventPoints) {
		this.r5EventPoints = r5EventPoints;
	}

	/**
	 * Writes the field that getR5Eventsmec reads; the two names differ in case.
	 */
	public void setR5EventsMEC(R5EVENTSMEC r5mec) {
		this.r5Eventsmec = r5mec;
	}

	public void setR5Assetcna(R5ASSETCNA r5Assetcna) {
		this.r5Assetcna = r5Assetcna;
	}

	public void setR5Events(R5EVENTS r5Events) {
		this.r5Events = r5Events;

	}

	public void setR5OperatorCheckLists(R5OPERATORCHECKLISTS r5OperatorChecks) {
		this.r5OperatorCheckLists = r5OperatorChecks;
	}

	public void setR5InspectionTasks(R5INSPECTIONTASKS r5InspectionTasks) {
		this.r5InspectionTasks = r5InspectionTasks;
	}

	public void setR5IRParts(R5ISSUERETURNTRANSACTIONS r5IRTrans) {
		this.r5IRTrans = r5IRTrans;
	}

	public void setR5ListTasks(List<R5INSPECTIONTASKS> r5Tasks) {
		this.r5Tasks = r5Tasks;
	}

	public void setR5MatlParts(R5MATLPARTS r5MatlParts) {
		this.r5MatlParts = r5MatlParts;
	}

	public void setR5MiscCosts(R5MISCCOSTS r5MiscCosts) {
		this.r5MiscCosts = r5MiscCosts;

	}

	public void setR5objects(R5OBJECTS r5objects) {
		this.r5objects = r5objects;
	}

	public void setR5PositionEquipment(R5POSITIONEQUIPMENT r5posequp) {
		this.r5PositionEquipment = r5posequp;

	}

	public void setR5SystemEquipment(R5SYSTEMEQUIPMENT r5sysequp) {
		this.r5SystemEquipment = r5sysequp;

	}

	public void setR5DockLine(R5DOCKLINES r5Docklines) {
		this.r5Docklines = r5Docklines;
	}

	public void setR5ToolUsage(R5TOOLUSAGE r5ToolUsage) {
		this.r5ToolUsage = r5ToolUsage;
	}

	public void setR5Location(R5LOCATION r5Location) {
		this.r5Location = r5Location;
	}

	public void setR5ActCheckLists(R5ACTCHECKLISTS actChkLists) {
		this.r5actChkList = actChkLists;
	}

	public void setR5ConfigSettings(R5CONFIGSETTINGS r5configsettings) {
		this.r5configsettings = r5configsettings;
	}


	public void setR5NonconformObservations(R5NONCONFORMITIES r5NonConformObs) {
        this.r5NonconformObservations = r5NonConformObs;

	}

	public void setR5Nonconformity(R5NONCONFORMITIESLEGACY r5Nonconformity ) {
        this.r5Nonconformity = r5Nonconformity;

	}
	
	public void setR5PermitToWork(R5PERMITTOWORK r5PermitToWork) {
		this.r5PermitToWork = r5PermitToWork;
	}
	
	public void setR5PermitToWorkLOTO(R5PERMITTOWORKLOTO r5PermitToWorkLOTO) {
		this.r5PermitToWorkLOTO = r5PermitToWorkLOTO;
	}
	
	public void setR5WorkSafety(R5WORKSAFETY r5WorkSafety) {
		this.r5WorkSafety = r5WorkSafety;
	}

	public void setselectedBinCode(String selectedBCode) {
		this.selectBCode = selectedBCode;

	}

	public void setisRecordChanged(Boolean changed) {
		this.isRecordChanged = changed;
	}

	public void setisSelectedYES(Boolean isSelectedYES) {
		this.isSelectedYES = isSelectedYES;
	}

	public void setisPMWorkOrderDisplayed(Boolean isPMWorkOrderDisplayed) {
		this.isPMWorkOrderDisplayed = isPMWorkOrderDisplayed;

	}

	public Boolean getisPMWorkOrderDisplayed() {
		return this.isPMWorkOrderDisplayed;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}


	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public Uri getFileUri() {
		return fileUri;
	}

	public void setFileUri(Uri fileUri) {
		this.fileUri = fileUri;
	}

	/**
	 * Returns a primitive from a Boolean field. The only writer is setIsLoggedout, which takes a
	 * primitive, and the default is true, so this unboxing never meets null.
	 */
	public boolean getIsLoggedout() {
		return isLoggedOut;
	}

	public void setIsLoggedout(boolean isLoggedOut) {
		this.isLoggedOut = isLoggedOut;
	}

	public void clearSession() {
	}

    public R5ASSETINVENTORYPARAMS getR5assetinventoryparams() {
        return r5assetinventoryparams;
    }

    public void setR5assetinventoryparams(R5ASSETINVENTORYPARAMS r5assetinventoryparams) {
        this.r5assetinventoryparams = r5assetinventoryparams;
    }

    public R5ASSETINVENTORYRESULTS getR5assetinventoryresults() {
        return r5assetinventoryresults;
    }

    public void setR5assetinventoryresults(R5ASSETINVENTORYRESULTS r5assetinventoryresults) {
        this.r5assetinventoryresults = r5assetinventoryresults;
    }

    public R5STRUCTURES getR5structures() {
        return r5structures;
    }

    public void setR5structures(R5STRUCTURES r5structures) {
        this.r5structures = r5structures;
    }

	/**
	 * Creates an empty map on the first read when none is set. The map itself is returned, not a
	 * copy, so entries a caller puts into it are seen by later calls.
	 */
	public HashMap<String, String> getLocalizedStrings() {
		if (localizedStrings == null) localizedStrings = new HashMap<String, String>();
		return localizedStrings;
	}

	/**
	 * Passing null is allowed; the next getLocalizedStrings call replaces it with a new empty map.
	 */
	public void setLocalizedStrings(HashMap<String, String> localizedStrings) {
		this.localizedStrings = localizedStrings;
	}

	public R5EVENTSHOSPITALITY getR5EVENTSHOSPITALITY() {
		return mR5EVENTSHOSPITALITY;
	}

	public void setR5EVENTSHOSPITALITY(R5EVENTSHOSPITALITY r5EVENTSHOSPITALITY) {
		this.mR5EVENTSHOSPITALITY = r5EVENTSHOSPITALITY;
	}
	
	/**
	 * Paired with setR5stocktakelines; both use the R5stocktakelines field despite the different
	 * spelling.
	 */
	public  R5STOCKTAKELINES getR5stacktokelines(){
		return R5stocktakelines;
	}
	public void setR5stocktakelines(R5STOCKTAKELINES r5stocktakelines){
		R5stocktakelines = r5stocktakelines;
	}

    public R5TRANSACTIONS getR5transactions() {
        return r5transactions;
    }

    public void setR5transactions(R5TRANSACTIONS r5transactions) {
        this.r5transactions = r5transactions;
    }
	
	public void setR5flexSql(R5FLEXSQL r5flexSql){
		this.r5flexSql = r5flexSql;
	}

	public R5FLEXSQL getR5flexSql(){
		return r5flexSql;
	}
	public void setR5DockReceipts(R5DOCKRECEIPTS r5DockReceipts) {
		this.r5DockReceipts = r5DockReceipts;
	}

	public R5DOCKRECEIPTS getR5DockReceipts() {
		return r5DockReceipts;
	}

	public void setGroupSections(ArrayList<GroupSection> groupSections) {
		this.groupSections = groupSections;
	}

	/**
	 * Returns the list reference last passed to setGroupSections, or null if none was set.
	 */
	public ArrayList<GroupSection> getGroupSections() {
		return groupSections;
	}
	
	public String getAccessToken() {
		return accessToken;
	}
	
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getRefershToken() {
		return refershToken;
	}
	
	public void setRefershToken(String refershToken) {
		this.refershToken = refershToken;
	}
	
	/**
	 * Returns the Boolean object; it starts FALSE, but setISIONUser accepts null, so a caller that
	 * unboxes the result may get NullPointerException.
	 */
	public Boolean getISIONUser() {
		return mISIONUser;
	}

	public void setISIONUser(Boolean oAuth) {
		this.mISIONUser = oAuth;
	}
	
	public R5USER getR5User() {
		return r5User;
	}
	
	public void setR5User(R5USER r5User) {
		
		this.r5User = r5User;
	}

	/**
	 * Returns null both when nothing is stored under recordName and when null was stored there;
	 * HashMap also accepts a null name as a key.
	 */
	public RecordData getCurrentRecord(String recordName) {
		return mRecordData.get(recordName);
	}

	/**
	 * Replaces any record already stored under recordName, so each name holds one record. Storing
	 * null keeps the key with a null value.
	 */
	public void setCurrentRecord(String recordName, RecordData recordData) {
		mRecordData.put(recordName, recordData);
	}
}
