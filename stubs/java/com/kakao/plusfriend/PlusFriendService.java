/*
 * Stand-in for the Kakao SDK v1 (com.kakao.plusfriend): chat(context, id) opens the 1:1 chat
 * page of a Kakao channel with an ACTION_VIEW intent on https://pf.kakao.com/<id>/chat, and
 * throws KakaoException when no installed app can open it.
 */
package com.kakao.plusfriend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.kakao.util.exception.KakaoException;

public class PlusFriendService {

    private static PlusFriendService sInstance;

    public static synchronized PlusFriendService getInstance() {
        if (sInstance == null) {
            sInstance = new PlusFriendService();
        }
        return sInstance;
    }

    public void chat(Context context, String plusFriendId) throws KakaoException {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://pf.kakao.com/" + Uri.encode(plusFriendId) + "/chat"));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            throw new KakaoException("No app can open " + intent.getData());
        }
        context.startActivity(intent);
    }
}
