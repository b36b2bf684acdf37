/*
 * Holds one notebook entry as public fields on RecordData, together with lists for its references,
 * emails and custom fields. References and emails each appear twice: once as lists of raw String
 * arrays and once as typed lists of R5MOBILENOTEBOOKREFERENCES and R5MOBILENOTEBOOKEMAILS. Nothing
 * here copies data between the two forms.
 */
package com.branerix.android.eam.common.model;

import java.util.ArrayList;
import java.util.Date;

public class R5MOBILENOTEBOOKS extends RecordData {
	
	public String MNB_CODE;
	public Date MNB_CREATED;
	public String MNB_CREATEDBY;
	public String MNB_SECTION;
	public String MNB_DRAFT;
	public String MNB_DEFECT;
	public String MNB_NCFCLASS;
	public String MNB_NCFSEVERITY;
	public String MNB_OBJECT;
	public String MNB_OBJECT_ORG;
	public String MNB_DETAILED_LOCATION;//varchar
	public String MNB_LINE;//varchar
	public String MNB_STATION;//varchar
	/**
	 * Stationing values are typed as Number, so readers should call intValue or doubleValue rather
	 * than assume a concrete subclass.
	 */
	public Number MNB_STATIONING_MAJOR;
	public Number MNB_STATIONING_MINOR;
	public String MNB_MTASEVERITY;
	public String MNB_CLASS;
	public String MNB_CLASS_ORG;
	public String MNB_LEVEL1_ORG;
	public String MNB_LEVEL1;
	public String MNB_LEVEL2;
	public String MNB_LEVEL2_ORG;
	public String MNB_LEVEL3A;
	public String MNB_LEVEL3A_ORG;
	public String MNB_LEVEL3_ORG;
	public String MNB_LEVEL3;
	public String MNB_LEVEL4_ORG;
	public String MNB_LEVEL4;
	public String MNB_NOTE_LABEL;//varchar
	public String MNB_NOTE;//varchar
	public String MNB_REF_MOBILENOTEBOOKFILTER;
	public String MNB_REF_MOBILENOTEBOOK;
	public String MNB_REF_NOTE;
	public Number   MNB_OBSERVATION ;
	public String MNB_PRIVATE;
	public Number MNB_DOCUMENTS;
		public String MNB_NCFCLASS_ORG;
	public String MNB_NCFSEVERITY_DESC;
	public String MNB_OBJECT_DESC;
	public String MNB_CREATEDBY_NAME;
	
	public String MNB_LEVEL2_DESC;
	public String MNB_LEVEL3_DESC;
	public String MNB_LEVEL3A_DESC;
	public String MNB_LEVEL1_DESC;
	public String MNB_LEVEL4_DESC;
	public String MNB_NONCONFORMITY;//varchar

	public String MNB_NCTTYPE;
	public String MNB_NCTTYPE_ORG;
	public String MNB_NCTTYPE_DESC;
	
	
	public String MNB_NONCONFORMITY_OBSERVATION;
	
	public String MNB_DIVISION;
	public Date MNB_MOBILECREATED;
	public String MNB_MOBILECREATEDSTRING;
	public String MNB_REFERENCESDISPLAY;
	public String MNB_EMAILDISPLAY;
	public String MNB_ORG;
	public String MNB_HISTORY;
	/**
	 * This single String is separate from MNB_NONEMPLOYEEEMAILS_ARRAY below, and setting one does
	 * not fill the other.
	 */
	public String MNB_NONEMPLOYEEEMAILS;
	public String MNB_STR_MOBILECREATED;
	
	/**
	 * This flag starts as Boolean.FALSE, unlike the list fields, which stay null until assigned.
	 */
	public Boolean MNB_COPIED = Boolean.FALSE;
    
    public String MNB_TRACK;
    
   /**
    * The element arrays have no length declared here, so code reading them has to check length
    * before indexing.
    */
   public ArrayList<String[]> MNB_REFERENCES;
   public ArrayList<R5MOBILENOTEBOOKREFERENCES> MNB_REFERENCESList;
   public ArrayList<String[]> MNB_EMAILS;
   public ArrayList<R5MOBILENOTEBOOKEMAILS> MNB_EMAILSList;
   public ArrayList<String> MNB_NONEMPLOYEEEMAILS_ARRAY;
   
   //Custom Fields
   public ArrayList<CustomField> MNB_CUSTOMFIELDS;

}
