/*
 * Startup hook run from AppEnvironment.init; its init body is empty.
 */
package cy;

import android.content.Context;

public class StartupHelper {
    public static void init(Context context) {
    }
}
