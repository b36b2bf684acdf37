/*
 * Record of a document whose identity rests on DOC_CODE alone: equals and hashCode ignore every
 * other field.
 */
package com.branerix.android.eam.common.model;

import com.branerix.android.eam.common.utils.GenericUtility;

import java.util.Date;
import java.util.Locale;

public class R5DOCUMENTS extends RecordData {
    public String DOC_CODE;
    public String DOC_ORG;
    public String DOC_TYPE;
    public String DOC_OBJECT;
    public String DOC_OBJECT_ORG;
    public String DOC_DESC;
    public String DOC_FILETYPE;
    public String DOC_FILENAME;
    public Number DOC_FILESIZE;
    public String DOC_RENTITY;
    public String DOC_ENTITYCODE;
    public String DOC_USERTAG;
    public Date DOC_FILEUPDATED;
    public String DOCFILEPATH;
    public String DOCREPORT;
    public String DOC_ISMOBILELOG;

    /**
     * Equality is whatever GenericUtility.isStringEqual returns for the two DOC_CODE values. Any
     * argument that is not an R5DOCUMENTS, null included, gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof com.branerix.android.eam.common.model.R5DOCUMENTS) {
            return GenericUtility.isStringEqual(((R5DOCUMENTS) obj).DOC_CODE, this.DOC_CODE);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Lower-cases the code in Locale.ROOT, so 'ab' and 'AB' hash alike whatever the device
        // locale; a null code hashes to 0.
        return DOC_CODE == null ? 0 : DOC_CODE.toLowerCase(Locale.ROOT).hashCode();
    }
}
