// Stand-in for the LayaAir engine's ExportJavaFunction: the engine would hand the value to the JS
// callback of the class and method; this logs them.
package layaair.game.browser;

import android.util.Log;

public class ExportJavaFunction {
    public static final String TAG = "ExportJavaFunction";

    public static void CallBackToJS(Class<?> cls, String method, Object value) {
        Log.i(TAG, cls.getName() + "." + method + ": " + value);
    }
}
