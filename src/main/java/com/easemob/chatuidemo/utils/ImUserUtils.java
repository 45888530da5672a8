/*
 * Builds chat user objects on demand: getUserInfo returns a new ImUser for the given name on each
 * call, with its nick set to that same name, and setUserAvatar calls it with the username.
 */
package com.easemob.chatuidemo.utils;

import android.content.Context;
import android.widget.ImageView;

import com.easemob.chatuidemo.domain.ImUser;

public class ImUserUtils {

    public static ImUser getUserInfo(String username) {
        ImUser user = null;
        if (user == null) {
            user = new ImUser(username);
        }

        if (user != null) {
            user.setNick(username);
        }
        return user;
    }

    public static void setUserAvatar(Context context, String username, ImageView imageView) {
        getUserInfo(username);
    }
}
