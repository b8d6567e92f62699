/*
 * Detects the soft keyboard showing and hiding by measuring the window's visible frame on every
 * global layout pass. The first measurement becomes the baseline. A later drop of more than 200 px
 * counts as shown and a rise of more than 200 px as hidden; each reports the size of the change
 * and moves the baseline. Smaller changes are ignored and leave the baseline as it was. watch
 * builds a watcher and attaches the listener.
 */
package utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardWatcher {
    private KeyboardListener listener;

    private View decorView;

    /**
     * Zero means no baseline has been taken yet.
     */
    int lastHeight;

    public KeyboardWatcher(Activity act) {
        decorView = act.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                int currentHeight = r.height();
                System.out.println("" + currentHeight);
                if (lastHeight == 0) {
                    lastHeight = currentHeight;
                    return;
                }

                if (lastHeight == currentHeight) {
                    return;
                }
                // For example, a baseline of 1800 and a frame of 1000 give onKeyboardShown(800)
                // and a new baseline of 1000. A later frame of 1800 then gives
                // onKeyboardHidden(800).
                if (lastHeight - currentHeight > 200) {
                    if (listener != null) {
                        listener.onKeyboardShown(lastHeight - currentHeight);
                    }
                    lastHeight = currentHeight;
                    return;
                }
                if (currentHeight - lastHeight > 200) {
                    if (listener != null) {
                        listener.onKeyboardHidden(currentHeight - lastHeight);
                    }
                    lastHeight = currentHeight;
                    return;
                }
            }
        });
    }

    private void setOnSoftKeyBoardChangeListener(KeyboardListener listener) {
        this.listener = listener;
    }

    /**
     * The watcher keeps working through the layout listener registered on the decor view's tree
     * observer, so the caller need not hold it.
     */
    public static void watch(Activity act, KeyboardListener listener) {
        KeyboardWatcher w = new KeyboardWatcher(act);
        w.setOnSoftKeyBoardChangeListener(listener);
    }

    public interface KeyboardListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }

}
