package com.branerix.android.eam.common.model;

public class R5FLEXSQL extends RecordData {

	public String FLX_TABLE;
	public String FLX_TRIGGER;
	public String FLX_TRIGGER_DESC;
	public String FLX_SEQ;
	public String FLX_SEQ_OLD;
	public String FLX_STMT;
	public String FLX_ACTIVE;
	public String FLX_MOBILE;
	public String FLX_MUSTEXIST;
	public String FLX_REVERSERETURN;
	public String FLX_ABORTONFAILURE;
	public String FLX_MSGFAILURE;
	public String FLX_COMMENT;
}
