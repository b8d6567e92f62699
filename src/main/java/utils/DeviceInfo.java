package utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.UUID;

public class DeviceInfo {
  /**
   * Falls back to "unknown" if the package lookup fails.
   */
  public static String getAppName(Context paramContext) {
    PackageManager localPackageManager = paramContext.getPackageManager();
    String str1 = "unknown";
    try {
      str1 = localPackageManager.getApplicationInfo(paramContext.getPackageName(), 0).loadLabel(localPackageManager).toString();
    } catch (PackageManager.NameNotFoundException localNameNotFoundException) {
      localNameNotFoundException.printStackTrace();
    }
    return str1;
  }
  @SuppressLint("MissingPermission")
  public static String getDeviceId(Context context) {
    // The random id is made once and kept, so it stays the same across calls and launches.
    SharedPreferences prefs = context.getSharedPreferences("DeviceInfo", Context.MODE_PRIVATE);
    String uid1 = prefs.getString("uuid", null);
    if (uid1 == null) {
      uid1 = UUID.randomUUID().toString();
      prefs.edit().putString("uuid", uid1).apply();
    }
    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P) return uid1;
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
      return uid1;
    }
    String imei = tm.getDeviceId();
    if(imei == null) return uid1;
    return imei;
  }

  public static ActivityManager.MemoryInfo getMemoryInfo2(Context context) {
    ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
    ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mi);
    return mi;
  }

  public static String getPackageName(Context paramContext) {
    return paramContext.getPackageName();
  }

  /**
   * Returns "" on failure, otherwise versionCode as decimal text.
   */
  public static String getVersionCode(Context paramContext) {
    int i = 0;
    String str = "";
    try {
      i = paramContext.getPackageManager().getPackageInfo(paramContext.getPackageName(), 0).versionCode;
      str = String.valueOf(i);
    } catch (Exception localException) {
      localException.printStackTrace();
    }
    return str;
  }

  public static String getVersionName(Context paramContext) {
    String str = "";
    try {
      str = paramContext.getPackageManager().getPackageInfo(paramContext.getPackageName(), 0).versionName;
    } catch (Exception localException) {
      localException.printStackTrace();
    }
    return str;
  }

  /**
   * Returns null only if the package lookup fails. A missing metaData bundle or key throws
   * NullPointerException, since only NameNotFoundException is caught.
   */
  public static String getMetaData(Context paramContext, String paramString) {
    Object localObject;
    try {
      Bundle localBundle = paramContext.getPackageManager().getApplicationInfo(paramContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
      localObject = localBundle.get(paramString);

      return localObject.toString();
    } catch (PackageManager.NameNotFoundException localNameNotFoundException) {
      localNameNotFoundException.printStackTrace();
    }
    return null;
  }

  public static void setFullscreenFlags(View paramView) {
    if (paramView == null)
      return;
    // Immersive sticky mode needs API 19; below that, the view is left unchanged.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      paramView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
  }
}
