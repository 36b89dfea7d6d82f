package com.prinetix.android.watermarkmargin;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Reads the app's own package information.
 */
final class AppInfo {
    /** The manifest's versionName, or an empty string when the package cannot be read. */
    static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e) {
            return "";
        } // catch
    }
}
