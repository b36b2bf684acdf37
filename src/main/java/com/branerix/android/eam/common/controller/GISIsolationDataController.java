/*
 * Works out which main-isolation blocks, valves and dependent blocks are affected, by chaining
 * grid queries whose results all arrive in QueryOnComplete. getMainfromGisObjID reports a MAINID.
 * getBlockforMain then loads the parent block, its valves and its dependent blocks in sequence.
 * getExtendedBlocksforValve adds the block on the other side of one valve in the same way. Each
 * stage reports through notify with a NotificationType and a map. A chain that reaches the
 * dependent-block stage ends with getBlockDetails summing hydrants, customers and volume from the
 * local database over every block id collected in mAffectedBlocks.
 */
package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.EAMBlock;
import com.branerix.android.eam.common.model.R5MAINISOLATIONVALVES;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.service.GridQueryType;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class GISIsolationDataController extends EAMBaseController implements QueryEventHandler {

	/**
	 * Tags each notify call so listeners can tell which stage produced the map; FailureMsg maps
	 * carry their text under the key fault.
	 */
	public enum NotificationType {
		GetBlockDetailsSuccess, GetMainIDSuccess, GetBlockExtendedSuccess, GetBlockSuccess, GetDepBlockSuccess, FailureMsg;
	}

	/**
	 * Block ids, as plain strings, of every block found in the current isolation: the parent, each
	 * extended block and each dependent block. getBlockDetails reads it to build its IN list, and
	 * the valve-block step reads it to tell which side of a valve is already affected.
	 */
	private ArrayList<String> mAffectedBlocks;

	/**
	 * Block built by the WCISOLBLP stage and returned by getRecordData, so it is null until
	 * getBlockforMain has produced a row.
	 */
	private EAMBlock mParentBlock;

	/**
	 * Whichever block had its valves loaded last, parent or extended; its id drives the
	 * dependent-block query.
	 */
	private EAMBlock mLastSelBlock;

	/**
	 * Block on the other side of the valve passed to getExtendedBlocksforValve, filled in over the
	 * WCISOLBLFVALV, WCISOLEBOBJID and WCISOLVAL stages.
	 */
	private EAMBlock mExtendedBlock;

	/**
	 * Selects which block a WCISOLVAL response fills. The extended path sets it true and only
	 * resetValues clears it, so after one extension every later valve response goes to
	 * mExtendedBlock until a new main or block lookup starts.
	 */
	private Boolean mIsExtended;

	/**
	 * Created lazily by whichever local lookup runs first, then reused.
	 */
	private DBManager mDBManager;


	@Override
	public RecordData getRecordData() {
		return mParentBlock;
	}

	/**
	 * Starts the chain by resetting per-isolation state; the answer comes back as GetMainIDSuccess
	 * with MAINID, or as a FailureMsg when no row matches.
	 */
	public void getMainfromGisObjID(Number gisobjid) {
		resetValues();

		Query query = new Query();
		query.delegate = this;
		QueryParameters params = new QueryParameters();
		params.addOptionalParameter("param.gisobjid", gisobjid, "number");
		query.getGrid("WCISOLMAIN", "", GridQueryType.GridQueryTypeList, 100L, 1L, params,
				"");
	}

	/**
	 * Resets state, then requests the block rows for the main. A non-empty response sets
	 * mParentBlock and moves on to its valves; an empty one produces no notification at all.
	 */
	public void getBlockforMain(String mainid) {
		resetValues();

		Query query = new Query();
		query.delegate = this;
		QueryParameters params = new QueryParameters();
		params.addOptionalParameter("param.mainid", mainid, "text");
		query.getGrid("WCISOLBLP", "", GridQueryType.GridQueryTypeList, 100L, 1L, params,
				"");
	}

	private void resetValues() {
		mIsExtended = false;
		mAffectedBlocks = null;
		mAffectedBlocks = new ArrayList<String>();
	}

	/**
	 * Does not reset state, so the block the response fills depends on mIsExtended when the
	 * response arrives.
	 */
	public void getValvesforBlock(Number blockid) {
		Query query = new Query();
		query.delegate = this;
		QueryParameters params = new QueryParameters();
		params.addOptionalParameter("param.blockid", blockid, "number");
		query.getGrid("WCISOLVAL", "", GridQueryType.GridQueryTypeList, 100L, 1L, params,
				"");
	}

	/**
	 * Joins the affected ids with commas, so ["12", "15"] gives "12,15" for the IN clause, then
	 * sums three columns locally and always ends with GetBlockDetailsSuccess. Blank sums become
	 * "--". If any sum is blank, or no row comes back, a FailureMsg is sent first, so listeners
	 * can receive both.
	 */
	private void getBlockDetails() {
		String blockids = null;
		for (int i = 0; i < mAffectedBlocks.size(); i++) {
			blockids = (i == 0) ? mAffectedBlocks.get(i) : String.format("%s,%s",
					blockids, mAffectedBlocks.get(i));
		}
		String filter = String
				.format("SELECT SUM(MIB_HYDRANTS) as HYDRANTS,  "
						+ "SUM(MIB_CUSTOMERS) as CUSTOMERS, SUM(MIB_VOLUME) as VOLUME from R5MAINISOLATIONBLOCKS where MIB_BLOCKID IN (%s)",
						blockids);
		if (mDBManager == null) {
			mDBManager = new DBManager();
		}
		GridData griddata = mDBManager.getData(filter);

		HashMap<String, Object> json = new HashMap<String, Object>();

		if (griddata != null && griddata.fieldValues.size() != 0) {
			String hydrants = griddata.getFieldAsString("HYDRANTS", 0);
			String customers = griddata.getFieldAsString("CUSTOMERS", 0);
			String volume = griddata.getFieldAsString("VOLUME", 0);

			if (!GenericUtility.isStringBlank(hydrants)) {
				json.put("HYDRANTS", hydrants);
			} else {
				json.put("HYDRANTS", "--");
			}

			if (!GenericUtility.isStringBlank(customers)) {
				json.put("CUSTOMERS", customers);
			} else {
				json.put("CUSTOMERS", "--");
			}

			if (!GenericUtility.isStringBlank(volume)) {
				json.put("VOLUME", volume);
			} else {
				json.put("VOLUME", "--");
			}
			if (GenericUtility.isStringBlank(hydrants) || GenericUtility.isStringBlank(customers)
					|| GenericUtility.isStringBlank(volume)) {
				this.notifyError(GenericUtility
						.getString("Could not determine summary information based on available information in the Main Isolation tables."));
			}
		} else {
			this.notifyError(GenericUtility
					.getString("Could not determine summary information based on available information in the Main Isolation tables."));

			json.put("HYDRANTS", "--");
			json.put("CUSTOMERS", "--");
			json.put("VOLUME", "--");
		}

		this.notify(json, NotificationType.GetBlockDetailsSuccess);
	}

	/**
	 * Adds up the row counts of the four main-isolation tables. Only a total of exactly "0" gives
	 * false, so a missing result still counts as available.
	 */
	public Boolean isIsolTablesAvailable() {
		Boolean isolTabAvailable = true;
		if (mDBManager == null) {
			mDBManager = new DBManager();
		}

		String query = "SELECT SUM(rowCount) as TotRowCount from (SELECT COUNT(*) as rowCount FROM R5MAINISOLATIONMAINS union all "
				+ "SELECT COUNT(*) as rowCount FROM R5MAINISOLATIONBLOCKS union all "
				+ "SELECT COUNT(*) as rowCount FROM R5MAINISOLATIONDEPBLOCKS union all "
				+ "SELECT COUNT(*) as rowCount  FROM R5MAINISOLATIONVALVES)";
		GridData griddata = mDBManager.getData(query);
		if (griddata != null && griddata.fieldValues.size() != 0) {
			String rowcount = griddata.getFieldAsString("TotRowCount", 0);
			if (rowcount.equals("0")) {
				isolTabAvailable = false;
			}
		}
		return isolTabAvailable;
	}

	/**
	 * Marks the extended path; the WCISOLBLFVALV handler then picks the block opposite one already
	 * in mAffectedBlocks.
	 */
	public void getExtendedBlocksforValve(String valveid) {
		mIsExtended = true;
		Query query = new Query();
		query.delegate = this;
		QueryParameters params = new QueryParameters();
		params.addOptionalParameter("param.valveid", valveid, "text");
		query.getGrid("WCISOLBLFVALV", "", GridQueryType.GridQueryTypeList, 100L, 1L, params,
				"");
	}

	/**
	 * Its handler adds new dependent blocks to the affected set and then always runs
	 * getBlockDetails.
	 */
	private void getDepBlocksforBlock(Number blockid) {
		Query query = new Query();
		query.delegate = this;
		QueryParameters params = new QueryParameters();
		params.addOptionalParameter("param.blockid", blockid, "number");
		query.getGrid("WCISOLDEPBL", "", GridQueryType.GridQueryTypeList, 100L, 1L, params,
				"");
	}

	/**
	 * Its handler stores the extended block's GIS object ids and then loads that block's valves.
	 */
	private void getGIsobjIDforEBlock(Number blockid) {
		mIsExtended = true;
		Query query = new Query();
		query.delegate = this;
		QueryParameters params = new QueryParameters();
		params.addOptionalParameter("param.blockid", blockid, "number");
		query.getGrid("WCISOLEBOBJID", "", GridQueryType.GridQueryTypeList, 100L, 1L, params,
				"");
	}

	/**
	 * Local lookup that returns the valve id from the first matching R5MAINISOLATIONVALVES row, or
	 * null when no row matches.
	 */
	public String getValveID(String gisobjid) {
		// escape quotes so the value stays inside the SQL literal
		String query = String
				.format("select MIV_VALVEID as VALVEID from R5MAINISOLATIONVALVES where MIV_GISOBJID = '%s'",
						gisobjid == null ? null : gisobjid.replace("'", "''"));
		if (mDBManager == null) {
			mDBManager = new DBManager();
		}
		GridData griddata = mDBManager.getData(query);
		if (griddata != null && griddata.fieldValues.size() != 0) {
			return griddata.getFieldAsString("VALVEID", 0);
		}
		return null;
	}

	/**
	 * Returns {code, description} from the first R5OBJECTS row for the GIS object, or null when
	 * none matches.
	 */
	public String[] getEquipmentValues(String gisobjid) {
		// escape quotes so the value stays inside the SQL literal
		String query = String
				.format("SELECT OBJ_CODE as EQUIPCODE, OBJ_DESC as EQUIPDESC FROM R5OBJECTS WHERE R5OBJECTS.OBJ_GISOBJID = '%s'",
						gisobjid == null ? null : gisobjid.replace("'", "''"));
		if (mDBManager == null) {
			mDBManager = new DBManager();
		}
		GridData griddata = mDBManager.getData(query);
		if (griddata != null && griddata.fieldValues.size() != 0) {
			String equipcode = griddata.getFieldAsString("EQUIPCODE", 0);
			String equipdesc = griddata.getFieldAsString("EQUIPDESC", 0);
			String[] equipdet = {equipcode, equipdesc};
			return equipdet;
		}
		return null;
	}

	/**
	 * Routes each finished grid query by entity name to the next stage of the chain; any
	 * non-success response is forwarded as a FailureMsg carrying its fault.
	 */
	@Override
	public void QueryOnComplete(QueryResponse aQueryResponse) {
		if (aQueryResponse.responseType == QueryResponseType.QueryResponseTypeSuccess) {
			if (aQueryResponse.entityName.equals("WCISOLMAIN")) {
				if (aQueryResponse.gridData.fieldValues.size() != 0) {

					BigDecimal mainid = aQueryResponse.gridData.getFieldAsBigDecimal(
							"MAINID", 0);

					HashMap<String, Object> json = new HashMap<String, Object>();
					json.put("MAINID", mainid);
					this.notify(json, NotificationType.GetMainIDSuccess);

				} else {

					this.notifyError(GenericUtility
							.getString("There is not sufficient data in the Main Isolation tables to determine a solution. Contact the system administrator."));
				}

			} else if (aQueryResponse.entityName.equals("WCISOLBLP")) {
				if (aQueryResponse.gridData.fieldValues.size() != 0) {
					mParentBlock = new EAMBlock();
					mParentBlock.mainid = aQueryResponse.gridData.getFieldAsString("MAINID", 0);
					mParentBlock.blockid = aQueryResponse.gridData.getFieldAsBigDecimal("BLOCKID",
							0);
					// Collects every non-null GISOBJID across all returned rows, while MAINID and
					// BLOCKID come from the first row only.
					mParentBlock.gisobjids = new ArrayList<String>();
					for (int i = 0; i < aQueryResponse.gridData.fieldValues.size(); i++) {
						BigDecimal gisobjid = aQueryResponse.gridData.getFieldAsBigDecimal(
								"GISOBJID", i);
						if (gisobjid != null) {
							// toPlainString keeps ids comparable as text: new BigDecimal("1E+3")
							// gives "1000" here, where toString would give "1E+3".
							mParentBlock.gisobjids.add(gisobjid.toPlainString());
						}
					}
					// An empty GIS list is reported, but the chain does not stop; the block still
					// goes on to its valves.
					if (mParentBlock.gisobjids.size() == 0) {
						this.notifyError(GenericUtility
								.getString("Unable to determine additional mains that would be impacted by a valve closure based on available information in the Main Isolation tables."));
					}
					// resetValues emptied the list, so the parent is its first entry.
					mAffectedBlocks.add(mParentBlock.blockid.toPlainString());
					getValvesforBlock(mParentBlock.blockid);
				}
			} else if (aQueryResponse.entityName.equals("WCISOLVAL")) {
				if (aQueryResponse.gridData.fieldValues.size() != 0) {
					if (mIsExtended) {
						mExtendedBlock.valves = new ArrayList<R5MAINISOLATIONVALVES>();
						for (int i = 0; i < aQueryResponse.gridData.fieldValues.size(); i++) {
							R5MAINISOLATIONVALVES valve = new R5MAINISOLATIONVALVES();
							valve.MIV_BLOCKID1 = aQueryResponse.gridData.getFieldAsBigDecimal(
									"BLOCKID1", i);
							valve.MIV_BLOCKID2 = aQueryResponse.gridData.getFieldAsBigDecimal(
									"BLOCKID2", i);
							valve.MIV_VALVEID = aQueryResponse.gridData.getFieldAsString(
									"VALVEID", i);
							valve.MIV_GISOBJID = aQueryResponse.gridData.getFieldAsBigDecimal(
									"GISOBJID", i);
							mExtendedBlock.valves.add(valve);
						}
						HashMap<String, Object> json = new HashMap<String, Object>();
						json.put("block", mExtendedBlock);
						// The valves are stored and the block is recorded as last selected before
						// the dependent-block query is issued and the block is notified.
						mLastSelBlock = mExtendedBlock;
						getDepBlocksforBlock(mLastSelBlock.blockid);
						this.notify(json, NotificationType.GetBlockExtendedSuccess);
					} else {
						mParentBlock.valves = new ArrayList<R5MAINISOLATIONVALVES>();
						for (int i = 0; i < aQueryResponse.gridData.fieldValues.size(); i++) {
							R5MAINISOLATIONVALVES valve = new R5MAINISOLATIONVALVES();
							valve.MIV_BLOCKID1 = aQueryResponse.gridData.getFieldAsBigDecimal(
									"BLOCKID1", i);
							valve.MIV_BLOCKID2 = aQueryResponse.gridData.getFieldAsBigDecimal(
									"BLOCKID2", i);
							valve.MIV_VALVEID = aQueryResponse.gridData.getFieldAsString(
									"VALVEID", i);
							valve.MIV_GISOBJID = aQueryResponse.gridData.getFieldAsBigDecimal(
									"GISOBJID", i);
							mParentBlock.valves.add(valve);
						}
						HashMap<String, Object> json = new HashMap<String, Object>();
						json.put("block", mParentBlock);
						mLastSelBlock = mParentBlock;
						getDepBlocksforBlock(mLastSelBlock.blockid);
						this.notify(json, NotificationType.GetBlockSuccess);
					}

				} else if (aQueryResponse.gridData.fieldValues.size() == 0) {
					this.notifyError(GenericUtility
							.getString("Unable to determine valve(s) to be closed to isolate the selected main based on available information in the Main Isolation tables."));
				}
			} else if (aQueryResponse.entityName.equals("WCISOLBLFVALV")) {
				if (aQueryResponse.gridData.fieldValues.size() != 0) {
					BigDecimal blockid1 = aQueryResponse.gridData.getFieldAsBigDecimal(
							"BLOCKID1", 0);
					BigDecimal blockid2 = aQueryResponse.gridData.getFieldAsBigDecimal(
							"BLOCKID2", 0);
					BigDecimal eblockid = null;
					// Example: for a valve between blocks 7 and 9 with 7 already affected,
					// eblockid is 9; if only 9 is affected, eblockid is 7. If both are affected, 9
					// is taken and not added again. If neither is, eblockid stays null and the
					// chain stops without any notification.
					if (blockid1 != null && mAffectedBlocks.contains(blockid1.toPlainString())) {
						eblockid = blockid2;
					} else if (blockid2 != null && mAffectedBlocks.contains(blockid2.toPlainString())) {
						eblockid = blockid1;
					}
					mExtendedBlock = new EAMBlock();
					mExtendedBlock.blockid = eblockid;
					if (eblockid != null && !mAffectedBlocks.contains(eblockid.toPlainString())) {
						mAffectedBlocks.add(eblockid.toPlainString());
					}
					if (eblockid != null) {
						getGIsobjIDforEBlock(mExtendedBlock.blockid);
					}
				}

			} else if (aQueryResponse.entityName.equals("WCISOLDEPBL")) {
				if (aQueryResponse.gridData.fieldValues.size() != 0) {
					ArrayList<String> depblockids = new ArrayList<String>();
					ArrayList<String> depblockgisobjids = new ArrayList<String>();
					for (int i = 0; i < aQueryResponse.gridData.fieldValues.size(); i++) {
						BigDecimal depblockid = aQueryResponse.gridData.getFieldAsBigDecimal(
								"DEPBLOCKID", i);
						BigDecimal gisobjid = aQueryResponse.gridData.getFieldAsBigDecimal(
								"GISOBJID", i);
						// Only new ids are added, so a block reached by several paths is summed
						// once by getBlockDetails.
						if (!mAffectedBlocks.contains(depblockid.toPlainString())) {
							mAffectedBlocks.add(depblockid.toPlainString());
						}
						depblockids.add(depblockid.toPlainString());
						depblockgisobjids.add(gisobjid.toPlainString());
					}
					HashMap<String, Object> json = new HashMap<String, Object>();
					json.put("DEPBLOCKIDS", depblockids);
					json.put("GISOBJIDS", depblockgisobjids);
					this.notify(json, NotificationType.GetDepBlockSuccess);
				}
				// Runs whether or not dependent blocks were found, so the summary still covers the
				// blocks already collected.
				getBlockDetails();
			} else if (aQueryResponse.entityName.equals("WCISOLEBOBJID")) {
				if (aQueryResponse.gridData.fieldValues.size() != 0) {
					mExtendedBlock.gisobjids = new ArrayList<String>();
					for (int i = 0; i < aQueryResponse.gridData.fieldValues.size(); i++) {
						BigDecimal gisobjid = aQueryResponse.gridData.getFieldAsBigDecimal(
								"GISOBJID", i);
						mExtendedBlock.gisobjids.add(gisobjid.toPlainString());
					}
					// With mIsExtended still true, the valve response for this block goes to the
					// extended branch. An empty GIS id response stops the chain here.
					getValvesforBlock(mExtendedBlock.blockid);
				}
			}
		} else {
			this.notifyError(aQueryResponse.fault);
		}
	}

	/**
	 * Wraps the message under the key fault so that failures use the same map shape as successes.
	 */
	private void notifyError(String theError) {
		HashMap<String, Object> json = new HashMap<String, Object>();
		json.put("fault", theError);
		this.notify(json, NotificationType.FailureMsg);
	}

}
