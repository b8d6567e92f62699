// Stand-in for the LayaAir engine's background music player: it plays nothing, so releasing only logs.
package layaair.game.utility;

import android.util.Log;

public class LayaAudioMusic {
    public static void releaseBackgroundMusic() {
        Log.i("LayaAudioMusic", "background music released");
    }
}
