/*
 * Holds the selected ION settings model and the manual-entry and MDM flags in static fields shared
 * across the process. It parses a JSON object with short keys into an IONSettingsModel, and it
 * persists model lists and QR code data through IONSettingsDataStorage. It also copies a model's
 * ION host URL and tenant into the session's logged-in user. removeIONData resets storage, the
 * session, tokens and login info together, and checkIsQRCodechanged triggers that reset when a new
 * QR code differs.
 */
package com.branerix.android.eam.common.ION;

import android.content.Context;

import com.google.gson.Gson;
import com.branerix.android.eam.R;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.LoginController;
import com.branerix.android.eam.common.model.LoginInfo;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class IONHelper {
    private static IONSettingsModel mSelIONSettingsModel;
    private static boolean mManualEntry = false;
    private static boolean mMdmSetting = false;

    public static IONSettingsModel getIONSettingsModel() {
        return mSelIONSettingsModel;
    }

    public static void setIONSettingsModel(IONSettingsModel ionSettingsModel) {
        mSelIONSettingsModel = ionSettingsModel;
    }

    public static boolean isManualEntry() {
        return mManualEntry;
    }

    public static void setManualEntry(boolean manualEntry) {
        IONHelper.mManualEntry = manualEntry;
    }

    public static boolean isMdmSetting() {
        return mMdmSetting;
    }

    public static void setMdmSetting(boolean mdmSetting) {
        IONHelper.mMdmSetting = mdmSetting;
    }

    /**
     * optString returns "" for a missing key, so any object without a non-blank "ti" is rejected.
     */
    public static boolean isIONModel(JSONObject jsonObject) {
        String tenantId = jsonObject.optString("ti");
        return !GenericUtility.isStringBlank(tenantId);
    }

    /**
     * Missing string keys become "" rather than null. "ru" is lowercased, and "sc" is null when
     * absent. The profile name is the app_name resource followed by "-" and the tenant id.
     */
    public static IONSettingsModel getIONSettingsModel(JSONObject jsonObject, Context context) {

        IONSettingsModel model = new IONSettingsModel();

        String shortName = "";

        String tenantId = jsonObject.optString("ti");
        String clientId = jsonObject.optString("ci");
        String authHostUrl = jsonObject.optString("pu");
        String ionHostUrl = jsonObject.optString("iu");
        String redirectUrl = jsonObject.optString("ru").toLowerCase();
        String clientSecret = jsonObject.optString("cs");
        String token = jsonObject.optString("ot");
        String authorization = jsonObject.optString("oa");
        String revoke = jsonObject.optString("or");
        String environmentStr = jsonObject.optString("ev");
        shortName = jsonObject.optString("cn");

        JSONArray scopes = jsonObject.optJSONArray("sc");

        String authorizedAppVersion = jsonObject.optString("v");

        String displayName = jsonObject.optString("dt");

        model.setClientId(clientId);
        model.setAuthHostUrl(authHostUrl);
        model.setIonHostUrl(ionHostUrl);
        model.setTenantId(tenantId);
        model.setToken(token);
        model.setAuthorization(authorization);
        model.setRevoke(revoke);
        model.setEnvironmentVar(environmentStr);
        model.setRedirectUrl(redirectUrl);
        model.setChecked(false);
        model.setClientSecret(clientSecret);
        model.setAuthorizedAppVersion(authorizedAppVersion);
        model.setScopes(scopes);
        model.setProfileName(context.getResources().getString(R.string.app_name) + "-" + tenantId);
        return model;
    }

    /**
     * Does nothing unless isIONDataAvailable is true. The stored array is set to null here, while
     * clearIONData sets it to "".
     */
    public static void removeIONData(Context context) {
        Logger.log("IONTEST", "!!removing ION data for MDM!!");
        if (isIONDataAvailable(context)) {
            IONSettingsDataStorage.getInstance(context).setGsonArray(null);
            IONSettingsDataStorage.getInstance(context).setIoApiLogin(false);
            if (SessionData.getInstance().getLogInUser() != null) {
                SessionData.getInstance().getLogInUser().setServerURL(null);
                SessionData.getInstance().getLogInUser().setTenant(null);

            }
            setIONSettingsModel(null);
            SessionData.getInstance().setAccessToken(null);
            SessionData.getInstance().setRefershToken(null);
            IONLogin ionLogin = new IONLogin();
            // Uses Query.sharedContext rather than the context parameter.
            ionLogin.setIONLoginContext(Query.sharedContext);
            ionLogin.clearTokens();
            // Only fields of the returned LoginInfo object are nulled here.
            LoginInfo info = new LoginController().getCurrentLoginInfo();
            info.server = null;
            info.tenant = null;
            info.organization = null;

            IONSettingsDataStorage.getInstance(context).setQrcodeData("");
            Logger.log("IONTEST", "!!removed ION data for MDM!!");
        }

    }

    /**
     * Unlike removeIONData, this leaves the session user, tokens and the ioApiLogin flag
     * untouched.
     */
    public static void clearIONData(Context context) {
        IONSettingsDataStorage.getInstance(context).setGsonArray("");
        IONSettingsDataStorage.getInstance(context).setQrcodeData("");
        setIONSettingsModel(null);
    }

    public static void saveQRCode(String qrCode, Context context) {
        IONSettingsDataStorage.getInstance(context).setQrcodeData(qrCode);
    }

    public static String getQRCode(Context context) {
        return IONSettingsDataStorage.getInstance(context).getQrcodeData();
    }

    /**
     * Serializes the whole list as a single Gson JSON string and marks ioApiLogin as true.
     */
    public static void saveIONData(ArrayList<IONSettingsModel> secondLevelIONSettingsModels, Context context) {
        final Gson gson = new Gson();
        final String json = gson.toJson(secondLevelIONSettingsModels);
        IONSettingsDataStorage.getInstance(context).setGsonArray(json);
        IONSettingsDataStorage.getInstance(context).setIoApiLogin(true);
    }

    /**
     * Stores the single model separately from the list, also marking ioApiLogin as true.
     */
    public static void saveCurIONData(IONSettingsModel ionSettingsModel, Context context) {
        final Gson gson = new Gson();
        final String json = gson.toJson(ionSettingsModel);
        IONSettingsDataStorage.getInstance(context).setCurIONSettingsModel(json);
        IONSettingsDataStorage.getInstance(context).setIoApiLogin(true);
    }

    /**
     * Each iteration overwrites the selected model and the session values, so the last stored
     * model is the one that remains.
     */
    public static void getIONData(Context context) {
        ArrayList<IONSettingsModel> ionSettingsModels = IONSettingsDataStorage.getInstance(context).getGsonArray();
        if (ionSettingsModels != null && ionSettingsModels.size() != 0) {
            for (int j = 0; j < ionSettingsModels.size(); j++) {
                IONSettingsModel ionSettingsModel = ionSettingsModels.get(j);
                setIONSettingsModel(ionSettingsModel);
                saveSessionData(ionSettingsModel);
            }
        }
    }

    /**
     * True when the stored list is non-empty or a non-blank QR code is saved.
     */
    public static Boolean isIONDataAvailable(Context context) {
        ArrayList<IONSettingsModel> ionSettingsModels = IONSettingsDataStorage.getInstance(context).getGsonArray();
        if (ionSettingsModels != null && ionSettingsModels.size() != 0)
            return Boolean.TRUE;
        if (!GenericUtility.isStringBlank(IONSettingsDataStorage.getInstance(context).getQrcodeData()))
            return Boolean.TRUE;
        return Boolean.FALSE;
    }

    /**
     * Does nothing when no user is logged in.
     */
    public static void saveSessionData(IONSettingsModel ionSettingsModel) {
        if (SessionData.getInstance().getLogInUser() != null) {
            SessionData.getInstance().getLogInUser().setServerURL(ionSettingsModel.getIonHostUrl());
            SessionData.getInstance().getLogInUser().setTenant(ionSettingsModel.getTenantId());
        }
    }

    /**
     * Returns false as soon as any stored model has all nine checked fields non-blank. For
     * example, one model missing its token plus one complete model gives false. The client secret
     * and scopes are not checked.
     */
    public static boolean isIONSettingsModelBlank(Context context) {
        Boolean blank = Boolean.TRUE;
        if (isIONDataAvailable(context)) {
            ArrayList<IONSettingsModel> ionSettingsModels = IONSettingsDataStorage.getInstance(context).getGsonArray();
            if (ionSettingsModels != null && ionSettingsModels.size() != 0) {
                for (int i = 0; i < ionSettingsModels.size(); i++) {
                    IONSettingsModel innerModel = ionSettingsModels.get(i);
                    if (!GenericUtility.isStringBlank(innerModel.getClientId()) && !GenericUtility.isStringBlank(innerModel.getAuthHostUrl()) && !GenericUtility.isStringBlank(innerModel.getIonHostUrl()) && !GenericUtility.isStringBlank(innerModel.getTenantId()) && !GenericUtility.isStringBlank(innerModel.getToken()) && !GenericUtility.isStringBlank(innerModel.getAuthorization()) && !GenericUtility.isStringBlank(innerModel.getRevoke()) && !GenericUtility.isStringBlank(innerModel.getEnvironmentVar()) && !GenericUtility.isStringBlank(innerModel.getRedirectUrl())) {
                        blank = Boolean.FALSE;
                    }
                }
            }
        }
        return blank;
    }

    /**
     * Each of the three app families, including its MDM variant, requires its own oidc_callback
     * URI. Any other APPNAME accepts every value.
     */
    public static Boolean isValidQRCode(String qrCodeURL) {
        Boolean valid = Boolean.TRUE;

        if (Variables.APPNAME.equals("EAMTRANSIT") || Variables.APPNAME.equals("EAMTRANSITMDM")) {
            if (!GenericUtility.isStringEqual(qrCodeURL, "com.branerix.eam.transit://oidc_callback"))
                valid = Boolean.FALSE;
        } else if (Variables.APPNAME.equals("EAMFLEET") || Variables.APPNAME.equals("EAMFLEETMDM")) {
            if (!GenericUtility.isStringEqual(qrCodeURL, "com.branerix.eam.fleet://oidc_callback"))
                valid = Boolean.FALSE;
        } else if (Variables.APPNAME.equals("EAMMANUFACTURE") || Variables.APPNAME.equals("EAMMANUFACTUREMDM")) {
            if (!GenericUtility.isStringEqual(qrCodeURL, "com.branerix.eam.manufacture://oidc_callback"))
                valid = Boolean.FALSE;
        }

        return valid;
    }

    /**
     * A blank new code returns false and changes nothing. A non-blank code that differs from the
     * old one runs removeIONData and returns true, even when that removal finds no data to clear.
     */
    public static boolean checkIsQRCodechanged(Context context,String oldQRcode,String newQRCode) {
        boolean blankCheck = GenericUtility.isStringBlank(newQRCode);
        if(!blankCheck){
            if(!GenericUtility.isStringEqual(oldQRcode,newQRCode) ) {
                removeIONData(context);
                return true;
            }
        }
        return false;
    }
}
