/*
 * Application class that adds nothing beyond the onCreate behaviour of SuperSYApplication.
 */
package com.dx.msg;

import com.ssy185.sdk.SuperSYApplication;

public class DxApplication extends SuperSYApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
