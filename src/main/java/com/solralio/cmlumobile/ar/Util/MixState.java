/*
 * Handles a marker event by passing the marker to an optional pin listener and then logging its
 * title.
 */
package com.solralio.cmlumobile.ar.Util;

import android.util.Log;

import com.solralio.cmlumobile.ar.location.marker.Marker;

public class MixState implements MixStateInterface {
    public static int NOT_STARTED = 0;
    public static int DONE = 3;

    public int nextLStatus = NOT_STARTED;

    /**
     * Always returns true; a null marker is still handed to the listener but skips the log line.
     */
    public boolean handleEvent(Marker marker){
        if(onClickPinListener != null){
            onClickPinListener.OnClickPin(marker);
        }
        if(marker != null){
            Log.d("UIEvent", "Click : " + marker.getTitle());
        }
        return true;
    }

    public interface OnClickPinListener{
        void OnClickPin(Marker marker);
    }

    /**
     * Stays null until set, and while it is null events are only logged.
     */
    private OnClickPinListener onClickPinListener = null;
    public void setOnClickPinListener(OnClickPinListener onClickPinListener){
        this.onClickPinListener = onClickPinListener;
    }
}
