package com.branerix.android.eam.common.struct;

import com.google.gson.Gson;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;

import java.math.BigDecimal;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Rows of a grid as text: mFieldName holds the column names and each row of fieldValues one value
 * per column, in the same order. Every query result comes back in this form, from the server grid
 * reply (GridDataXMLParser, XMLDecoder) or from the local database (DBManager).
 */
public class GridData {

	/**
	 * Formats a date column may arrive in: server grids send "yyyy-MM-dd HH:mm:ss.S", the local
	 * database holds SQLite datetime text, and the audit tables "MM-dd-yyyy HH:mm:ss". Longer
	 * patterns are tried first and the whole text must be consumed.
	 */
	private static final String[] DATE_FORMATS = new String[] {
			"yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss:SSS", "yyyy-MM-dd'T'HH:mm:ss.SSS",
			"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
			"MM-dd-yyyy HH:mm:ss", "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy" };

	public String[] mFieldName;
	public List<String[]> fieldValues = new ArrayList<String[]>();
	public ArrayList<HashMap<String, String>> contentValues;
	/**
	 * Server paging: true when more rows remain after this page, and the 1-based position of the
	 * last row sent.
	 */
	public boolean mMoreData = false;
	public long currentPosition;
	public String session;

	/**
	 * Blob columns are kept apart from the text rows, keyed by column name and row.
	 */
	private HashMap<String, byte[]> mBlobValues = new HashMap<String, byte[]>();

	public GridData() {
	}

	/**
	 * Position of the column, or -1 when the grid has no such column. Server grids send lower case
	 * names while the local tables use upper case, so an exact match is looked for first and then
	 * one ignoring case.
	 */
	public int getIndex(String fieldName) {
		if (mFieldName == null || fieldName == null)
			return -1;
		for (int i = 0; i < mFieldName.length; i++) {
			if (fieldName.equals(mFieldName[i]))
				return i;
		}
		for (int i = 0; i < mFieldName.length; i++) {
			if (fieldName.equalsIgnoreCase(mFieldName[i]))
				return i;
		}
		return -1;
	}

	/**
	 * Null when the column is not in the grid, the grid has no such row (a caller reading row 0
	 * of an empty result), or the row has no value for it.
	 */
	public String getFieldAsString(String fieldName, int row) {
		int index = getIndex(fieldName);
		if (index < 0 || row < 0 || row >= fieldValues.size())
			return null;
		String[] values = fieldValues.get(row);
		if (index >= values.length)
			return null;
		return values[index];
	}

	/**
	 * The value as a Double, or null when it is blank or not a number.
	 */
	public Number getFieldAsNumber(String fieldName, int row) {
		return UtilNum.convertStringToDouble(getFieldAsString(fieldName, row));
	}

	public BigDecimal getFieldAsBigDecimal(String fieldName, int row) {
		return UtilNum.convertStringToBigDecimal(getFieldAsString(fieldName, row));
	}

	/**
	 * Null when the value is blank or in none of DATE_FORMATS.
	 */
	public Date getFieldAsDate(String fieldName, int row) {
		String value = getFieldAsString(fieldName, row);
		if (GenericUtility.isStringBlank(value))
			return null;
		value = value.trim();
		for (String format : DATE_FORMATS) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
			dateFormat.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			Date date = dateFormat.parse(value, position);
			if (date != null && position.getIndex() == value.length())
				return date;
		}
		return null;
	}

	public byte[] getFieldAsBlob(String fieldName, int row) {
		return mBlobValues.get(getBlobKey(fieldName, row));
	}

	public void setFieldAsBlob(String fieldName, int row, byte[] value) {
		mBlobValues.put(getBlobKey(fieldName, row), value);
	}

	/**
	 * A column the grid does not have is left alone.
	 */
	public void setFieldAsString(String fieldName, int row, String value) {
		int index = getIndex(fieldName);
		if (index >= 0)
			fieldValues.get(row)[index] = value;
	}

	/**
	 * Stored as plain text without trailing zeros, so 12.0 becomes "12".
	 */
	public void setFieldAsNumber(String fieldName, int row, Double value) {
		setFieldAsString(fieldName, row, value == null ? null : BigDecimal.valueOf(value).stripTrailingZeros().toPlainString());
	}

	public void addRowToGrid(String[] row) {
		fieldValues.add(row);
	}

	public void addRowToGridAtLocation(String[] row, int location) {
		fieldValues.add(location, row);
	}

	public void updateRowInGrid(String[] row, int location) {
		fieldValues.set(location, row);
	}

	public void deleteRowInGridAtLocation(int location) {
		fieldValues.remove(location);
		HashMap<String, byte[]> shifted = new HashMap<String, byte[]>();
		for (String key : mBlobValues.keySet()) {
			int hash = key.lastIndexOf('#');
			int row = Integer.parseInt(key.substring(hash + 1));
			if (row < location)
				shifted.put(key, mBlobValues.get(key));
			else if (row > location)
				shifted.put(key.substring(0, hash + 1) + (row - 1), mBlobValues.get(key));
		}
		mBlobValues = shifted;
	}

	/**
	 * A new grid holding only the given columns, in the given order, for a child list view. A
	 * column this grid does not have gives null values.
	 */
	public GridData reBuildGridForChildListView(String[] fieldNames) {
		return reBuildGridForChildListView(fieldNames, null);
	}

	/**
	 * As above; a column name starting with prefix that is not in this grid is also looked up
	 * without the prefix, so the configured "ACT_TRADE" reads the server grid's "trade".
	 */
	public GridData reBuildGridForChildListView(String[] fieldNames, String prefix) {
		GridData gridData = new GridData();
		gridData.mFieldName = fieldNames;
		gridData.mMoreData = mMoreData;
		gridData.currentPosition = currentPosition;
		gridData.session = session;

		int[] indexes = new int[fieldNames.length];
		for (int i = 0; i < fieldNames.length; i++) {
			indexes[i] = getIndex(fieldNames[i]);
			if (indexes[i] < 0 && prefix != null && fieldNames[i] != null
					&& fieldNames[i].toUpperCase(Locale.US).startsWith(prefix.toUpperCase(Locale.US))) {
				indexes[i] = getIndex(fieldNames[i].substring(prefix.length()));
			}
		}
		for (String[] values : fieldValues) {
			String[] row = new String[fieldNames.length];
			for (int i = 0; i < fieldNames.length; i++) {
				if (indexes[i] >= 0 && indexes[i] < values.length)
					row[i] = values[indexes[i]];
			}
			gridData.fieldValues.add(row);
		}
		return gridData;
	}

	/**
	 * The grid as JSON: DataSync keeps a downloaded grid in R5GRIDCACHE as this text and reads it
	 * back with Gson.
	 */
	@Override
	public String toString() {
		return new Gson().toJson(this);
	}

	private String getBlobKey(String fieldName, int row) {
		return fieldName.toUpperCase(Locale.US) + "#" + row;
	}
}
