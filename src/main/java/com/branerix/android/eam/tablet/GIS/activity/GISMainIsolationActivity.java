package com.branerix.android.eam.tablet.GIS.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UIUtility;
import com.branerix.android.eam.tablet.GIS.controls.LegendInfoPopup;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;

/**
 * Shows the main isolation map for one equipment record, built from the "R5OBJECTS" and
 * "MAP_VISIBLEAREA" extras of the launching intent.
 */
public class GISMainIsolationActivity extends EAMBaseActivity {

    ///Hold selected equipment passed in from the previous activity
    private R5OBJECTS mR5OBJECTS;

    public GISMainIsolationActivity() {

    }

    /**
     * Get the R5 Object that was passed in with the intent
     * @return Selected Equipment
     */
    public R5OBJECTS getEquipment(){
         // Null until onCreate has run setTitle(), which fills this field from the intent.
         return this.mR5OBJECTS;
    }

    /**
     * Get the visible map area passed in with the intent
     * @return Visible area string
     */
    public String getVisibleArea(){
        // Read from the intent on every call. Returns null when the extra was not supplied.
        return (String)this.getIntent().getSerializableExtra("MAP_VISIBLEAREA");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gis_main_isolation);
        // Must follow setContentView. It also loads mR5OBJECTS, which getEquipment depends on.
        this.setTitle();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu){

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.gis_isol_options, menu);

        return super.onCreateOptionsMenu(menu);

    }

    private void setTitle(){
        // The "R5OBJECTS" extra is required because its fields are dereferenced on the next line.
        this.mR5OBJECTS =(R5OBJECTS) this.getIntent().getSerializableExtra("R5OBJECTS");
        // The title reads "Main Isolation # <OBJ_CODE> - <OBJ_DESC>".
        this.setTitle(GenericUtility.getString("Main Isolation") + " # " + this.mR5OBJECTS.OBJ_CODE + " - " + GenericUtility.getString(this.mR5OBJECTS.OBJ_DESC));
        UIUtility.setActionBarProp(this, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == android.R.id.home){
            finish();
            return true;
        }
        else if(item.getItemId() == R.id.legend_info){
            // The legend popup is anchored to the map container.
            LinearLayout mapContainer = (LinearLayout) this.findViewById(R.id.llmapContainer);
            LegendInfoPopup legend = new LegendInfoPopup(getApplicationContext(), R.layout.legendinfo_popup);

            //Popup this window
            legend.Show(mapContainer);
            return true;

        }


        return super.onOptionsItemSelected(item);
    }

}
