// Stand-in for the channel SDK com.ssy185.sdk, which cannot be had here.
package com.ssy185.sdk;

public interface SuperSYExitListener {
    void onGameExit();
}
