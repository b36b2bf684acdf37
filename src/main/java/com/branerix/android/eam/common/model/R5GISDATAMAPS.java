/*
 * Holds six String fields for one mapping entry on top of RecordData, with no behaviour of its
 * own.
 */
package com.branerix.android.eam.common.model;

public class R5GISDATAMAPS extends RecordData {
		   
	    public String GMP_LAYERATTRIBUTE;
	    public String GMP_ASSETATTRIBUTE;
	    public String GMP_LAYERCONSTANT;
	    public String GMP_LAYERNAME;
	    public String GMP_MAPPINGID;
	    public String GMP_XPATH;
	    

}
