/*
 * Keeps a serialized snapshot of a record's local state in R5ROLLBACKDATA and later replays it.
 * runBackUpForService reads the record's DMLTYPE, asks the owning BaseService for the current
 * local model through a GetModel request, and stores the serialized model with its table name,
 * model name, parameter key and table key. rollbackObject finds that snapshot by the same model
 * name and keys, replays it through the service as a Sync request with the service's rollback
 * fields set, and deletes the snapshot once the service returns a result. Both methods share one
 * DBManager whose mBypassAudit flag is set.
 */
package com.branerix.android.eam.common.queries.services;

import android.util.Log;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5ACTIVITIES;
import com.branerix.android.eam.common.model.R5CAMPAIGNOBJECTS;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5PERMITTOWORK;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.service.QueryArgs;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.util.ArrayList;

public class DataRollBackService
{
	/**
	 * Shared by both methods. mBypassAudit is set here and set again before use.
	 */
	private DBManager mDBQuery;
	
	public DataRollBackService()
	{
		mDBQuery = new DBManager();
		mDBQuery.mBypassAudit = true;
		
	}
	/**
	 * Nothing is thrown to the caller: each failure is printed and the method returns without a
	 * snapshot. Campaign objects and the checklist and fleet-labour models store their snapshot
	 * inside their own branches. Every other model reaches the DMLTYPE check at the end.
	 */
	public void runBackUpForService(BaseService service, RecordData recordData)
	{
		String dmlTypeQuery = "";
		GridData dmlTypeData = null;
		String tableName = "";
		RecordData rollbackData = null;
		try
		{

			String modelName = recordData.getClass().getSimpleName();

			tableName = GenericUtility.getTableNameForModel(modelName);
			// The keys come from the service, so the caller must pass the service that owns this
			// model type. rollbackObject later matches on this same pair.
			String tableKey = service.getTableParamAndValuesKey(recordData);

			String parameters = service.getParamAndValuesKey(recordData);

			// Bypassing audit
			mDBQuery.mBypassAudit = true;

			if(tableName.equals("R5EVENTS"))
			{
				dmlTypeQuery = "SELECT DMLTYPE FROM R5EVENTS WHERE EVT_CODE = " + mDBQuery.sqlSafe(((R5EVENTS)recordData).EVT_CODE);
			}
			else if(tableName.equals("R5PERMITTOWORK") && modelName.equals("R5PERMITTOWORK"))
			{
				dmlTypeQuery = "SELECT DMLTYPE FROM R5PERMITTOWORK WHERE PTW_CODE = " + mDBQuery.sqlSafe(((R5PERMITTOWORK)recordData).PTW_CODE);
			}
			else if (modelName.equals("R5REVIEWPERMITTOWORK") || modelName.equals("R5SIGNOFFPERMITTOWORK"))
			{
				dmlTypeQuery = "SELECT DMLTYPE FROM R5PERMITTOWORK WHERE " + GenericUtility.buildWhereCondition(tableKey);
			}
			else if (tableName.equals("R5ACTIVITIES"))
			{
				R5ACTIVITIES modelActivities = (R5ACTIVITIES)recordData;
				dmlTypeQuery = "SELECT DMLTYPE FROM R5ACTIVITIES WHERE ACT_EVENT = "+mDBQuery.sqlSafe(modelActivities.ACT_EVENT)+" and ACT_ACT = "+mDBQuery.sqlSafe(modelActivities.ACT_ACT);
			}
			else if (modelName.equals("R5CAMPAIGNOBJECTS"))
			{
				// When tableName is R5CAMPAIGNOBJECTS, the DMLTYPE check after the branches does
				// not store a second snapshot, so the insert in this branch is the only one.
				dmlTypeQuery = "SELECT DMLTYPE FROM " + tableName + " WHERE " + GenericUtility.buildWhereCondition(tableKey);
				QueryArgs queryArgs = new QueryArgs();
				queryArgs.requestType = QueryRequestType.QueryRequestTypeGetModel;
				queryArgs.requestName = modelName;
				queryArgs.parameters = service.getWebQueryParameters(recordData);
				
				ArrayList result = service.runRequest(queryArgs);
				
				if (result.size() > 0 && result.get(0) != null)
				{
					R5CAMPAIGNOBJECTS localObject = (R5CAMPAIGNOBJECTS)result.get(0);
					R5CAMPAIGNOBJECTS currentObject = (R5CAMPAIGNOBJECTS)recordData;
					
					// The suffix records how the incoming change relates to the local copy. A
					// local copy with DMLType "N" and no CGO_EVENT gives ADD. A local CGO_EVENT
					// that the incoming model leaves blank gives CLEAR. Anything else gives SYNC.
					if (localObject.DMLType.equals("N") && GenericUtility.isStringBlank(localObject.CGO_EVENT))
					{
						parameters += "^RECORDTYPE=ADD";
						tableKey += "^RECORDTYPE=ADD";
					}
					else if (!GenericUtility.isStringBlank(localObject.CGO_EVENT) && GenericUtility.isStringBlank(currentObject.CGO_EVENT))
					{
						parameters += "^RECORDTYPE=CLEAR";
						tableKey += "^RECORDTYPE=CLEAR";
					}
					else
					{
						parameters += "^RECORDTYPE=SYNC";
						tableKey += "^RECORDTYPE=SYNC";
					}
					
					// DMLType is copied into additionalFields so that it is stored inside the
					// serialized snapshot.
					localObject.additionalFields.put("DMLTYPE", localObject.DMLType);
					
					// Only an earlier unqueued snapshot with the same table and tagged parameters
					// is replaced. Other pending snapshots stay.
					String query = "DELETE FROM R5ROLLBACKDATA WHERE RBK_TABLENAME = " + mDBQuery.sqlSafe(tableName) + " AND RBK_PARAMETERS = " + mDBQuery.sqlSafe(parameters) + " AND RBK_QUEID IS NULL";
					mDBQuery.executeNonQuery(query);

					byte[] rbkData = null;
					try
					{
						rbkData = GenericUtility.serializeObjectForRollback(localObject);
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
					// If serialization failed nothing is stored, and rollbackObject will later
					// find no snapshot for this record.
					if(rbkData != null)
					{
						Object []dbParams = new Object[]{tableName, modelName, parameters, tableKey, rbkData};
						query = "INSERT INTO R5ROLLBACKDATA (RBK_TABLENAME, RBK_MODELNAME, RBK_PARAMETERS, RBK_TABLEKEY, RBK_DATA) values (?, ?, ?, ?, ?)";
						mDBQuery.executeNonQuery(query, dbParams);
					}
				}
			}
			else if (modelName.equals("R5CHECKLISTPERFORM") || modelName.equals("R5CHECKLISTACTREJECT") ||
					modelName.equals("R5OPERATORCHECKLISTPERFORM") || modelName.equals("R5OPERATORCHECKLISTREVIEW") ||
					modelName.equals("R5CHECKLISTREVIEW") || modelName.equals("R5CHECKLISTACTREJECT") ||
					modelName.equals("R5OPERATORCHECKLISTSCOMPLETE") || modelName.equals("R5OPERATORCHECKLISTSCANCEL") ||
					modelName.equals("R5STARTFLEETBOOKLABOR") || modelName.equals("R5STOPFLEETBOOKLABOR"))
			{
				QueryArgs queryArgs = new QueryArgs();
				queryArgs.requestType = QueryRequestType.QueryRequestTypeGetModel;
				queryArgs.requestName = modelName;
				queryArgs.parameters = service.getWebQueryParameters(recordData);

				ArrayList result = service.runRequest(queryArgs);
				// These models are snapshotted whenever the service returns a row, without any
				// DMLTYPE check.
				if (result.size() > 0)
				{
					// Clears every snapshot not yet tied to a queue entry, whatever its table, so
					// after the insert at most one unqueued snapshot remains.
					String query = "DELETE FROM R5ROLLBACKDATA WHERE RBK_QUEID IS NULL";
					mDBQuery.executeNonQuery(query);

					RecordData localData = (RecordData)result.get(0);
					byte[] rbkData = null;
					try
					{
						rbkData = GenericUtility.serializeObjectForRollback(localData);
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
					if(rbkData != null)
					{
						Object []dbParams = new Object[]{tableName, modelName, parameters, tableKey, rbkData};
						query = "INSERT INTO R5ROLLBACKDATA (RBK_TABLENAME, RBK_MODELNAME, RBK_PARAMETERS, RBK_TABLEKEY, RBK_DATA) values (?, ?, ?, ?, ?)";
						mDBQuery.executeNonQuery(query, dbParams);
					}
				}
				// Returns early so the DMLTYPE check below never runs for these models.
				return;
			}
			else
			{
				if (!GenericUtility.isStringBlank(tableName))
				{
					// Cancelled dock lines are stored in the dock lines table
					if (tableName.equals("R5CANCELDOCKLINES"))
					{
						// Cancelled dock lines read DMLTYPE from R5DOCKLINES, while RBK_MODELNAME
						// and the GetModel request use R5CANCELDOCKLINES.
						tableName = "R5DOCKLINES";
						modelName = "R5CANCELDOCKLINES";
					}

					dmlTypeQuery = "SELECT DMLTYPE FROM " + tableName + " WHERE " + GenericUtility.buildWhereCondition(tableKey);
				}
			}
			dmlTypeData = mDBQuery.getData(dmlTypeQuery);
			// If no row matches the DMLTYPE query, no snapshot is taken.
			if(dmlTypeData.fieldValues.size() > 0)
			{
				// An R5DOCKLINES row with DMLTYPE "A" is skipped, an R5EVENTS row with "A" is
				// snapshotted, and a row with any other DMLTYPE is snapshotted.
				String dmlType = dmlTypeData.getFieldAsString("DMLTYPE", 0);
				// Records that only exist as local adds get no backup, except events and activities
				if (!tableName.equals("R5CAMPAIGNOBJECTS") && ((dmlType.equals("A") && !(tableName.equals("R5EVENTS") || tableName.equals("R5ACTIVITIES"))) == false))
				{
					QueryArgs queryArgs = new QueryArgs();
					queryArgs.requestType = QueryRequestType.QueryRequestTypeGetModel;
					queryArgs.requestName = modelName;
					queryArgs.parameters = service.getWebQueryParameters(recordData);

					ArrayList result = service.runRequest(queryArgs);
					if (result != null && result.size() > 0)
					{
						// As in the checklist branch, every unqueued snapshot is cleared before
						// the new one is stored.
						String query = "DELETE FROM R5ROLLBACKDATA WHERE RBK_QUEID IS NULL";
						mDBQuery.executeNonQuery(query);

						rollbackData = (RecordData)result.get(0);
						byte[] rbkData = null;
						try
						{
							rbkData = GenericUtility.serializeObjectForRollback(rollbackData);
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
						}
						if(rbkData != null)
						{
							Object []dbParams = new Object[]{tableName, modelName, parameters, tableKey, rbkData};
							query = "INSERT INTO R5ROLLBACKDATA (RBK_TABLENAME, RBK_MODELNAME, RBK_PARAMETERS, RBK_TABLEKEY, RBK_DATA) values (?, ?, ?, ?, ?)";
							mDBQuery.executeNonQuery(query, dbParams);
						}
					}
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

	}

	/**
	 * Returns a one-element list with the restored record when the service's Sync request returns
	 * non-null. Returns null when no snapshot is found, when the Sync result is null, or when any
	 * exception occurs.
	 */
	public ArrayList<Object> rollbackObject(RecordData recordData, BaseService service)
	{
		String queryToGetRecord = "";

		try
		{
			String modelName = recordData.getClass().getSimpleName();
			String parameters = service.getParamAndValuesKey(recordData);
			String tableKey = service.getTableParamAndValuesKey(recordData);

			if (modelName.equals("R5CAMPAIGNOBJECTS"))
			{
				// Campaign snapshots were stored with a ^RECORDTYPE= suffix on both keys, so LIKE
				// matches the ADD, CLEAR and SYNC variants.
				queryToGetRecord = "SELECT RBK_DATA, RBK_QUEID FROM R5ROLLBACKDATA WHERE RBK_MODELNAME = " + mDBQuery.sqlSafe(modelName) +
						" AND RBK_PARAMETERS LIKE " + mDBQuery.sqlSafe(parameters + "^RECORDTYPE=%%") + " AND RBK_TABLEKEY LIKE " + mDBQuery.sqlSafe(tableKey + "^RECORDTYPE=%%");

				GridData gridData = mDBQuery.getData(queryToGetRecord);
				if(gridData.fieldValues.size() > 0)
				{
					ArrayList updatedData = new ArrayList();

					for (int i = 0; i < gridData.fieldValues.size(); i++)
					{
						RecordData rollbackData = (RecordData)GenericUtility.getObjectFromBytes(gridData.getFieldAsBlob("RBK_DATA", i));
						// Only a snapshot whose DMLType is "N" is replayed. If none qualifies, the
						// loop ends and null is returned.
						if (rollbackData.DMLType.equals("N"))
						{
							// These fields tell the service that the Sync is a rollback and which
							// queue entry it belongs to. They are set before runRequest and are
							// not reset here.
							service.rollBackRecord = true;
							service.mRollBackQueId = gridData.getFieldAsString("RBK_QUEID", i);

							QueryArgs queryArgs = new QueryArgs();
							queryArgs.requestType = QueryRequestType.QueryRequestTypeSync;
							queryArgs.requestName = modelName;
							queryArgs.model = rollbackData;
							queryArgs.parameters = service.getWebQueryParameters(rollbackData);

							Object object = service.runRequest(queryArgs);
							if (object != null)
							{
								String query = "DELETE FROM R5ROLLBACKDATA WHERE RBK_MODELNAME = " + mDBQuery.sqlSafe(modelName) + " AND RBK_PARAMETERS LIKE "
										+ mDBQuery.sqlSafe(parameters + "^RECORDTYPE=%%") + " AND RBK_TABLEKEY LIKE " + mDBQuery.sqlSafe(tableKey + "^RECORDTYPE=%%");
								// Once one snapshot has been replayed, all tagged variants for
								// this record are removed and the method returns on this first
								// success.
								mDBQuery.executeNonQuery(query);
								updatedData.add(rollbackData);

								return updatedData;
							}
						}
					}
				}
			}
			else
			{
				// Other models need an exact match on the model name and on both keys written by
				// runBackUpForService.
				queryToGetRecord = "SELECT RBK_DATA,RBK_QUEID FROM R5ROLLBACKDATA WHERE RBK_MODELNAME = " + mDBQuery.sqlSafe(modelName) +
						" AND RBK_PARAMETERS = " + mDBQuery.sqlSafe(parameters) + " AND RBK_TABLEKEY = " + mDBQuery.sqlSafe(tableKey);

				// Bypassing audit
				mDBQuery.mBypassAudit = true;
				GridData gridData = mDBQuery.getData(queryToGetRecord);

				if(gridData.fieldValues.size() > 0)
				{
					// Only the first matching row is used.
					RecordData rollbackData = (RecordData)GenericUtility.getObjectFromBytes(gridData.getFieldAsBlob("RBK_DATA", 0));
					if (rollbackData != null)
					{
						service.rollBackRecord = true;
						service.mRollBackQueId = gridData.getFieldAsString("RBK_QUEID", 0);

						QueryArgs queryArgs = new QueryArgs();
						queryArgs.requestType = QueryRequestType.QueryRequestTypeSync;
						queryArgs.requestName = modelName;
						queryArgs.model = rollbackData;
						queryArgs.parameters = service.getWebQueryParameters(rollbackData);

						Object object = service.runRequest(queryArgs);
						if (object != null)
						{
							// The snapshot is deleted only after the service returns a Sync
							// result, so a null result leaves it in place.
							String query = "DELETE FROM R5ROLLBACKDATA WHERE RBK_MODELNAME = " + mDBQuery.sqlSafe(modelName) + " AND RBK_PARAMETERS = " + mDBQuery.sqlSafe(parameters) + " AND RBK_TABLEKEY = " + mDBQuery.sqlSafe(tableKey);
							mDBQuery.executeNonQuery(query);
							ArrayList<Object> updatedData = new ArrayList<Object>();
							updatedData.add(rollbackData);

							return updatedData;
						}
					}
				}
				else
				{
					Log.w("", "Archive is not found");
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		return null;
	}
}
