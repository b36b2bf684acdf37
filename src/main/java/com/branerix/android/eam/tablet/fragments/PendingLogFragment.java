/*
 * Shows a read-only list of pending edit log entries that the host activity passes in as a JSON
 * string under the "LIST_ITEMS" intent extra. onCreateView inflates the layout, sets the title and
 * close button, deserializes the JSON with Gson into PendingEditsLogItem objects and hands them to
 * a RecyclerView adapter with vertical dividers. On tablets the list is then stretched to nearly
 * the full screen height. Closing finishes the host activity rather than removing only the
 * fragment.
 */
package com.branerix.android.eam.tablet.fragments;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.GIS.model.PendingEditsLogItem;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.adapter.PendingLogRecyclerViewAdapter;

import java.lang.reflect.Type;
import java.util.List;

public class PendingLogFragment extends Fragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view  = inflater.inflate(R.layout.pending_log_list, container, false);
        
        setupTexts(view);
        setControlEvents(view);
        
        // Set the adapter
        Context context = view.getContext();
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
       
        // If the extra is absent or is not valid JSON, getListItems returns null and that null
        // goes straight to the adapter.
        String listItems  = getActivity().getIntent().getStringExtra("LIST_ITEMS");
        recyclerView.setAdapter(new PendingLogRecyclerViewAdapter(getListItems(listItems)));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        // Runs before the view is returned, so the changed height is used in the first layout
        // pass.
        setLayoutHeight(context, recyclerView);

        return view;
    }
    
    //Adjusting the height of layout for tablets.
    private void setLayoutHeight(Context context, RecyclerView layout)
    {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        
        display.getSize(size);
        
        if (GenericUtility.isTablet(context))
        {
            // Example: a display 1200 pixels tall gives 1200 * 0.96 = 1152 pixels, with any
            // fraction dropped by the int cast; on phones the height from the inflated layout is
            // kept.
            layout.getLayoutParams().height = (int) (size.y * 0.96f);
        }
    }
       
    /**
     * The TypeToken keeps the generic element type so Gson builds PendingEditsLogItem objects
     * instead of maps; any parse exception is swallowed and null is returned.
     */
    private List<PendingEditsLogItem> getListItems(String serialisedItems)
    {
        List<PendingEditsLogItem> edits = null;
        try{
            Gson gson = new Gson();
            Type type = new TypeToken<List<PendingEditsLogItem>>() {}.getType();
            edits =  gson.fromJson(serialisedItems, type);
        }catch(Exception ex){        }
        
        return edits;
        
    }

    private void setControlEvents(View view)
    {
        ImageButton btnClose = (ImageButton)view.findViewById(R.id.ibClose);
        btnClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getActivity().finish();
            }
        });
    }
    
    private void setupTexts(View view)
    {
        GenericUtility.setLableText (view, R.id.tvPageTitle, "Pending Log");
    }
}
