/*
 * Static store for GIS settings and the basemap info directory. Settings are serialized to JSON
 * with Gson into an app setting under GISSETTINGS_KEY, while the basemap directory goes to
 * BasemapInfoDirectory.json in the basemap files folder. Every read deserializes anew, so changes
 * to a returned object persist only after the matching save call. The public getters return empty
 * defaults instead of null, and the map-configuration selectors choose among saved configurations
 * using the GISMAPS install parameter.
 */
package com.branerix.android.eam.tablet.GIS.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.branerix.android.eam.common.dal.DBAdmin;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.GIS.model.GISBasemapInfo;
import com.branerix.android.eam.tablet.GIS.model.GISBasemapInfoDirectory;
import com.branerix.android.eam.tablet.GIS.model.GISLayerVisibility;
import com.branerix.android.eam.tablet.GIS.model.GISMapConfiguration;
import com.branerix.android.eam.tablet.GIS.model.GISSettings;
import com.branerix.android.eam.tablet.Utility;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class GISSettingsManager {

    private static final String GISSETTINGS_KEY = "GISSETTINGS_KEY";
    private static final String GISBASEMAPINFODIRECTORY_KEY = "GISBASEMAPINFODIRECTORY_KEY";
    private static GISSettings mCurrentSettings = null;
    private static String _documentsPath = "";
    private static ArrayList<GISLayerVisibility> gisLayerVisibilities = new ArrayList<>();

    /**
     * Null becomes an empty string and anything else is trimmed, for example "  abc " becomes
     * "abc".
     */
    public static String sanitizeParameterString(String p_ParameterString){
        if(p_ParameterString == null){
            return "";
        }
        
        return p_ParameterString.trim();
    }
    /**
     * The id comes from the current activity's MAPCONFIGURATIONID intent extra; with no id or no
     * saved match, a new empty configuration is returned.
     */
    public static GISMapConfiguration getCurrentMapConfig(){
        
        GISMapConfiguration configuration = new GISMapConfiguration();
        String mapConfigId = Utility.currentActivity.getIntent().getStringExtra("MAPCONFIGURATIONID");
        
        if (!GenericUtility.isEmptyString(mapConfigId)) {
            
            GISSettings mapSettings = GISSettingsManager.getSavedSettings();
            
            for (GISMapConfiguration mapConfig : mapSettings.mapConfigurations) {
                
                if(GenericUtility.isStringEqual(mapConfigId,mapConfig.id)){
                    
                    configuration = mapConfig;
                    
                    // Layer info is loaded lazily onto the returned object only, not saved. The
                    // work order layer is taken from the "-1" entry only when layers were just
                    // loaded here.
                    if(configuration.layerInfo == null) {
                        configuration.layerInfo = GISHelper.getLayers(Utility.currentActivity, configuration);
                        
                        if(configuration.workOrderlayerInfo == null){
                            configuration.workOrderlayerInfo = (GISLayerVisibility)((HashMap)configuration.layerInfo).get("-1");
                        }
                    }
                    return configuration;
                }
            }
        }
        return configuration;
    }

    /**
     * Returns null when GISMAPS is unset or empty. Otherwise it returns the chosen configuration,
     * or a new empty one if nothing matched.
     */
    public static GISMapConfiguration getEquipmentMapConfiguration(R5OBJECTS equipment){

        GISMapConfiguration configuration = new GISMapConfiguration();
        
        String installParamValue = null;
        
        if(GenericUtility.getInstallParameterValue("GISMAPS") == null) {
            installParamValue = "";
        } else {
            installParamValue = GenericUtility.getInstallParameterValue("GISMAPS");
        }
        
        if(!GenericUtility.isEmptyString(installParamValue)){
            
            GISSettings mapSettings = GISSettingsManager.getSavedSettings();

            for (GISMapConfiguration mapConfig : mapSettings.mapConfigurations) {

                // A configuration is eligible when it is online, or when it is offline with a
                // download destination set.
                if((Boolean)(!mapConfig.isOffline || !GenericUtility.isEmptyString(mapConfig.geodatabaseDestinationPath))){
                    
                    if(GenericUtility.isStringEqual(installParamValue.toUpperCase(),"DEPARTMENT")){

                        // DEPARTMENT matches the equipment's OBJ_MRC against default
                        // configurations. Later matches are taken only while the chosen
                        // configuration's id is empty, so the first match with an id is kept.
                        if(((Boolean)(GenericUtility.isStringEqual(equipment.OBJ_MRC,mapConfig.departmentOrganization)) && GenericUtility.isEmptyString(configuration.id) && mapConfig.isDefault)){

                            configuration = mapConfig;
                        }

                    } else if(GenericUtility.isStringEqual(installParamValue.toUpperCase(),"ORGANIZATION")){
                        
                        Boolean criterionOne = GenericUtility.isStringEqual(equipment.OBJ_GISMAP_ORG,mapConfig.departmentOrganization);
                        Boolean criterionTwo = GenericUtility.isStringEqual(equipment.OBJ_ORG,mapConfig.departmentOrganization);
                        // ORGANIZATION accepts a match on either the equipment's GIS map
                        // organization or its organization.
                        Boolean criteriaMet = criterionOne || criterionTwo;
                        
                        if((criteriaMet && GenericUtility.isEmptyString(configuration.id) && mapConfig.isDefault)){
                            
                            configuration = mapConfig;
                        }

                    } else if(GenericUtility.isStringEqual(installParamValue.toUpperCase(),"GLOBAL")){
                        
                        // GLOBAL overwrites the choice for every eligible configuration, so the
                        // last one in the list wins.
                        configuration = mapConfig;
                    }

                }
            }
        } else {
            return null;
        }
        
        return configuration;
    }

    /**
     * Only configurations whose gisMapsParameter equals GISMAPS, ignoring case, are considered,
     * and the first qualifying one is returned at once.
     */
    public static GISMapConfiguration getDefaultMapConfiguration(){
        
        GISMapConfiguration configuration = new GISMapConfiguration();
        
        String installParamValue = null;
        
        if(GenericUtility.getInstallParameterValue("GISMAPS") == null){
            installParamValue = "";
        } else {
            installParamValue = GenericUtility.getInstallParameterValue("GISMAPS");
        }

        if(!GenericUtility.isEmptyString(installParamValue)){
            
            GISSettings mapSettings = GISSettingsManager.getSavedSettings();

            for (GISMapConfiguration mapConfig : mapSettings.mapConfigurations) {
                
                if(((Boolean)(GenericUtility.isStringEqual(installParamValue.toUpperCase(),mapConfig.gisMapsParameter.toUpperCase())))){

                    if(GenericUtility.isStringEqual(installParamValue.toUpperCase(),"DEPARTMENT")){

                        if(((Boolean)(GenericUtility.isStringEqual(GenericUtility.getUserDepartment(),mapConfig.departmentOrganization)) && mapConfig.isDefault)){

                            configuration = mapConfig;
                            return configuration;
                            
                        }

                    } else if(GenericUtility.isStringEqual(installParamValue.toUpperCase(),"ORGANIZATION")){
                        
                        // Both tests run per configuration, so a default "*" configuration earlier
                        // in the list beats a later exact match. For example, with [A "*", B
                        // matching the login org], both default, A is returned.
                        if(GenericUtility.isStringEqual(GenericUtility.getSessionUser().getLoginOrg(),mapConfig.departmentOrganization) && mapConfig.isDefault){
                            configuration = mapConfig;
                            return configuration;
                        }
                        else if(((Boolean)(GenericUtility.isStringEqual("*",mapConfig.departmentOrganization)) && mapConfig.isDefault)){
                            configuration = mapConfig;
                            return configuration;
                        }

                    } else if(GenericUtility.isStringEqual(installParamValue.toUpperCase(),"GLOBAL")){
                        
                        configuration = mapConfig;
                        return configuration;
                    }
                }
            }
        }

        // No match, or an empty GISMAPS, yields a new empty configuration rather than null.
        return new GISMapConfiguration();
    }


    public static Boolean basemapInformationDirectoryExists(){
        // True only when the directory file can be read and is not empty.
        return getGISBasemapInformationDirectory() != null;
    }

    /**
     * Saved Basemap Info Directory
     *
     * @return Saved GIS BasemapInfoDirectory model
     */
    public static GISBasemapInfoDirectory getSavedBasemapInformationDirectory(){
        GISBasemapInfoDirectory localInfoDirectory = getGISBasemapInformationDirectory();

        // A missing directory becomes an empty one with an empty list, so callers can iterate
        // without null checks.
        if (localInfoDirectory == null) {
            localInfoDirectory = new GISBasemapInfoDirectory();
            localInfoDirectory.basemapInfos = new ArrayList<>();
        }

        return localInfoDirectory;
    }

    /**
     * Saved settings
     *
     * @return Saved GISSettings model
     */
    public static GISSettings getSavedSettings(){
        // Both a missing settings object and a missing configuration list are replaced with empty
        // ones.
        GISSettings localGISSettings = getGISSettings();
        if (localGISSettings == null){
            localGISSettings = new GISSettings();
        }
        if (localGISSettings.mapConfigurations == null) {
            localGISSettings.mapConfigurations = new ArrayList<>();
        }
        return localGISSettings;
    }

    /**
     *Saves GIS Settings
     *
     * @param gisSettings GISSettings to save
     */
    public static Boolean saveSettings(GISSettings gisSettings){
        return setGISSettings(gisSettings);
    }


    /**
     *Saves GIS Info Directory
     *
     * @param infoDirectory GISInfoDirectory to save
     */

    public static Boolean saveGISBasemapInfoDirectory(GISBasemapInfoDirectory infoDirectory){
        return setGISBasemapInfoDirectory(infoDirectory);
    }

    public static void clearGISErrors(){
        // Resets the authentication error and every configuration's last sync errors, then saves.
        GISSettings gisSettings = getSavedSettings();
       
        if(gisSettings != null){
            gisSettings.authError = "";
            for (GISMapConfiguration mapConfig : gisSettings.mapConfigurations) {
                if(mapConfig != null){
                    mapConfig.lastSyncErrors = "";
                }
            }
            saveSettings(gisSettings);
        }
    
    }
    public static void clearSettingsAndFiles(Boolean removeFiles){
    
        GISBasemapInfoDirectory localInfoDirectory = getSavedBasemapInformationDirectory();
        GISSettings gisSettings = getSavedSettings();
        List<GISBasemapInfo> removeList = new ArrayList<>();
        
        // Detach each map configuration from the basemaps; basemaps no longer used by any configuration are deleted
        for (GISMapConfiguration gisMapConfig : gisSettings.mapConfigurations) {
    
            // With no map configurations this loop never runs, so no basemap is removed.
            for (GISBasemapInfo basemapInfo : localInfoDirectory.basemapInfos) {
                // Defaults to true, so a basemap whose mapConfigIds is empty is deleted when
                // removeFiles is set. For example, ids "a,b" with configuration "a" become "b" and
                // the basemap is kept; processing "b" then empties them and the basemap becomes
                // removable.
                Boolean removeFile = true;
                if(!GenericUtility.isEmptyString(basemapInfo.mapConfigIds)){
                    List<String> basemapInfoIds = new LinkedList<>(Arrays.asList(basemapInfo.mapConfigIds.split(",")));
                    if(basemapInfoIds.contains(gisMapConfig.id)){
                        basemapInfoIds.remove(gisMapConfig.id);
                    }
                    if(basemapInfoIds.size() > 0){
                        removeFile = false;
                        // Trimmed id lists are written back and saved even when removeFiles is
                        // false.
                        basemapInfo.mapConfigIds = TextUtils.join(",", basemapInfoIds);
                    } else {
                        basemapInfo.mapConfigIds = "";
                    }
                }
                if(removeFile && removeFiles){
                    new File(basemapInfo.localPath).delete();
                    removeList.add(basemapInfo);
                }
            }
        }
        // Removal happens after the loops because removing from a list while iterating it with
        // for-each throws.
        localInfoDirectory.basemapInfos.removeAll(removeList);
        saveGISBasemapInfoDirectory(localInfoDirectory);
    
        // All map configurations are cleared whatever removeFiles says.
        gisSettings.mapConfigurations = new ArrayList<>();
        saveSettings(gisSettings);
        // The GIS files folder is emptied and removed regardless of removeFiles; File.delete does
        // not recurse, so subfolders go only if they are already empty.
        File dir = new File(DBAdmin.getGISFilesPath());
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                new File(dir, children[i]).delete();
            }
        }
        dir.delete();
    }


    /**
     *
     *Sets GIS Info Directory
     * @param infoDirectory Infodirectory to save
     */
    private static boolean setGISBasemapInfoDirectory(GISBasemapInfoDirectory infoDirectory){
        try {
            Gson gson = new Gson();
            String basemapInfo = gson.toJson(infoDirectory);

            // The file name is appended directly to the folder path, with no separator added.
            String filepath = String.format("%s%s", DBAdmin.getBasemapFilesPath(), "BasemapInfoDirectory.json");
            // Opened with append set to false, so each save replaces the whole file; an
            // IOException is logged and yields false.
            BufferedWriter writer = new BufferedWriter(new FileWriter(filepath, false));
            writer.append(basemapInfo);
            writer.close();
        } catch (IOException e) {
            String errorString = e.getLocalizedMessage();
            Logger.log("Basemap Info Error", errorString);
            return false;
        }
        return true;
    }

    /**
     * Sets GIS settings
     *
     * @param gisSettings GISSettings to save
     */
    private static boolean setGISSettings(GISSettings gisSettings){
        // Any exception while serializing or storing yields false.
        try{
            String gisJsonFile = new Gson().toJson(gisSettings);
            GenericUtility.setAppSetting(GISSETTINGS_KEY, gisJsonFile);
        } catch (Exception nl) {
            return false;
        }
        return true;
    }


    /**
     * GIS Settings
     * @return GISSettings currently saved in the app settings
     */
    private static GISSettings getGISSettings(){
        Gson gson = new Gson();
        String gisSettingsString = GenericUtility.getAppSetting(GISSETTINGS_KEY);

        GISSettings gisSettings = null;
        // A blank stored value gives null, which getSavedSettings turns into empty settings.
        if (!GenericUtility.isStringBlank(gisSettingsString)) {
            gisSettings = gson.fromJson(gisSettingsString, GISSettings.class);
        }
        return gisSettings;
    }


    /**
     * GIS Basemap Info Directory
     * @return GISBasemapInfoDirectory currently saved in the basemap files folder
     */
    private static GISBasemapInfoDirectory getGISBasemapInformationDirectory() {

        try {
            Gson gson = new Gson();

            // A missing file raises an IOException, caught below, so both a missing file and an
            // empty one return null.
            String filepath = String.format("%s%s", DBAdmin.getBasemapFilesPath(), "BasemapInfoDirectory.json");
            BufferedReader reader = new BufferedReader(new FileReader(filepath));
            String line;
            StringBuilder stringBuilder = new StringBuilder();

            line = reader.readLine();
            while (line != null) {
                // Lines are joined without newlines, which still parses because the file holds
                // JSON.
                stringBuilder.append(line);

                line = reader.readLine();
            }
            String savedString = stringBuilder.toString();

            reader.close();

            if (!GenericUtility.isEmptyString(savedString)) {
                return gson.fromJson(savedString, GISBasemapInfoDirectory.class);
            } else {
                return null;
            }

        } catch (IOException e) {
            String errorString = e.getLocalizedMessage();
            return null;
        }
    }

}
