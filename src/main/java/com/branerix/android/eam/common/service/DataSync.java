/*
 * Downloads server grid data into the local SQLite database and tells a DataSyncEventHandler about
 * progress and the final SyncStatus. prepareMobileDownloading is the entry point: it can first run
 * a chain of PrepareMobileDownloading requests for work orders, equipment and permits to work
 * (answered in QueryOnComplete), then calls downloadData. The new process queues every grid in
 * mGridsToCall for NewDataSync, which reports back through the INewDataSyncDelegate methods. The
 * old process takes one r5listentity row at a time through getNextGrid, getParameters and
 * downloadGrid; each response goes to a DataHandler AsyncTask that writes rows straight to tables
 * on an initial sync or to r5gridcache otherwise. checkComplete finishes the run once listEntities
 * is used up and gridInfoCollection is empty; markDownloadCompleted then loads the cache, rebuilds
 * indexes and runs the cleanups.
 */
package com.branerix.android.eam.common.service;

import android.os.AsyncTask;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.branerix.android.eam.common.ION.IONRefreshTokenException;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.PermissionsController;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.queries.services.AssetInventoryService;
import com.branerix.android.eam.common.queries.services.EnhancedChecklistService;
import com.branerix.android.eam.common.queries.services.POReceiptsService;
import com.branerix.android.eam.common.queries.services.PermitToWorkService;
import com.branerix.android.eam.common.queries.services.PhysicalInventoryService;
import com.branerix.android.eam.common.queries.services.WorkOrderService;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.common.utils.SQLUtility;
import com.branerix.android.eam.common.utils.SyncLogUtility;

import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

/**
 * The class is the completion handler for every Query it sends (QueryOnComplete) and the delegate
 * of NewDataSync (cancelMobileSyncNotification, dataSyncStatus and the two-argument
 * notifyProgress). Which path a run takes depends on GenericUtility.useNewSyncProcess,
 * Flags.CONNECTIONMODE and the flags set before prepareMobileDownloading is called.
 */
public class DataSync implements QueryEventHandler, INewDataSyncDelegate{
	
	/**
	 * Sync-config filter codes. They are used to look up a filter's enabled state and dataspy, to
	 * fill mSyncFilterUpdatedCollection, and to match LET_FILTER values in getNextGrid.
	 */
	private static String SYNC_FILTER_WORKORDER = "WCJOBS";
	private static String SYNC_FILTER_EQUIPMENT = "OCOBJC";
	private static String SYNC_FILTER_PERMITTOWORK = "WCPMTW";
	private DBManager dbManager;
	/**
	 * Grids that have been handed out by getNextGrid and are not yet finished, keyed by their
	 * LET_DATAGRID name. An entry is removed after its last batch is stored, skipped or failed,
	 * and checkComplete does not finish while any entry remains.
	 */
	private HashMap<String,HashMap<String, String>> gridInfoCollection;
	/**
	 * Table name to primary-key columns, loaded from R5SYSCOLUMNS. The list supplies both the
	 * WHERE clause and the key values in populateTable, and a table with no entry here is not
	 * populated at all.
	 */
	private HashMap<String,ArrayList<String>> primaryKeysCollection;
	/**
	 * Set from the WSGRIDSZ install parameter, or 10000 when it is empty. getGridBatchSize
	 * compares against it.
	 */
	private long serverGridBatchSize;
	public DataSyncEventHandler delegate;
	/**
	 * The r5listentity rows still waiting to be downloaded. getNextGrid always reads row 0 and
	 * removes it, so the list shrinks to empty as grids are handed out or skipped.
	 */
	private GridData listEntities;
	/**
	 * The user's organizations, read once from R5USERORGANIZATION and then reused by
	 * getOrgsForGrid and getOrgsArrayForGrid.
	 */
	private GridData orgs;
	public Boolean mIsAutoSync = false;
	/**
	 * Holds the start and end times of a new-sync run. addNewSyncEndLog prints their difference
	 * and then empties the list.
	 */
	private ArrayList<Date> mNewSyncTiming = new ArrayList<Date>();
	/**
	 * The raw sync configuration read in prepareMobileDownloading. After a successful full sync it
	 * is saved as SYNCON_IPAD, where the next run reads it as the old configuration.
	 */
	private String syncConfig;
	/**
	 * Denominator for old-path progress. runNewSync replaces it with the number of queued grids.
	 */
	private int totalGrids;
	/**
	 * Batch size used for every incremental sync, and whenever the server batch size is 10000 or
	 * less.
	 */
	private long LOCALGRIDBATCHSIZE = 2000;
	public boolean mIsOnDemandSync;
	/**
	 * Categories that limit an on-demand sync to matching r5listentity rows. They are cleared in
	 * markDownloadCompleted so the next run starts without them.
	 */
	public ArrayList<String> mDownloadCategories = new ArrayList<String>();
	private long startTime = 0;

	/**
	 * Outcome reported through dataSyncOnComplete. TimeOut is chosen for socket and connection
	 * timeouts, Aborted for other exceptions or abort requests, and CancelRunMobile only when
	 * NewDataSync cancels.
	 */
	public enum SyncStatus {
		Success,
		Failure,
		Aborted,
		TimeOut,
		CancelRunMobile
	}

	/**
	 * Overwritten by many paths. Whatever value it holds when checkComplete finishes is the status
	 * that is reported.
	 */
	private SyncStatus syncStatus = SyncStatus.Success;
	/**
	 * Set by getListEntities in disconnected mode and again by dataSyncStatus. It decides between
	 * direct inserts and the r5gridcache path, whether indexes are dropped, and the batch sizes
	 * used.
	 */
	private boolean initalSync = false;
	/**
	 * Becomes false once getNextGrid has nothing left to hand out. checkComplete refuses to finish
	 * while it is true.
	 */
	private boolean moreGridsToProcess = true;
	/**
	 * True while downloadSyncConfig is running. markDownloadCompleted then stops right after
	 * loading the cache, and new-sync progress messages are ignored.
	 */
	private boolean downloadSyncConfig = false;
	/**
	 * Set by prepareWorkOrders_assetID. It limits disconnected incremental runs to EVNT and OBJ
	 * category grids and skips table cleanup and the final cleanups.
	 */
	private boolean mDownloadTypeWorkorder = false;
	/**
	 * Filters parsed from the current sync configuration. syncConfigGridFiltersOld holds the
	 * previously saved configuration so getNextGrid can detect a filter that changed.
	 */
	private HashMap<String, Object> syncConfigGridFilters;
	/**
	 * Per-grid SQL built by buildSql on a grid's first batch. Later batches, and later runs on the
	 * same instance, reuse it instead of reading the table schema again.
	 */
	private HashMap<String, Object> sqlCache = new HashMap<String, Object>();
	/**
	 * Field-name array of the batch that built the cached SQL. Later batches have their mFieldName
	 * replaced with it, so their columns are assumed to arrive in the same order.
	 */
	private HashMap<String, Object> fieldNamesCache = new HashMap<String, Object>();
	private HashMap<String, Object> syncConfigGridFiltersOld;
	/**
	 * Copy of each grid's gridInfo taken when its data reaches a DataHandler. populateTable reads
	 * grids from here because gridInfoCollection may already have dropped them, and it removes a
	 * grid once its last batch is written.
	 */
	private HashMap<String,HashMap<String, String>> mGridInfoCollectionCache;
	/**
	 * Maps an r5listentity grid name to the NEW_ grid that is requested in its place.
	 * mOldNewGridMap is the reverse map, used to turn response names back into local grid names.
	 */
	private HashMap<String,String> mUpgradedGrids = null;
	private HashMap<String,String> mOldNewGridMap = null;
	private String mAssetCode = null;
	private String mAssetOrg= null;
	/**
	 * Set by abort, by failed prepare or token-refresh responses, and by DataHandler exceptions.
	 * The old download loop stops and DataHandler reports Aborted on its next pass.
	 */
	private Boolean mIsShouldAbort = false;
	/**
	 * Set when any grid in this run needs its local data cleared. runNewSync then asks NewDataSync
	 * to clear data even on an incremental sync.
	 */
	private Boolean mShouldClearData = false;
	private UserDefinedGrids mUserDefinedGrids = new UserDefinedGrids();
	
	/**
	 * Identifies the step of the PrepareMobileDownloading chain. None means no prepare request is
	 * pending.
	 */
	public enum PrepareWSType {
		None, WorkOrder, Equipment, PermitToWork
	}

	/**
	 * The prepare request now in flight. It must be set before runRequest, because setSessionID
	 * and callDownloadData switch on it when the response arrives.
	 */
	private PrepareWSType mPrepareWSType = PrepareWSType.None;

	private void log(String message) {
		Logger.log("Data Sync", message);
	}

	/**
	 * Counts the non-configuration grids that have a let_updated later than the 2000 cutoff. The
	 * sync is initial when that count is zero, so a database whose data grids still have NULL or
	 * old dates starts over with a full download.
	 */
	private boolean isInitialSync() {
		DBManager dbManager = new DBManager();
		dbManager.mBypassFlex = true;

		GridData countData = dbManager.getData("SELECT COUNT(*) AS cnt FROM r5listentity WHERE let_seqno > 0  AND let_datagrid NOT IN ('BCCNFG_IPAD', 'BCDELETE', 'BCDSPY_IPAD', 'BCINST','BCUORG_IPAD','GCGRID','GCDSPY','GCQFLD','BCPMSN') AND let_updated IS NOT NULL AND let_updated > DATE('2000-01-01')");
		return Integer.parseInt(countData.getFieldAsString("cnt", 0)) <= 0;
	}

	/**
	 * Builds the statements used to merge one grid into a local table. The result is a map with
	 * the keys SELECT, INSERT, UPDATE, DELETE, SELECTCLAUSE and MATCHINGFIELDS, plus NOTUSED when
	 * there is such a column. Only grid fields that exist as columns of the local table are used.
	 * For example, fields EVT_CODE, EVT_DESC and XYZ against a table with only evt_code and
	 * evt_desc give INSERT INTO T ( EVT_CODE,EVT_DESC ) VALUES ( ?,? ).
	 */
	private HashMap<String, Object> buildSql(String tablename, GridData grid,
			ArrayList<String> primaryKeys) {

		ArrayList<String> matchingFields = new ArrayList<String>();
		StringBuilder insert = new StringBuilder();
		StringBuilder update = new StringBuilder();
		StringBuilder selectfrom = new StringBuilder();
		StringBuilder values = new StringBuilder();
		StringBuilder where = new StringBuilder();
		HashMap<String, Object> strBuilderList = new HashMap<String, Object>();

		// A grid with no rows returns an empty map, so every statement looked up from it by the
		// caller is null.
		if (grid.fieldValues.size() == 0) {
			return strBuilderList;
		}

		if (grid.fieldValues.size() == 0)
			return strBuilderList;

		// The column count comes from the first row, so every row is assumed to have the same
		// width as mFieldName.
		int iFieldCount = grid.fieldValues.get(0).length;
		DBManager dbManager = new DBManager();

		GridData fieldList = dbManager.getData(String.format(
				"pragma table_info('%s')", tablename), false);
		HashMap<String, String> hm = new HashMap<String, String>();

		for (int iRowCnt = 0; iRowCnt < fieldList.fieldValues.size(); iRowCnt++) {
			String fieldName = fieldList.getFieldAsString("name", iRowCnt)
					.toLowerCase(Locale.US);
			hm.put(fieldName, fieldName);
		}

		for (int iCnt = 0; iCnt < iFieldCount; iCnt++) {

			String currentField = grid.mFieldName[iCnt];

			if (hm.get(grid.mFieldName[iCnt].toLowerCase(Locale.US)) == null) {
				continue; // Skip that field
			}

			// Lower-case names are stored in the same order as the placeholders, so getFieldsData
			// binds the values in placeholder order.
			matchingFields.add(grid.mFieldName[iCnt].toLowerCase(Locale.US));

			if ("".equals(insert.toString())) {
				insert.append(String.format("%s", currentField));
				values.append("?");
			} else {
				insert.append(String.format(",%s", currentField));
				values.append(",?");
			}

			// SET placeholders follow the same order as the INSERT ones. populateTable appends the
			// key values after them to fill the WHERE placeholders.
			if ("".equals(update.toString()))
				update.append(String.format(" %s = ? ", currentField));
			else
				update.append(String.format(" , %s = ? ", currentField));

			// A column whose name contains _NOTUSED marks deleted rows: populateTable deletes a
			// row when this column holds "+". If more than one column matches, the last one is
			// kept.
			if (currentField.toUpperCase(Locale.US).indexOf("_NOTUSED") >= 0) {
				strBuilderList.put("NOTUSED",
						String.format("%s", currentField));
			}
		}

		// Key columns join with AND, for example "EVT_CODE=?  AND EVT_ORG=?". When primaryKeys is
		// null the WHERE clause stays empty, but populateTable returns before it would use these
		// statements.
		if (primaryKeys != null) {

			for (String key : primaryKeys) {
				if ("".equals(where.toString()))
					where.append(String.format("%s=? ", key));
				else
					where.append(String.format(" AND %s=?", key));
			}
		}

		// The extra flag column gets a literal '+' instead of a placeholder, so the placeholder
		// count still matches MATCHINGFIELDS.
		if (tablename.equals("R5OBJECTS")) {
			insert.append(String.format(",OBJ_OBJFLAG"));
			values.append(String.format(",'+'"));
			update.append(String.format(" , OBJ_OBJFLAG = '+' "));
		}

		if (tablename.equals("R5OBJECTSWO")) {
			insert.append(String.format(",OBJ_WOFLAG"));
			values.append(String.format(",'+'"));
			update.append(String.format(" , OBJ_WOFLAG = '+' "));
		}

		// SELECT is returned for completeness. populateTable looks rows up with SELECTCLAUSE
		// through dbManager.getData(table, clause, values) instead.
		selectfrom.append(String.format("SELECT * FROM %s WHERE %s", tablename,
				where.toString()));

		strBuilderList.put("SELECT", selectfrom.toString());
		strBuilderList.put("INSERT", String.format(
				"INSERT INTO %s ( %s ) VALUES ( %s )", tablename,
				insert.toString(), values.toString()));
		strBuilderList.put("UPDATE", String.format(
				"UPDATE %s SET %s WHERE %s ", tablename, update.toString(),
				where.toString()));
		strBuilderList.put("DELETE", String.format(
				"DELETE FROM %s WHERE %s ", tablename, where.toString()));
		strBuilderList.put("SELECTCLAUSE", where.toString().trim());
		strBuilderList.put("MATCHINGFIELDS", matchingFields);

		return strBuilderList;
	}

	/**
	 * Joins two arrays, a first and then b. For an UPDATE this puts the SET values before the key
	 * values, matching the placeholder order from buildSql; for example [x, y] and [k] give [x, y,
	 * k].
	 */
	private String[] concatArray(String[] a, String[] b) {
		String[] result = new String[a.length + b.length];

		for (int i = 0; i < a.length; i++) {
			result[i] = a[i];
		}

		for (int i = 0; i < b.length; i++) {
			result[a.length + i] = b[i];
		}

		return result;
	}

	/**
	 * Counts r5listentity rows for the current mode: connected-mode grids, EVNT/OBJ rows for a
	 * work-order download, or all grids except two configuration grids. It does not apply
	 * getNextGrid's version, date or permission checks, so it gives the size of the list before
	 * skips.
	 */
	public int downloadCount() {
		dbManager = new DBManager();
		dbManager.mBypassFlex = true;
		int count;
		if (Flags.CONNECTIONMODE == ConnectionMode.ConnectedMode) {
			count = Integer
					.parseInt(dbManager
							.queryScalar("select count(*) from r5listentity where let_seqno > 0 and let_connectedmode = '+' "
									+ " and let_datagrid NOT IN"
									+ "('BCCNFG_IPAD', 'BCDSPY_IPAD')"));

		} else {// For disconnect mode

			if(mDownloadTypeWorkorder){
				count = Integer.parseInt(dbManager.queryScalar(
						"select count(*) from r5listentity " + " where let_seqno > 0 " + " and " + " (let_category='EVNT' " + " or " + " let_category='OBJ')"));
			}else{

				count = Integer
						.parseInt(dbManager
								.queryScalar("select count(*) from r5listentity "
										+ " where let_seqno > 0 "
										+ " and "
										+ " let_datagrid NOT IN"
										+ "('BCCNFG_IPAD', 'BCDSPY_IPAD')"));	
			}
		}

		return count;
	}

	/**
	 * Entry point of a data download. It records the date that each finished grid will get as its
	 * LET_UPDATED and, in disconnected mode, parses the current and previously saved sync
	 * configurations. It then starts either the new sync, the PrepareMobileDownloading chain, or
	 * the plain download.
	 */
	public void prepareMobileDownloading() {
		String strWSSupport;

		mDateLocalLastUpdatedNew = DataSyncUtility.newUpdatedDate();

		if (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode) {
			syncConfig = DataSyncUtility.getSyncConfig();
			syncConfigGridFilters = DataSyncUtility
					.parseSynConfig(syncConfig);
			// With no saved SYNCON_IPAD, the old filters equal the new ones, so no grid is treated
			// as having a changed configuration.
			syncConfigGridFiltersOld = syncConfigGridFilters;
			strWSSupport = GenericUtility.getAppSetting("SYNCON_IPAD");
			if (strWSSupport != null) {
				syncConfigGridFiltersOld = DataSyncUtility
						.parseSynConfig(strWSSupport);
			}
		}

		// The check runs only in disconnected mode, because && short-circuits. When it runs, it
		// also sets the global IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_EXISTS flag that
		// downloadGrid and getParameters read.
		Boolean isPrepareWSExists = Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode
				&& isPrepareMobileDownloadingWSExists();

		// The new sync does not use the prepare requests. downloadData instead queues WCJOBM,
		// OCOBJM and WSPTWM grids ahead of the others through addPrepareGridsToNewSyncProcess.
		if (useNewSync()) {
			setUpgradedGrids();
			downloadData();
		}
		else if (isPrepareWSExists) { /* Notice this does not happen if new sync is on... */
			// All three session IDs are emptied first, so that a step skipped in this run does not
			// send a session left over from an earlier run.
			mPrepareWSType = PrepareWSType.None;
			Variables.IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_WORKORDER_SESSIONID = null;
			Variables.IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_EQUIPMENT_SESSIONID = null;
			Variables.IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_PERMITTOWORK_SESSIONID = null;
			callPrepareMobileDownloadingWSForWorkOrder();
		} else {
			downloadData();
		}
	}
	
	/**
	 * Fills the old-to-NEW_ grid map and then its reverse. Both must be built before downloadGrid,
	 * getQueue or runNewSync use them. A pair added to only one map would leave a NEW_ response
	 * name that cannot be mapped back to its gridInfoCollection entry.
	 */
	private void setUpgradedGrids()
	{
		mUpgradedGrids = new HashMap<String, String>();
		mUpgradedGrids.put("WCJOBS_FULL_IPAD","NEW_WCJOBS_FULL_IPAD");
		mUpgradedGrids.put("WCMATL_IPAD","NEW_WCMATL_IPAD");
		mUpgradedGrids.put("WCBKEV","NEW_WCBKEV_IPAD");
		mUpgradedGrids.put("WCACTJ_IPAD","NEW_WCACTJ_IPAD");
		mUpgradedGrids.put("WCACTJ_FULL_IPAD","NEW_WCACTJ_FULL_IPAD");
		mUpgradedGrids.put("BCCOMWO","NEW_BCCOMWO_IPAD");
		mUpgradedGrids.put("WCTRAN","NEW_WCTRAN_IPAD");
		mUpgradedGrids.put("WCTRAL","NEW_WCTRAL_IPAD");
		mUpgradedGrids.put("OCJOBHWO_IPAD","NEW_OCJOBHWO_IPAD");
		mUpgradedGrids.put("BCCOMOBJWO","NEW_BCCOMOBJWO_IPAD");
		mUpgradedGrids.put("BCPROMOBJWO","NEW_BCPROMOBJWO_IPAD");
		mUpgradedGrids.put("ICRSLT","NEW_ICRSLT_IPAD");
		mUpgradedGrids.put("WCJOBDEL","NEW_WCJOBDEL_IPAD");
		mUpgradedGrids.put("WCJOBDEL_MEC","NEW_WCJOBDEL_MEC_IPAD");
		mUpgradedGrids.put("WCATCP_IPAD","NEW_WCATCP_IPAD");
		mUpgradedGrids.put("WCMISC_IPAD","NEW_WCMISC_IPAD");
		mUpgradedGrids.put("BCDOCWO_IPAD","NEW_BCDOCWO_IPAD");
		mUpgradedGrids.put("BCCOMOBJHISTWO_IPAD","NEW_BCCOMOBJHISTWO_IPAD");
		mUpgradedGrids.put("WCMECS_MEC_IPAD","NEW_WCMECS_MEC_IPAD");
		mUpgradedGrids.put("WCBKEV_MEC_IPAD","NEW_WCBKEV_MEC_IPAD");
		mUpgradedGrids.put("WCTRAN_MEC_IPAD","NEW_WCTRAN_MEC_IPAD");
		mUpgradedGrids.put("WCTRAL_MEC_IPAD","NEW_WCTRAL_MEC_IPAD");
		mUpgradedGrids.put("BCCOMOBJWO_MEC_IPAD","NEW_BCCOMOBJWO_MEC_IPAD");
		mUpgradedGrids.put("WCMISC_MEC_IPAD","NEW_WCMISC_MEC_IPAD");
		mUpgradedGrids.put("ICRSLT_MEC_IPAD","NEW_ICRSLT_MEC_IPAD");
		mUpgradedGrids.put("BCDOCOBJWO_MEC_IPAD","NEW_BCDOCOBJWO_MEC_IPAD");

		mUpgradedGrids.put("BCCOMPPM_IPAD","NEW_BCCOMPPM_IPAD");
		mUpgradedGrids.put("WCJTPL_IPAD","NEW_WCJTPL_IPAD");
		mUpgradedGrids.put("WCJTOU_IPAD","NEW_WCJTOU_IPAD");
		mUpgradedGrids.put("WCJTOU_MEC_IPAD","NEW_WCJTOU_MEC_IPAD");
		mUpgradedGrids.put("WCSCHED_IPAD","NEW_WCSCHED_IPAD");
		mUpgradedGrids.put("WCDFAC_IPAD","NEW_WCDFAC_IPAD");
		mUpgradedGrids.put("WCNOCF_IPAD","NEW_WCNOCF_IPAD");
		mUpgradedGrids.put("BCCOMWONOCF_IPAD","NEW_BCCOMWONOCF_IPAD");
		mUpgradedGrids.put("BCDOCWONOCF_IPAD","NEW_BCDOCWONOCF_IPAD");
		mUpgradedGrids.put("OCJOBH_IPAD","NEW_OCJOBH_IPAD");
		mUpgradedGrids.put("BCCOMOBJ","NEW_BCCOMOBJ_IPAD");
		mUpgradedGrids.put("OCOBJC_FULL_IPAD","NEW_OCOBJC_FULL_IPAD");
		mUpgradedGrids.put("OCUSGD_IPAD","NEW_OCUSGD_IPAD");
		mUpgradedGrids.put("OCWARR","NEW_OCWARR_IPAD");
		mUpgradedGrids.put("ICPONT","NEW_ICPONT_IPAD");
		mUpgradedGrids.put("ICMONT","NEW_ICMONT_IPAD");
		mUpgradedGrids.put("BCPROMOBJ","NEW_BCPROMOBJ_IPAD");
		mUpgradedGrids.put("BCDOCOBJ_IPAD","NEW_BCDOCOBJ_IPAD");
		mUpgradedGrids.put("OCSTRU_FULL_IPAD","NEW_OCSTRU_FULL_IPAD");
		mUpgradedGrids.put("OCEQLREF_IPAD","NEW_OCEQLREF_IPAD");
		mUpgradedGrids.put("OCEVTOBJ_IPAD","NEW_OCEVTOBJ_IPAD");
		mUpgradedGrids.put("OCREAD_IPAD","NEW_OCREAD_IPAD");
		mUpgradedGrids.put("OCCATLOC_FULL_IPAD","NEW_OCCATLOC_FULL_IPAD");		
		mUpgradedGrids.put("OCJOBHW_EVT_IPAD","NEW_OCJOBHW_EVT_IPAD");		
		mUpgradedGrids.put("OCJOBHW_ACT_IPAD","NEW_OCJOBHW_ACT_IPAD");		
		mUpgradedGrids.put("OCJOBHW_ADD_IPAD","NEW_OCJOBHW_ADD_IPAD");		
		mUpgradedGrids.put("OCJOBHW_DOC_IPAD","NEW_OCJOBHW_DOC_IPAD");		
		mUpgradedGrids.put("OCJOBHW_PRV_IPAD","NEW_OCJOBHW_PRV_IPAD");		
		mUpgradedGrids.put("OCJOBHO_EVT_IPAD","NEW_OCJOBHO_EVT_IPAD");		
		mUpgradedGrids.put("OCJOBHO_ACT_IPAD","NEW_OCJOBHO_ACT_IPAD");		
		mUpgradedGrids.put("OCJOBHO_ADD_IPAD","NEW_OCJOBHO_ADD_IPAD");		
		mUpgradedGrids.put("OCJOBHO_DOC_IPAD","NEW_OCJOBHO_DOC_IPAD");		
		mUpgradedGrids.put("OCJOBHO_PRV_IPAD","NEW_OCJOBHO_PRV_IPAD");
		mUpgradedGrids.put("BCPROMWO","NEW_BCPROMWO_IPAD");		

		setOldGridForNewGrid();
	}
	
	/**
	 * Must stay the exact inverse of mUpgradedGrids. getGridName uses it to map each NEW_ response
	 * back to the grid key under which getNextGrid stored its info.
	 */
	private void setOldGridForNewGrid()
	{
		
		mOldNewGridMap = new HashMap<String, String>();
		mOldNewGridMap.put("NEW_WCJOBS_FULL_IPAD","WCJOBS_FULL_IPAD");
		mOldNewGridMap.put("NEW_WCMATL_IPAD","WCMATL_IPAD");
		mOldNewGridMap.put("NEW_WCBKEV_IPAD","WCBKEV");
		mOldNewGridMap.put("NEW_WCACTJ_IPAD","WCACTJ_IPAD");
		mOldNewGridMap.put("NEW_WCACTJ_FULL_IPAD","WCACTJ_FULL_IPAD");
		mOldNewGridMap.put("NEW_BCCOMWO_IPAD","BCCOMWO");
		mOldNewGridMap.put("NEW_WCTRAN_IPAD","WCTRAN");
		mOldNewGridMap.put("NEW_WCTRAL_IPAD","WCTRAL");
		mOldNewGridMap.put("NEW_OCJOBHWO_IPAD","OCJOBHWO_IPAD");
		mOldNewGridMap.put("NEW_BCCOMOBJWO_IPAD","BCCOMOBJWO");
		mOldNewGridMap.put("NEW_BCPROMOBJWO_IPAD","BCPROMOBJWO");
		mOldNewGridMap.put("NEW_ICRSLT_IPAD","ICRSLT");
		mOldNewGridMap.put("NEW_WCJOBDEL_IPAD","WCJOBDEL");
		mOldNewGridMap.put("NEW_WCJOBDEL_MEC_IPAD","WCJOBDEL_MEC");
		mOldNewGridMap.put("NEW_WCATCP_IPAD","WCATCP_IPAD");
		mOldNewGridMap.put("NEW_WCMISC_IPAD","WCMISC_IPAD");
		mOldNewGridMap.put("NEW_BCDOCWO_IPAD","BCDOCWO_IPAD");
		mOldNewGridMap.put("NEW_BCCOMOBJHISTWO_IPAD","BCCOMOBJHISTWO_IPAD");
		mOldNewGridMap.put("NEW_WCMECS_MEC_IPAD","WCMECS_MEC_IPAD");
		mOldNewGridMap.put("NEW_WCBKEV_MEC_IPAD","WCBKEV_MEC_IPAD");
		mOldNewGridMap.put("NEW_WCTRAN_MEC_IPAD","WCTRAN_MEC_IPAD");
		mOldNewGridMap.put("NEW_WCTRAL_MEC_IPAD","WCTRAL_MEC_IPAD");
		mOldNewGridMap.put("NEW_BCCOMOBJWO_MEC_IPAD","BCCOMOBJWO_MEC_IPAD");
		mOldNewGridMap.put("NEW_WCMISC_MEC_IPAD","WCMISC_MEC_IPAD");
		mOldNewGridMap.put("NEW_ICRSLT_MEC_IPAD","ICRSLT_MEC_IPAD");
		mOldNewGridMap.put("NEW_BCDOCOBJWO_MEC_IPAD","BCDOCOBJWO_MEC_IPAD");
		
		mOldNewGridMap.put("NEW_BCCOMPPM_IPAD","BCCOMPPM_IPAD");
		mOldNewGridMap.put("NEW_WCJTPL_IPAD","WCJTPL_IPAD");
		mOldNewGridMap.put("NEW_WCJTOU_IPAD","WCJTOU_IPAD");
		mOldNewGridMap.put("NEW_WCJTOU_MEC_IPAD","WCJTOU_MEC_IPAD");
		mOldNewGridMap.put("NEW_WCSCHED_IPAD","WCSCHED_IPAD");
		mOldNewGridMap.put("NEW_WCDFAC_IPAD","WCDFAC_IPAD");
		mOldNewGridMap.put("NEW_WCNOCF_IPAD","WCNOCF_IPAD");
		mOldNewGridMap.put("NEW_BCCOMWONOCF_IPAD","BCCOMWONOCF_IPAD");
		mOldNewGridMap.put("NEW_BCDOCWONOCF_IPAD","BCDOCWONOCF_IPAD");
		mOldNewGridMap.put("NEW_OCJOBH_IPAD","OCJOBH_IPAD");
		mOldNewGridMap.put("NEW_BCCOMOBJ_IPAD","BCCOMOBJ");
		mOldNewGridMap.put("NEW_OCOBJC_FULL_IPAD","OCOBJC_FULL_IPAD");
		mOldNewGridMap.put("NEW_OCUSGD_IPAD","OCUSGD_IPAD");
		mOldNewGridMap.put("NEW_OCWARR_IPAD","OCWARR");
		mOldNewGridMap.put("NEW_ICPONT_IPAD","ICPONT");
		mOldNewGridMap.put("NEW_ICMONT_IPAD","ICMONT");
		mOldNewGridMap.put("NEW_BCPROMOBJ_IPAD","BCPROMOBJ");
		mOldNewGridMap.put("NEW_BCDOCOBJ_IPAD","BCDOCOBJ_IPAD");
		mOldNewGridMap.put("NEW_OCSTRU_FULL_IPAD","OCSTRU_FULL_IPAD");
		mOldNewGridMap.put("NEW_OCEQLREF_IPAD","OCEQLREF_IPAD");
		mOldNewGridMap.put("NEW_OCEVTOBJ_IPAD","OCEVTOBJ_IPAD");
		mOldNewGridMap.put("NEW_OCREAD_IPAD","OCREAD_IPAD");	
		mOldNewGridMap.put("NEW_OCCATLOC_FULL_IPAD","OCCATLOC_FULL_IPAD");	
		mOldNewGridMap.put("NEW_OCJOBHW_EVT_IPAD","OCJOBHW_EVT_IPAD");	
		mOldNewGridMap.put("NEW_OCJOBHW_ACT_IPAD","OCJOBHW_ACT_IPAD");	
		mOldNewGridMap.put("NEW_OCJOBHW_ADD_IPAD","OCJOBHW_ADD_IPAD");	
		mOldNewGridMap.put("NEW_OCJOBHW_DOC_IPAD","OCJOBHW_DOC_IPAD");	
		mOldNewGridMap.put("NEW_OCJOBHW_PRV_IPAD","OCJOBHW_PRV_IPAD");	
		mOldNewGridMap.put("NEW_OCJOBHO_EVT_IPAD","OCJOBHO_EVT_IPAD");	
		mOldNewGridMap.put("NEW_OCJOBHO_ACT_IPAD","OCJOBHO_ACT_IPAD");	
		mOldNewGridMap.put("NEW_OCJOBHO_ADD_IPAD","OCJOBHO_ADD_IPAD");	
		mOldNewGridMap.put("NEW_OCJOBHO_DOC_IPAD","OCJOBHO_DOC_IPAD");	
		mOldNewGridMap.put("NEW_OCJOBHO_PRV_IPAD","OCJOBHO_PRV_IPAD");		
		mOldNewGridMap.put("NEW_BCPROMWO_IPAD","BCPROMWO");
	}

	/**
	 * Maps a NEW_ grid name back to its r5listentity name; NEW_WCBKEV_IPAD, for example, becomes
	 * WCBKEV. Names without the prefix, or NEW_ names missing from the map, come back unchanged.
	 */
	private String getGridName(String strGridName){
		if(strGridName.startsWith("NEW_"))
		{
			if(mOldNewGridMap != null && mOldNewGridMap.containsKey(strGridName))
			{
				strGridName =  mOldNewGridMap.get(strGridName);
			}
		}
		return strGridName;
	}

	/**
	 * Resets the per-run state, loads the primary keys, the grid list and the batch size, prepares
	 * tables, and then starts an initial or incremental download. Any exception in these steps
	 * reports Aborted to the delegate at once.
	 */
	public void downloadData() {
		try
		{
			log("Start download data...");

			// These flags are set to "1" by markDownloadCompleted. An auto sync in disconnected
			// mode leaves SYNSTDISC as it was.
			if (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode && !mIsAutoSync) {
				GenericUtility.setAppSetting("SYNSTDISC", "0");
				GenericUtility.setAppSetting("SYNSTCONN", "0");
			} else {
				GenericUtility.setAppSetting("SYNSTCONN", "0");
			}

			downloadSyncConfig = false;
			this.startTime = System.currentTimeMillis();
			gridInfoCollection = new HashMap<String,HashMap<String, String>>();

			// this.dbManager must exist before getPrimaryKeysforTables, getListEntities and
			// getOrgsForGrid run, because all three query through it.
			dbManager = new DBManager();
			dbManager.mBypassFlex = true;
			primaryKeysCollection = getPrimaryKeysforTables();

			this.listEntities = getListEntities(false);
			this.totalGrids = this.listEntities.fieldValues.size();

			log(String.format("Total number of grids to download %d", this.totalGrids));

			String strWSSupport = GenericUtility.getInstallParameterValue("WSGRIDSZ");

			if (!GenericUtility.isEmptyString(strWSSupport)) {
				this.serverGridBatchSize = Long.parseLong(strWSSupport);
			} else {
				this.serverGridBatchSize = 10000;
			}

			// Full disconnected downloads clean tables first. They also merge the
			// user-defined-grid keys, so populateTable can find keys for those tables.
			if (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode && !this.mDownloadTypeWorkorder) {
				DataSyncUtility.cleanUpTables();

				//update if any UDGRID definition got updated into R5LISTENTITY.
				primaryKeysCollection.putAll(mUserDefinedGrids.getPrimaryKeysForUDGTables());
			}
			// downloadSyncConfig was set to false at the start of this method, so the
			// user-defined-grid tables are dropped and recreated on every call.
			if(!downloadSyncConfig){
				//User Defined Grids to be recreated everytime audit fields are included into UDG Tables
				mUserDefinedGrids.dropUserDefinedGridTables();
				mUserDefinedGrids.createUserDefinedGridTables();
				DataSyncUtility.resetDMLTypeForActivityTransactions();
			}

			// Read before the first getNextGrid, which uses it to back-date work-order related
			// grids.
			mWOBackDateDays = getWOBackDateDays();

			if (initalSync) {
				log("Initial Sync");

				// Indexes are dropped before the bulk insert and recreated by createIndexes in
				// markDownloadCompleted.
				DataSyncUtility.dropIndexes();

				if(useNewSync())
				{
					// The new-sync queue is emptied and the prepare grids are added first, so they
					// come before the regular grids taken from listEntities.
					if (mGridsToCall != null)
					{
						mGridsToCall.clear();
					}
					addPrepareGridsToNewSyncProcess();
				}

				// On the new path this call loops until every grid is queued, and runNewSync then
				// sends the queue. On the old path it requests one grid, and each response in
				// QueryOnComplete requests the next.
				downloadNextEntity("");

				if(useNewSync())
				{
					runNewSync();
				}
			} else {
				log("Incremental Sync");
				// With back-dating on, BCMTU_IPAD server dates are not fetched. getNextGrid then
				// compares against gridsServerLastUpdated only if an earlier response on this
				// instance filled it.
				if (mWOBackDateDays > 0) {
					if (useNewSync()) {
						if (mGridsToCall != null) {
							mGridsToCall.clear();
						}
						addPrepareGridsToNewSyncProcess();
					}
					downloadNextEntity("");
					// On the old path a second call puts a second grid in flight. Each completed
					// grid requests one more, so two downloads run side by side.
					if(!useNewSync()) {
						downloadNextEntity("");
					}
					if (useNewSync()) {
						runNewSync();
					}
				} else {
					// Without back-dating, server last-updated dates are fetched first. The
					// BCMTU_IPAD branch of QueryOnComplete then starts the grid downloads.
					downloadGridLastUpdated();
				}
			}
		} catch (Exception ex) {
			Logger.printStackTrace(ex);
			log("Download data Failed!");
			syncStatus = SyncStatus.Aborted;
			delegate.dataSyncOnComplete(syncStatus);

		}
	}

	private int mWOBackDateDays = 0;

	/**
	 * Reads MOBWDAYS and clamps it to the range 0 to 15. For example "20" gives 15, "-3" gives 0,
	 * and an empty or non-numeric value gives 0.
	 */
	private int getWOBackDateDays() {
		String strWODays = GenericUtility.getInstallParameterValue("MOBWDAYS");
		if (GenericUtility.isEmptyString(strWODays)) {
			strWODays = "0";
		}
		int nWODays = 0;
		try {
			nWODays = Integer.parseInt(strWODays);
		} catch (Exception e) {
			Logger.log("WARNING",
					"Invalid install parameter MOBWDAYS value. Value ignored");
			nWODays = 0;
		}
		if (nWODays < 0) {
			nWODays = 0;
		}
		if (nWODays > 15) {
			nWODays = 15;
		}
		return nWODays;
	}

	/**
	 * Moves a date back by mWOBackDateDays using the yyyy-MM-dd HH:mm:ss.SSS pattern; with 3 days,
	 * addDate receives "-3". A value in any other pattern, such as the MM/dd/yyyy fallback used in
	 * getNextGrid, fails to parse and is returned unchanged.
	 */
	private String getWOLastUpdatedDate(String strLupd) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS",
				Locale.US);
		try {
			Date date = sdf.parse(strLupd);
			String strNewDate = Integer.toString(mWOBackDateDays * -1);
			date = GenericUtility.addDate(date, strNewDate);
			strLupd = sdf.format(date);
		} catch (Exception e) {
			// don't do anything
		}
		return strLupd;
	}

	private HashMap<String, String> gridsServerLastUpdated;

	/**
	 * Replaces the map of server last-updated dates with the TABLENAME and LASTUPDATED pairs of
	 * the BCMTU_IPAD response. When a table appears twice, its last row wins.
	 */
	private void processGridLastUpdated(GridData gridData) {

		gridsServerLastUpdated = new HashMap<String, String>();
		String strTableName;
		String strLastUpdated;

		for (int nCnt = 0; nCnt < gridData.fieldValues.size(); nCnt++) {

			strTableName = gridData.getFieldAsString("TABLENAME", nCnt);
			strLastUpdated = gridData.getFieldAsString("LASTUPDATED", nCnt);
			gridsServerLastUpdated.put(strTableName, strLastUpdated);
		}
	}

	/**
	 * Taken before any grid is requested. Each grid's LET_UPDATED is set to this value once all
	 * its batches are written, rather than to the time that grid finished.
	 */
	private String mDateLocalLastUpdatedNew;

	/**
	 * Downloads only the configuration grids listed in getListEntities(true).
	 * markDownloadCompleted stops right after loading the cache for this kind of run, so indexes,
	 * flags and cleanups are not touched.
	 */
	public void downloadSyncConfig() {
		try {
			log("Start download sync configuration...");

			mDateLocalLastUpdatedNew = DataSyncUtility.newUpdatedDate();

			downloadSyncConfig = true;
			this.startTime = System.currentTimeMillis();
			gridInfoCollection = new HashMap<String,HashMap<String, String>>();
			dbManager = new DBManager();
			dbManager.mBypassFlex = true;
			this.primaryKeysCollection = getPrimaryKeysforTables();

			this.listEntities = getListEntities(true);
			this.totalGrids = this.listEntities.fieldValues.size();
			log(String.format("Total number of grids to download %d", this.totalGrids));
			if(useNewSync())
			{
				if (mGridsToCall != null) {
					mGridsToCall.clear();
				}
			}
			downloadNextEntity("");
			if(useNewSync())
			{
				// runNewSync passes mOldNewGridMap to NewDataSync, so the maps are built before
				// that call.
				setUpgradedGrids();
				runNewSync();
			}
		}
		catch(Exception ex)
		{
			Logger.printStackTrace(ex);
			log("Download Sync Config Failed!");
			syncStatus = SyncStatus.Aborted;
			delegate.dataSyncOnComplete(syncStatus);
		}
	}

	/**
	 * Sends one batch request for a grid; the answer comes back through QueryOnComplete. Counter 1
	 * stamps the request time for printPerformanceCounter. The sessionID from an earlier batch is
	 * passed on, so later batches of a grid reuse the session returned for its first batch.
	 */
	private void downloadGrid(String gridName, long position, QueryParameters parameters, String sessionID) {
		Query query = new Query();
		query.terminateSession = false;
		query.sessionID = sessionID;
		query.connectionMode = ConnectionMode.ConnectedMode;
		query.delegate = this;

		setPerformanceCounter(gridName, "1");
		if (Variables.IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_EXISTS) {
			// Only when the prepare web service exists is the request sent under the NEW_ name.
			// The response then carries that name, which getGridName maps back.
			if (mUpgradedGrids != null && mUpgradedGrids.containsKey(gridName)) {
				gridName = mUpgradedGrids.get(gridName);
			}
		}

		final String grdName = gridName;
		log(String.format("%s - Dowloading grid with SessionID: %s", grdName, sessionID));

		// The batch size is chosen after the name swap, so getGridBatchSize sees the NEW_ names it
		// tests for.
		query.getGrid(gridName, gridName, GridQueryType.GridQueryTypeList,
				this.getGridBatchSize(gridName), position, parameters,null);
	}

	/**
	 * Picks the rows per request. If WSGRIDSZ is 10000 or less, or the sync is incremental, it
	 * uses 2000. On an initial sync with WSGRIDSZ 50000, five NEW_ grids get 20000, any name
	 * containing BCCOM (NEW_BCCOMWO_IPAD, for example) gets 10000, and the rest get 20000. With
	 * WSGRIDSZ 15000, those others get 15000.
	 */
	private long getGridBatchSize(String gridName) {

		long gridSize;

		if (this.serverGridBatchSize <= 10000) {
			gridSize = LOCALGRIDBATCHSIZE;
		} else if (!initalSync) {
			gridSize = LOCALGRIDBATCHSIZE;
		}else if (GenericUtility.equal("NEW_OCOBJC_FULL_IPAD",gridName)) {
			gridSize = 20000;
		} else if (GenericUtility.equal("NEW_WCATCP_IPAD",gridName)) {
			gridSize = 20000;
		} else if (GenericUtility.equal("NEW_WCACTJ_FULL_IPAD",gridName)) {
			gridSize = 20000;
		} else if (GenericUtility.equal("NEW_OCEQLREF_IPAD",gridName)) {
			gridSize = 20000;
		} else if (GenericUtility.equal("NEW_WCJOBS_FULL_IPAD",gridName)) {
			gridSize = 20000;
		} else if (gridName.contains("BCCOM")) {
			gridSize = 10000;
		} else if (this.serverGridBatchSize <= 20000) {
			gridSize = this.serverGridBatchSize;
		} else { // 20,000
			gridSize = 20000;
		}
		return gridSize;
	}

	/**
	 * Servers at version 11.4 or later always have the prepare service. Older ones have it when
	 * the DLSRVC_IPAD configuration setting is "YES". If that setting row is missing, false is
	 * returned and the global flag is left as it was.
	 */
	public Boolean isPrepareMobileDownloadingWSExists() {

		if (GenericUtility.enableFeatureForVersion("11.4")) {
			// for version 11.4 and above
			Variables.IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_EXISTS = true;
			return true;
		}

		DBManager dbManager = new DBManager();
		dbManager.mBypassFlex = true;

		StringBuffer strSQL = new StringBuffer()
				.append("SELECT CFS_XMLCONFIG FROM R5CONFIGSETTINGS WHERE CFS_CODE = 'DLSRVC_IPAD'");

		Boolean isWSExists = false;

		GridData recordSetPrepareMobileDownloadingWS = dbManager
				.getData(strSQL.toString());

		if (recordSetPrepareMobileDownloadingWS.fieldValues.size() > 0) {
			isWSExists = "YES"
					.equalsIgnoreCase(recordSetPrepareMobileDownloadingWS.getFieldAsString(
									"CFS_XMLCONFIG", 0));
			Variables.IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_EXISTS = isWSExists;
		}
		return isWSExists;
	}

	/**
	 * First step of the prepare chain. When the work-order filter is disabled, it goes straight on
	 * to the equipment step. Otherwise it sends the request, and QueryOnComplete stores the
	 * returned session and moves on through callDownloadData.
	 */
	private void callPrepareMobileDownloadingWSForWorkOrder() {

		if (!DataSyncUtility.checkIfSyncConfigEnabled(syncConfigGridFilters, SYNC_FILTER_WORKORDER)) {
			log("Skip PrepareMobileDownloading Work Order");
			afterPrepareMobileDownloading(PrepareWSType.WorkOrder);
			return;
		}

		// A changed dataspy is recorded so that getNextGrid clears and fully downloads the
		// work-order related grids.
		if (DataSyncUtility.dataspyFilterChanged(SYNC_FILTER_WORKORDER)) {
			mSyncFilterUpdatedCollection.add(SYNC_FILTER_WORKORDER);
		}
		// Mark the session as pending until the service returns the real one
		Variables.IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_WORKORDER_SESSIONID = "X";

		// Call PrepareMobileDownloading Webservice and get from R5MobileFilteredWOs
		Query prepareMobileDownloading = new Query();

		// The fields name the server table, its session and created columns, and a list of select
		// columns that fill the insert columns in the same order.
		QueryParameters parameters = new QueryParameters();
		parameters.addField("GRIDID", "3497");
		parameters.addField("DATASPY", DataSyncUtility.getWorkOrderDatspyId());
		parameters.addField("TABLENAME", "R5MOBILEFILTEREDWOS");
		parameters.addField("sessioncolumn", "MFW_SESSIONID");
		parameters.addField("DateCreatedColumn", "MFW_CREATED");
		parameters.addField("InsertColumns", "MFW_EVENT,MFW_LASTUPDATED,MFW_OBJECT,MFW_OBJECT_ORG");
		parameters.addField("SelectColumns", "evt_code,evt_updated,evt_object,evt_object_org");
		parameters.addFilter("evt_org", GenericUtility.getSessionUser().getLoginOrg(), QueryParameterOperatorType.QueryParameterOperatorEqual);

		// The asset filter applies only to a work-order download that has an asset code.
		if (mDownloadTypeWorkorder && !GenericUtility.isStringBlank(mAssetCode)) {
			parameters.addFilter("evt_object", mAssetCode);
			parameters.addFilter("evt_object_org", mAssetOrg);
		}

		prepareMobileDownloading.delegate = this;
		prepareMobileDownloading.connectionMode = ConnectionMode.ConnectedMode;
		mPrepareWSType = PrepareWSType.WorkOrder;
		prepareMobileDownloading.runRequest("PrepareMobileDownloading",
				parameters);
	}

	/**
	 * Second step of the chain, the same as the work-order step but for equipment, with an
	 * organization filter group. With orgs A, B and C, the first filter opens the group, the last
	 * closes it and switches its joiner to AND, and the sequence numbers are 2, 3 and 4. A single
	 * org opens and closes the group at once, and no orgs adds no org filter.
	 */
	private void callPrepareMobileDownloadingWSForEquipment() {

		if (!DataSyncUtility.checkIfSyncConfigEnabled(syncConfigGridFilters, SYNC_FILTER_EQUIPMENT)) {
			log("Skip PrepareMobileDownloading Equipment");
			afterPrepareMobileDownloading(PrepareWSType.Equipment);
			return;
		}

		if (DataSyncUtility.dataspyFilterChanged(SYNC_FILTER_EQUIPMENT)) {
			mSyncFilterUpdatedCollection.add(SYNC_FILTER_EQUIPMENT);
		}
		// Mark the session as pending until the service returns the real one
		Variables.IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_EQUIPMENT_SESSIONID = "X";

		// Call PrepareMobileDownloading Webservice and get from
		// R5MobileFilteredObjects
		Query prepareMobileDownloading = new Query();

		QueryParameters parameters = new QueryParameters();
		parameters.addField("GRIDID", "3973");
		parameters.addField("DATASPY", DataSyncUtility.getEquipmentDatspyId());
		parameters.addField("TABLENAME", "R5MOBILEFILTEREDOBJECTS");
		parameters.addField("sessioncolumn", "MFO_SESSIONID");
		parameters.addField("DateCreatedColumn", "MFO_CREATED");
		parameters.addField("InsertColumns",
				"MFO_OBJECT,MFO_OBJECT_ORG,MFO_LASTUPDATED");
		parameters.addField("SelectColumns",
				"obj_code,obj_org,obj_updated");
		ArrayList<String> orgs = getOrgsArrayForGrid();
		FilterJoinerType joiner;

		for(int i = 0; i < orgs.size(); i++)
		{
			joiner = FilterJoinerType.FilterJoinerOr;
			Boolean group1 = false;
			Boolean group2 = false;
			if(i == 0)
			{
				group1 = true;
			}
			if(i == orgs.size() - 1)
			{
				group2 = true;
				joiner =  FilterJoinerType.FilterJoinerAnd;
			}
			parameters.addFilter("obj_org",
					orgs.get(i).toString(),
					QueryParameterOperatorType.QueryParameterOperatorEqual, joiner,
					group1, group2, i+2);
		}

		if (mDownloadTypeWorkorder && !GenericUtility.isStringBlank(mAssetCode)) {
			parameters.addFilter("obj_code", mAssetCode);
			parameters.addFilter("obj_org", mAssetOrg);
		}

		prepareMobileDownloading.delegate = DataSync.this;
		prepareMobileDownloading.connectionMode = ConnectionMode.ConnectedMode;
		mPrepareWSType = PrepareWSType.Equipment;
		prepareMobileDownloading.runRequest("PrepareMobileDownloading",
				parameters);
	}

	/**
	 * Last step of the chain. It is skipped when the server is below 11.4.1 or the permit-to-work
	 * filter is disabled, and a skip goes straight to downloadData.
	 */
	private void callPrepareMobileDownloadingWSForPermitToWork() {

		if (!GenericUtility.enableFeatureForVersion("11.4.1")) {
			log("Skip PrepareMobileDownloading Permit To Work");
			afterPrepareMobileDownloading(PrepareWSType.PermitToWork);
			return;
		}

		if (!DataSyncUtility.checkIfSyncConfigEnabled(syncConfigGridFilters, SYNC_FILTER_PERMITTOWORK)) {
			log("Skip PrepareMobileDownloading Permit To Work");
			afterPrepareMobileDownloading(PrepareWSType.PermitToWork);
			return;
		}

		if (DataSyncUtility.dataspyFilterChanged(SYNC_FILTER_PERMITTOWORK )) {
			mSyncFilterUpdatedCollection.add(SYNC_FILTER_PERMITTOWORK);
		}
		// Mark the session as pending until the service returns the real one
		Variables.IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_PERMITTOWORK_SESSIONID = "X";

		// Call PrepareMobileDownloading Webservice and get from R5MobileFilteredPTW
		Query prepareMobileDownloading = new Query();

		QueryParameters parameters = new QueryParameters();
		parameters.addField("GRIDID", "4302");
		parameters.addField("DATASPY", DataSyncUtility.getPermitToWorkDatspyId());
		parameters.addField("TABLENAME", "R5MOBILEFILTEREDPTW");
		parameters.addField("sessioncolumn", "MFT_SESSIONID");
		parameters.addField("DateCreatedColumn", "MFT_CREATED");
		parameters.addField("InsertColumns", "MFT_CODE,MFT_LASTUPDATED");
		parameters.addField("SelectColumns", "ptw_code,ptw_updated");
		parameters.addFilter("ptw_org",GenericUtility.getSessionData().getLogInUser().getLoginOrg());

		prepareMobileDownloading.delegate = this;
		prepareMobileDownloading.connectionMode = ConnectionMode.ConnectedMode;
		mPrepareWSType = PrepareWSType.PermitToWork;
		prepareMobileDownloading.runRequest("PrepareMobileDownloading",
				parameters);
	}

	// Call actual download data after preparing data
	private void afterPrepareMobileDownloading(PrepareWSType mPrepareWSTypeIn) {
		if (mPrepareWSTypeIn == PrepareWSType.WorkOrder) {
			callPrepareMobileDownloadingWSForEquipment();
		}
		else if (mPrepareWSTypeIn == PrepareWSType.Equipment) {
			callPrepareMobileDownloadingWSForPermitToWork();
		}
		else if (mPrepareWSTypeIn == PrepareWSType.PermitToWork) {
			setUpgradedGrids();
			downloadData();
		}
	}

	// Call this after actual download has completed
	public void afterDownloadCompleted(final PrepareWSType mPrepareWSTypeIn,
			final String sessionId) {

		if (GenericUtility.isStringBlank(sessionId)
				|| "X".equals(sessionId)) {
			return;
		}

		String tableName = "";
		String sessionColumn = "";
		String dateCreatedColumn = "";
		switch (mPrepareWSTypeIn) {
		case WorkOrder:
			tableName = "R5MOBILEFILTEREDWOS";
			sessionColumn = "MFW_SESSIONID";
			dateCreatedColumn = "MFW_CREATED";
			break;
		case Equipment:
			tableName = "R5MOBILEFILTEREDOBJECTS";
			sessionColumn = "MFO_SESSIONID";
			dateCreatedColumn = "MFO_CREATED";
			break;
		case PermitToWork:
			tableName = "R5MOBILEFILTEREDPTW";
			sessionColumn = "MFT_SESSIONID";
			dateCreatedColumn = "MFT_CREATED";
			break;
		}

		// Start - Call AfterDownloadCompleted WS to remove session ID
		Query afterDownloadCompleted = new Query();

		QueryParameters parameters = new QueryParameters();
		parameters.addField("TABLENAME", tableName);
		parameters.addField("sessioncolumn", sessionColumn);
		parameters.addField("DateCreatedColumn", dateCreatedColumn);
		parameters.addField("SESSION", sessionId);
		parameters.addField("is_downalod_complete", "true");

		afterDownloadCompleted.delegate = DataSync.this;
		afterDownloadCompleted.connectionMode = ConnectionMode.ConnectedMode;
		afterDownloadCompleted
				.runRequest("AfterDownloadCompleted", parameters);
		// End : Call AfterDownloadCompleted WS to remove session ID

		Variables.MOBLOG = GenericUtility.getInstallParameterValue("MOBLOG");
	}

	/**
	 * dataSyncProgress carries the number of grids done on the old path, and newDataSyncProgress
	 * passes on NewDataSync's own count and message. dataSyncOnComplete ends a run.
	 */
	public interface DataSyncEventHandler {
		public void dataSyncProgress(int progress);
		public void dataSyncOnComplete(SyncStatus success);
		public void newDataSyncProgress(int progress, String message);
	}

	/**
	 * On the old path, progress is totalGrids minus the grids in flight and the grids still
	 * waiting. For example 40 total, 5 in flight and 20 left report 15. Nothing is reported once
	 * the list is empty.
	 */
	private void notifyProgress() {

		int syncProgress;
    
		if(downloadSyncConfig || !GenericUtility.useNewSyncProcess())
		{
			if (gridInfoCollection != null) {

				int dataCount = gridInfoCollection.size();
				int GridCount = listEntities.fieldValues.size();
				GridCount = dataCount + GridCount;

				if (listEntities.fieldValues.size() > 0) {
					syncProgress = this.totalGrids - GridCount;
					delegate.dataSyncProgress(syncProgress);
				}
			}
		}
		else{
			delegate.newDataSyncProgress(mNewSyncProgressCount, mNewSyncProgressMessage); // This message comes from New Datasync.
		}


	}

	/**
	 * Only sets flags and empties the collections. Grids already requested still return, but
	 * without gridInfo their next batches are not requested, and DataHandler reports Aborted on
	 * its next loop.
	 */
	public void abort() {
		mIsShouldAbort = true;

		if (gridInfoCollection != null) {
			gridInfoCollection.clear();
		}

		if (mGridInfoCollectionCache != null) {
			mGridInfoCollectionCache.clear();
		}
	}

	private int mNewSyncProgressCount = 0;
	private String mNewSyncProgressMessage = "";
	/**
	 * Filter codes whose dataspy changed during this run. getNextGrid checks it to clear and fully
	 * download the related grids.
	 */
	private ArrayList<String> mSyncFilterUpdatedCollection = new ArrayList<String>();
	/**
	 * New-sync queue handed to NewDataSync. Each entry has GRIDNAME, QUEUE (the grid info) and
	 * PARAMETERS, and the prepare grids also have DATASPYID.
	 */
	private ArrayList<HashMap<String, Object>> mGridsToCall = new ArrayList<HashMap<String, Object>>();

	/**
	 * New-sync counterpart of the prepare chain: for each enabled filter it queues a grid (WCJOBM,
	 * OCOBJM or WSPTWM) with the same org filters. Unlike the chain, the asset filter is added
	 * whenever mAssetCode is set.
	 */
	private void addPrepareGridsToNewSyncProcess() {
		if (DataSyncUtility.checkIfSyncConfigEnabled(syncConfigGridFilters,SYNC_FILTER_WORKORDER)) {
			if (DataSyncUtility.dataspyFilterChanged(SYNC_FILTER_WORKORDER)) {
				mSyncFilterUpdatedCollection.add(SYNC_FILTER_WORKORDER);
			}

			QueryParameters parameters = new QueryParameters();
			parameters.addFilter("evt_org", SessionData.getInstance().getLogInUser().getLoginOrg(), QueryParameterOperatorType.QueryParameterOperatorEqual);

			if (mAssetCode != null) {
				parameters.addFilter("evt_object", mAssetCode);
				parameters.addFilter("evt_object_org", mAssetOrg);
			}
			HashMap<String, Object> prepareMobileDownloadingWOHash = new HashMap<String, Object>();
			HashMap<String, String> queue = getQueue("WCJOBM");
			String datspyID = DataSyncUtility.getWorkOrderDatspyId();
			prepareMobileDownloadingWOHash.put("GRIDNAME", "WCJOBM");
			prepareMobileDownloadingWOHash.put("QUEUE", queue);
			prepareMobileDownloadingWOHash.put("DATASPYID", datspyID);
			prepareMobileDownloadingWOHash.put("PARAMETERS", parameters);
			mGridsToCall.add(prepareMobileDownloadingWOHash);
		}

		if (DataSyncUtility.checkIfSyncConfigEnabled(syncConfigGridFilters,SYNC_FILTER_EQUIPMENT)) {
			if (DataSyncUtility.dataspyFilterChanged(SYNC_FILTER_EQUIPMENT)) {
				mSyncFilterUpdatedCollection.add(SYNC_FILTER_EQUIPMENT);
			}

			QueryParameters parameters = new QueryParameters();
			ArrayList<String> orgs = getOrgsArrayForGrid();
			FilterJoinerType joiner;
			// Builds the same grouped organization filter as
			// callPrepareMobileDownloadingWSForEquipment, with sequence numbers starting at 2.
			for (int i = 0; i < orgs.size(); i++) {
				joiner = FilterJoinerType.FilterJoinerOr;
				Boolean group1 = false;
				Boolean group2 = false;
				if (i == 0) {
					group1 = true;
				}
				if (i == orgs.size() - 1) {
					group2 = true;
					joiner = FilterJoinerType.FilterJoinerAnd;
				}
				parameters.addFilter("obj_org", orgs.get(i).toString(), QueryParameterOperatorType.QueryParameterOperatorEqual, joiner, group1, group2, i + 2);
			}

			if (mAssetCode != null) {
				parameters.addFilter("obj_code", mAssetCode);
				parameters.addFilter("obj_org", mAssetOrg);
			}
			HashMap<String, Object> prepareMobileDownloadingOCHash = new HashMap<String, Object>();
			HashMap<String, String> queue = getQueue("OCOBJM");
			String datspyID = DataSyncUtility.getEquipmentDatspyId();
			prepareMobileDownloadingOCHash.put("GRIDNAME", "OCOBJM");
			prepareMobileDownloadingOCHash.put("QUEUE", queue);
			prepareMobileDownloadingOCHash.put("DATASPYID", datspyID);
			prepareMobileDownloadingOCHash.put("PARAMETERS", parameters);
			mGridsToCall.add(prepareMobileDownloadingOCHash);

		}
		if (GenericUtility.enableFeatureForVersion("11.4.1") && DataSyncUtility.checkIfSyncConfigEnabled(syncConfigGridFilters,SYNC_FILTER_PERMITTOWORK)) {
			if (DataSyncUtility.dataspyFilterChanged(SYNC_FILTER_PERMITTOWORK)) {
				mSyncFilterUpdatedCollection.add(SYNC_FILTER_PERMITTOWORK);
			}

			QueryParameters parameters = new QueryParameters();
			parameters.addFilter("ptw_org", SessionData.getInstance().getLogInUser().getLoginOrg(), QueryParameterOperatorType.QueryParameterOperatorEqual);

			if (mAssetCode != null) {
				parameters.addFilter("evt_object", mAssetCode);
				parameters.addFilter("evt_object_org", mAssetOrg);
			}

			HashMap<String, Object> prepareMobileDownloadingOCHash = new HashMap<String, Object>();
			HashMap<String, String> queue = getQueue("WSPTWM");
			String datspyID = DataSyncUtility.getPermitToWorkDatspyId();
			prepareMobileDownloadingOCHash.put("GRIDNAME", "WSPTWM");
			prepareMobileDownloadingOCHash.put("QUEUE", queue);
			prepareMobileDownloadingOCHash.put("DATASPYID", datspyID);
			prepareMobileDownloadingOCHash.put("PARAMETERS", parameters);
			mGridsToCall.add(prepareMobileDownloadingOCHash);
		}
	}

		/**
		 * Returns a map with LET_UPGRADEDGRID and LET_OLDGRID for a name found in either map. A
		 * name in neither map gives an empty map.
		 */
		private HashMap<String, String> getQueue(String strGridName) {
			HashMap<String, String> queue = new HashMap<String, String>();
			if (mUpgradedGrids != null
				&& !GenericUtility
				.isStringBlank(mUpgradedGrids.get(strGridName))
				) {
				queue.put("LET_UPGRADEDGRID",mUpgradedGrids.get(strGridName));
			} 
			if (mOldNewGridMap != null
				&& !GenericUtility
				.isStringBlank(mOldNewGridMap.get(strGridName))
				) {
				queue.put("LET_OLDGRID",mOldNewGridMap.get(strGridName));
			}

		return queue;
	}

	/**
	 * On the new path it loops, turning every grid getNextGrid hands out into an mGridsToCall
	 * entry, and completion comes later through dataSyncStatus. On the old path it requests a
	 * single grid, and QueryOnComplete or handleFailure calls it again for the next one. A grid
	 * without parameters is skipped and the next one is taken at once.
	 */
	private void downloadNextEntity(String sesionID) {
		String gridname;
		HashMap<String, String> gridInfo;
		QueryParameters parameters;
		if(useNewSync()) {
			Boolean gridCompleted = true;
			int breakcount = 0;
			while (gridCompleted){
				notifyProgress();
				gridInfo = getNextGrid();
				if(gridInfo == null) {
					gridCompleted = false;
					moreGridsToProcess = false;
					// The grids queued above are still in gridInfoCollection here, so
					// checkComplete returns. Completion waits until dataSyncStatus clears the
					// collection.
					checkComplete();
				} else {
					gridname = gridInfo.get("LET_DATAGRID");
					// getNextGrid has already taken BCTERM off listEntities but left it in
					// gridInfoCollection. On success, dataSyncStatus clears that entry.
					if (gridname.equals("BCTERM"))
						continue;
					parameters = getParameters(gridInfo);
					if (parameters != null) {
						if (mUpgradedGrids != null
								&& !GenericUtility
								.isStringBlank(mUpgradedGrids.get(gridname))
								) {
							gridInfo.put("LET_UPGRADEDGRID",mUpgradedGrids.get(gridname));
						}
						if (mOldNewGridMap != null
								&& !GenericUtility
								.isStringBlank(mOldNewGridMap.get(gridname))
								) {
							gridInfo.put("LET_OLDGRID",mOldNewGridMap.get(gridname));
						}
						HashMap<String, Object> prepareMobileDownloadingWOHash = new HashMap<String, Object>();
						prepareMobileDownloadingWOHash.put("GRIDNAME", gridname);
						prepareMobileDownloadingWOHash.put("QUEUE", gridInfo);
						prepareMobileDownloadingWOHash.put("PARAMETERS", parameters);
						mGridsToCall.add(prepareMobileDownloadingWOHash);
					} else {
						Logger.log("GRID Skipped", "Skipping grid " + gridname + " - No parameters set");
						downloadNextEntity(sesionID);
					}
				}
				// Guards against a runaway loop. After 8000 iterations, queuing stops and Aborted
				// is reported.
				if(++breakcount > 8000){
					gridCompleted = false;
					syncStatus = SyncStatus.Aborted;
					delegate.dataSyncOnComplete(syncStatus);
				}
			}

		} else {
			if (mIsShouldAbort) return;
			notifyProgress();
			gridInfo = getNextGrid();

			if (gridInfo == null) {
				moreGridsToProcess = false;
				checkComplete();
			} else {
				gridname = gridInfo.get("LET_DATAGRID");
				parameters = getParameters(gridInfo);

				if (parameters != null)
					downloadGrid(gridname, 0, getParameters(gridInfo), sesionID);
				else {
					gridname = gridInfo.get("LET_DATAGRID");
					log(String.format("Skipping grid %s - No parameters set", gridname));
					// The skipped grid leaves the in-flight set, so it does not hold back
					// checkComplete.
					gridInfoCollection.remove(gridname);
					downloadNextEntity(sesionID);
				}
			}
		}
	}

	@Override
	public void cancelMobileSyncNotification() {
		syncStatus = SyncStatus.CancelRunMobile;
		Logger.log("DataSync","Sync Failed.");
		delegate.dataSyncOnComplete(syncStatus);
	}

	/**
	 * Final report from NewDataSync. On success, clearing gridInfoCollection lets checkComplete
	 * pass its size test, and initalSync is worked out again from the current r5listentity before
	 * markDownloadCompleted reads it.
	 */
	@Override
	public void dataSyncStatus(String mSyncReturnMessage, Boolean success) {
		if(!success) {
			syncStatus = SyncStatus.Failure;
			Logger.log("DataSync","Sync Failed.");
			delegate.dataSyncOnComplete(syncStatus);
		}else if(success){
			gridInfoCollection.clear();
			this.syncStatus = SyncStatus.Success;
			this.initalSync = isInitialSync();
			Logger.log("DataSync","Sync Success.");
			checkComplete();
		}
		addNewSyncEndLog();
	}

	@Override
	public void notifyProgress(String message, int progress) {
		// New-sync progress messages are not passed on while only configuration grids are
		// downloading.
		if(!downloadSyncConfig) {
			this.mNewSyncProgressCount = progress;
			this.mNewSyncProgressMessage = message;
			notifyProgress();
		}
	}


	
	private boolean useNewSync()
	{
		if(GenericUtility.useNewSyncProcess()) {
			return true;
		}
		return false;
	}

	/**
	 * Sends the queued grids to NewDataSync. Local data is cleared on an initial sync, or when any
	 * grid asked for clearing in getNextGrid. NewDataSync reports back through dataSyncStatus and
	 * the progress callbacks.
	 */
	private void runNewSync()
	{
		addNewSyncStartLog();

		this.totalGrids = mGridsToCall.size();
		log(String.format("NewDataSync: Total number of grids to download %d", this.totalGrids));

		Boolean mClearData = false;
		if(initalSync) {
			mClearData = true;
		} else if(mShouldClearData) {
			mClearData = true;
		}
		NewDataSync mNewDataSync = new NewDataSync(mClearData,  mGridsToCall,  mOldNewGridMap, this);
		mNewDataSync.startSync();
	}

	private void addNewSyncStartLog() {
		addLogTime(Calendar.getInstance().getTime());
		Logger.log("DataSync", "******************************************************************************");
		Logger.log("DataSync", "*                             New Data Sync - START                          *");
		Logger.log("DataSync", "******************************************************************************");
	}

	/**
	 * Prints the elapsed time only when a start time was recorded. Entries 0 and 1 are used, and
	 * the list is then emptied for the next run.
	 */
	private void addNewSyncEndLog() {
		addLogTime(Calendar.getInstance().getTime());
		if(mNewSyncTiming.size() > 1) {
			String strDate = String.format("Time taken to finish %s",
					GenericUtility.getTimeMinuteSeconds(GenericUtility.getTimeDiffinMills(mNewSyncTiming.get(0), mNewSyncTiming.get(1))));
			Logger.log("DataSync", strDate);
			clearLogTime();
			Logger.log("DataSync", "******************************************************************************");
			Logger.log("DataSync", "*                             New Data Sync - END                            *");
			Logger.log("DataSync", "******************************************************************************");
		}
	}

	private void addLogTime(Date mDate) {
		mNewSyncTiming.add(mDate);
	}

	private void clearLogTime() {
		mNewSyncTiming.clear();
	}

	/**
	 * Final steps of a run. Incremental data waiting in r5gridcache is written to the tables, and
	 * a configuration-only run stops there. Otherwise indexes are rebuilt, the employee and sync
	 * flags are refreshed, and dataspy filters are saved for steps that received a real session.
	 * The remaining cleanups run only when syncStatus is Success.
	 */
	private void markDownloadCompleted() {

		DataHandler dataHandler = new DataHandler();
		dataHandler.initailSync = this.initalSync;

		if(mDownloadCategories.size() != 0) {
			mDownloadCategories.clear();
		}

		// Incremental responses were only cached by populateTableCache, and they reach the tables
		// here.
		dataHandler.loadDataFromCache();

		if (downloadSyncConfig) {
			return;
		}

		DataSyncUtility.createIndexes();

		GenericUtility.getSessionData()
				.getLogInUser()
				.setEmployee(
						SQLUtility.getEmployeeForUser(GenericUtility.getSessionData().getLogInUser().getId()));

		if (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode) {
			GenericUtility.setAppSetting("SYNSTDISC", "1");
			GenericUtility.setAppSetting("SYNSTCONN", "1");
		} else {
			GenericUtility.setAppSetting("SYNSTCONN", "1");
		}

		// Save Filter Details
		if (!GenericUtility.isStringBlank(Variables.IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_WORKORDER_SESSIONID)
					&& !GenericUtility
							.isStringEqual(
									Variables.IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_WORKORDER_SESSIONID,
									"X")) {
			DataSyncUtility.saveDataspyFilter(SYNC_FILTER_WORKORDER);
		}
		if (!GenericUtility.isStringBlank(Variables.IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_EQUIPMENT_SESSIONID)
			&& !GenericUtility.isStringEqual(Variables.IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_EQUIPMENT_SESSIONID,
							"X")) {
			DataSyncUtility.saveDataspyFilter(SYNC_FILTER_EQUIPMENT);
		}
		if (!GenericUtility.isStringBlank(Variables.IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_PERMITTOWORK_SESSIONID)
				&& !GenericUtility.isStringEqual(Variables.IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_PERMITTOWORK_SESSIONID,
						"X")) {
			DataSyncUtility.saveDataspyFilter(SYNC_FILTER_PERMITTOWORK);
		}

		DataSyncUtility.updateGlobalVariables();


		if (syncStatus != SyncStatus.Success) {
			return;
		}

		if (initalSync
				&& Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode) {
		    updateBCDeleteLastUpdatedDate();
		}

		// Cleanups run only on a full sync. An auto sync does not clean work orders and permits
		// now; it sets NEEDWOCLEANUP instead.
		if (!mDownloadTypeWorkorder && !mIsOnDemandSync) {
			if (!mIsAutoSync) {
				WorkOrderService wos = new WorkOrderService();
				wos.cleanUpWorkOrders();

				PermitToWorkService ptws = new PermitToWorkService();
				ptws.cleanUpPermitToWorks();
			} else {
				GenericUtility.setAppSetting("NEEDWOCLEANUP", "TRUE");
			}

			AssetInventoryService AIS = new AssetInventoryService();
			AIS.cleanUpAssets();

			PhysicalInventoryService PIS = new PhysicalInventoryService();
			PIS.cleanUpPhysicalInventory();

			EnhancedChecklistService.cleanUpKeys();

			DataSyncUtility.runSyncDeleteGridData();

			POReceiptsService.cleanUpPOReceipts();
			
			if(syncConfig != null){
				GenericUtility.setAppSetting("SYNCON_IPAD",	syncConfig);
			}
			printRecordCounts();
		}
	}

	/**
	 * Finishes the run only when gridInfoCollection exists and is empty and getNextGrid has
	 * nothing left. It is called from the old download loop, handleFailure, dataSyncStatus and
	 * DataHandler progress updates. markedCompleted makes sure the delegate hears about completion
	 * once.
	 */
	private void checkComplete() {
		synchronized (this) {
			try {
				boolean gridInfoRemaining = gridInfoCollection != null;

				if (gridInfoRemaining) {
					log(String.format("Check if sync is done. Number of grids in queue to be processed: %s",
							Arrays.deepToString(gridInfoCollection.keySet().toArray())));
				}
				if (!gridInfoRemaining || gridInfoCollection.size() != 0 || moreGridsToProcess) {
					return;
				}

				if (!markedCompleted) {
					markDownloadCompleted();
					long endTime = System.currentTimeMillis();
					long elapsedTime = endTime - this.startTime;
					long seconds = elapsedTime / 1000;
					log(String.format("Download completed in %d seconds", seconds));
					markedCompleted = true;
					delegate.dataSyncOnComplete(syncStatus);
				}
			} catch (Exception ex) {
				if (markedCompleted) {
					return;
				}
				markedCompleted = true;
				syncStatus = SyncStatus.Aborted;
				Logger.printStackTrace(ex);
				delegate.dataSyncOnComplete(syncStatus);
			}
		}
	}

	private boolean markedCompleted = false;

	/**
	 * Selects the grids for this run: configuration grids only, connected-mode grids, every data
	 * grid for an initial disconnected sync, or, for an incremental one, EVNT/OBJ grids or grids
	 * limited to the on-demand categories. For categories [A, B] the extra clause is "AND
	 * let_category IN ( 'A', 'B')". In disconnected mode user-defined grids are appended.
	 */
	private GridData getListEntities(boolean isSyncConfigGrids) {

		GridData gridData = null;

		if (isSyncConfigGrids) {
			String strSQL = "select * from r5listentity where let_datagrid IN ('BCDSPY_IPAD', 'BCCNFG_IPAD', 'BCINST','BCUORG_IPAD','GCGRID','GCDSPY','GCQFLD','BCPMSN') order by let_seqno";
			gridData = dbManager.getData(strSQL);
		} else if (Flags.CONNECTIONMODE == ConnectionMode.ConnectedMode) {
			String strSQL = "select * from r5listentity where let_seqno > 0 "
					+ " and let_connectedmode = '+' "
					+ " and let_datagrid NOT IN('BCCNFG_IPAD', 'BCDSPY_IPAD', 'BCINST','BCUORG_IPAD') order"
					+ " by let_seqno";
			gridData = dbManager.getData(strSQL);
		} else { // Disconnected Mode R5LISTENTITY
			// This is where the initial-sync decision for a disconnected download is made.
			initalSync = isInitialSync();
			if (initalSync) {
				String strSQL = "select * from r5listentity where let_seqno > 0 and "
						+ " let_datagrid not in ( 'BCCNFG_IPAD', 'BCDELETE', 'BCDSPY_IPAD', 'BCINST','BCUORG_IPAD','GCGRID','GCDSPY','GCQFLD','BCPMSN') order"
						+ " by let_seqno";
				gridData = dbManager.getData(strSQL);
			} else {
				String strSQL;
				
				if(mDownloadTypeWorkorder){
					strSQL = "select * from r5listentity  where let_category='EVNT'  or let_category='OBJ'";
				}else{
					String strCategory = "";

					if (mIsOnDemandSync && mDownloadCategories.size() > 0) {
						strCategory += String.format(
							"AND let_category IN ( '%s'", mDownloadCategories.get(0));

						for (int ii = 1; ii < mDownloadCategories.size(); ++ii)
							strCategory += String
							.format(", '%s'",
							mDownloadCategories.get(ii));

						strCategory += ")";
					}

					strSQL = String
						.format("select * from r5listentity where let_seqno > 0 "
							+ "and let_datagrid NOT IN ('BCUORG_IPAD', 'BCDSPY_IPAD','GCGRID','GCDSPY','GCQFLD','BCPMSN')"
							+ " %s order by let_seqno",
							strCategory);
				}
				
				gridData = dbManager.getData(strSQL);
			}
			gridData = mUserDefinedGrids.addUserDefinedGrids(gridData);
		}

		return gridData;
	}

	/**
	 * Requests the server last-updated dates as a single BCMTU_IPAD call. BCMTU_IPAD is never put
	 * into gridInfoCollection, so a response marked as having more data is not followed by another
	 * batch.
	 */
	private void downloadGridLastUpdated() {

		log("Download Last Updated dates for incremental sync");

		Query query = new Query();
		query.connectionMode = ConnectionMode.ConnectedMode;
		QueryParameters parameters = new QueryParameters();
		downloadGrid("BCMTU_IPAD", 1, parameters, "");
	}

	/**
	 * Takes the first waiting grid, drops it when the server version, a permission or an install
	 * parameter rules it out, and works out the date to download from and whether local data must
	 * be cleared first. A grid that is kept is registered in gridInfoCollection and returned. Each
	 * skip removes the row and recurses, and null is returned once the list is empty.
	 */
	private HashMap<String, String> getNextGrid() {
		synchronized (this) {

			HashMap<String, String> entity = null;

			if (this.listEntities != null && this.listEntities.fieldValues.size() > 0) {
				log(String.format("Number of grids left for download: %d", this.listEntities.fieldValues.size()));
				String gridName = this.listEntities.getFieldAsString("LET_DATAGRID", 0);
				String tableName = this.listEntities.getFieldAsString("LET_TABLENAME", 0);
				String masterTable = this.listEntities.getFieldAsString("LET_MASTERTABLE", 0);
				String filterName = this.listEntities.getFieldAsString("LET_FILTER", 0);

				String lastUpdated = this.listEntities.getFieldAsString("LET_UPDATED", 0);

				String delInsUpd = this.listEntities.getFieldAsString("LET_DELINSUPD", 0);
				String clearCondition = this.listEntities.getFieldAsString("LET_CLEARCONDITION", 0);
				Boolean shouldClearData = false;
				String tableLastUpdated = null;
				String masterTableLastUpdated = null;

				if (lastUpdated == null) {
					lastUpdated = "01/01/1900 00:00:00";
				}

				if (gridsServerLastUpdated != null) {
					tableLastUpdated = gridsServerLastUpdated.get(tableName);
					masterTableLastUpdated = gridsServerLastUpdated.get(masterTable);
				}

				// A LET_DELINSUPD of 6 forces a full download. populateTable then deletes the
				// table's rows whose DMLTYPE is 'N' before the first batch.
				if ("6".equals(delInsUpd)) {
					log(String.format("%s - Delinsupd flag is 6 - Download all data for grid", gridName));
					lastUpdated = "01/01/1900 00:00:00";
				}

				// A changed sync-config filter means the grid's local rows are cleared and all its
				// data is downloaded again.
				if (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode
						&& DataSyncUtility.checkIfSyncConfigChangedForGridFilter(filterName, syncConfigGridFilters,
						syncConfigGridFiltersOld)) {
					shouldClearData = true;
					lastUpdated = "01/01/1900 00:00:00";
				}

				if ("BCPROMA_IPAD".equals(gridName) & !GenericUtility.enableFeatureForVersion("11.6.1")) {
					log(String.format("%s - Skip Grid - not needed for this version", gridName));
					this.listEntities.fieldValues.remove(0);
					notifyProgress();
					return getNextGrid();
				}
				if ("WCPMTW".equals(filterName)) {
					if (!GenericUtility.enableFeatureForVersion("11.4.1")) {
						log(String.format("%s - Skip Grid - not needed for this version", gridName));
						this.listEntities.fieldValues.remove(0);
						notifyProgress();
						return getNextGrid();
					}
					// Permit to work grids are not compared with the server table date
					tableLastUpdated = null;
				}
				if (("BCBEMN_IPAD".equals(gridName) || "BCBMMP_IPAD".equals(gridName)
						|| "OCSYCO_IPAD".equals(gridName) || "OCSYCC_IPAD".equals(gridName) || "OCNBL2_IPAD".equals(gridName))
						&& !GenericUtility.enableFeatureForVersion("11.6")) {

					log(String.format("%s - Skip Grid - not needed for this version", gridName));

					this.listEntities.fieldValues.remove(0);
					notifyProgress();
					return getNextGrid();
				}
				// Work-order related grids are cleared and fully downloaded when the work-order
				// dataspy changed. Otherwise, if back-dating is set, their start date is moved
				// back by mWOBackDateDays days.
				if (SYNC_FILTER_WORKORDER.equals(filterName) || "WCNOCF".equals(filterName)
						|| "BCCOMOBJWO".equals(filterName) || "BCPROMOBJWO".equals(filterName)
						|| "OCJOBHWO".equals(filterName) || "ICRSLT".equals(filterName)) {
					if (mSyncFilterUpdatedCollection.contains(SYNC_FILTER_WORKORDER)) {
						log(String.format(
								"Sync Config changed for WO related grid %s. Dataspy Condition Changed.  Clearing data...",
								gridName));
						shouldClearData = true;
						lastUpdated = "01/01/1900 00:00:00";
					} else if (mWOBackDateDays > 0) {
						lastUpdated = getWOLastUpdatedDate(lastUpdated);
						log(String.format("Back dating WO related grid %s to %s", gridName,
								lastUpdated));
					}
				} else if ((SYNC_FILTER_EQUIPMENT.equals(filterName) || "BCCOMOBJ".equals(filterName) || "BCPROMOBJ".equals(filterName)
						|| "ICMONT".equals(filterName) || "OCLREF".equals(filterName) || "OCJOBH".equals(filterName))
						&& mSyncFilterUpdatedCollection.contains(SYNC_FILTER_EQUIPMENT)) {
					log(String
							.format("Sync Config changed for Equipment related grid %s. Dataspy Condition Changed.  Clearing data...",
									gridName));
					shouldClearData = true;
					lastUpdated = "01/01/1900 00:00:00";
				} else if (SYNC_FILTER_PERMITTOWORK.equals(filterName)
						&& mSyncFilterUpdatedCollection.contains(SYNC_FILTER_PERMITTOWORK)) {
					log(String
							.format("Sync Config changed for Permit To Work related grid %s. Dataspy Condition Changed.  Clearing data...",
									gridName));
					shouldClearData = true;
					lastUpdated = "01/01/1900 00:00:00";
				}
				if (("OCNCTP_IPAD".equals(gridName) || "OCNCNTP_IPAD".equals(gridName)
							|| "OCNCMTS_IPAD".equals(gridName) || "OCNCNTE_IPAD".equals(gridName)
							|| "ICASPT_IPAD".equals(gridName) || "ICASPN_IPAD".equals(gridName)
							|| "BCDOCWACL_IPAD".equals(gridName)|| "BCURSP_IPAD".equals(gridName))
						&& !GenericUtility.enableFeatureForVersion("11.4")) {

					log(String.format("%s - Skip Grid - not needed for this version", gridName));

					this.listEntities.fieldValues.remove(0);
					notifyProgress();
					return getNextGrid();
				}
				if (GenericUtility.isStringEqual("SCPHYS", filterName)
						&& !PermissionsController.getPermissions("SCPINV").select) {
					log(String.format(
							"%s - Skip Grid - not needed for this version",
							gridName));

					this.listEntities.fieldValues.remove(0);
					notifyProgress();
					return getNextGrid();
				}
				if (GenericUtility.isStringEqual("BCBEMN", filterName)
						|| GenericUtility.isStringEqual("BCBMMP", filterName)) {
					if (!GenericUtility.enableFeatureForVersion("11.6")) {
						log(String.format(
								"%s - Skip Grid - not needed for this version",
								gridName));

						this.listEntities.fieldValues.remove(0);
						notifyProgress();
						return getNextGrid();
					}
				}
				if (GenericUtility.isStringEqual("WCNOCF", filterName)
						|| GenericUtility.isStringEqual("OCNOCF", filterName) ||(GenericUtility.isStringEqual("OCMNBK", filterName)))  {
					if (!GenericUtility.enableFeatureForVersion("11.3.2")) {
						log(String.format(
								"%s - Skip Grid - not needed for this version",
								gridName));

						this.listEntities.fieldValues.remove(0);
						notifyProgress();
						return getNextGrid();
					}
				}
				if (("BCMENS_IPAD".equals(gridName) || "BCMENV_IPAD"
						.equals(gridName))
						&& !GenericUtility.enableFeatureForVersion("11.5.1")) {

					log(String.format("%s - Skip Grid - not needed for this version", gridName));

					this.listEntities.fieldValues.remove(0);
					notifyProgress();
					return getNextGrid();
				}
				if (("WCWOSF_IPAD".equals(gridName)||"WCWOSF_MEC_IPAD".equals(gridName))
						&& !GenericUtility.enableFeatureForVersion("11.4")) {

					log(String.format("%s - Skip Grid - not needed for this version", gridName));

					this.listEntities.fieldValues.remove(0);
					notifyProgress();
					return getNextGrid();
				}
				if (("OCINVP_IPAD".equals(gridName)|| "OCINVR_IPAD".equals(gridName) 	|| "OCINVDEL_IPAD".equals(gridName)|| "OCCLCH_IPAD".equals(gridName))
						&& !GenericUtility.enableFeatureForVersion("10.1.2")) {

					log(String.format("%s - Skip Grid - not needed for this version", gridName));

					this.listEntities.fieldValues.remove(0);
					notifyProgress();
					return getNextGrid();
				}
				if (("WCATCP_IPAD".equals(gridName) || "WCTSKCP_IPAD"
						.equals(gridName))
						&& !GenericUtility.enableFeatureForVersion("10.1.1")) {
					log(String.format(
							"%s - Skip Grid - not needed for this version",
							gridName));

					this.listEntities.fieldValues.remove(0);
					notifyProgress();
					return getNextGrid();
				}
				if ("SCPARTCON".equals(gridName)
						&& !GenericUtility.enableFeatureForVersion("11.0")) {
					log(String.format(
							"%s - Skip Grid - not needed for this version",
							gridName));

					this.listEntities.fieldValues.remove(0);
					notifyProgress();
					return getNextGrid();
				}
				if ("OCLREF".equals(filterName)
						&& !GenericUtility.enableFeatureForVersion("11.1")) {
					log(String.format(
							"%s - Skip Grid - not needed for this version",
							gridName));

					this.listEntities.fieldValues.remove(0);
					notifyProgress();
					return getNextGrid();
				}
				if ("OCLDSE_IPAD".equals(gridName)
						&& !GenericUtility.enableFeatureForVersion("11.3")) {
					log(String.format(
							"%s - Skip Grid - not needed for this version",
							gridName));

					this.listEntities.fieldValues.remove(0);
					notifyProgress();
					return getNextGrid();
				}
				if("WCDIWS_IPAD".equals(gridName) && !GenericUtility.enableFeatureForVersion("11.7")) {
					log(String.format("%s - Skip Grid - not needed for this version", gridName));
					this.listEntities.fieldValues.remove(0);
					notifyProgress();
					return getNextGrid();
				}
				if ("BCMAPCONSENT_IPAD".equals(gridName)
						&& !GenericUtility.isMapsConsentWebserviceExists()) {
					log(String.format(
							"%s - Skip Grid - not needed for this version",
							gridName));

					this.listEntities.fieldValues.remove(0);
					notifyProgress();
					return getNextGrid();
				}
				if (("WCGISO".equals(filterName)
						|| "WCJCGO_IPAD".equals(gridName)
						|| "WCJCAM_IPAD".equals(gridName) || "WCJEAC_IPAD"
							.equals(gridName))
						&& !GenericUtility.enableFeatureForVersion("11.6")) {
					log(String.format(
							"%s - Skip Grid - not needed for this version",
							gridName));

					this.listEntities.fieldValues.remove(0);
					notifyProgress();
					return getNextGrid();
				}
				if ("BCREVC_IPAD".equals(gridName)
						&& !GenericUtility.enableFeatureForVersion("11.7")) {
					log(String.format("%s - Skip Grid - not needed for this version", gridName));

					this.listEntities.fieldValues.remove(0);
					notifyProgress();
					return getNextGrid();
				}
				if ("WCFLBS_IPAD".equals(gridName)
						&& !GenericUtility.isStringEqual("SYNC", GenericUtility
								.getInstallParameterValue("MOBSTST"))) {
					log(String.format(
							"%s - Skip Grid - not needed for this version",
							gridName));

					this.listEntities.fieldValues.remove(0);
					notifyProgress();
					return getNextGrid();
				}
				if("BCCLPE_IPAD".equals(gridName)
						&& !GenericUtility.enableFeatureForVersion("11.6")) {
					log(String.format(
							"%s - Skip Grid - not needed for this version",
							gridName));

					this.listEntities.fieldValues.remove(0);
					notifyProgress();
					return getNextGrid();
				}
				// Any of these can be null when the string is missing or cannot be parsed. Date
				// comparisons happen only when both sides are present.
				Date localLastUpdated = GenericUtility
						.parseDate(lastUpdated);
				Date serverLastUpdated = GenericUtility
						.parseDate(tableLastUpdated);
				Date serverMasterLastUpdated = GenericUtility
						.parseDate(masterTableLastUpdated);

				// For BCDELETE use the current date instead of 01/01/1900
				if ("BCDELETE".equals(gridName)
						&& localLastUpdated != null
						&& localLastUpdated.equals(GenericUtility
								.parseDate("01/01/1900 00:00:00"))) {
					localLastUpdated = GenericUtility.currentDate();
				}
				// The master table's server date replaces the table's own when the table has none,
				// or when DiffInDate of table and master dates is positive.
				if (serverMasterLastUpdated != null) {
					if (serverLastUpdated == null) {
						serverLastUpdated = serverMasterLastUpdated;
					}
					long diffMasterTable = GenericUtility.DiffInDate(
							serverLastUpdated, serverMasterLastUpdated);
					if (diffMasterTable > 0) {
						// we should use Master Table Lastupdated Date
						serverLastUpdated = serverMasterLastUpdated;
					}
				}
				// When both dates exist and DiffInDate(server, local) is positive, the grid is
				// skipped as already up to date.
				if (serverLastUpdated != null && localLastUpdated != null) {
					long diff = GenericUtility.DiffInDate(serverLastUpdated,
							localLastUpdated);

					if (diff > 0) {
						log(String.format(
								" %s - Skip Grid - server dt: %s local dt: %s master table dt: %s",
								gridName,
								tableLastUpdated,
								lastUpdated,
								masterTableLastUpdated));
						this.listEntities.fieldValues.remove(0);
						notifyProgress();
						return getNextGrid();
					}
				}

				log(String.format(
						"%s - Downloading Grid - server dt: %s local dt: %s master table dt: %s",
						gridName, tableLastUpdated, lastUpdated,
						masterTableLastUpdated));

				entity = new HashMap<String, String>();
				entity.put("LET_DATAGRID",
						this.listEntities.getFieldAsString("LET_DATAGRID", 0));
				entity.put("LET_TABLENAME",
						this.listEntities.getFieldAsString("LET_TABLENAME", 0));
				entity.put("LET_FILTER",
						this.listEntities.getFieldAsString("LET_FILTER", 0));

				// This MM/dd/yyyy HH:mm:ss value is what getParameters sends as
				// parameter.lastupdated.
				SimpleDateFormat outputFormatter = new SimpleDateFormat(
						"MM/dd/yyyy HH:mm:ss", Locale.US);
				if (localLastUpdated != null) {
					entity.put("LET_UPDATED",
							outputFormatter.format(localLastUpdated));
				} else {
					entity.put("LET_UPDATED", "01/01/1900 00:00:00");
				}

				entity.put("LET_MASTERTABLE",
						this.listEntities.getFieldAsString("LET_MASTERTABLE", 0));
				entity.put("LET_DELINSUPD",
						this.listEntities.getFieldAsString("LET_DELINSUPD", 0));

				String orgKey = this.listEntities.getFieldAsString("LET_ORGKEY", 0);
				entity.put("LET_ORGKEY",orgKey);

				entity.put("LET_UPDATEDNEW",mDateLocalLastUpdatedNew);

				// The clear request travels with the entity. clearDataForGrid acts on it when the
				// first batch arrives, and mShouldClearData makes runNewSync clear as well.
				if (shouldClearData) {
					mShouldClearData = true;
					entity.put("LET_SHOULDCLEARDATA", "YES");
					entity.put("LET_CLEARCONDITION",
							GenericUtility.isStringBlank(clearCondition) ? "" : clearCondition );
				}

				// When a grid's filter changed and sync is now disabled for it, its local rows are
				// cleared here and nothing is downloaded.
				if (shouldClearData && !DataSyncUtility.checkIfSyncConfigEnabled(syncConfigGridFilters, filterName)) {
					log(String.format("Sync Config changed for grid %s. Sync disabled. Clearing data...", gridName));
					clearDataForGrid(entity);
					log(String.format("%s - Skip Grid - not needed for this version", gridName));
					this.listEntities.fieldValues.remove(0);
					notifyProgress();
					return getNextGrid();
				}

				// Keyed by the r5listentity name. Responses that arrive under NEW_ names reach
				// this entry through getGridName.
				gridInfoCollection.put(
						this.listEntities.getFieldAsString("LET_DATAGRID", 0),entity);

				this.listEntities.fieldValues.remove(0);
			}
			return entity;
		}
	}

	/**
	 * Clears a grid's local rows once. Flipping the flag to NO keeps later batches of the same
	 * grid, which also pass through populateTable, from deleting the rows already written.
	 */
	private void clearDataForGrid(HashMap<String, String> entity) {
		if (GenericUtility
				.isStringEqual(entity.get("LET_SHOULDCLEARDATA"), "YES")) {
			Logger.log("DataSync", String.format(
					"Sync Config changed for grid %s. Clearing data...",
					entity.get("LET_DATAGRID")));
			DataSyncUtility.clearDataForGrid(entity.get("LET_DATAGRID"),
					entity.get("LET_TABLENAME"),
					entity.get("LET_CLEARCONDITION"));
			entity.put("LET_SHOULDCLEARDATA", "NO");
		}
	}

	private void updateBCDeleteLastUpdatedDate(){
		// Set BCDELETE's let_updated to the oldest let_updated of the other grids
		DBManager oDBManager = new DBManager();
		oDBManager.mBypassAudit = true;
		oDBManager.mBypassFlex = true;
		oDBManager.executeNonQuery("UPDATE r5listentity" +
				"  SET" +
				"    let_updated = (" +
				"      SELECT MIN( let_updated )" +
				"      FROM r5listentity" +
				"      WHERE let_updated IS NOT NULL" +
				"            AND let_updated <> '1/1/1900'" +
				"            AND let_datagrid <> 'BCDELETE')" +
				"  WHERE let_datagrid = 'BCDELETE'");
	}

	/**
	 * Starts from the sync-config parameters of the grid's filter, and returns null, which skips
	 * the grid, when there are none. It then adds the last-updated date, the prepare session IDs,
	 * map-consent values and an organization filter.
	 */
	private QueryParameters getParameters(HashMap<String, String> entity) {
		QueryParameters parameters = new QueryParameters();

		String lastUpdated = entity.get("LET_UPDATED");
		String filterName = entity.get("LET_FILTER");
		String gridName = entity.get("LET_DATAGRID");

		if (filterName != null && !"".equals(filterName)) {
			parameters = DataSyncUtility.getParametersFromSyncConfigFilters(
					filterName, this.syncConfigGridFilters);
		}

		if (parameters == null) {
			return parameters;
		}

		if ("BCCNFG_IPAD".equals(gridName)) {


			// The open and close flags group the second and third filters together, and the first
			// is joined to that group with OR.
			parameters.addFilter("CFS_COMPTYPE", "S",
					QueryParameterOperatorType.QueryParameterOperatorEqual,
					FilterJoinerType.FilterJoinerOr, true, true, 1);

			parameters.addFilter("CFS_GROUP", "*",
					QueryParameterOperatorType.QueryParameterOperatorNotEqual,
					FilterJoinerType.FilterJoinerAnd, true, false, 2);

			parameters.addFilter("CFS_COMPTYPE", "U",
					QueryParameterOperatorType.QueryParameterOperatorEqual,
					FilterJoinerType.FilterJoinerAnd, false, true, 3);
		}

		if (lastUpdated == null || "".equals(lastUpdated)) {
			lastUpdated = "01/01/1900";
		}

		parameters.addOptionalParameter("parameter.lastupdated", lastUpdated,"DATETIME");

		// All three session IDs are sent whenever the prepare service exists. A skipped step sends
		// an empty string or null, or "X" when its response never arrived.
		if (Variables.IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_EXISTS) {
			parameters.addOptionalParameter("parameter.mfw_sessionid",
					Variables.IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_WORKORDER_SESSIONID,
					"STRING");
			parameters.addOptionalParameter("parameter.mfo_sessionid",
					Variables.IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_EQUIPMENT_SESSIONID,
					"STRING");
			parameters.addOptionalParameter("parameter.mft_sessionid",
					Variables.IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_PERMITTOWORK_SESSIONID,
					"STRING");
		}

		if (GenericUtility.isStringEqual("BCMAPCONSENT_IPAD", gridName)) {
			if (!GenericUtility.isMapsConsentWebserviceExists())
				return null;

			parameters.addOptionalParameter("parameter.appid",
					GenericUtility.getAPPID(), "STRING");
			parameters.addOptionalParameter("parameter.deviceid",
					Variables.DEVICE_ID, "STRING");
			parameters.addOptionalParameter("parameter.product", "GOOGLE",
					"STRING");
		}

		// With the prepare service, EVT_ORG and OBJ_ORG grids other than OCEVTOBJ_IPAD get no org
		// filter here. STR_ORG and EVT_ORG otherwise filter on the login org, and any other org
		// column uses an IN list such as 'A','B'.
		String orgKey = entity.get("LET_ORGKEY");
		if (!GenericUtility.isStringBlank(orgKey)) {
			if (Variables.IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_EXISTS
					&& !"OCEVTOBJ_IPAD".equals(gridName)
					&& (GenericUtility.isStringEqual("EVT_ORG", orgKey) || GenericUtility.isStringEqual("OBJ_ORG", orgKey))) {
				// No organization filter added
			} else if ("STR_ORG".equals(orgKey) || "EVT_ORG".equals(orgKey)) {
				parameters.addFilter(orgKey, GenericUtility.getSessionData()
						.getLogInUser().getLoginOrg(),
						QueryParameterOperatorType.QueryParameterOperatorEqual,
						FilterJoinerType.FilterJoinerAnd, true, true, 1);
			} else {// For other organization columns
				String strOrgList = getOrgsForGrid();

				parameters.addFilter(orgKey, strOrgList,
						QueryParameterOperatorType.QueryParameterOperatorIn,
						FilterJoinerType.FilterJoinerAnd, true, true, 1);
			}
		}

		return parameters;
	}

	/**
	 * Returns the cached organizations as a quoted, comma-separated list, for example 'A','B'. On
	 * the first call it queries through this.dbManager without creating one, so downloadData or
	 * downloadSyncConfig must have run first.
	 */
	private String getOrgsForGrid() {
		String strOrgList = "";

		if (this.orgs == null) {
			String strSQL = String
					.format("SELECT * FROM R5USERORGANIZATION WHERE UOG_USER = '%s' AND ( UOG_COMMON = '+' OR UOG_ORG = '%s')",
							GenericUtility.getSessionData().getLogInUser()
									.getId(), GenericUtility.getSessionData()
									.getLogInUser().getLoginOrg());
			this.orgs = this.dbManager.getData(strSQL);
		}

		for (int i = 0; i < this.orgs.fieldValues.size(); i++) {
			String orgName = this.orgs.getFieldAsString("UOG_ORG", i);
			if ("".equals(strOrgList)) {
				strOrgList += "'" + orgName + "'";
			} else {
				strOrgList += ",'" + orgName + "'";
			}
		}
		return strOrgList;
	}
	
	private ArrayList getOrgsArrayForGrid() {
		ArrayList orgsArray = new ArrayList<>();
		if (this.orgs == null) {

			if (dbManager == null) {
				dbManager = new DBManager();
				dbManager.mBypassFlex = true;
			}

			String strSQL = String
					.format("SELECT * FROM R5USERORGANIZATION WHERE UOG_USER = '%s' AND ( UOG_COMMON = '+' OR UOG_ORG = '%s')",
							GenericUtility.getSessionData().getLogInUser()
									.getId(),
							GenericUtility.getSessionData().getLogInUser()
									.getLoginOrg());
			this.orgs = this.dbManager.getData(strSQL);
		}
		for (int i = 0; i < this.orgs.fieldValues.size(); i++) {
			String orgName = this.orgs.getFieldAsString("UOG_ORG", i);
			orgsArray.add(orgName);
		}
		return orgsArray;
	}


	/**
	 * Groups the key columns by table; rows (T, A) and (T, B) give T to [A, B]. The SQL orders
	 * only by table name, but the WHERE clause and the bound key values both come from the same
	 * list, so they stay aligned.
	 */
	private HashMap<String, ArrayList<String>> getPrimaryKeysforTables() {

		String strSQL = "SELECT * FROM R5SYSCOLUMNS where PRIMARY_KEY = '+' order by table_NAME";
		GridData gd = this.dbManager.getData(strSQL);

		HashMap<String, ArrayList<String>> hashMap = new HashMap<String, ArrayList<String>>();
		String strTableName;
		 for (int i = 0; i < gd.fieldValues.size(); i++) {
			strTableName = gd.getFieldAsString("TABLE_NAME", i);

			ArrayList<String> keys = hashMap.get(strTableName);

			String strColumnName = gd.getFieldAsString("COLUMN_NAME", i);
			if (keys == null) {
				keys = new ArrayList<String>();
				keys.add(strColumnName);
				hashMap.put(strTableName, keys);
			} else {
				keys.add(strColumnName);
			}
		}

		return hashMap;
	}

	/**
	 * Stores the server version and build as "version^build" in R5LASTLOGIN for the logged-in
	 * user's tag.
	 */
	private void saveEAMVersion(String version, String buildVersion) {
		DBManager dbManager = new DBManager(Boolean.TRUE);
		dbManager.mBypassAudit = true;
		dbManager.mBypassFlex = true;
		String str = String.format(
				"update R5LASTLOGIN "
						+ "set LST_EWSVERSION = ? where LST_USERTAG = %s ",
				GenericUtility.getSessionData()
				.getLogInUser().getUserTag());
		dbManager.executeNonQuery(str, new String[] { version + "^" + buildVersion });
	}

	/**
	 * Routes every response. BCTERM updates the server version, BCMTU_IPAD stores server dates, a
	 * prepare response stores its session and moves the chain on, and grid data goes to a new
	 * DataHandler. It then requests the next batch or the next grid. Failures go to handleFailure,
	 * and an abort is reported once.
	 */
	@Override
	public void QueryOnComplete(QueryResponse response) {
		try {
			final Boolean isPrepareResponse = "PrepareMobileDownloading"
					.equalsIgnoreCase(response.entityName);

			if (response.responseType == QueryResponseType.QueryResponseTypeSuccess) {
				final String responseGridName = response.entityName;

				if (response != null && response.gridData != null
						&& response.gridData.fieldValues != null) {
					log(String.format(
							"%s - Response received for grid. Number of records downloaded: %d",
							responseGridName, response.gridData.fieldValues
							.size()));
				}

				final GridData gridData = response.gridData;

				final String sessionID = response.sesionID;

				if ("BCTERM".equals(response.entityName)) {
					log(String.format("%s - Updating Server version information",
							response.entityName));
					gridInfoCollection.remove(getGridName(response.entityName));
					Variables.SERV_EAM_VERSION = response.gridData
							.getFieldAsString("PVS_VERSION", 0);
					GenericUtility.getSessionData().serverVersion = response.gridData
							.getFieldAsString("PVS_VERSION", 0);
					GenericUtility.getSessionData().serverBuild = response.gridData
							.getFieldAsString("PVS_BUILD", 0);
					saveEAMVersion(GenericUtility.getSessionData().serverVersion,
							GenericUtility.getSessionData().serverBuild);

				} else if ("BCMTU_IPAD".equals(response.entityName)) {
					processGridLastUpdated(response.gridData);
				} else if(isPrepareResponse) {
					// The session ID is read from the SESSION field of the first data row.
					// setSessionID must run before callDownloadData changes mPrepareWSType.
					setSessionID((String) ((HashMap) response.data.get(0)).get("SESSION"));
					callDownloadData();
				} else if ("AfterDownloadCompleted"
						.equalsIgnoreCase(response.entityName)) {
					return; // nothing to populate
				} else {
					// Each data response gets its own DataHandler AsyncTask. The queue item pairs
					// the local grid name with the rows, so the table writes match
					// gridInfoCollection keys.
					synchronized (gridData) {
						final String localGridName = getGridName(response.entityName);
						setPerformanceCounter(localGridName, "2");
						log(String.format("%s - Initializing dataHandler", localGridName));
						final DataHandler dataHandler = new DataHandler();
						dataHandler.initailSync = this.initalSync;
						ArrayList list = new ArrayList();
						list.add(localGridName);
						list.add(gridData);
						dataHandler.dataQueue.add(list);
						log(String.format("%s - Calling dataHandler execute", localGridName));
						dataHandler.execute();
					}
				}

				final String gridName = getGridName(response.entityName);

				if (!GenericUtility.isStringBlank(sessionID)) {
					if (!Variables.SESSION_LIST.contains(sessionID)) {
						Variables.SESSION_LIST.add(sessionID);
					}
				}
				// Requests the next batch from currentPosition + 1, reusing the session. When
				// abort or a failure has removed the gridInfo, paging stops.
				if (gridData != null && gridData.mMoreData) {
					log(String.format("%s - More data available for grid",
							gridName));
					HashMap<String, String> gridInfo = gridInfoCollection.get(gridName);
					if (gridInfo != null) {
						downloadGrid(gridName, gridData.currentPosition + 1,getParameters(gridInfo), sessionID);
					}
				} else {
					// Once server dates are in, grid downloads start exactly as in the incremental
					// branch of downloadData.
					if ("BCMTU_IPAD".equals(gridName)) {
		      
            if(useNewSync())
            {
            if (mGridsToCall != null) {
                mGridsToCall.clear();
            }
                addPrepareGridsToNewSyncProcess();
            }

            downloadNextEntity("");
					if(!useNewSync())
					{
						downloadNextEntity("");
					}
					if(useNewSync())
					{
						runNewSync();
					}
					}else{
						// On an initial sync the first completed grid also starts one extra
						// download chain. additionalProcess makes sure this happens only once.
						if (this.initalSync && !this.additionalProcess) {
							downloadNextEntity("");
							this.additionalProcess = true;
						}
						downloadNextEntity(sessionID);
					}
				}
			} else {
				// A failed prepare request, or an expired token, empties the current step's
				// session and stops the whole run.
				if(isPrepareResponse) {
					setSessionID("");
					// Treat session failure or if not supported
					mIsShouldAbort = true;
				}

				if (response.exception != null) {
					if (response.exception instanceof IONRefreshTokenException) {
						setSessionID("");
						mIsShouldAbort = true;
					}
				}

				handleFailure(response);
			}
			if(mIsShouldAbort && !markedCompleted) {
				markedCompleted = true;
				delegate.dataSyncOnComplete(SyncStatus.Aborted);
			}
		} catch (Exception ex) {
			Logger.printStackTrace(ex);
			handleFailure(response);
		}
	}

	/**
	 * Moves the prepare chain on after a successful response: work orders, then equipment, then
	 * permits to work, then downloadData.
	 */
	private void callDownloadData() {

		switch (mPrepareWSType) {
		case WorkOrder:
			mPrepareWSType = PrepareWSType.Equipment;
			callPrepareMobileDownloadingWSForEquipment();
			break;
		case Equipment:
			mPrepareWSType = PrepareWSType.PermitToWork;
			callPrepareMobileDownloadingWSForPermitToWork();
			break;
		case PermitToWork:
			mPrepareWSType = PrepareWSType.None;
			setUpgradedGrids();
			downloadData();
			break;
		}
	}

	/**
	 * Stores the session for the step in flight. A blank value becomes "", which
	 * markDownloadCompleted treats as no session, so that step's dataspy filter is not saved.
	 */
	private void setSessionID(String sessionID) {

		if (GenericUtility.isStringBlank(sessionID)) {
			sessionID = "";
		}

		switch (mPrepareWSType) {
		case WorkOrder:
			Variables.IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_WORKORDER_SESSIONID = sessionID;
			break;
		case Equipment:
			Variables.IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_EQUIPMENT_SESSIONID = sessionID;
			break;
		case PermitToWork:
			Variables.IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_PERMITTOWORK_SESSIONID = sessionID;
			break;

		}
	}

	/**
	 * Connection timeouts give TimeOut and other exceptions Aborted. A failure with no exception
	 * requests the next grid and sets Failure, unless an abort was asked for. The grid leaves the
	 * in-flight set and is written to the sync log. An Aborted status empties the queue and
	 * reports once.
	 */
	private void handleFailure(QueryResponse response) {
		if (response.exception != null) {
			Logger.printStackTrace(response.exception);

			if (response.exception.getClass() == SocketTimeoutException.class
					|| response.exception.getClass() == HttpHostConnectException.class
					|| response.exception.getClass() == ConnectTimeoutException.class) {
				this.syncStatus = SyncStatus.TimeOut;
			} else {
				this.syncStatus = SyncStatus.Aborted;
			}
		} else {
			if(mIsShouldAbort)
				syncStatus = SyncStatus.Aborted;
			else {
				downloadNextEntity(response.sesionID);
				syncStatus = SyncStatus.Failure;
			}
		}

		log(String.format("%s - Failed to receive response for grid",
				response.entityName));

		if (gridInfoCollection != null) {
			gridInfoCollection.remove(getGridName(response.entityName));
		}

		if (response != null && !GenericUtility.isStringBlank(response.entityName)
				&& !GenericUtility.isStringEqual(response.entityName, "AfterDownloadCompleted"))
			SyncLogUtility.setModelAndInsert(getGridName(response.entityName), response.fault,syncStatus.toString());
		checkComplete();

		if(SyncStatus.Aborted.equals(syncStatus)) {
			if (gridInfoCollection != null) {
				gridInfoCollection.clear();
			}
			if(delegate != null && !markedCompleted) {
				markedCompleted = true;
				delegate.dataSyncOnComplete(SyncStatus.Aborted);
			}
		}
	}

	/**
	 * The grid stays in flight until its last batch, the one without mMoreData, has been handled.
	 */
	private void removeGrid(String gridName, GridData gridData) {
		if (!gridData.mMoreData) {
			synchronized (this) {
				gridInfoCollection.remove(gridName);
			}
		}
	}

	// Datahandler to populate data
	protected class DataHandler extends AsyncTask<String, Void, String> {
		public ArrayList<ArrayList> dataQueue = new ArrayList<ArrayList>();
		private DBManager dbManager;
		public boolean initailSync;

		/**
		 * A fresh DBManager is made for each item. An exception sets the abort flag and empties
		 * the session list, and the next pass then reports Aborted and leaves the loop.
		 */
		@Override
		protected String doInBackground(String... params) {
			while (true) {
				try {

					if(mIsShouldAbort) {
						delegate.dataSyncOnComplete(SyncStatus.Aborted);
						break;
					}

					dbManager = new DBManager();
					dbManager.mBypassFlex = true;

					processQueueItem();
				} catch (Exception e) {
					mIsShouldAbort = true;
					Variables.SESSION_LIST.clear();
				}

				if (dataQueue.size() <= 0) {
					break;
				}
			} // end while

			return null;
		}

		private void processQueueItem() {

			if (dataQueue.size() > 0) {

				ArrayList arrayItem = dataQueue.get(0);
				String gridName = (String) arrayItem.get(0);
				GridData gridData = (GridData) arrayItem.get(1);
				this.populateTableCache(gridName, gridData);
				dataQueue.remove(0);
				this.publishProgress();
			}
		}

		/**
		 * Reads the fields in the given order. Blank values become null, so their columns get
		 * NULL.
		 */
		private String[] getFieldsData(GridData grid, int row,
				ArrayList<String> fields) {
			String data[] = new String[fields.size()];

			for (int ii = 0; ii < fields.size(); ++ii) {
				if (GenericUtility.isStringBlank(grid.getFieldAsString(
								fields.get(ii), row)))
					data[ii] = null;
				else
					data[ii] = grid.getFieldAsString(fields.get(ii), row);
			}
			return data;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			checkComplete();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

		/**
		 * Returns a copy of the values, each passed through sqlSafe.
		 */
		private Object[] formatValues(String[] val) {

			String[] newVal = new String[val.length];
			DBManager grid = new DBManager();
			grid.mBypassFlex = true;
			for (int i = 0; i < val.length; i++) {
				newVal[i] = grid.sqlSafe(val[i]);
			}
			return newVal;
		}

		/**
		 * On an initial sync the rows go straight into the table. Otherwise the batch is stored as
		 * text in r5gridcache, and loadDataFromCache later parses grc_text with Gson as GridData.
		 * For that to work, GridData.toString must produce JSON of that shape.
		 */
		private void populateTableCache(final String gridName,
				final GridData gridData) {
			synchronized (this) {
				log("Populate Table Cache.");
				HashMap<String, String> gridInfo;
				synchronized (DataSync.this) {
					gridInfo = gridInfoCollection.get(gridName);
				}

				if (mGridInfoCollectionCache == null) {
					mGridInfoCollectionCache = new HashMap<String, HashMap<String, String>>();
				}

				// Copying the info here lets populateTable find the grid later, after removeGrid
				// has dropped it from gridInfoCollection.
				mGridInfoCollectionCache.put(gridName, gridInfo);

				String tablename = gridInfo.get("LET_TABLENAME");
				String delInsUpd = gridInfo.get("LET_DELINSUPD");

				if (GenericUtility.isStringBlank(tablename)) {
					log("Got Null for the table name in the vGridInfo");
				}
				if (this.initailSync) {
					populateTable(gridName, gridData);
					removeGrid(gridName, gridData);
				} else {

					// An auto sync stores "3" as the grid's LET_DELINSUPD, in place of its own
					// value.
					if (mIsAutoSync) {
						delInsUpd = "3";
					}

					log(String
							.format("Write to GRID Cache Table update started for %s. Grid %s.",
									tablename, gridName));
					dbManager.beginTransaction();
					try {
						String strSQL = "insert into r5gridcache (grc_gridname, grc_tablename, grc_delinsupd, grc_text) values (?, ?, ?, ?)";
						dbManager.mBypassAudit = true;
						dbManager.mBypassFlex = true;
						dbManager.executeNonQuery(strSQL,
								new String[] { gridName, tablename, delInsUpd, gridData.toString() });
					} finally {
						if (dbManager.isInTransaction())
							dbManager.commitTransaction();
					}

					removeGrid(gridName, gridData);
				}

				return;
			}
		}

		/**
		 * Writes every cached batch into its table, in table-name order, and then empties the
		 * cache table and the info map. Each grid needs its mGridInfoCollectionCache entry,
		 * otherwise populateTable skips it.
		 */
		public void loadDataFromCache() {
			log("Loading Data from Cache");
			synchronized (DataHandler.this) {
				if (this.dbManager == null) {
					this.dbManager = new DBManager();
					this.dbManager.mBypassAudit = true;
					this.dbManager.mBypassFlex = true;
				}

				String strSQL = "select * from r5gridcache order by grc_tablename";
				GridData gridData = this.dbManager.getData(strSQL);

				for (int i = 0; i < gridData.fieldValues.size(); i++) {
					String gridName = gridData.getFieldAsString("grc_gridname", i);
					String gridStr = gridData.getFieldAsString("grc_text", i);

					Gson g = new Gson();
					GridData grid = g.fromJson(gridStr, GridData.class);
					populateTable(gridName, grid);
				}
				clearDataCache();

			}
		}

		private void clearDataCache() {
			DBManager dbManager = new DBManager();
			dbManager.mBypassFlex = true;
			dbManager.mBypassAudit = true;
			dbManager.executeNonQuery("delete from r5gridcache");
			if (mGridInfoCollectionCache != null) {
				mGridInfoCollectionCache.clear();
			}
		}

		/**
		 * Merges one batch into its table inside a transaction. On an incremental sync, or for
		 * R5ADDETAILS, each row is looked up by key: new rows are inserted, rows whose DMLTYPE is
		 * 'N' are updated, and flagged rows are deleted. On an initial sync rows are only
		 * inserted. After the last batch the grid's LET_UPDATED is set and its info dropped.
		 */
		public void populateTable(final String gridName, final GridData gridData) {

			try {
				setPerformanceCounter(gridName, "3");

				log(String.format("%s - Start populating data", gridName));
				HashMap<String, String> gridInfo = mGridInfoCollectionCache.get(gridName);

				if (gridInfo == null) {
					log(String.format("Grid %s doesn't have grid data in mGridInfoCollectionCache", gridName));
					return;
				}

				String tableName = gridInfo.get("LET_TABLENAME");
				String initialRequest = gridInfo.get("LET_INITALREQUEST");
				String delInsUpd = gridInfo.get("LET_DELINSUPD");

				if (mIsAutoSync) {
					delInsUpd = "3";
				}

				// Running total across batches. 2000 rows and then 500 store 2500.
				String strTotalRecords = gridInfo.get("LET_RECORDS");
				if (strTotalRecords == null) {
					strTotalRecords = String.format(Locale.US, "%d", gridData.fieldValues.size());
				} else {
					int iTotalRecords = Integer.parseInt(strTotalRecords)
							+ gridData.fieldValues.size();
					strTotalRecords = String.format(Locale.US, "%d", iTotalRecords);
				}

				gridInfo.put("LET_RECORDS", strTotalRecords);

				setPerformanceCounter2(gridName, "5", Long.toString(gridData.fieldValues.size()));

				if (initialRequest == null) {
					initialRequest = "+";
				}

				// Clears local rows before the first batch when getNextGrid asked for it. Later
				// batches find the flag already set to NO.
				clearDataForGrid(gridInfo);

				log(String
						.format("%s - Table update started for %s. Number of records: %d. Total records downloaded: %s. InitialSync: %b",
								gridName, tableName, gridData.fieldValues.size(),
								strTotalRecords, initalSync));

				String strUpdate = "";
				ArrayList<String> keys = primaryKeysCollection.get(tableName);
				HashMap<String, Object> stringBuilderList;
				// Later batches reuse the first batch's SQL and field order instead of reading the
				// table schema again.
				if (DataSync.this.sqlCache.containsKey(gridName)) {
					stringBuilderList = (HashMap<String, Object>) DataSync.this.sqlCache
							.get(gridName);
					gridData.mFieldName = (String[]) DataSync.this.fieldNamesCache
							.get(gridName);
				} else {
					stringBuilderList = DataSync.this.buildSql(tableName, gridData,
							keys);
					DataSync.this.sqlCache.put(gridName, stringBuilderList);
					DataSync.this.fieldNamesCache.put(gridName,
							gridData.mFieldName);
				}
				String selectSQL = (String) stringBuilderList.get("SELECT");
				String insertSQL = (String) stringBuilderList.get("INSERT");
				String updateSQL = (String) stringBuilderList.get("UPDATE");
				String deleteSQL = (String) stringBuilderList.get("DELETE");
				String notUsedField = (String) stringBuilderList.get("NOTUSED");
				String selectClause = (String) stringBuilderList
						.get("SELECTCLAUSE");

				ArrayList<String> matchingFields = (ArrayList<String>) stringBuilderList
						.get("MATCHINGFIELDS");

				// Without key columns no row can be matched, so the batch is logged as a failure
				// and the grid is dropped from the cache map.
				if (keys == null) {
					log(String
							.format("%s - WARNING!!! No Keys found for the table %s. Skip populating data for table",
									gridName, tableName));

					// Webservice error logging start
					syncStatus = SyncStatus.Failure;
					Logger.printStackTrace(new Exception(String
							.format("%s - WARNING!!! No Keys found for the table %s. Skip populating data for table",
									gridName, tableName)));
					SyncLogUtility
							.setModelAndInsert(
									gridName,
									String.format(
											"%s - WARNING!!! No Keys found for the table %s. Skip populating data for table",
											gridName, tableName), syncStatus.toString());
					// Webservice error logging end

					synchronized (DataHandler.this) {
						mGridInfoCollectionCache.remove(gridName);
					}
					return;
				}

				dbManager.beginTransaction();
				dbManager.mBypassAudit = true;

				// Runs only for the first batch: setting LET_INITALREQUEST to "-" keeps later
				// batches from deleting what earlier ones wrote. R5CONFIGSETTINGS keeps user
				// settings whose group is '*', and rows whose DMLTYPE is not 'N'.
				if ("6".equals(delInsUpd) && "+".equals(initialRequest)) {

					// R5configsettings deletes only site settings and unchanged user settings
					if(GenericUtility.isStringEqual("R5CONFIGSETTINGS", tableName))
						strUpdate = String.format("delete from %s where (cfs_comptype = 'S') or (cfs_comptype = 'U' and cfs_group != '*' and dmltype = 'N' )", tableName);
					else
						strUpdate = String.format("delete from %s where dmltype = 'N'", tableName);
					dbManager.executeNonQuery(strUpdate);
					gridInfo.put("LET_INITALREQUEST", "-");
				}

				for (int iCnt = 0; iCnt < gridData.fieldValues.size(); iCnt++) {
					// Skip user defined grid records with a missing primary key value
					if( tableName.length() > 2 &&  GenericUtility.isStringEqual("U",tableName.substring(1, 2)) ) {

						Boolean skipRecord = false;
						for(int i = 0; i < keys.size(); i++) {
							if(gridData.getFieldAsString(keys.get(i), iCnt) == null) {
								skipRecord = true;
								log(String.format("MOBILEERROR - Skip record, PK value not received for User Defined Grid %s : %s", gridData, keys.get(i)));
								break;
							}
						}
						if(skipRecord)
							continue;
					}

					boolean deleteRecord = false;
					String stringDeleteRecord = gridData.getFieldAsString(notUsedField, iCnt);
					if ((stringDeleteRecord != null) && GenericUtility.isStringEqual(stringDeleteRecord, "+"))
						deleteRecord = true;

					if (!initalSync || "R5ADDETAILS".equals(tableName)) {

						// Key values follow the order of keys, and missing ones become "". This
						// matches the order of the placeholders in SELECTCLAUSE and the DELETE and
						// UPDATE WHERE clauses.
						String[] fldVals = new String[keys.size()];
						for (int k = 0; k < keys.size(); k++) {
							String strTemp = gridData.getFieldAsString(keys.get(k), iCnt);

							strTemp = strTemp == null ? "" :  strTemp;

							fldVals[k] = strTemp;
						}

						String.format(String.format("%s", selectSQL), formatValues(fldVals));

						GridData queryResult = dbManager.getData(tableName, selectClause, fldVals);

						if (queryResult.fieldValues.size() == 0 && !deleteRecord) {
							// Insert the record
							String strInsert = String.format("%s", insertSQL);
							dbManager.executeNonQuery(strInsert, getFieldsData(gridData, iCnt, matchingFields));
						} else if(!deleteRecord) {
							String dmlType = queryResult
									.getFieldAsString("DMLTYPE", 0);

							// Existing rows are overwritten only when their DMLTYPE is 'N'. Rows
							// with any other DMLTYPE keep their local values.
							if (GenericUtility.isStringEqual(dmlType, "N")) {
								// Update the field
								strUpdate = String.format("%s", updateSQL);
								// SET values come first, then key values, matching the UPDATE
								// placeholders.
								String fields[] = concatArray(
										getFieldsData(gridData, iCnt, matchingFields),
										fldVals);
								strUpdate = String.format(strUpdate, (Object[]) fields);
								dbManager.executeNonQuery(strUpdate, fields);
							}
						}else{
							dbManager.executeNonQuery(String.format("%s", deleteSQL), fldVals);
						}
					} else {
						if (!deleteRecord) {
							dbManager.executeNonQuery(
									String.format("%s", insertSQL),
									getFieldsData(gridData, iCnt, matchingFields));
						}
					}
				}
				setPerformanceCounter(gridName, "4");
				printPerformanceCounter(gridName);
				// Update the grid's last updated date once all its data has arrived
				if(!gridData.mMoreData) {
					String strSql = String.format("UPDATE R5LISTENTITY SET LET_UPDATED = '%s' WHERE LET_DATAGRID = '%s' ", gridInfo.get("LET_UPDATEDNEW"), gridName);
					dbManager.executeNonQuery(strSql);
					synchronized (DataHandler.this) {
						mGridInfoCollectionCache.remove(gridName);
					}
				}

				// Table-specific tidy-up statements that run after every batch of these tables,
				// inside the same transaction.
				if ("R5MISCCOSTS".equalsIgnoreCase(tableName)) {
					// Clearing out Mobile created Misc Costs copied from
					// Versioned Misc Costs
					dbManager
					.executeNonQuery("delete from R5MISCCOSTS where MIS_CODE LIKE 'MIS%' and mis_alias in (select mis_alias from R5MISCCOSTS b, r5events e where mis_event=evt_code and mis_split<>'N' and b.DMLTYPE='N') and DMLTYPE='A'");
					dbManager
					.executeNonQuery("Delete from R5MISCCOSTS where dmltype = 'N' AND MIS_CODE LIKE 'MIS%'");

				} else if ("R5ACTCHECKLISTS"
						.equalsIgnoreCase(tableName)) {
					// Clearing out Mobile created actcheckists copied from
					// Versioned actcheckists
					dbManager
					.executeNonQuery("Delete from R5ACTCHECKLISTS where dmltype = 'N' AND ACK_CODE LIKE '-%'");
				} else if ("R5BOOKEDHOURS".equalsIgnoreCase(tableName)) {
					dbManager
					.executeNonQuery("DELETE FROM r5bookedhours WHERE boo_routeparent > 0 AND boo_acd < 0 AND DMLTYPE = 'A'");
				} else if ("R5TRANSLINES".equalsIgnoreCase(tableName)) {

					dbManager
					.executeNonQuery("delete from r5translines where trl_trans in (select tra_code from r5transactions where tra_code like '%USER%' and tra_routeparent not like '%USER%' and dmltype='A') and dmltype='A'");

					dbManager
					.executeNonQuery("delete from r5transactions where tra_code like '%USER%' and tra_routeparent not like '%USER%' and dmltype='A'");
				} else if ("R5OBJECTSWO".equalsIgnoreCase(tableName)) {
					// Copy work order objects into R5OBJECTS and flag them
					dbManager
					.executeNonQuery("INSERT OR IGNORE INTO R5OBJECTS SELECT * FROM R5OBJECTSWO");
					dbManager
					.executeNonQuery("UPDATE R5OBJECTS SET OBJ_WOFLAG = '+' WHERE EXISTS ( SELECT * FROM R5OBJECTSWO WHERE R5OBJECTS.obj_code = R5OBJECTSWO.obj_code AND R5OBJECTS.obj_org = R5OBJECTSWO.obj_org)");

				}
				dbManager.commitTransaction();
				log(String.format("%s - Finished Populating data", gridName));

			} catch (Exception ex) {
				syncStatus = SyncStatus.Failure;

				log(String.format("MOBILEERROR - %s - Failed to Populate data.", gridName));
				synchronized (DataHandler.this) {
					mGridInfoCollectionCache.remove(gridName);
				}

				SyncLogUtility.setModelAndInsert(gridName,
						String.format("MOBILEERROR - %s - Failed to Populate data.", gridName),syncStatus.toString());
				Logger.printStackTrace(ex);
				if (dbManager.isInTransaction())
					dbManager.commitTransaction();
			}

			synchronized (DataHandler.this) {
				log(String.format("Number of grids in queue yet to be processed: %s",
						Arrays.deepToString(mGridInfoCollectionCache.keySet().toArray())));
			}
		}
	}

	/**
	 * Limits the next run to work orders and to one asset. It must be called before
	 * prepareMobileDownloading for the flags to take effect.
	 */
	public void prepareWorkOrders_assetID(String assetCode, String assetOrg) {
		mDownloadTypeWorkorder = true;
		mAssetCode = assetCode;
		mAssetOrg = assetOrg;
	}

	/**
	 * Guards the single extra download chain that QueryOnComplete starts on an initial sync.
	 */
	private boolean additionalProcess = false;

	// Grids' timing counters: the main thread adds them as grids are requested, the DataHandler's thread as
	// they are stored, so both lock the map.
	private HashMap<String, Object> performanceData = new HashMap<String, Object>();

	/**
	 * Appends a timestamped counter for a grid. IDs are 1 for request sent, 2 for response
	 * received, 3 for populate started and 4 for populate finished, while setPerformanceCounter2
	 * adds ID 5 with the row count.
	 */
	private void setPerformanceCounter(String gridName, String counterID) {
		synchronized (performanceData) {
			ArrayList<HashMap<String, String>> counters = (ArrayList<HashMap<String, String>>) performanceData
					.get(gridName);

			if (counters == null) {
				counters = new ArrayList<HashMap<String, String>>();
				performanceData.put(gridName, counters);
			}

			HashMap<String, String> counter = new HashMap<String, String>();
			counter.put(counterID, java.lang.Long.toString(SystemClock.uptimeMillis()));

			counters.add(counter);
		}
	}

	/**
	 * Expects the grid's counter list to exist already. populateTable calls setPerformanceCounter
	 * with ID 3 just before, which creates it if needed.
	 */
	private void setPerformanceCounter2(String gridName, String counterID,
			String value) {
		synchronized (performanceData) {
			ArrayList<HashMap<String, String>> counters = (ArrayList<HashMap<String, String>>) performanceData
					.get(gridName);

			HashMap<String, String> counter = new HashMap<String, String>();
			counter.put(counterID, value);

			counters.add(counter);
		}
	}

	/**
	 * Takes the first entry of each ID, removes those five so the grid's next batch pairs its own
	 * counters, and logs WS time (2 minus 1) and DB time (4 minus 3). For example 1000, 1800, 1900
	 * and 2300 give 800 and 400. A missing entry for IDs 1 to 4 makes parseLong throw, which
	 * populateTable's catch handles.
	 */
	private void printPerformanceCounter(String gridName) {
		synchronized (performanceData) {
			ArrayList<HashMap<String, String>> counters = (ArrayList<HashMap<String, String>>) performanceData
					.get(gridName);

			String val1 = null;
			String val2 = null;
			String val3 = null;
			String val4 = null;
			String val5 = null;
			HashMap<String, String> hm1 = null;
			HashMap<String, String> hm2 = null;
			HashMap<String, String> hm3 = null;
			HashMap<String, String> hm4 = null;
			HashMap<String, String> hm5 = null;
			for (HashMap<String, String> hm : counters) {
				String key = (String) hm.keySet().toArray()[0];
				if ("1".equals(key)) {
					if (val1 == null) {
						val1 = hm.get(key);
						hm1 = hm;
					}
				} else if ("2".equals(key)) {
					if (val2 == null) {
						val2 = hm.get(key);
						hm2 = hm;
					}
				} else if ("3".equals(key)) {
					if (val3 == null) {
						val3 = hm.get(key);
						hm3 = hm;
					}
				} else if ("4".equals(key)) {
					if (val4 == null) {
						val4 = hm.get(key);
						hm4 = hm;
					}
				}  else if ("5".equals(key)) {
					if (val5 == null) {
						val5 = hm.get(key);
						hm5 = hm;
					}
				}

				if (val1 != null && val2 != null && val3 != null && val4 != null && val5 != null) {
					break;
				}
			}

			counters.remove(hm1);
			counters.remove(hm2);
			counters.remove(hm3);
			counters.remove(hm4);
			counters.remove(hm5);

			String wsTIme = java.lang.Long.toString(java.lang.Long.parseLong(val2)
					- java.lang.Long.parseLong(val1));
			String dbTime = java.lang.Long.toString(java.lang.Long.parseLong(val4)
					- java.lang.Long.parseLong(val3));

			log("Performance Metric for " + gridName + " - WS Time: " + wsTIme
					+ "; DB Time: " + dbTime + "; Count: " + val5);
		}
	}

	/**
	 * Logs the row count of every r5listentity table that exists as a table in the local SQLite
	 * database, in table-name order.
	 */
	private void printRecordCounts() {
		DBManager dbManager = new DBManager();
		dbManager.mBypassAudit = true;
		dbManager.mBypassFlex = true;
		String str = "select distinct let_tablename from r5listentity, sqlite_master where let_tablename = tbl_name and type = 'table' order by let_tablename";
		GridData tablesData = dbManager.getData(str);
		for (int i = 0; i < tablesData.fieldValues.size(); i++) {
			String table = tablesData.getFieldAsString("let_tablename", i);
			GridData countData = dbManager
					.getData(String.format(
							"SELECT count(*) as recordcount FROM %s",
							table));
			String count = countData.getFieldAsString("recordcount", 0);
			Logger.log("Datasync", String.format(
					": Number of records in table %s - %s", table, count));
		}
	}

}
