/*
 * Holds the client identifiers this SDK reports: product and edition IDs, a language code and a
 * platform ID, each defaulting to values fixed when the class loads.
 */
package com.fl.gamehelper.base.info.base;

import android.content.Context;
import android.os.Build;

public class ClientInfo {
    /**
     * "CH".indexOf("CH") is 0, not -1, so this is "1151".
     */
    public final static String DefaultProductId="CH".indexOf("CH")!=-1?"1151":"1254";
    /**
     * Must stay below DefaultProductId, which is not a compile-time constant and would still be
     * null when createDefaultEditionID reads it; with 1151 the first value is chosen.
     */
    public final static String DefaultEditionID=createDefaultEditionID();
    //台版语言31 英语10
    public final static String DefaultSoftLanguage="31";
    public String EditionID=DefaultEditionID;

    private String SoftLanguage=DefaultSoftLanguage;

    private String ProductId=DefaultProductId;

    private static String createDefaultEditionID()
    {
        String retValue = "";
        if (DefaultProductId.equals("1151"))
            retValue = "3.8.6.141105";
        else
            if ("CH".equals("TW"))
            retValue = "1.6.0";
            else if("CH".equals("KR"))//韩国
            retValue = "1.2.0";
            else
            retValue = "1.2.0";
        return retValue;
    }

    public ClientInfo(Context context) {
    }

    public String getSoftLanguage() {
        return SoftLanguage;
    }

    public void setSoftLanguage(String softLanguage) {
        this.SoftLanguage = softLanguage;
    }

    /**
     * "1000" followed by the string getSdkStr gives for the SDK version string.
     */
    public String getPlatformID() {
        return "1000" + PhoneInfo.getSdkStr(Build.VERSION.SDK);
    }

    public String getEditionID() {
        return EditionID;
    }

    public void setEditionID(String editionID) {
        EditionID = editionID;
    }

    public String getProductId() {
        if (this.ProductId==null)
        {
            this.ProductId=ClientInfo.DefaultProductId;
        }
        return ProductId;
    }
}
