/*
 * Builds a popup that lists each subdirectory of the app's cache directory with its size, plus a
 * total. The constructor sets the labels, the close action and, on non-phone builds, the height.
 * It then calls getDocumentStorage, which measures the folders and writes the total label as a
 * side effect. showDocumentList binds the rows to the pull-to-refresh list. Sizes are worked out
 * in KB by integer division and shown in MB above 1024 KB.
 */
package com.branerix.android.eam.tablet.custom;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.MainActivity;
import com.branerix.android.eam.tablet.adapter.DocumentStorageListAdapter;

import java.io.File;
import java.util.ArrayList;

public class DocumentStoragePopup extends EAMBasePopup
{

	/**
	 * Holds the running sum of folder sizes in KB. getDocumentStorage adds to it and does not
	 * reset it.
	 */
	private long mTotalDocumentCount = 0;

	public DocumentStoragePopup(Context context)
	{
		super(context, R.layout.documentstorage);

		TextView tvStorageLabel = (TextView) getContentView().findViewById(R.id.tvPageTitle);
		tvStorageLabel.setText(GenericUtility.getString("Document Storage"));

		TextView tvTotalSize = (TextView) getContentView().findViewById(R.id.tvTotalDocumentSizelbl);
		tvTotalSize.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
		tvTotalSize.setText(GenericUtility.getString("Total document size"));

		ImageButton ibClose = (ImageButton) getContentView().findViewById(R.id.ibClose);
		ibClose.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Closing this popup returns to the settings popup. This relies on the current
				// activity being a MainActivity.
				dismiss();
				((MainActivity) Utility.currentActivity).createSettingPopup();
			}
		});

		if (!Flags.ISPHONEAPP)
		{
			// 500dp is converted to pixels using the display density and applied as the popup
			// height.
			int pxsizeW = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 500, mContext.getResources().getDisplayMetrics());
			setHeight(pxsizeW);
		}

		ArrayList<String[]> docStorageArray = getDocumentStorage();

		showDocumentList(docStorageArray);

	}

	private void showDocumentList(ArrayList<String[]> docStorageArray)
	{
		PullToRefreshListView eamListView = (PullToRefreshListView) getContentView().findViewById(R.id.lvDocumentStorageList);

		listview_custom refreshableView = eamListView.getRefreshableView();

		refreshableView.setAdapter(new DocumentStorageListAdapter(Utility.currentActivity, docStorageArray));

		// The list's extra button is hidden because this popup only shows rows.
		refreshableView.setBtnVisibility(false);

		// Ends any refresh state so the list appears as loaded rather than refreshing.
		eamListView.onRefreshComplete();
	}

	private ArrayList<String[]> getDocumentStorage()
	{
		ArrayList<String[]> returnArray = null;

		String[] directoryArray = GenericUtility.getApplicationContext().getCacheDir().list();

		ArrayList<File> leftOverDirectoryArray = null;

		// If the cache directory has no entries, the list stays null, the method returns null and
		// the total stays "0 KB".
		for (String documentStorage : directoryArray)
		{
			if (leftOverDirectoryArray == null)
			{
				leftOverDirectoryArray = new ArrayList<File>();
			}
			File doc = new File(GenericUtility.getApplicationContext().getCacheDir(), documentStorage);
			if (doc.isDirectory())
				leftOverDirectoryArray.add(doc);
		}

		String sTotalSizeText = "0 KB";
		if (leftOverDirectoryArray != null)
		{
			returnArray = new ArrayList<String[]>();
			for (int i = 0; i < leftOverDirectoryArray.size(); i++)
			{
				String[] leftOverTempDirectory = new String[2];
				String sDirectoryName = leftOverDirectoryArray.get(i).getName();
				String directoryName = sDirectoryName;
				leftOverTempDirectory[0] = directoryName;
				// Folders whose names contain "com.google.android", or equal "WebView", are
				// skipped. They add nothing to the rows or the total.
				if (!leftOverTempDirectory[0].contains("com.google.android") && !GenericUtility.isStringEqual(leftOverTempDirectory[0], "WebView"))
				{
					Long totalSize = getFolderSize((leftOverDirectoryArray.get(i)));

					mTotalDocumentCount = mTotalDocumentCount + totalSize;

					// For example, 2600 KB shows as "2 MB" because of integer division, while 1024
					// KB stays "1024 KB".
					if (totalSize > 1024)
						leftOverTempDirectory[1] = String.valueOf((long) totalSize / 1024) + " MB";
					else
						leftOverTempDirectory[1] = totalSize + " KB";

					returnArray.add(leftOverTempDirectory);
				}
			}

			if (mTotalDocumentCount > 0)
			{
				if (mTotalDocumentCount > 1024)
					sTotalSizeText = String.valueOf(mTotalDocumentCount / 1024) + " MB";
				else
					sTotalSizeText = String.valueOf(mTotalDocumentCount) + " KB";
			}

		}

		// The total label is set here rather than in the constructor, so it is only right after
		// this method has run.
		TextView tvTotalDocumentSize = (TextView) getContentView().findViewById(R.id.tvTotalDocumentSize);
		tvTotalDocumentSize.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
		tvTotalDocumentSize.setText(sTotalSizeText);

		return returnArray;
	}

	/** Returns the folder size in KB. */
	private long getFolderSize(File filename)
	{
		File[] files = filename.listFiles();
		long totalSpace = 0;
		// Top-level files add their byte length, and subfolders add a recursive byte count.
		// Because the division by 1024 happens only once at the end, rounding does not build up
		// per file.
		for (File file : files)
		{

			if (file.isFile())

			{
				System.out.println(file.getName() + " " + file.getTotalSpace());

				totalSpace += file.length();

			}

			else
			{
				// sub-folder size is summed in bytes
				totalSpace += getFolderBytes(file);

			}

		}
		// Integer division truncates: for example, 3000 bytes becomes 2 KB, and any folder under
		// 1024 bytes reports 0 KB.
		totalSpace = totalSpace / 1024;
		return totalSpace;
	}

	/** Returns the folder size in bytes. */
	private long getFolderBytes(File folder)
	{
		long bytes = 0;
		for (File file : folder.listFiles())
			bytes += file.isFile() ? file.length() : getFolderBytes(file);
		return bytes;
	}

}
