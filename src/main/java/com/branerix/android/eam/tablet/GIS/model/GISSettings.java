/*
 * Holds the GIS portal login (URL, user name, token and an encrypted password) together with the
 * list of map configurations. toGrid turns the configurations into a GridData with one row per
 * configuration. Each row is built from the same six column names, in the same order, and the
 * portal URL is shared by every row. The password and credential methods follow the same pattern
 * as GISMapConfiguration: passwords are encrypted when set and decrypted when read, and a
 * Credential is rebuilt from either the user name and password or the token.
 */
package com.branerix.android.eam.tablet.GIS.model;

import com.esri.arcgisruntime.security.Credential;
import com.esri.arcgisruntime.security.UserCredential;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.GlobalInfo;
import com.branerix.android.eam.tablet.GIS.util.GISHelper;

import java.io.Serializable;
import java.util.List;

/**
 * A class holding the GIS portal settings
 * and a list of MapConfigurations
 */
public class GISSettings implements Serializable {
    public List<GISMapConfiguration> mapConfigurations;
    public String authError;
    public String agsPortalUrl;
    public String agsPortalUserName;
    public String agsPortalToken;
    public String settingsDirectory;

    /**
     * A null configuration list gives a grid that has column names but no rows. Rows follow the
     * list order.
     */
    public GridData toGrid()
    {
        GridData gd = new GridData();
        gd.mFieldName = getGridFields();

        if (this.mapConfigurations != null) {
            for(int i = 0; i < this.mapConfigurations.size(); i++){
                gd.addRowToGrid(getGridValuesFromMapConfig(mapConfigurations.get(i)));
            }
        }

        return gd;
    }

    /**
     * Matches on each configuration's id field, not on mapCode, and returns the first match or
     * null. The list must not be null, or the loop throws.
     */
    public GISMapConfiguration getMapConfig(String mapCode)
    {
        for(GISMapConfiguration config : this.mapConfigurations)
        {
            if(GenericUtility.isStringEqual(config.id, mapCode))
            {
                return config;
            }
        }
        return null;
    }

    private String[] getGridFields() {
        return new String[]{"MAPCODE", "MOBGMAP", "MOBGBURL", "MOBGPURL", "MAPDESC", "ORGDEPT"};
    }

    /**
     * The positions must match the order of getGridFields: index 0 goes under MAPCODE and index 5
     * under ORGDEPT. Changing one array without the other shifts values into the wrong columns.
     */
    private String[] getGridValuesFromMapConfig(GISMapConfiguration config) {
        String[] row = new String[6];
        row[0] = config.mapCode;
        row[1] = config.geodatabaseServerPath;
        row[2] = config.basemapServerPath;
        // An empty or null portal URL falls back to a fixed default portal address, so this column
        // is never empty.
        row[3] = GenericUtility.isEmptyString(agsPortalUrl) ? "https://www.arcgis.com" : agsPortalUrl;
        row[4] = config.mapDescription;
        row[5] = config.departmentOrganization;
        return row;
    }

    /**
     * Returns "" when nothing is stored, which makes getAGSPortalCredential fall back to the
     * token.
     */
    public String getAGSPortalPassword() {
        return agsPortalPassword == null ? "" : GlobalInfo.getDecryptedString(agsPortalPassword);
    }

    // If present, the real password will be saved encrypted
    public void setAGSPortalPassword(String agsPortalPassword) {
        // Null or empty input keeps the previously stored encrypted password.
        if (!GenericUtility.isEmptyString(agsPortalPassword)) {
            this.agsPortalPassword = GlobalInfo.getEncryptedString(agsPortalPassword);
        }
    }

    /**
     * Does nothing for a null credential or during an OAuth login. Otherwise the credential must
     * be a UserCredential for the cast to succeed. The token is updated only when the credential
     * carries one.
     */
    public void setAGSPortalCredentials(Credential credential) {
        if (credential != null && !GISHelper.isGISOAuthLogin()) {
            UserCredential portalCredential = (UserCredential)credential;
            this.agsPortalUserName = portalCredential.getUsername();
            this.setAGSPortalPassword(portalCredential.getPassword());
            if (portalCredential.getToken() != null) {
                this.agsPortalToken = GISHelper.parseGISToken(credential);
            }
        }
    }

    /**
     * A user name with a password comes first, then a stored token; with neither, the result is
     * null.
     */
    public Credential getAGSPortalCredential() {
        Credential credential = null;
        if (!GenericUtility.isEmptyString(agsPortalUserName) && !GenericUtility.isEmptyString(getAGSPortalPassword())) {
            credential = new UserCredential(agsPortalUserName, getAGSPortalPassword());
        } else if (!GenericUtility.isEmptyString(agsPortalToken)) {
            credential = UserCredential.createFromToken(agsPortalToken, "EAMMobileAndroid");
        }
        return credential;
    }

    private String agsPortalPassword;
}
