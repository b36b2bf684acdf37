/*
 * Persists ION settings in one private SharedPreferences file, through a process-wide singleton.
 * The profile list and the current profile are stored as JSON strings that callers serialize
 * before setting them. getGsonArray and getCurIONSettingsModel parse those strings back into
 * IONSettingsModel objects with Gson. Every setter uses commit, so each write blocks until the
 * value is saved.
 */
package com.branerix.android.eam.common.ION;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branerix.android.eam.common.utils.Logger;

import java.util.ArrayList;

public class IONSettingsDataStorage
{

    private SharedPreferences mSharedPreferences;
    /**
     * One editor is shared by all setters; each put is committed at once, so no pending edits
     * build up between calls.
     */
    private SharedPreferences.Editor mEditor;
    public static final String SETTINGS_PREF = "settings_data";
    public static final String CUR_QRCODE_DATA = "cur_qr_code_data";
    public static final String CUR_GSON_ARRAY = "cur_gson_array";


    /**
     * Private; instances come only from getInstance.
     */
    private IONSettingsDataStorage(Context context)
    {
        mSharedPreferences = context.getSharedPreferences(
                SETTINGS_PREF, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    private static IONSettingsDataStorage mIONSettingsDataStorage;

    /**
     * To create one instance of IONSettingsDataStorage.
     *
     * @param context
     * @return IONSettingsDataStorage mIONSettingsDataStorage object
     */
    public static synchronized IONSettingsDataStorage getInstance(
            Context context)
    {
        // The first caller's context creates the instance, and contexts passed in later calls are
        // ignored.
        if (mIONSettingsDataStorage == null)
        {
            mIONSettingsDataStorage = new IONSettingsDataStorage(
                    context);
        }
        return mIONSettingsDataStorage;
    }

    /**
     * To store whether the ION API login is used.
     */
    public void setIoApiLogin(boolean apiLogin)
    {
        // Stored under the literal key ionApiLogin; no method in this class reads it back.
        mEditor.putBoolean(
                "ionApiLogin",
                apiLogin).commit();
    }

    /**
     * To store the QR code Data for the ION API Settings.
     *
     * @param qrcodedata
     */
    public void setQrcodeData(String qrcodedata)
    {
        mEditor.putString(CUR_QRCODE_DATA, qrcodedata).commit();
    }

    public String getQrcodeData()
    {
        // Defaults to an empty string when nothing has been saved.
        return mSharedPreferences.getString(CUR_QRCODE_DATA, "");
    }

    /**
     * Reads the literal key gsonArray, not CUR_GSON_ARRAY. Returns null when nothing is stored and
     * an empty list when the JSON cannot be parsed, so callers can tell the two cases apart.
     */
    public ArrayList<IONSettingsModel> getGsonArray()
    {
        String savedGson = mSharedPreferences.getString(
                "gsonArray", "");
        if (TextUtils.isEmpty(savedGson))
        {
            return null;
        }
        else
        {
            ArrayList<IONSettingsModel> listOfSettingsData = null;
            try
            {
                listOfSettingsData = new Gson().fromJson(
                        savedGson,
                        new TypeToken<ArrayList<IONSettingsModel>>()
                        {
                        }.getType());
            }
            catch (Exception e)
            {
                Logger.printStackTrace(e);
                listOfSettingsData = new ArrayList<IONSettingsModel>();
            }
            return listOfSettingsData;
        }
    }

    /**
     * Expects an already serialized JSON array of settings models, stored under the key that
     * getGsonArray reads.
     */
    public void setGsonArray(String gsonArray)
    {
        mEditor.putString(
                "gsonArray", gsonArray)
                .commit();
    }

    /**
     * Returns null when nothing is saved, and a blank IONSettingsModel when parsing fails.
     */
    public IONSettingsModel getCurIONSettingsModel()
    {
        String savedGson = mSharedPreferences.getString(CUR_GSON_ARRAY, "");
        if (TextUtils.isEmpty(savedGson))
        {
            return null;
        }
        else
        {
            IONSettingsModel curIONSettingsModel = null;
            try
            {
                curIONSettingsModel = new Gson().fromJson(
                        savedGson,
                        new TypeToken<IONSettingsModel>()
                        {
                        }.getType());
            }
            catch (Exception e)
            {
                Logger.printStackTrace(e);
                curIONSettingsModel = new IONSettingsModel();
            }
            return curIONSettingsModel;
        }
    }

    /**
     * Takes one serialized IONSettingsModel object, the form getCurIONSettingsModel parses.
     */
    public void setCurIONSettingsModel(String gsonArray)
    {
        mEditor.putString(CUR_GSON_ARRAY, gsonArray).commit();
    }
}
