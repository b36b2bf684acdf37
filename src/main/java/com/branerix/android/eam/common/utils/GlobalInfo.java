package com.branerix.android.eam.common.utils;

import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Maintains "session" info.
 * 
 */
public class GlobalInfo {

    /**
     * A stored value ending in this suffix is taken as already encrypted.
     */
    private final static String ENC_TOKEN = "%enc%";

    private static Map<String, Object> mGlobalInfoProperties =
            new ConcurrentHashMap<String, Object>();

    private static CryptoUtility mCrypto;

    static {
        try {
            // If the algorithm is missing, mCrypto stays null. Each later call through it then
            // fails and is rethrown as a RuntimeException.
            mCrypto = CryptoUtility.getInstance();
        } catch (NoSuchAlgorithmException e) {
            // crypto stays unavailable
        }
    }

    /**
     * Lookup a decrypted property
     * 
     * @param propName name of global var to lookup.
     * @return string value of property
     */
    public static String getEncGlobalInfoProperty(String propName) {
        String encryptedValue = (String) mGlobalInfoProperties.get(propName);

        try {
            // Only values ending in ENC_TOKEN are decrypted. Other values come back exactly as
            // stored, and a missing name returns null.
            if ((!GenericUtility.isStringBlank(encryptedValue))
                    && encryptedValue.trim().endsWith(ENC_TOKEN)) {
                return mCrypto.decryptString(encryptedValue);
            }
            return encryptedValue;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String getDecryptedString(String encryptedValue) {
        try {
            return mCrypto.decryptString(encryptedValue);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String getEncryptedString(String encryptedValue) {
        try {
            return mCrypto.encryptString(encryptedValue);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Lookup a property
     * 
     * @param propName name of global var to lookup.
     * @return object value of property
     */
    public static Object getGlobalInfoProperty(String propName) {

        return mGlobalInfoProperties.get(propName);

    }

    /**
     * Remove a property
     * 
     * @param propName name of global variable to remove
     */
    public static void removeGlobalInfoProperty(String propName) {

        mGlobalInfoProperties.remove(propName);

    }

    /**
     * Set a property that is stored encrypted.
     * 
     * @param propName property name
     * @param strPropValue property value.
     */
    public static void setEncGlobalInfoProperty(String propName, String strPropValue) {

        // A null value is stored as an empty string, which is then encrypted like any other value.
        String propVal = GenericUtility.blankIfNull(strPropValue);

        try {
            // A value already ending in the token is kept as is, so it is not encrypted twice.
            if (!propVal.trim().endsWith(ENC_TOKEN)) {
                propVal = CryptoUtility.getInstance().encryptString(propVal);
            }
        } catch (Exception e) {
            // value is stored as given
        }

        mGlobalInfoProperties.put(propName, propVal);
    }

    /**
     * Set a property.
     * 
     * @param propName property name
     * @param propValue property value.
     */
    public static void setGlobalInfoProperty(String propName, Object propValue) {

        // ConcurrentHashMap rejects null values. A null is therefore ignored and any previous
        // value for the name stays in place.
        if (propValue != null)
            mGlobalInfoProperties.put(propName, propValue);
    }

}
