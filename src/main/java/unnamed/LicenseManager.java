/*
 * Derives a four-digit install code from the package's first install time and checks license keys
 * against it. The accepted key is stored in the activity's private preferences under
 * "LICENSE_KEY". generateKey puts a time-based two-digit prefix in front of the install code, and
 * verifyKey builds its comparison value from the install code's digits. context must be an
 * Activity, because the preferences are read through Activity.getPreferences.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

public class LicenseManager {

    private Context context;

    public LicenseManager(Context context) {
        this.context = context;
    }

    private int getInstallCode() {
        int code = -1;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // For example, an install time whose last four digits are 0456 gives 456. That is
            // below 1000, so 8000 is added to make 8456. Codes therefore fall in 1000 to 9999, or
            // -1 if the package info cannot be read.
            code = (int) (info.firstInstallTime % 10000);
            if (code < 1000) {
                code += (10000 - 2000);
            }
        } catch (Exception e) {
            // no op
        }

        return code;
    }

    private int getStoredKey() {
        SharedPreferences p = ((Activity) context).getPreferences(Context.MODE_PRIVATE);
        return p.getInt("LICENSE_KEY", -1);
    }

    int generateKey() {

        // For example, a prefix of 7 becomes 87, and with install code 8456 the key is 87 * 10000
        // + 8456 = 878456.
        int code = (int) (System.currentTimeMillis() % 100);

        if (code < 10) {
            code += 80;
        }

        if (getInstallCode() < 0) {
            return -1;
        }

        return code * 10000 + getInstallCode();
    }

    @SuppressLint("ApplySharedPref")
    void storeKey(int key) {
        SharedPreferences p = ((Activity) context).getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = p.edit();
        editor.putInt("LICENSE_KEY", key);
        editor.commit();
    }

    public boolean isLicensed() {
        return verifyKey(getStoredKey());
    }

    boolean verifyKey(int key) {
        // -1 is the value getStoredKey returns when no key has been stored.
        if (key == -1) {
            return false;
        }

        int[] keyFragments = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

        int installCode = getInstallCode();

        int fragment1 = installCode % 10;
        int fragment2 = (installCode / 10) % 10;
        int fragment3 = (installCode / 100) % 10;
        int fragment4 = (installCode / 1000) % 10;
        // For example, install code 8456 has digits summing to 23, and 23 % 6 = 5.
        int total = (fragment1 + fragment2 + fragment3 + fragment4) % 6;
        int dataToCheck = keyFragments[fragment4] * 10000 +
                keyFragments[fragment3] * 1000 +
                keyFragments[fragment2] * 100 +
                keyFragments[fragment1] * 10 +
                total;

        return dataToCheck == key;
    }
}
