/*
 * Turns a grid web-method response, read with SAX, into a GridData holding field names, row
 * values, cursor position and a more-records flag. The handler tracks the current element as a
 * slash-joined path of local names and compares it against fixed paths under the GetGridHeaderData
 * result. When the result element of either GetGridDataOnly variant is seen, every path is rebased
 * onto that root before the grid elements arrive.
 */
package com.branerix.android.eam.common.service;

import com.branerix.android.eam.common.struct.GridData;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class parses the grid data web method responses.
 *
 */
public class GridDataXMLParser extends DefaultHandler{
	
	/**
	 * Result root names; the header one is the default base of every element path below.
	 */
	private String GETGRIDHEADERDATA = "/Envelope/Body/MP0118_GetGridHeaderData_001_Result"; 
	private String GETGRIDDATAONLYCACHE = "/Envelope/Body/MP0117_GetGridDataOnlyCache_001_Result";
	private String GETGRIDDATAONLY = "/Envelope/Body/MP0117_GetGridDataOnly_001_Result"; 
					
	private String CURRENTCURSORPOSITION = GETGRIDHEADERDATA + "/GRIDRESULT/GRID/METADATA/CURRENTCURSORPOSITION";
	private String MORERECORDPRESENT = GETGRIDHEADERDATA + "/GRIDRESULT/GRID/METADATA/MORERECORDPRESENT";
	private String FIELDS = GETGRIDHEADERDATA + "/GRIDRESULT/GRID/FIELDS";
	private String D = GETGRIDHEADERDATA + "/GRIDRESULT/GRID/DATA/R/D";
	private String R = GETGRIDHEADERDATA + "/GRIDRESULT/GRID/DATA/R";
	private String FIELD = GETGRIDHEADERDATA + "/GRIDRESULT/GRID/FIELDS/FIELD";

	/**
	 * Grows by /localName in startElement and shrinks by the same in endElement, e.g.
	 * /Envelope/Body back to /Envelope.
	 */
	private String currentPath = "";
	/**
	 * Column names collected from the name attribute of each FIELD, copied to an array when FIELDS
	 * ends.
	 */
	private ArrayList<String> fieldNames = new ArrayList<String>();
	/**
	 * Values of the row being read; replaced by a new list at the start of each R.
	 */
	private ArrayList<String> fieldValues = new ArrayList<String>();
	private StringBuilder cursorPositionText = new StringBuilder();
	private GridData gridData = new GridData();

	public GridData getParsedData() {
		return gridData;
	}

	@Override
	public void startDocument() throws SAXException {
		// A fresh GridData is created each time parsing starts.
		gridData = new GridData();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		this.currentPath = this.currentPath + "/" + localName;
		if (this.currentPath.equals(this.FIELD)){
			this.fieldNames.add(attributes.getValue("name"));
		}else if (this.currentPath.equals(this.R)) {
			this.fieldValues = new ArrayList<String>();
		}else if (this.currentPath.equals(this.D)){
			// One null placeholder per D, so an empty cell stays null and text chunks fill the
			// last slot.
			this.fieldValues.add(null);
		}else if (this.currentPath.equals(this.CURRENTCURSORPOSITION)){
			this.cursorPositionText.setLength(0);
		}else{
			
			if (!this.currentPath.equals(this.GETGRIDHEADERDATA)){
				
				/** The response root depends on the web method; rebase the element paths on it **/
				if (this.currentPath.equals(this.GETGRIDDATAONLYCACHE)){
					
					// replaceAll swaps the header root for this root in every path, so later
					// comparisons use the response's actual root.
					this.CURRENTCURSORPOSITION = this.CURRENTCURSORPOSITION.replaceAll(this.GETGRIDHEADERDATA,this.GETGRIDDATAONLYCACHE);
					this.MORERECORDPRESENT = this.MORERECORDPRESENT.replaceAll(this.GETGRIDHEADERDATA,this.GETGRIDDATAONLYCACHE);
					this.FIELDS = this.FIELDS.replaceAll(this.GETGRIDHEADERDATA,this.GETGRIDDATAONLYCACHE);
					this.D = this.D.replaceAll(this.GETGRIDHEADERDATA,this.GETGRIDDATAONLYCACHE);
					this.R = this.R.replaceAll(this.GETGRIDHEADERDATA,this.GETGRIDDATAONLYCACHE);
					this.FIELD = this.FIELD.replaceAll(this.GETGRIDHEADERDATA,this.GETGRIDDATAONLYCACHE);
					
				}
				else if (this.currentPath.equals(this.GETGRIDDATAONLY)){
					
					this.CURRENTCURSORPOSITION = this.CURRENTCURSORPOSITION.replaceAll(this.GETGRIDHEADERDATA,this.GETGRIDDATAONLY);
					this.MORERECORDPRESENT = this.MORERECORDPRESENT.replaceAll(this.GETGRIDHEADERDATA,this.GETGRIDDATAONLY);
					this.FIELDS = this.FIELDS.replaceAll(this.GETGRIDHEADERDATA,this.GETGRIDDATAONLY);
					this.D = this.D.replaceAll(this.GETGRIDHEADERDATA,this.GETGRIDDATAONLY);
					this.R = this.R.replaceAll(this.GETGRIDHEADERDATA,this.GETGRIDDATAONLY);
					this.FIELD = this.FIELD.replaceAll(this.GETGRIDHEADERDATA,this.GETGRIDDATAONLY);
					
				}
				
			}
			
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		
		if (this.currentPath.equals(this.FIELDS)){
			
			this.gridData.mFieldName = new String[this.fieldNames.size()];
			for (int i =0;i<this.fieldNames.size();i++){
				this.gridData.mFieldName[i] = this.fieldNames.get(i);
			}
			
		}else if (this.currentPath.equals(this.R)) {
			String[] record = new String[this.fieldValues.size()];
			for (int i =0;i<this.fieldValues.size();i++){
				record[i] = this.fieldValues.get(i);
			}
			this.gridData.fieldValues.add(record);
			
		}else if (this.currentPath.equals(this.CURRENTCURSORPOSITION)){
			if (this.cursorPositionText.length() > 0){
				this.gridData.currentPosition = Long.parseLong(this.cursorPositionText.toString());
			}
		}
		// Removes /localName from the path: for /A/B ending B, startIndex is 3 and substring(0, 2)
		// leaves /A.
		int startIndex = this.currentPath.length()
				- localName.length();
		this.currentPath = this.currentPath.substring(0, startIndex - 1);
	}
	
	@Override
	public void characters(char[] ch, int start, int length) {
		
		String value = String.valueOf(ch,start,length);
		
		if (this.currentPath.equals(this.MORERECORDPRESENT)){
			// + means more records remain; any other text clears the flag.
			if (value.equals("+")){
				this.gridData.mMoreData = true;
			}else{
				this.gridData.mMoreData = false;
			}
		}else if (this.currentPath.equals(this.CURRENTCURSORPOSITION)){
			// Text may arrive in several chunks; it is parsed when the element ends.
			this.cursorPositionText.append(value);
		}else if (this.currentPath.equals(this.D)){
			String prevValue = this.fieldValues.get(this.fieldValues.size()-1);
			if (prevValue == null){
				this.fieldValues.set(this.fieldValues.size()-1, value);
			}else{
				this.fieldValues.set(this.fieldValues.size()-1, prevValue+value); // Text of one field may arrive in several chunks.
			}
		}
		
	}

	@Override
	public void endDocument() throws SAXException {
	}
}
