/*
 * Owns one MediaSession, created only on Android 5.0 (API 21) and later, that declares it handles
 * media buttons and transport controls. createCard must run first; until then, and on older
 * versions, activeCard and stopCard do nothing. Each of them only changes the active state when it
 * differs from the requested one.
 */
package com.tv.core.play;

import android.content.Context;
import android.media.session.MediaSession;
import android.os.Build;
import android.os.Bundle;

public class PlayerCardSession {

    private MediaSession session;

    public void createCard(Context context){
        if(isAnableSdkMedia()){
            session = new MediaSession(context, "MusicService");
            session.setCallback(new MediaSession.Callback() {
                @Override
                public void onCustomAction(String action, Bundle extras) {
                    super.onCustomAction(action, extras);

                }
            });
            session.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS |
                    MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
        }
    }

    private boolean isAnableSdkMedia() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public void activeCard(){
        if(isAnableSdkMedia()&&session!=null&&!session.isActive()){
            session.setActive(true);
        }
    }

    public void stopCard(){
        if(isAnableSdkMedia()&&session!=null&&session.isActive()){
            session.setActive(false);
        }
    }


}
