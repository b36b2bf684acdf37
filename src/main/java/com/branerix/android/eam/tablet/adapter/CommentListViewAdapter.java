/*
 * Builds each row of a comment list from R5ADDETAILS records, showing the comment text, its author
 * and its creation time. The text goes either into a WebView, when it is blank or contains an html
 * tag, or into a plain TextView. Row views and their ViewHolder are reused between calls to
 * getView. In the WebView case a touch listener turns a short tap into an item click on the parent
 * ListView, because the WebView would otherwise take the touch for itself.
 */
package com.branerix.android.eam.tablet.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.branerix.android.eam.common.model.R5ADDETAILS;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;

import java.util.List;
import java.util.Locale;

public class CommentListViewAdapter extends ArrayAdapter<Object> {

	private final Activity mActivity;
	private List<Object> mList = null;

	public CommentListViewAdapter(Activity activity, List<Object> list) {
		super(activity, R.layout.lov_list_row, list);
		this.mList = list;
		this.mActivity = activity;
	}

	/**
	 * Caches the three child views of a comments_list_row so recycled rows skip findViewById; it
	 * is stored as the row view's tag.
	 */
	public static class ViewHolder {
		public TextView tvCommentDesc;
		public TextView tvCreatedBy;
		public WebView wvCommentDesc;
	}

	@Override
	@SuppressLint({ "DefaultLocale", "InflateParams" })
	public View getView(final int position, View convertView, final ViewGroup parent) {
		View view_Temp = convertView;

		// A null convertView means no row can be recycled, so a new row is inflated and its holder
		// attached; a recycled row already carries its holder in the tag.
		if (view_Temp == null) {
			LayoutInflater inflater = (LayoutInflater) this.mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view_Temp = inflater.inflate(R.layout.comments_list_row, null);

			ViewHolder viewHolder_temp = new ViewHolder();
			viewHolder_temp.tvCommentDesc = (TextView) view_Temp.findViewById(R.id.tvCommentDesc);
			viewHolder_temp.tvCreatedBy = (TextView) view_Temp.findViewById(R.id.tvCreatedBy);
			viewHolder_temp.wvCommentDesc = (WebView) view_Temp.findViewById(R.id.wvCommentDesc);

			view_Temp.setTag(viewHolder_temp);
		}

		ViewHolder viewHolder = (ViewHolder) view_Temp.getTag();

		// The list must hold only R5ADDETAILS objects, or this cast throws ClassCastException.
		R5ADDETAILS addetails = (R5ADDETAILS) mList.get(position);

		// Text that is blank, or that contains "<html>" in any letter case (it is lowercased with
		// Locale.US first), is rendered as HTML in the WebView and the TextView is hidden; any
		// other text takes the plain TextView branch below.
		if (GenericUtility.isStringBlank(addetails.ADD_TEXT) || addetails.ADD_TEXT.toLowerCase(Locale.US).contains("<html>")) {
			viewHolder.tvCommentDesc.setVisibility(View.GONE);
			viewHolder.wvCommentDesc.loadDataWithBaseURL("", addetails.ADD_TEXT, "text/html", "utf-8", null);
			viewHolder.wvCommentDesc.setVisibility(View.VISIBLE);
			viewHolder.wvCommentDesc.setVerticalScrollBarEnabled(true);
			viewHolder.wvCommentDesc.setFocusable(true);
			viewHolder.wvCommentDesc.setClickable(true);
			// A new listener is set on every bind, replacing the one left by the row's earlier
			// position so a tap reports the current position.
			viewHolder.wvCommentDesc.setOnTouchListener(new View.OnTouchListener() {
				float vDownPosX;
				float vDownPosY;
				float vUpPosX;
				float vUpPosY;

				// Computed once per listener from the current activity's screen density: at
				// density 2.0 a finger may move up to 40 pixels on each axis and still count as a
				// tap.
				float MOVE_THRESHOLD_DP = 20 * Utility.currentActivity.getResources().getDisplayMetrics().density;

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						vDownPosX = event.getX();
						vDownPosY = event.getY();
						break;
					}
					case MotionEvent.ACTION_UP: {
						vUpPosX = event.getX();
						vUpPosY = event.getY();

						// A tap is a down/up pair that moved less than the threshold on both axes;
						// it is forwarded as an item click on the parent, which must be a ListView
						// or the casts throw.
						if (Math.abs(vUpPosX - vDownPosX) < MOVE_THRESHOLD_DP && Math.abs(vUpPosY - vDownPosY) < MOVE_THRESHOLD_DP) {
							((ListView) parent).performItemClick(((ListView) parent).getAdapter().getView(position, null, parent), position,
									((ListView) parent).getItemIdAtPosition(position));

							v.performClick();
						}

						break;
					}
					default:
						break;
					}

					// Returning false leaves the event unconsumed, so the WebView still scrolls
					// and handles its own touches.
					return false;
				}
			});
		} else {
			// Only this branch sets the text colour, which a recycled row needs because the layout
			// default may differ.
			viewHolder.tvCommentDesc.setText(addetails.ADD_TEXT);
			viewHolder.wvCommentDesc.setVisibility(View.GONE);
			viewHolder.tvCommentDesc.setVisibility(View.VISIBLE);
			viewHolder.tvCommentDesc.setTextColor(Color.BLACK);
		}

		// Produces a label such as "Created: JSMITH [<formatted date>]", with the word "Created"
		// passed through GenericUtility.getString.
		String creationDt = GenericUtility.getString("Created") + ": " + addetails.ADD_USER + " [" + GenericUtility.getDtTime_Str(addetails.ADD_CREATED) + "]";

		viewHolder.tvCreatedBy.setText(creationDt);

		viewHolder.tvCreatedBy.setTextColor(Utility.getResources().getColor(R.color.listViewCellHilited));

		return view_Temp;
	}
}
