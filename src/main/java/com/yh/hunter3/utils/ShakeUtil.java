/*
 * Shared singleton with a playback-style API in which only Init changes state. Init marks the
 * instance available, IsSupported always returns false, and Quit, Play, PlayInlay and
 * PlayWithParam do nothing.
 */
package com.yh.hunter3.utils;

import android.content.Context;

public class ShakeUtil {
    private static ShakeUtil _instance;
    private boolean inited = false;

    public static ShakeUtil getInstance() {
        if (_instance == null) {
            _instance = new ShakeUtil();
        }
        return _instance;
    }

    private ShakeUtil() {
    }

    public void Init(Context context) {
        inited = true;
    }

    public void Quit() {
    }

    public void Play(String mhfSPath){
    }

    public void PlayInlay(int mhfFileID, int MotorIndex){
    }

    /**
     * Becomes true after Init even though IsSupported stays false.
     */
    public boolean IsAvailable(){
        return inited;
    }

    public boolean IsSupported() {
        return false;
    }

    public void PlayWithParam(String mhfFilePath, int nPlayFixedFrequency, int nPlayInverse, int nPlayFactor, int nPlayIntensity) {
    }
}
