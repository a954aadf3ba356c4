/*
 * Base of every reply: it keeps the data collection for its context, and its parse ignores the
 * body, so replies that need only result and tips use it directly.
 */
package com.fl.gamehelper.protocol;

import android.content.Context;

import com.fl.gamehelper.base.DataCollection;
import com.standard.kit.protocolbase.ResponseData;

import org.json.JSONObject;

/**
 * A reply with no fields beyond result and tips.
 */
public class ProtocolResponse extends ResponseData {
    private final DataCollection mDataCollection;

    public ProtocolResponse(DataCollection dataCollection) {
        mDataCollection = dataCollection;
    }

    protected Context getContext() {
        return mDataCollection.getContext();
    }

    @Override
    public void parse(JSONObject json) {
    }
}
