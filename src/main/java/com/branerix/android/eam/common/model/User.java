/*
 * Holds the signed-in user's session settings as a serializable bean. These are identity, server
 * and organization values, locale formats and permission flags, each written by callers through a
 * setter and read back through its getter. Several getters return a default instead of null: the
 * tenant becomes an empty string, the mobile-settings flag becomes "-", both MFA flags become
 * false, and the external user falls back to the id. The user tag is loaded lazily on first read,
 * from the local R5LASTLOGIN table or else from DBAdmin. The password is read from GlobalInfo
 * rather than from a field of this object.
 */
package com.branerix.android.eam.common.model;

import android.annotation.SuppressLint;

import com.branerix.android.eam.common.dal.DBAdmin;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.GlobalInfo;

import java.io.Serializable;
import java.util.Locale;

public class User implements Serializable {
    /**
     * A fixed serial version lets serialized instances be read back while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 7407967802903063119L;
    private String mEamCdKey;
    private String mTenant;
    private String mId;
    private String mPassword;
    private String mExternUser;
    private String mServerURL;
    private String mLoginOrg;
    private String mDbName;

    private String mGrpOrg;
    private String mGrp;
    private String mIsMobAdmin;
    private String mLang;
    private String mDateformat;
    private String mTimeDiff;
    private double mServerOffset;
    private String mMultiOrgInstallParam;
    private String mLoginOrgCommon;
    private String mDesc;
    private String mEmployee;
    private String mServerVersion;
    private String mDecimalSymbol;
    private String mUserLang;
    private String mUserTag;
    /**
     * Boxed Booleans so that null can mean "never set"; both getters below report null as false.
     */
    private Boolean mIsMFAAuthEnabled;
    private Boolean mIsMFAAuthenticated;
    private String mMobFirstScreen;
    private String mAllowEditOwnComments;
    private String mAllowEditOthersComments;
    private String mAllowMobileSettings;
    /**
     * Returns "-" when the flag was never set, so callers never receive null here.
     */
    public String getAllowMobileSettings() {
        if(mAllowMobileSettings == null){
            return  "-";
        }
        else{
            return mAllowMobileSettings;
        }
    }

    public void setAllowMobileSettings(String allowMobileSettings) {
        this.mAllowMobileSettings = allowMobileSettings;
    }

    private String mMobOrgInstallParam;
    private String mEnableMobileRestoreUser;
    public String getDBName() {
        return mDbName;
    }

    public void setDBName(String mDbName) {
        this.mDbName = mDbName;
    }
    public String getServerVersion() {
        return mServerVersion;
    }

    public void setServerVersion(String serverVersion) {
        this.mServerVersion = serverVersion;
    }

    public String getDecimalSymbol() {
        return mDecimalSymbol;
    }
    public void setDecimalSymbol(String decimalSymbol) {
        this.mDecimalSymbol = decimalSymbol;
    }

    public String getUserLang() {
        return mUserLang;
    }

    public void setUserLang(String userlang) {
        this.mUserLang = userlang;
    }
    /**
     * Returns an empty string rather than null, so getUserTagFromDB builds its tenant condition
     * from an empty value instead of null.
     */
    public String getTenant() {
        if(mTenant == null){
            return  "";
        }
        else{
            return mTenant;
        }
    }

    public void setTenant(String tenant) {
        this.mTenant = tenant;
    }



    public String getServerURL() {
        return mServerURL;
    }

    public void setServerURL(String serverURL) {
        this.mServerURL = serverURL;
    }

    public String getTimeDiff() {
        return mTimeDiff;
    }

    public void setTimeDiff(String timeDiff) {
        this.mTimeDiff = timeDiff;
    }

    public String getDateformat() {
        return mDateformat;
    }

    public double getServerOffset() {
        return mServerOffset;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getEamCdKey() {
        return mEamCdKey;
    }

    public String getEmployee() {
        return mEmployee;
    }


    public String getGrp() {
        return mGrp;
    }

    public String getGrpOrg() {
        return mGrpOrg;
    }

    public String getId() {
        return mId;
    }

    public String getIsMobAdmin() {
        return mIsMobAdmin;
    }

    public String getLang() {
        return mLang;
    }

    public String getLoginOrg() {
        return mLoginOrg;
    }

    public String getLoginOrgCommon() {
        return mLoginOrgCommon;
    }

    public String getMobOrgInstallParam() {
        return mMobOrgInstallParam;
    }

    public String getMultiOrgInstallParam() {
        return mMultiOrgInstallParam;
    }

    /**
     * Caches the tag in mUserTag. The first call tries the local database, then falls back to
     * DBAdmin; later calls return the cached value without any query. Passing null to setUserTag
     * makes the next call look the tag up again.
     */
    public String getUserTag() {
        if (mUserTag == null) {
            // get the user tag from local DB
            mUserTag = getUserTagFromDB();

            // if user tag is still null then get new one
            if (mUserTag == null) {
                // Reached only when no R5LASTLOGIN row matches the current id, org, tenant and
                // server.
                mUserTag = DBAdmin.getNewUserTag();
            }
        }
        return mUserTag;
    }

    @SuppressLint("DefaultLocale")
    private String getUserTagFromDB() {

        DBManager mgr = new DBManager(true);

        // Only the stored server is lower-cased in SQL, so the URL from getServerURL is
        // lower-cased here in Java with Locale.US, keeping the case-insensitive match independent
        // of the device locale. For example, a stored "Host/EAM" matches a current "HOST/eam".
        // getServerURL must be non-null, or toLowerCase throws NullPointerException.
        GridData result = mgr.getData(String.format("select * from R5LASTLOGIN where LST_USERID = %s and LST_ORG = %s and LST_TENANTID = %s and lower(LST_SERVER) = %s", mgr.sqlSafe(getId()), mgr.sqlSafe(getLoginOrg()), mgr.sqlSafe(getTenant()), mgr.sqlSafe(getServerURL().toLowerCase(Locale.US))));

        // No matching row yields null, which tells getUserTag to request a new tag.
        if (result.fieldValues.size() == 0) {
            return null;
        }

        // If several rows match, only the first row's tag is used.
        return result.getFieldAsString("LST_USERTAG", 0);
    }

    public void setUserTag(String userTag) {
        this.mUserTag = userTag;
    }

    public void setDateformat(String dateformat) {
        this.mDateformat = dateformat;
    }

    public void setServerOffset(double serverOffset) {
        this.mServerOffset = serverOffset;
    }

    public void setDesc(String desc) {
        this.mDesc = desc;
    }

    public void setEamCdKey(String eamCdKey) {
        this.mEamCdKey = eamCdKey;
    }


    public void setGrp(String grp) {
        this.mGrp = grp;
    }

    public void setGrpOrg(String grpOrg) {
        this.mGrpOrg = grpOrg;
    }

    public void setEmployee(String mEmployee) {
        this.mEmployee = mEmployee;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public void setIsMobAdmin(String isMobAdmin) {
        this.mIsMobAdmin = isMobAdmin;
    }

    public void setLang(String lang) {
        this.mLang = lang;
    }

    public void setLoginOrg(String loginOrg) {
        this.mLoginOrg = loginOrg;
    }

    public void setLoginOrgCommon(String loginOrgCommon) {
        this.mLoginOrgCommon = loginOrgCommon;
    }

    public void setMobOrgInstallParam(String mobOrgInstallParam) {
        this.mMobOrgInstallParam = mobOrgInstallParam;
    }

    public void setMultiOrgInstallParam(String multiOrgInstallParam) {
        this.mMultiOrgInstallParam = multiOrgInstallParam;
    }

    public void setEnableMobileRestoreUser(String enableMobileRestoreUser) {
        this.mEnableMobileRestoreUser = enableMobileRestoreUser;
    }
    private String mAllowMobileSyncConfig;

    public void setAllowMobileSyncConfig(String allowMobileSyncConfig) {
        this.mAllowMobileSyncConfig = allowMobileSyncConfig;
    }

    public void setIsMFAAuthEnabled(Boolean isMFAAuthEnabled) {
        this.mIsMFAAuthEnabled = isMFAAuthEnabled;
    }

    public void setIsMFAAuthenticated(Boolean isMFAAuthenticated) {
        this.mIsMFAAuthenticated = isMFAAuthenticated;
    }

    /**
     * Reads the value stored under the "password" key through GlobalInfo's encrypted property
     * accessor, so the result depends on that store and not on this object.
     */
    public String getPassword() {
        return GlobalInfo.getEncGlobalInfoProperty("password");
    }
    /**
     * Maps null to false without storing it, so the field stays null until setIsMFAAuthEnabled is
     * called.
     */
    public Boolean getIsMFAAuthEnabled() {
        if(mIsMFAAuthEnabled == null){
            return false;
        }
    else {
            return mIsMFAAuthEnabled;
        }    }

    /**
     * A blank external user, whether null, empty or whitespace as judged by
     * GenericUtility.isStringBlank, falls back to the login id.
     */
    public String getExternUser(){
        if(!GenericUtility.isStringBlank(mExternUser)){
            return mExternUser;
        }
        else{
            return getId();
        }
    }
    /**
     * Unlike getIsMFAAuthEnabled, this writes false back into the field on the first read, so the
     * field is never null after any call to this getter.
     */
    public Boolean getIsMFAAuthenticated() {
        if(mIsMFAAuthenticated == null){
            mIsMFAAuthenticated = false;
        }
        return mIsMFAAuthenticated;
    }
    public void setExternUser(String externUser) {
        this.mExternUser = externUser;
    }

    public String getMobFirstScreen() {
        return mMobFirstScreen;
    }
    public void setMobFirstScreen(String mobFirstScreen) {
        this.mMobFirstScreen = mobFirstScreen;
    }

    public String getAllowEditOwnComments() {
        return mAllowEditOwnComments;
    }

    public void setAllowEditOwnComments(String allowEditOwnComments) {
        this.mAllowEditOwnComments = allowEditOwnComments;
    }

    public String getAllowEditOthersComments() {
        return mAllowEditOthersComments;
    }
    public void setAllowEditOthersComments(String allowEditOthersComments) {
        this.mAllowEditOthersComments = allowEditOthersComments;
    }

    public String getEnableMobileRestoreUser() {
        return mEnableMobileRestoreUser;
    }

    public String getAllowMobileSyncConfig() {
        return mAllowMobileSyncConfig;
    }
}
