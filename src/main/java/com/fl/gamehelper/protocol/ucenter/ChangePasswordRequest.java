/*
 * Builds the changePassword command for the stored account's username, with the old and new
 * passwords; the reply needs only result and tips.
 */
package com.fl.gamehelper.protocol.ucenter;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.protocol.ProtocolRequest;
import com.fl.gamehelper.ui.util.PreferenceUtil;

public class ChangePasswordRequest extends ProtocolRequest {
    public ChangePasswordRequest(DataCollection dataCollection, String oldPassword, String newPassword, GameInfo gameInfo) {
        super("changePassword", dataCollection, gameInfo);
        put("username", PreferenceUtil.getPropertiesInfo(getContext()).username);
        put("oldPassword", oldPassword);
        put("newPassword", newPassword);
    }
}
