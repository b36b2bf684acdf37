/*
 * Holds one map configuration: server paths, credentials, sync flags, search radius settings and a
 * map extent kept in WGS84 degrees. The extent travels as a "minX/minY,maxX/maxY" string through
 * getExtentString and setExtentProperties, and the getExtentEnvelope overloads project it into a
 * map spatial reference when asked. Server passwords exist only in encrypted form in private
 * fields. The credential setters unpack an incoming UserCredential into a user name, an encrypted
 * password and a token, and the credential getters rebuild a Credential from those values. The
 * basemap is stored by id and looked up in the saved basemap directory by getBasemapInfo.
 */
package com.branerix.android.eam.tablet.GIS.model;

import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.security.Credential;
import com.esri.arcgisruntime.security.UserCredential;
import com.branerix.android.eam.common.dal.DBAdmin;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.GlobalInfo;
import com.branerix.android.eam.common.utils.UtilNum;
import com.branerix.android.eam.tablet.GIS.util.GISHelper;
import com.branerix.android.eam.tablet.GIS.util.GISSettingsManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * A class for a single Map Configuration from the Settings db
 */
public class GISMapConfiguration extends RecordData implements Serializable {

    public String id;
    public String mapCode;
    public String mapDescription;
    public String departmentOrganization;
    public String geodatabaseServerPath;
    public String geodatabaseDestinationPath;
    public String basemapServerPath;
    public String locatorServerURL;
    public String locatorServerFilePath;
    public String agsFeatureServerUserName;
    public String agsBasemapServerUserName;
    public String agsBasemapServerToken;
    public String agsFeatureServerToken;
    public String lastSyncDate;
    public String lastSyncErrors;
    public String gisMapsParameter;
    /**
     * The transient fields (this one, workOrderlayerInfo and spatialReference) are skipped by Java
     * serialization. They come back null after deserialization and must be filled in again before
     * use.
     */
    public transient HashMap<String, GISLayerVisibility> layerInfo;
    public List<String> layers;
    public List<Integer> layerIDs;

    public Boolean isVersioned;
    public Boolean isDefault;
    public Boolean isOffline;
    public Boolean shouldSync;
    public Boolean isNewFeatureServer;
    public transient GISLayerVisibility workOrderlayerInfo;
    public Integer spatialReferenceWKID;
    public Integer originalGeodatabaseSpatialReferenceWKID;
    public String basemapInfoId;
    public String pendingBasemapInfoId;
    public Boolean isInitial;
    public List<Integer> levelsOfDetailList;
    public Boolean isGeoDatabaseDirty;
    public String locatorLocalFilePath;
    public transient SpatialReference spatialReference;

    public Double radiusMin;
    public Double radiusMax;
    public Double radiusDefault;
    public Integer radiusUOM;

    // Default mains layer name.
    public String mMainsLayerName;
    // Default Valve layer name.
    public String mValvesLayerName;

    // min x extent, in WGS84
    public Double minX;
    // min y extent, in WGS84
    public Double minY;
    // max x extent, in WGS84
    public Double maxX;
    // max y extent, in WGS84
    public Double maxY;

    // whether the extent has been changed
    private boolean isExtentChanged;

    /**
     * Sets defaults so that a new configuration is usable before any settings are read. The WKIDs
     * default to Web Mercator, the extent to all zeros, and the radius to min 0.1, max 5.0 and
     * default 1.0.
     */
    public GISMapConfiguration() {
        // web mercator is the default spatial reference
        this.spatialReferenceWKID = SpatialReferences.getWebMercator().getWkid();
        this.originalGeodatabaseSpatialReferenceWKID = SpatialReferences.getWebMercator().getWkid();
        this.isGeoDatabaseDirty = false;
        this.isInitial = true;
        this.isVersioned = false;
        this.isDefault = true;
        this.isOffline = false;
        this.shouldSync = false;
        this.isNewFeatureServer = false;
        this.minX = minY = maxX = maxY = 0.0;
        this.locatorLocalFilePath = DBAdmin.getGISFilesPath() + "Site_Addresses_Near_GVL_Infor.loc";
        this.radiusMin = Double.parseDouble("0.1");
        this.radiusMax = Double.parseDouble("5.0");
        this.radiusDefault = Double.parseDouble("1.0");
        this.radiusUOM = 1;
        isExtentChanged = false;
    }

    /**
     * Builds a new SpatialReference from spatialReferenceWKID on each call and never reads the
     * transient spatialReference field. A null WKID throws when it is unboxed.
     */
    public SpatialReference getSpatialReference(){
        return SpatialReference.create(spatialReferenceWKID);
    }

    /**
     * Returns "" when no password is stored. The credential getters check for an empty string, so
     * in that case they fall through to the token.
     */
    public String getAGSFeatureServerPassword() {
        return agsFeatureServerPassword == null ? "" : GlobalInfo.getDecryptedString(agsFeatureServerPassword);
    }

    public String getAGSBasemapServerPassword() {
        return agsBasemapServerPassword == null ? "" : GlobalInfo.getDecryptedString(agsBasemapServerPassword);
    }

    /**
     * Does nothing for a null credential or during an OAuth login. Otherwise the credential must
     * be a UserCredential, or the cast throws. Because the password setter ignores empty input, a
     * credential without a password keeps the previously stored encrypted password. The token is
     * replaced only when the credential carries one.
     */
    public void setAGSFeatureServerCredentials(Credential credential) {
        if (credential != null && !GISHelper.isGISOAuthLogin()) {
            UserCredential portalCredential = (UserCredential)credential;
            this.agsFeatureServerUserName = portalCredential.getUsername();
            this.setAGSFeatureServerPassword(portalCredential.getPassword());

            if (portalCredential.getToken() != null) {
                this.agsFeatureServerToken = GISHelper.parseGISToken(credential);
            }
        }
    }

    public void setAGSBasemapServerCredentials(Credential credential) {
        if (credential != null && !GISHelper.isGISOAuthLogin()) {
            UserCredential portalCredential = (UserCredential)credential;
            this.agsBasemapServerUserName = portalCredential.getUsername();
            this.setAGSBasemapServerPassword(portalCredential.getPassword());

            if (portalCredential.getToken() != null) {
                this.agsBasemapServerToken = GISHelper.parseGISToken(credential);
            }
        }
    }

    /**
     * A user name together with a password takes precedence. Without both, a stored token is used,
     * and with neither the result is null. For example, a user name with no stored password but a
     * saved token gives a token credential built with a fixed second argument.
     */
    public Credential getAGSBasemapServerCredential() {
        Credential credential = null;
        if (!GenericUtility.isEmptyString(agsBasemapServerUserName) && !GenericUtility.isEmptyString(getAGSBasemapServerPassword())) {
            credential = new UserCredential(agsBasemapServerUserName, getAGSBasemapServerPassword());
        } else if (!GenericUtility.isEmptyString(agsBasemapServerToken)) {
            credential = UserCredential.createFromToken(agsBasemapServerToken, "EAMMobileAndroid");
        }
        return credential;
    }

    public Credential getAGSFeatureServerCredential() {
        Credential credential = null;
        if (!GenericUtility.isEmptyString(agsFeatureServerUserName) && !GenericUtility.isEmptyString(getAGSFeatureServerPassword())) {
            credential = new UserCredential(agsFeatureServerUserName, getAGSFeatureServerPassword());
        } else if (!GenericUtility.isEmptyString(agsFeatureServerToken)) {
            credential = UserCredential.createFromToken(agsFeatureServerToken, "EAMMobileAndroid");
        }
        return credential;
    }

    // If present, the real password will be saved encrypted
    public void setAGSFeatureServerPassword(String agsFeatureServerPassword) {
        // Null or empty input leaves the previous encrypted value in place, so this setter cannot
        // clear a stored password.
        if (!GenericUtility.isEmptyString(agsFeatureServerPassword)) {
            this.agsFeatureServerPassword = GlobalInfo.getEncryptedString(agsFeatureServerPassword);
        }
    }

    // If present, the real password will be saved encrypted
    public void setAGSBasemapServerPassword(String agsBasemapServerPassword) {
        if (!GenericUtility.isEmptyString(agsBasemapServerPassword)) {
            this.agsBasemapServerPassword = GlobalInfo.getEncryptedString(agsBasemapServerPassword);
        }
    }

    private String agsFeatureServerPassword;
    private String agsBasemapServerPassword;

    /**
     * Clamps the WGS84 bounds, projects them into targetWkid, and then labels the envelope with
     * specificWkid, or with this configuration's own WKID when specificWkid is null. The
     * coordinates therefore come from the target projection while the attached reference is the
     * map's.
     */
    public Envelope getExtentEnvelope(Integer specificWkid, Integer targetWkid) {
        Integer srWkid = specificWkid == null ? this.spatialReferenceWKID : specificWkid;
        SpatialReference mapSR = SpatialReference.create(srWkid);
        SpatialReference wgs84sr = SpatialReferences.getWgs84();
        SpatialReference targetSR = SpatialReference.create(targetWkid);

        // Each bound has to lie strictly inside ±180 for x or ±90 for y, compared as a float;
        // otherwise it becomes 0. For example, maxX = 180.0 fails the strict test and is projected
        // as 0, and minY = -45 passes unchanged.
        Point min = new Point(minX.floatValue() > -180 && minX.floatValue() < 180 ? minX : 0, minY.floatValue() > -90 && minY.floatValue() < 90 ? minY : 0, wgs84sr);
        Point max = new Point(maxX.floatValue() > -180 && maxX.floatValue() < 180 ? maxX : 0, maxY.floatValue() > -90 && maxY.floatValue() < 90 ? maxY : 0, wgs84sr);
        Point mapMinCenter = GeometryEngine.project(min, targetSR).getExtent().getCenter();
        Point mapMaxCenter = GeometryEngine.project(max, targetSR).getExtent().getCenter();
        return new Envelope(mapMinCenter.getX(), mapMinCenter.getY(), mapMaxCenter.getX(), mapMaxCenter.getY(), mapSR);
    }

    /**
     * Uses the same clamping but projects straight into specificWkid, or into the configuration's
     * WKID when specificWkid is null. The envelope takes its reference from the projected points.
     */
    public Envelope getExtentEnvelope(Integer specificWkid) {
        Integer srWkid = specificWkid == null ? this.spatialReferenceWKID : specificWkid;
        SpatialReference mapSR = SpatialReference.create(srWkid);
        SpatialReference wgs84sr = SpatialReferences.getWgs84();

        Point min = new Point(minX.floatValue() > -180 && minX.floatValue() < 180 ? minX : 0, minY.floatValue() > -90 && minY.floatValue() < 90 ? minY : 0, wgs84sr);
        Point max = new Point(maxX.floatValue() > -180 && maxX.floatValue() < 180 ? maxX : 0, maxY.floatValue() > -90 && maxY.floatValue() < 90 ? maxY : 0, wgs84sr);
        Point mapMinCenter = GeometryEngine.project(min, mapSR).getExtent().getCenter();
        Point mapMaxCenter = GeometryEngine.project(max, mapSR).getExtent().getCenter();
        return new Envelope(mapMinCenter, mapMaxCenter);
    }

    /**
     * Gives "" when any bound is null. Otherwise it writes the four bounds through the shared
     * number formatter and strips spaces, so setExtentProperties can read the result back.
     */
    public String getExtentString() {
        if (minX != null && minY != null && maxX != null && maxY != null) {
            String s = String.format("%s/%s,%s/%s",
                    UtilNum.setFormatNumberWithTrimmedZeros(minX, 4), UtilNum.setFormatNumberWithTrimmedZeros(minY, 4),
                    UtilNum.setFormatNumberWithTrimmedZeros(maxX, 4), UtilNum.setFormatNumberWithTrimmedZeros(maxY, 4));
            return s.replace(" ", "");
        } else {
            return "";
        }
    }

    public void setExtentProperties(String extent) {
        // Empty or null input is read as a zero extent. Any other input must contain a comma and
        // slashes in the getExtentString form, or the array indexing or Double.parseDouble throws.
        extent = GenericUtility.isEmptyString(extent) ? "0/0,0/0" : extent;
        String[] extentPoints = extent.toString().split(",");
        String[] extentMin = extentPoints[0].split("/");
        String[] extentMax = extentPoints[1].split("/");
        this.minX = Double.parseDouble(extentMin[0]);
        this.minY = Double.parseDouble(extentMin[1]);
        this.maxX = Double.parseDouble(extentMax[0]);
        this.maxY = Double.parseDouble(extentMax[1]);
    }

    /**
     * A null basemapInfo changes nothing. Otherwise the current and pending ids are both set to
     * the same basemap, and its extent is copied through a round trip of its extent string. The
     * stored bounds therefore carry only the precision that getExtentString writes out.
     */
    public void setBasemapProperties(GISBasemapInfo basemapInfo)
    {
        if(basemapInfo != null)
        {
            this.basemapInfoId = basemapInfo.id;
            this.pendingBasemapInfoId = basemapInfo.id;
            setExtentProperties(basemapInfo.getExtentString());
        }
    }

    /**
     * Scans the saved basemap directory in order and returns the first entry whose id equals
     * basemapInfoId. It returns null when no id is set or no entry matches.
     */
    public GISBasemapInfo getBasemapInfo() {
        if (basemapInfoId != null) {
            GISBasemapInfoDirectory directory = GISSettingsManager.getSavedBasemapInformationDirectory();
            for (GISBasemapInfo basemapInfo : directory.basemapInfos) {
                if (GenericUtility.isStringEqual(basemapInfo.id, basemapInfoId)) {
                    return basemapInfo;
                }
            }
        }

        return null;
    }

    /**
     * Clears both basemap ids but leaves the extent as it was.
     */
    public void resetBasemap()
    {
        this.basemapInfoId = null;
        this.pendingBasemapInfoId = null;
    }

    /**
     * The constructor sets this flag to false, and only this setter changes it afterwards.
     */
    public void setExtentChanged(boolean isExtentChanged ) {
        this.isExtentChanged = isExtentChanged;
    }

    public boolean isExtentChanged() {
        return isExtentChanged;
    }
}
