package com.branerix.android.eam.tablet.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;

import java.util.List;

/**
 * 
 * Custom List view having a "Load More" button at the end of the list.
 */
public class listview_custom extends ListView{
	/**
	 * Inflater used only to build the footer; "inflator" is kept as named.
	 */
	private LayoutInflater inflator;
	private View loadMoreLayout;
	private Button btn;
	/**
	 * Starts at -1 and changes only through the setter.
	 */
	private Integer list_sel_indx = -1;
	public GridData gridData;				//Grid data object

	public listview_custom(Context context) {
		super(context);
		createLoadMoreButton();
	}
	public listview_custom(Context context, AttributeSet attrs) {
		super(context, attrs);
		createLoadMoreButton();
	}

	public listview_custom(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		createLoadMoreButton();

	}
	
	/**
	 * @return All the values of the List
	 */
		
	public List<String[]> getList() {
		// Null until the first setGridData call.
		if (gridData == null) {
			return null;

		} else {
			return gridData.fieldValues;
		}

	}
	
	/**
	 * Method which return the index of the fieldName in the List
	 * @param fieldName
	 * @return
	 */
	public int getPosOfFieldinList(String fieldName) {
		// Throws NullPointerException if no grid data has been set yet.
		return gridData.getIndex(fieldName);

	}
	
	/**
	 * setter for the data of the List
	 * @param dt1 GridData
	 */
	public void setGridData(GridData dt1) {
		// The first call copies rows and field names into a new GridData. Later calls append rows,
		// so pages accumulate, and keep the first field names. On the first call, position,
		// more-data flag and session are copied only when field names are present. A null dt1
		// throws.
		int i = 0;
		if (gridData == null) {
			gridData = new GridData();
			for (i = 0; i < dt1.fieldValues.size(); i++) {
				gridData.fieldValues.add(dt1.fieldValues.get(i));
			}
			if (null != dt1.mFieldName) {
				gridData.mFieldName = new String[dt1.mFieldName.length];
				for (i = 0; i < dt1.mFieldName.length; i++) {
					gridData.mFieldName[i] = dt1.mFieldName[i];
				}
				gridData.currentPosition = dt1.currentPosition;
				gridData.mMoreData = dt1.mMoreData;
				gridData.session = dt1.session;
			}
		} else {
			for (i = 0; i < dt1.fieldValues.size(); i++) {
				gridData.fieldValues.add(dt1.fieldValues.get(i));
			}
			gridData.currentPosition = dt1.currentPosition;
			gridData.mMoreData = dt1.mMoreData;
			gridData.session = dt1.session;
		}
		
	}

	public Integer getList_sel_indx() {
		return list_sel_indx;
	}


	public void setList_sel_indx(Integer list_sel_indx) {
		this.list_sel_indx = list_sel_indx;
	}
	
	/**
	 * Method which gives list of field names present in grid data.
	 * @return
	 */
	public String[] getListfldName(){return gridData.mFieldName;}


	public Button getBtn() {
		return btn;
	}
	/**
	 * To decide whether load more button has to be visible or not
	 * @param bl
	 */

	public void setBtnVisibility(Boolean bl){
		// Unboxing a null Boolean here throws NullPointerException.
		if (bl) {
			btn.setVisibility(View.VISIBLE);
		}
		else {
			// GONE also frees the footer's space, unlike INVISIBLE.
			btn.setVisibility(View.GONE);
		}
	}
	@Override
	public void setAdapter(ListAdapter adapter) {	
		super.setAdapter(adapter);

	}
	/**
	 * Method to load  and assign the load more button
	 */
	private void createLoadMoreButton() {
		inflator = (LayoutInflater) getContext().getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the list supplies layout params when it adds the footer.
		loadMoreLayout = inflator.inflate(R.layout.download_button, null);
		// Runs from every constructor, before any adapter is set. This also makes getAdapter
		// return a HeaderViewListAdapter wrapper.
		addLoadMoreButton();
		btn =(Button)loadMoreLayout.findViewById(R.id.btndownload);
		btn.setText(GenericUtility.getString("Load more..."));//set the load more text
	}
	
	/**
	 * Method to add load more button to the list and to set the list as its parent
	 */
	private void addLoadMoreButton() {
		// Keeps the footer from being added twice.
		if(this.getFooterViewsCount()>0)
			return;
		this.addFooterView(loadMoreLayout);
	}
	
	
	public void refreshList(){
		
		ListAdapter adapter = getAdapter();
		if (adapter != null) {
			

		    if ( adapter instanceof HeaderViewListAdapter ) {
		        HeaderViewListAdapter wrapperAdapter = (HeaderViewListAdapter)adapter;
		        // The wrapped adapter must be an ArrayAdapter, or this cast throws
		        // ClassCastException.
		        ArrayAdapter<String[]> actualAdapter = ((ArrayAdapter<String[]>) wrapperAdapter.getWrappedAdapter());
		        actualAdapter.notifyDataSetChanged();
		    } else if ( adapter instanceof ArrayAdapter){
		    	 ArrayAdapter<String[]> actualAdapter = (ArrayAdapter<String[]>) adapter;
		    	  actualAdapter.notifyDataSetChanged();
		    }
		}
	}

}
