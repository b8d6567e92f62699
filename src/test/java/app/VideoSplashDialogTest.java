/*
 * Checks the video dialog that MainActivity owns: which skip button the pass mode shows and when
 * it works, completion on end, error or a missing file, playback position kept across pause and
 * resume, and the size and offset of each layout mode. Player events are raised by calling the
 * VideoView's listeners directly. Completion is seen as one JS call logged under ConchJNI.TAG.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import cy.CyJSBridge;

import layaair.game.browser.ConchJNI;
import layaair.game.browser.ExportJavaFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoSplashDialogTest {
    /**
     * The JS call expected once, and only once, when the video played with event "opening" ends.
     */
    private static final String DONE_OPENING = "cygame && cygame.ConchAPI.onPlayVideoCompletion(\"opening\");";

    private static MainActivity activity;

    /**
     * View ids are looked up by name at run time in the app's resources.
     */
    private static View view(String name) {
        return MainActivity.videoSplashDialog.findViewById(
                activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    private static VideoView video() {
        return (VideoView) view("videoView");
    }

    /** The first frame arrives: the video is laid out and the skip button of the pass mode shows. */
    private static void firstFrame(int width, int height) {
        // The info listener is read from VideoView's private field because the shadow offers no
        // getter for it.
        MediaPlayer.OnInfoListener info = ReflectionHelpers.getField(video(), "mOnInfoListener");
        info.onInfo(new MediaPlayer() {
            @Override
            public int getVideoWidth() {
                return width;
            }

            @Override
            public int getVideoHeight() {
                return height;
            }
        }, 3, 0);
    }

    private static void play(boolean gameReady) {
        activity = TestHost.launch();
        if (gameReady) {
            CyJSBridge.initGameFinish();
        }
        CyJSBridge.playVideo("opening", true, "center");
        TestHost.idle();
    }

    private static List<String> opening() {
        // The answer is logged under ExportJavaFunction.TAG; logs returns every entry so far, so
        // the tests pick a given answer by index.
        CyJSBridge.isInOpening();
        return TestHost.logs(ExportJavaFunction.TAG);
    }

    @Test
    public void openingPlaysFullScreenUntilItCompletes() {
        activity = TestHost.launch();
        CyJSBridge.initGameFinish();
        assertEquals(List.of("cy.CyJSBridge.isInOpening: false"), opening());
        CyJSBridge.playVideo("opening", true, "center");
        TestHost.idle();
        assertTrue(MainActivity.videoSplashDialog.isShowing());
        int raw = activity.getResources().getIdentifier("opening", "raw", activity.getPackageName());
        // The path names a raw resource, and the video plays from its android.resource URI.
        assertEquals("android.resource://" + activity.getPackageName() + "/" + raw, shadowOf(video()).getVideoURIString());
        assertEquals(List.of("background music released"), TestHost.logs("LayaAudioMusic"));
        // Index 1 is the second isInOpening answer, given after the video started.
        assertEquals("cy.CyJSBridge.isInOpening: true", opening().get(1));
        // The back key is consumed while the opening plays, and the dialog stays open.
        assertTrue(MainActivity.videoSplashDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(MainActivity.videoSplashDialog.isShowing());

        // Ending playback has to send the completion once, close the dialog and end the opening
        // state.
        shadowOf(video()).getOnCompletionListener().onCompletion(null);
        assertEquals(List.of(DONE_OPENING), TestHost.logs(ConchJNI.TAG));
        assertFalse(MainActivity.videoSplashDialog.isShowing());
        assertEquals("cy.CyJSBridge.isInOpening: false", opening().get(2));
    }

    @Test
    public void errorClosesOnce() {
        play(true);
        // onError answers true, so the player treats the error as handled; only one completion is
        // logged.
        assertTrue(shadowOf(video()).getOnErrorListener().onError(null, 1, 0));
        assertEquals(List.of(DONE_OPENING), TestHost.logs(ConchJNI.TAG));
        assertFalse(MainActivity.videoSplashDialog.isShowing());
    }

    @Test
    public void skipButtonOfThePassModeWorksOnceTheGameIsReady() {
        play(false);
        firstFrame(1920, 1080);
        assertEquals(View.VISIBLE, view("backBtn").getVisibility());
        assertEquals(View.INVISIBLE, view("back2Btn").getVisibility());
        // Before initGameFinish a click on the skip button is ignored and the video keeps playing.
        view("backBtn").performClick();
        assertTrue(MainActivity.videoSplashDialog.isShowing());

        CyJSBridge.initGameFinish();
        view("backBtn").performClick();
        assertEquals(List.of(DONE_OPENING), TestHost.logs(ConchJNI.TAG));
        assertFalse(MainActivity.videoSplashDialog.isShowing());
    }

    @Test
    public void playVideoByJsonPassModeWinsAndPathIsTheEvent() {
        activity = TestHost.launch();
        CyJSBridge.initGameFinish();
        // No event is given, so the path "opening" is the event; passMode 1 shows back2Btn instead
        // of backBtn.
        CyJSBridge.playVideoByJson("{\"path\":\"opening\",\"passMode\":1,\"canPass\":true}");
        TestHost.idle();
        firstFrame(1920, 1080);
        assertEquals(View.INVISIBLE, view("backBtn").getVisibility());
        assertEquals(View.VISIBLE, view("back2Btn").getVisibility());
        view("back2Btn").performClick();
        assertEquals(List.of(DONE_OPENING), TestHost.logs(ConchJNI.TAG));
    }

    @Test
    public void missingVideoReportsCompletionAtOnce() {
        activity = TestHost.launch();
        CyJSBridge.initGameFinish();
        // No raw resource has this name, so completion for "intro" is sent at once without any
        // looper run and nothing is shown.
        CyJSBridge.playVideoByJson("{\"path\":\"nothing\",\"event\":\"intro\"}");
        assertEquals(List.of("cygame && cygame.ConchAPI.onPlayVideoCompletion(\"intro\");"), TestHost.logs(ConchJNI.TAG));
        assertFalse(MainActivity.videoSplashDialog.isShowing());
    }

    @Test
    public void pausedVideoResumesAtItsPosition() {
        play(true);
        video().seekTo(1500);
        // pause and resume run MainActivity.onPause and onResume, which save and restore the
        // playback position.
        TestHost.controller.pause().resume();
        assertTrue(MainActivity.videoSplashDialog.isShowing());
        List<Long> seeks = new ArrayList<>();
        // The two-argument seekTo overload is the one recorded.
        shadowOf(video()).getOnPreparedListener().onPrepared(new MediaPlayer() {
            @Override
            public void seekTo(long msec, int mode) {
                seeks.add(msec);
            }
        });
        assertEquals(List.of(1500L), seeks);
        assertFalse(TestHost.logs(ConchJNI.TAG).contains(DONE_OPENING));
    }

    @Test
    public void layoutModes() {
        play(true);
        // A 1920 by 1080 video in a 1080 by 1920 area: center scales to the height, 1920 wide
        // times 1920/1080 gives 3413, and x is (1080 − 3413)/2, cut to −1166. all fits the width,
        // giving 1080 by 607 at the top; full stretches to the area.
        assertLayout("center", 1080, 1920, 1920, 1080, 3413, 1920, -1166, 0);
        assertLayout("all", 1080, 1920, 1920, 1080, 1080, 607, 0, 0);
        assertLayout("full", 1080, 1920, 1920, 1080, 1080, 1920, 0, 0);
        // A video taller than the area keeps its 1080 by 2400 size and moves up by 2400 − 1920 =
        // 480, so its bottom meets the area's bottom.
        assertLayout("bottom", 1080, 1920, 1080, 2400, 1080, 2400, 0, -480);
        // In a 1080 by 1600 area both wide modes expect 900 by 506 (1080 × 900/1920). The center
        // puts y at (1600 − 506)/2 = 547, and the bottom puts it at 1600 − 506 = 1094.
        assertLayout("center-wide", 1080, 1600, 1920, 1080, 900, 506, 0, 547);
        assertLayout("bottom-wide", 1080, 1600, 1920, 1080, 900, 506, 0, 1094);
    }

    private static void assertLayout(String mode, int areaWidth, int areaHeight, int videoWidth, int videoHeight,
                                     int width, int height, int x, int y) {
        // The area is laid out by hand first, because layoutVideo reads its size.
        view("video_view_layout").layout(0, 0, areaWidth, areaHeight);
        MainActivity.videoSplashDialog.layoutVideo(mode, videoWidth, videoHeight);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) video().getLayoutParams();
        assertEquals(mode, List.of(width, height, x, y),
                List.of(params.width, params.height, (int) video().getX(), (int) video().getY()));
    }
}
