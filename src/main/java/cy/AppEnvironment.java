/*
 * Holds process-wide state for the running game activity: one lazily created instance keeps the
 * activity and the current process name. init stores the activity, runs StartupHelper, keeps the
 * screen on while the window is shown, and gathers package and device details through DeviceInfo.
 * It keeps the process name it finds in a field.
 */
package cy;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

import app.MainActivity;

import utils.DeviceInfo;

public class AppEnvironment {
    private static AppEnvironment s_instance = null;
    public String processName = "";
    public MainActivity activity;

    /**
     * Creates the instance on the first call, and every later call returns that same object.
     */
    public static AppEnvironment getInstance() {
        if(s_instance == null) {
            s_instance = new AppEnvironment();
        }
        return s_instance;
    }

    public void init(MainActivity activity_) {
        activity = activity_;

        StartupHelper.init(activity_);
        // The window flag stops the screen from dimming or locking while this activity's window is
        // visible.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        String versionCode = DeviceInfo.getVersionCode(activity_);
        String versionName = DeviceInfo.getVersionName(activity_);
        String packageName = DeviceInfo.getPackageName(activity_);
        processName = AppEnvironment.getProcessName(activity);
        String appName = DeviceInfo.getAppName(activity_);
        String deviceId = DeviceInfo.getDeviceId(activity_);
        // MemoryInfo.totalMem exists only from API 16, so the read is guarded by the SDK level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager.MemoryInfo memInfo = DeviceInfo.getMemoryInfo2(activity_);
            long totalMem = memInfo.totalMem;
        }
    }

    /**
     * Compares this process's pid with each running app process and returns the name of the one
     * that matches, or an empty string when none matches.
     */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService
                (Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return "";
    }
}
