// Stand-in for the channel SDK com.ssy185.sdk, which cannot be had here: the Application it wants.
package com.ssy185.sdk;

import android.app.Application;

public class SuperSYApplication extends Application {
}
