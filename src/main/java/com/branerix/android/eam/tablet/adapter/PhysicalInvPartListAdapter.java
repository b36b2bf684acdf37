/*
 * Shows one editable inventory-count row per record and writes what the user types back into the
 * GridData held by the parent listview_custom. getView fills each row from that grid and gets the
 * selected-row and error-row lists from the PhysicalInvFragment's data controller on every call,
 * so the adapter and the controller share the same list objects. When a row's quantity is first
 * edited, the row is added to the selected list and the list is refreshed, which makes its Save
 * button appear. Save checks the quantity range and then calls the fragment's
 * UpdatePhysicalInventory, or records the row as an error. Two flags are kept across refreshes:
 * mIsRefresh stops the text watcher from reacting to text set by getView, and mLastFocusedPosition
 * with mCursorPos returns focus and the caret to the row being edited.
 */
package com.branerix.android.eam.tablet.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.PhysicalInventoryDataController;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;
import com.branerix.android.eam.tablet.custom.listview_custom;
import com.branerix.android.eam.tablet.fragments.PhysicalInvFragment;

import java.util.List;

public class PhysicalInvPartListAdapter extends ArrayAdapter<String[]> {

	/**
	 * Used to inflate rows, to read localized strings and colors, and to find PhysicalInvFragment
	 * by its id.
	 */
	private final EAMBaseActivity mActivity;
	/**
	 * Row indices edited but not yet saved; rows in it show the Save button. It is replaced on
	 * every getView with the data controller's mSelRecList, so it is null until the first row is
	 * built.
	 */
	private List<Integer> mSellist = null;
	/**
	 * Row indices whose last Save failed the range check; rows in it show the error text. It is
	 * replaced from the data controller's mErrorRecList on each getView.
	 */
	private List<Integer> mErrorList = null;
	/**
	 * True while getView is putting values into a row. afterTextChanged returns early in that
	 * state, so setText("") does not write null into the grid or mark the row as selected.
	 */
	private Boolean mIsRefresh = false;
	/**
	 * Grid row edited most recently, or -1 for none. getView resets it to -1 whenever the selected
	 * list is empty.
	 */
	private int mLastFocusedPosition = -1;
	/**
	 * Caret offset to restore after a refresh. Typing one character at offset 2 gives before=0 and
	 * count=1, so the offset is 3. Deleting one character at offset 2 gives before=1, so the
	 * offset is 2.
	 */
	private int mCursorPos;
	public char c;
	String mAfterTextChange = null;
	/**
	 * Install parameter read once at construction. The value "NO" hides the expected-quantity
	 * line.
	 */
	private final String mShowQty = GenericUtility.getInstallParameterValue("SHOWQTY");
	/**
	 * Install parameter read once at construction. The value "YES" shows the manufacturer and
	 * manufacturer-part lines.
	 */
	private final String mManuPart = GenericUtility.getInstallParameterValue("MANUPART");

	/**
	 * The list passed to ArrayAdapter sets the row count. Row content is read from the parent's
	 * GridData by position, not from these String[] items.
	 */
	public PhysicalInvPartListAdapter(EAMBaseActivity eamBaseActivity, List<String[]> tablePart) {
		super(eamBaseActivity, R.layout.physicalinv_rv_row, tablePart);
		mActivity = eamBaseActivity;
	}

	/**
	 * Builds or reuses a row view and binds it to grid row position. The cast of parent means this
	 * adapter works only inside a listview_custom; any other parent throws ClassCastException.
	 */
	@SuppressLint({"InflateParams", "SetTextI18n"})
	@Override
	public View getView(int position, View convertView, @NonNull ViewGroup parent) {

		mIsRefresh = true;
		listview_custom vLVPhysicalqtyRes = (listview_custom) parent;
		final GridData vGridData = vLVPhysicalqtyRes.gridData;
		View view = convertView;

		// This runs only for a newly inflated view. The listeners are attached once here and read
		// their row from view tags, so they keep working after the view is recycled for another
		// position.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Phone builds use the mobile row layout, and all others use the tablet layout.
			view = inflater.inflate(Flags.ISPHONEAPP ? R.layout.physicalinv_rv_row_mobile : R.layout.physicalinv_rv_row, null);

			final ViewHolder vHolder = new ViewHolder();
			String vStrSave = GenericUtility.getString("Save");
			String vStrBin = GenericUtility.getString("Bin") + mActivity.getString(R.string.str_colon);
			String vStrLot = GenericUtility.getString("Lot") + mActivity.getString(R.string.str_colon);
			String vStrPhysicalQty = GenericUtility.getString("Physical Qty.") + mActivity.getString(R.string.str_colon);
			String vStrExpectedQty = GenericUtility.getString("Expected Qty.") + mActivity.getString(R.string.str_colon);
			String vStrManufacturer = GenericUtility.getString("Manufacturer") + mActivity.getString(R.string.str_colon);
			String vStrManufacturerPart = GenericUtility.getString("Manufacturer Part") + mActivity.getString(R.string.str_colon);

			vHolder.vTvPart = (TextView) view.findViewById(R.id.tvPart);
			vHolder.vTvSeq = (TextView) view.findViewById(R.id.tvLine);
			vHolder.vTvPartDesc = (TextView) view.findViewById(R.id.tvPartDesc);

			vHolder.vTvBinlabel = (TextView) view.findViewById(R.id.tvBinLabel);
			vHolder.vTvBinlabel.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
			vHolder.vTvBinDesc = (TextView) view.findViewById(R.id.tvBinDesc);
			vHolder.vTvBinDesc.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

			vHolder.vTvLotlabel = (TextView) view.findViewById(R.id.tvLotLabel);
			vHolder.vTvLotlabel.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
			vHolder.vTvLotDesc = (TextView) view.findViewById(R.id.tvLotDesc);
			vHolder.vTvLotDesc.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

			vHolder.vTvExpectedQtylabel = (TextView) view.findViewById(R.id.tvExpectedQtyLabel);
			vHolder.vTvExpectedQtylabel.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
			vHolder.vTvExpectedQtyDesc = (TextView) view.findViewById(R.id.tvExpectedQtyDesc);
			vHolder.vTvExpectedQtyDesc.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

			vHolder.vTvManufactuerlabel = (TextView) view.findViewById(R.id.tvManufacturerLabel);
			vHolder.vTvManufactuerlabel.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
			vHolder.vTvManufactuereDesc = (TextView) view.findViewById(R.id.tvManufacturerDesc);
			vHolder.vTvManufactuereDesc.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

			vHolder.vTvManufacturerPartlabel = (TextView) view.findViewById(R.id.tvManufacturerPartLabel);
			vHolder.vTvManufacturerPartlabel.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
			vHolder.vTvManufacturerPartDesc = (TextView) view.findViewById(R.id.tvManufacturerPartDesc);
			vHolder.vTvManufacturerPartDesc.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

			vHolder.vTvPhysicalQtylabel = (TextView) view.findViewById(R.id.tvPhysicalQtyLabel);
			vHolder.vTvPhysicalQtylabel.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);

			vHolder.vExpectedQtyLayout = (LinearLayout) view.findViewById(R.id.expectedQty);
			vHolder.vManufacturerLayout = (LinearLayout) view.findViewById(R.id.manufacturer);
			vHolder.vManufacturerPartLayout = (LinearLayout) view.findViewById(R.id.manufacturerPart);
			vHolder.vTvError = (TextView) view.findViewById(R.id.tvError);
			vHolder.vEtPhysicalQtyDesc = (EditText) view.findViewById(R.id.etPhysicalQtyDesc);
			vHolder.vIbrSave = (Button) view.findViewById(R.id.ibrsave);
			vHolder.vIbrSave.setText(vStrSave);
			vHolder.vTvBinlabel.setText(vStrBin);
			vHolder.vTvLotlabel.setText(vStrLot);
			vHolder.vTvPhysicalQtylabel.setText(vStrPhysicalQty);

			// Visibility is set only at inflation. This is enough because both install parameters
			// are final, so a recycled view already has the right lines hidden.
			if (GenericUtility.isStringEqual("NO", mShowQty)) {
				vHolder.vExpectedQtyLayout.setVisibility(View.GONE);
			} else {
				vHolder.vTvExpectedQtylabel.setText(vStrExpectedQty);
			}

			if (GenericUtility.isStringEqual("YES", mManuPart)) {
				vHolder.vTvManufactuerlabel.setText(vStrManufacturer);
				vHolder.vTvManufacturerPartlabel.setText(vStrManufacturerPart);
			} else {
				vHolder.vManufacturerPartLayout.setVisibility(View.GONE);
				vHolder.vManufacturerLayout.setVisibility(View.GONE);
			}

			// Limits input to the numeric format given by UtilNum.
			UtilNum.setupNumberFields(vHolder.vEtPhysicalQtyDesc);
			vHolder.vEtPhysicalQtyDesc.setFilters(UtilNum.setNumberFormatFilter());

			vHolder.vEtPhysicalQtyDesc.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// When text is removed, the caret goes to the start of the change. When text
					// is inserted, it goes to the end of the inserted text.
					mAfterTextChange = s.toString();
					if (before > 0) {
						mCursorPos = start;
					} else if (count > 0) {
						mCursorPos = start + count;
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					mCursorPos = vHolder.vEtPhysicalQtyDesc.getSelectionEnd();
				}

				@Override
				public void afterTextChanged(Editable changedValue) {
					// Also ignores input that is only a minus sign or only a decimal separator.
					// These partial entries are not written to the grid.
					if (mIsRefresh)
						return;
					String vStrMinusSign = java.lang.Character.toString(UtilNum.getDecimalFormatSymbols().getMinusSign());
					if (vHolder.vEtPhysicalQtyDesc.getText().toString().equals(vStrMinusSign)) {
						return;
					}
					String vStrDecimalSign = java.lang.Character.toString(UtilNum.getDecimalFormatSymbols().getDecimalSeparator());
					if (vHolder.vEtPhysicalQtyDesc.getText().toString().equals(vStrDecimalSign)) {
						return;
					}

					// The row index comes from the tag set during binding, so a recycled view
					// writes to the row it shows now.
					int iRow = Integer.parseInt((String) vHolder.vEtPhysicalQtyDesc.getTag());
					mLastFocusedPosition = iRow;

					// Changes the locale's decimal separator to '.', so "12,5" in a comma locale
					// is stored as "12.5". Blank input stores null.
					if (!GenericUtility.isStringBlank(changedValue.toString())) {
						String vPhysicalQty = UtilNum.replaceDecimalSeperator(changedValue.toString(),
								UtilNum.getDecimalSeparatorSign(),
								'.');
						vGridData.setFieldAsString("STL_PHYQTY", iRow, vPhysicalQty);
					} else {
						vGridData.setFieldAsString("STL_PHYQTY", iRow, null);
					}

					boolean vIsSelected = false;

					// Only the first edit of a row adds it to the selected list and refreshes the
					// list, which shows Save and marks the session as changed. Later keystrokes
					// only update the grid.
					for (int i = 0; i < mSellist.size(); i++) {
						if (mSellist.get(i) == iRow) {
							vIsSelected = true;
							break;
						}
					}

					if (!vIsSelected) {
						mSellist.add(iRow);
						vLVPhysicalqtyRes.refreshList();
						Utility.getSession().setisRecordChanged(true);
					}
				}
			});

			vHolder.vIbrSave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Save validates the stored quantity for the tagged row. On success it hides
					// the keyboard, calls the fragment's update, hides Save and the error text,
					// and removes the row from the error list.
					String vStrPos = vHolder.vIbrSave.getTag().toString();
					if (validatePhysicalQty(vGridData, Integer.parseInt(vStrPos))) {
						PhysicalInvFragment physicalInvFragment = (PhysicalInvFragment) mActivity.getFragmentManager().findFragmentById(R.id.physicalInvFragment);
						InputMethodManager imm = (InputMethodManager) physicalInvFragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						if (imm != null) {
							imm.hideSoftInputFromWindow(vHolder.vEtPhysicalQtyDesc.getWindowToken(), 0);
						}
						int iRow = Integer.parseInt((String) v.getTag());
						physicalInvFragment.UpdatePhysicalInventory(vGridData, iRow);
						vHolder.vIbrSave.setVisibility(View.GONE);
						vHolder.vTvError.setVisibility(View.GONE);

						for (int i = 0; i < mErrorList.size(); i++) {
							if (mErrorList.get(i) == iRow) {
								mErrorList.remove(i);
								break;
							}
						}
					} else {
						// On failure the row is added to the error list once and the range message
						// is shown.
						int iRow = Integer.parseInt((String) v.getTag());
						boolean vIsError = false;
						for (int i = 0; i < mErrorList.size(); i++) {
							if (mErrorList.get(i) == iRow) {
								vIsError = true;
								break;
							}
						}
						if (!vIsError) {
							mErrorList.add(iRow);
						}
						vHolder.vTvError.setVisibility(View.VISIBLE);
						vHolder.vTvError.setText(GenericUtility.getString("ERROR: Physical Qty. must be in a range of 0 to 999999999999999."));
					}
				}
			});
			view.setTag(vHolder);
		}

		// Every field is cleared and the tags are set to the current position before binding.
		// Without this, a recycled view would show the previous row's values.
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder != null) {
			holder.vTvPart.setText("");
			holder.vTvSeq.setText("");
			holder.vTvPartDesc.setText("");
			holder.vTvBinDesc.setText("");
			holder.vTvLotDesc.setText("");
			holder.vEtPhysicalQtyDesc.setText("");
			holder.vTvExpectedQtyDesc.setText("");
			holder.vTvManufactuereDesc.setText("");
			holder.vTvManufacturerPartDesc.setText("");
			holder.vIbrSave.setVisibility(View.GONE);
			holder.vTvError.setVisibility(View.GONE);
			holder.vEtPhysicalQtyDesc.setTag(String.valueOf(position));
			holder.vIbrSave.setTag(String.valueOf(position));
		}

		// The shared lists are fetched again on each bind. A PhysicalInvFragment must be
		// registered under R.id.physicalInvFragment.
		PhysicalInvFragment physicalInvFragment = (PhysicalInvFragment) mActivity.getFragmentManager()
				.findFragmentById(R.id.physicalInvFragment);
		PhysicalInventoryDataController dataController = (PhysicalInventoryDataController) physicalInvFragment.mDataController;
		mSellist = dataController.mSelRecList;
		mErrorList = dataController.mErrorRecList;

		if (mSellist.size() == 0) {
			mLastFocusedPosition = -1;
		}

		// Positions past the grid's row count keep the cleared row.
		if (position < vGridData.fieldValues.size()) {
			holder.vTvSeq.setText(vGridData.getFieldAsString("stl_line", position));
			holder.vTvPart.setText(vGridData.getFieldAsString("stl_part", position));
			holder.vTvPartDesc.setText(vGridData.getFieldAsString("stl_part_desc", position));
			holder.vTvBinDesc.setText(vGridData.getFieldAsString("stl_bin", position));
			holder.vTvLotDesc.setText(vGridData.getFieldAsString("stl_lot", position));
			holder.vIbrSave.setVisibility(View.GONE);

			// Save is shown only for rows in the selected list, and the error text only for rows
			// in the error list.
			if (mSellist != null && mSellist.size() != 0) {
				for (int i = 0; i < mSellist.size(); i++) {
					if (mSellist.get(i) == position) {
						holder.vIbrSave.setVisibility(View.VISIBLE);
						break;
					}
				}
			}

			if (mErrorList != null && mErrorList.size() != 0) {
				for (int i = 0; i < mErrorList.size(); i++) {
					if (mErrorList.get(i) == position) {
						holder.vTvError.setVisibility(View.VISIBLE);
						break;
					}
				}
			}

			if (GenericUtility.isStringEqual("YES", mManuPart)) {
				holder.vTvManufactuereDesc.setText(vGridData.getFieldAsString("stl_manufacturer", position));
				holder.vTvManufacturerPartDesc.setText(vGridData.getFieldAsString("stl_manufactpart", position));
			}

			// The stored value uses '.'; it is turned into a BigDecimal, its trailing zeros are
			// trimmed, and it is formatted for display. If the stored text ends in '.', such as
			// "12." while the user is typing, the display separator is added back, so the field
			// shows "12," rather than "12" in a comma locale.
			if (vGridData.getFieldAsString("stl_phyqty", position) != null)
			{
				String vPhyqtyOrig = vGridData.getFieldAsString("stl_phyqty", position).trim();
				String vPhyqty = UtilNum.getDisplayNumberValue(UtilNum.trimDecimalZero(vGridData.getFieldAsBigDecimal("stl_phyqty", position).toString()));
				String vDecimalSign = java.lang.Character.toString(UtilNum.getDecimalSeparatorSign());
				String vIsDecimal = "";
				if(vPhyqtyOrig.endsWith(".") && !vPhyqty.endsWith(vDecimalSign)){
					vIsDecimal = vDecimalSign;
				}
				vPhyqty += vIsDecimal;
				holder.vEtPhysicalQtyDesc.setText(vPhyqty);
			}

			if (!GenericUtility.isStringEqual("NO", mShowQty)) {
				// Expected quantity is shown as the BigDecimal's plain toString.
				holder.vTvExpectedQtyDesc.setText(vGridData.getFieldAsBigDecimal("stl_expqty", position).toString());
			}
		}

		if (view != null) {
			view.setBackgroundColor(Utility.getResources().getColor(R.color.eamheader_background));
			int listViewText = Utility.getResources().getColor(R.color.listViewText);
			int greyText = Utility.getResources().getColor(R.color.inforGray7);
			holder.vTvPart.setTextColor(Utility.getResources().getColor(R.color.listViewTextTitle));
			holder.vTvPartDesc.setTextColor(Utility.getResources().getColor(R.color.listViewTextTitle));
			holder.vTvBinlabel.setTextColor(greyText);
			holder.vTvBinDesc.setTextColor(greyText);
			holder.vTvLotlabel.setTextColor(greyText);
			holder.vTvLotDesc.setTextColor(greyText);
			holder.vTvExpectedQtylabel.setTextColor(greyText);
			holder.vTvExpectedQtyDesc.setTextColor(greyText);
			holder.vTvManufactuerlabel.setTextColor(listViewText);
			holder.vTvManufactuereDesc.setTextColor(listViewText);
			holder.vTvManufacturerPartlabel.setTextColor(listViewText);
			holder.vTvManufacturerPartDesc.setTextColor(listViewText);
			holder.vTvPhysicalQtylabel.setTextColor(listViewText);
		}

		// Returns focus and the caret to the row last edited, because refreshList rebuilds the
		// rows while the user is typing.
		if (mLastFocusedPosition == position) {
			holder.vEtPhysicalQtyDesc.requestFocus(mLastFocusedPosition);
			holder.vEtPhysicalQtyDesc.setSelection(mCursorPos);
		}
		// Cleared only after every setText above, so later user edits reach afterTextChanged.
		mIsRefresh = false;
		return view;
	}

	/**
	 * Returns false only when a stored quantity is below 0 or above 999999999999999. For example,
	 * -1 fails and 5 passes. A null quantity passes. On success the stored text is rewritten with
	 * '.' as the decimal separator.
	 */
	private Boolean validatePhysicalQty(GridData vGridData, int iRow) {
		if (vGridData.getFieldAsString("STL_PHYQTY", iRow) != null) {
			Double vPhysicalQuantity = vGridData.getFieldAsBigDecimal("STL_PHYQTY", iRow).doubleValue();
			if(vPhysicalQuantity != null)
			{
				if (vPhysicalQuantity >=0 && vPhysicalQuantity <= 999999999999999d) {
					String vPhysicalQty = UtilNum.replaceDecimalSeperator(vGridData.getFieldAsString("STL_PHYQTY", iRow),
							UtilNum.getDecimalSeparatorSign(),
							'.');
					vGridData.setFieldAsString("STL_PHYQTY", iRow, vPhysicalQty);
				} else {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Holds the views found once for each inflated row, so binding skips findViewById.
	 */
	static class ViewHolder {
		TextView vTvPart;
		TextView vTvSeq;
		TextView vTvPartDesc;
		TextView vTvBinlabel;
		TextView vTvBinDesc;
		TextView vTvLotlabel;
		TextView vTvLotDesc;
		TextView vTvExpectedQtylabel;
		TextView vTvExpectedQtyDesc;
		EditText vEtPhysicalQtyDesc;
		TextView vTvManufactuerlabel;
		TextView vTvManufactuereDesc;
		TextView vTvManufacturerPartlabel;
		TextView vTvManufacturerPartDesc;
		TextView vTvPhysicalQtylabel;
		LinearLayout vExpectedQtyLayout;
		LinearLayout vManufacturerLayout;
		LinearLayout vManufacturerPartLayout;
		Button vIbrSave;
		TextView vTvError;
	}

}
