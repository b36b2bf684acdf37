package com.branerix.android.eam.tablet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.branerix.android.eam.common.UIcls.UISection;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * <code>ListViewCustomAdapter</code> binds data items to list view.
 */
public class ListViewCustomAdapter extends ArrayAdapter<RecordData>
{
	private final List<UISection> mScreenConfigData;
	private final Context mContext;
	private final ArrayList<RecordData> mListData;
	/**
	 * Passed to every ScreenRenderer as the receiver of its callbacks.
	 */
	private final Object mObserver;
	private final String mJsonFileName;
	private final JSONObject mJsonObject;

	/*
	 * to hold data for each view with the appropriate ScreenRenderer object within the arrayList
	 */
	public final HashMap<View, ScreenRenderer> mScreenRendererHashMap = new HashMap<View, ScreenRenderer>();

	/**
	 * Constructs a <code>ListViewCustomAdapter</code> object.
	 * 
	 * @param context
	 *            the base context for the adapter
	 * @param observer
	 *            the object that will receive call backs from this renderer
	 * @param arrayList
	 *            the data entity of this adapter
	 * @param jsonFileName
	 *            name of the json file which needs to be parsed
	 */
	public ListViewCustomAdapter(Context context, Object observer, ArrayList<RecordData> arrayList, String jsonFileName)
	{
		// Resource id 0, because getView builds rows through ScreenRenderer rather than through
		// ArrayAdapter.
		super(context, 0, arrayList);
		mListData = arrayList;
		mObserver = observer;
		mContext = context;
		mJsonFileName = jsonFileName;
		mJsonObject = null;
		mScreenConfigData = null;
	}

	/**
	 * Constructs a <code>ListViewCustomAdapter</code> object.
	 * 
	 * @param context
	 *            the base context for the adapter
	 * @param observer
	 *            the object that will receive call backs from this renderer
	 * @param arrayList
	 *            the data entity of this adapter
	 * @param jsonFileName
	 *            name of the json file which needs to be parsed
	 * @param screenConfigData
	 *            configuration of controls
	 */
	public ListViewCustomAdapter(Context context, Object observer, ArrayList<RecordData> arrayList, String jsonFileName, List<UISection> screenConfigData)
	{
		super(context, 0, arrayList);
		mListData = arrayList;
		mObserver = observer;
		mContext = context;
		mJsonFileName = jsonFileName;
		mScreenConfigData = screenConfigData;
		mJsonObject = null;
	}

	/**
	 * Constructs a <code>ListViewCustomAdapter</code> object.
	 * 
	 * @param context
	 *            the base context for the adapter
	 * @param observer
	 *            the object that will receive call backs from this renderer
	 * @param arrayList
	 *            the data entity of this adapter
	 * @param jsonObject
	 *            json object which needs to be parsed
	 */
	public ListViewCustomAdapter(Context context, Object observer, ArrayList<RecordData> arrayList, JSONObject jsonObject)
	{
		super(context, 0, arrayList);
		mListData = arrayList;
		mObserver = observer;
		mContext = context;
		mJsonObject = jsonObject;
		mJsonFileName = null;
		mScreenConfigData = null;
	}

	@Override
	public int getCount()
	{
		// A null list is shown as empty.
		return mListData != null ? mListData.size() : 0;
	}

	@Override
	public RecordData getItem(int position)
	{
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A new ScreenRenderer is built for every call and convertView is never reused. A JSON
		// object takes precedence over the file name, and the section configuration is used only
		// when given.
		ScreenRenderer screenRenderer;

		if (mJsonObject == null)
		{
			if (mScreenConfigData != null)
			{
				screenRenderer = new ScreenRenderer(mContext, mJsonFileName, mObserver, mScreenConfigData);
			} else
			{
				screenRenderer = new ScreenRenderer(mContext, mJsonFileName, mObserver);
			}

			// The screen is rendered before its root view is read below.
			screenRenderer.renderScreenOnView(null);

		} else
		{
			if (mScreenConfigData != null)
			{
				screenRenderer = new ScreenRenderer(mContext, mJsonObject, mObserver, mScreenConfigData);
			} else
			{
				screenRenderer = new ScreenRenderer(mContext, mJsonObject, mObserver);
			}

			screenRenderer.renderScreenOnViewForJSON(null);
		}
		/* load data to UI */
		View rootView = screenRenderer.getListViewFromSection().getRootView();
		screenRenderer.setModel(mListData.get(position));

		// The view handed back by the list is replaced below, so its renderer is no longer needed.
		if (convertView != null && convertView != rootView)
		{
			mScreenRendererHashMap.remove(convertView);
		}

		// Only the first renderer registered for a given root view is kept.
		if (!mScreenRendererHashMap.containsKey(rootView))
		{
			mScreenRendererHashMap.put(rootView, screenRenderer);
		}// end check for not containing View in the HashMap

		return rootView;
	}// end getView method

	/**
	 * This method is used to append the data of the list view.
	 * 
	 * @param model
	 *            the model data to be displayed in the list view
	 */
	public void appendData(final ArrayList<RecordData> model)
	{
		// Entries are added to the backing list directly, so the adapter is not notified. Nothing
		// is added when the list is null.
		if (mListData != null)
		{
			for (int i = 0; i < model.size(); i++)
			{
				mListData.add(model.get(i));
			}
		}
	}

	/**
	 * This method is used to insert the data into the list.
	 * 
	 * @param record
	 *            the data to be displayed in the list view
	 * @param index
	 *            the index of the record
	 */
	public void appendDataToList(final RecordData record, final int index)
	{
		// The index must lie between 0 and size inclusive, otherwise List.add throws
		// IndexOutOfBoundsException.
		mListData.add(index, record);
	}

}
