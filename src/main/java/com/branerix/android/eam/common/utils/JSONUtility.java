/*
 * Builds lists from JSON in three ways. readModelMapping loads an asset under xmlmappings/ and
 * turns each entry of its "fields" array into a name/path/type triple. readScreenConfig parses
 * JSON text passed in directly into UISection objects, each holding a list of UIParams.
 * readJSONFromFile reads a classpath resource as UTF-8 text. The first two pass any parse or I/O
 * failure to the caller, while the last returns null on an I/O error.
 */
package com.branerix.android.eam.common.utils;

import android.app.Activity;

import com.branerix.android.eam.common.UIcls.UIParams;
import com.branerix.android.eam.common.UIcls.UISection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONUtility {

    /**
     * Read in JSON file and map XML specified path.
     * 
     * @return strinTags, model field name followed by the XML path mapping.
     */
    public static List<String[]> readModelMapping(Activity activity, String fileName)
            throws Exception {
        List<String[]> strinTags = new ArrayList<String[]>();

        // For example, fileName "workorder" opens "xmlmappings/workorder.json" from the app's
        // assets.
        String sFile = "xmlmappings/" + fileName + ".json";

        InputStream is;
        try {
            is = activity.getAssets().open(sFile);

            ByteArrayOutputStream buffer = new ByteArrayOutputStream();

            int nRead;

            // Copies one byte per read call until read returns -1 at the end of the stream.
            nRead = is.read();
            while (nRead != -1) {
                buffer.write(nRead);
                nRead = is.read();
            }

            is.close();

            JSONObject json1;
            try {
                // toString decodes the bytes with the platform default charset.
                json1 = new JSONObject(buffer.toString());
                JSONArray jSecArr = json1.getJSONArray("fields");

                for (int i = 0; i < jSecArr.length(); i++) {
                    // Every element must have name, path and type keys, because getString throws
                    // on a missing key and the whole read fails with no partial list. Each triple
                    // keeps a fixed order: index 0 is the name, 1 the path and 2 the type.
                    String[] resultVal =
                            {jSecArr.getJSONObject(i).getString("name"),
                                    jSecArr.getJSONObject(i).getString("path"),
                                    jSecArr.getJSONObject(i).getString("type")};
                    strinTags.add(resultVal);
                }

            } catch (Exception e) {
                throw e;
            }
        } catch (IOException e) {
            throw e;
        }
        return strinTags;
    }

    public static List<UISection> readScreenConfig(Activity activity, String ScreenName)
            throws Exception {
        List<UISection> strinTags = new ArrayList<UISection>();
        JSONObject json1;
        try {
            // The ScreenName argument is parsed as the JSON text itself, and it must be an object
            // with a "sections" array.
            json1 = new JSONObject(ScreenName);
            JSONArray jSecArr = json1.getJSONArray("sections");

            for (int i = 0; i < jSecArr.length(); i++) {
                UISection jUISection_ = new UISection();
                List<UIParams> jParamLst = new ArrayList<UIParams>();
                String name = jSecArr.getJSONObject(i).getString("name");
                // Each section needs "name" and "fields", and each field needs all seven keys id,
                // lbl, type, ro, rq, len and hid. One missing key throws and discards every
                // section built so far.
                JSONArray jFieldArr = jSecArr.getJSONObject(i).getJSONArray("fields");

                for (int j = 0; j < jFieldArr.length(); j++) {
                    UIParams jParams_ = new UIParams();
                    String id = jFieldArr.getJSONObject(j).getString("id");
                    String lbl = jFieldArr.getJSONObject(j).getString("lbl");
                    String type = jFieldArr.getJSONObject(j).getString("type");
                    String ro = jFieldArr.getJSONObject(j).getString("ro");
                    String rq = jFieldArr.getJSONObject(j).getString("rq");
                    String len = jFieldArr.getJSONObject(j).getString("len");
                    String hid = jFieldArr.getJSONObject(j).getString("hid");

                    jParams_.setId(id);
                    jParams_.setLbl(lbl);
                    jParams_.setType(type);
                    jParams_.setRo(ro);
                    jParams_.setRq(rq);
                    jParams_.setLen(len);
                    jParams_.setHid(hid);

                    jParamLst.add(jParams_);
                }
                jUISection_.setSecName(name);
                jUISection_.setFieldName(jParamLst);
                strinTags.add(jUISection_);
            }

        } catch (Exception e) {
            throw e;
        }

        return strinTags;
    }

    /**
     * returns the Json values from the json file.
     * 
     * @param fileName This is the name of the file from which the json son
     *            values has to be got.
     * @return Returns the json string.
     */
    public static String readJSONFromFile(final String fileName) {

        String jsonString;

        try {
            // Without a leading "/", getResourceAsStream looks up fileName relative to this
            // class's package. It returns null when nothing is found.
            InputStream writeStream =
                    new JSONUtility().getClass().getResourceAsStream(fileName);

            // The whole resource is read in chunks until the end of the stream.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 4096-byte chunks, and write(chunk, 0, n) copies only the n bytes the last
            // read filled.
            byte[] chunk = new byte[4096];
            int n;
            while ((n = writeStream.read(chunk)) != -1) {
                out.write(chunk, 0, n);
            }
            byte[] buffer = out.toByteArray();

            writeStream.close();

            // Decodes explicitly as UTF-8, whatever the platform default charset.
            jsonString = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            // The trace goes to standard error rather than through Logger, and null tells the
            // caller the read failed.
            ex.printStackTrace();
            return null;
        }

        return jsonString;
    }

}
