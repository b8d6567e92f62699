/*
 * A full-screen Dialog that plays a raw-resource video and reports its end to
 * CyJSBridge.onPlayVideoCompletion under the caller's callback id. play stores the settings and an
 * android.resource URI, then shows the dialog. onStart loads the URI and parks the view
 * off-screen. onPrepared starts playback or seeks to a saved position, and the first rendered
 * frame triggers layoutVideo and the back-button visibility. Completion, error, a back button
 * pressed once the game is ready, or a missing resource each end in stopPlayback, which resets
 * state and dismisses.
 */
package app;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.VideoView;

import cy.CyJSBridge;
import cy.AppEnvironment;

import utils.DeviceInfo;

import layaair.game.utility.LayaAudioMusic;

public class VideoSplashDialog extends Dialog {
    /**
     * Handed back to onPlayVideoCompletion; set by play before any other state, even when the
     * resource is missing.
     */
    private String callbackId;
    private Context context;
    /**
     * 2 shows backBtn, 1 shows back2Btn, and any other value shows neither.
     */
    private int backMode;
    private Button backButton;
    private Button back2Button;
    private String scaleMode;
    private int topOffset;
    /**
     * Playback position in milliseconds to resume at; -1 means none.
     */
    private int seekPosition;
    /**
     * True from a successful play until stopPlayback; it blocks a second play and gates layout and
     * the position save.
     */
    private boolean playing;
    private View videoLayout;
    /**
     * Null means there is nothing to load, and onStart then ends playback at once.
     */
    private String videoUri;
    private VideoView videoView;

    public VideoSplashDialog(final Context context) {
        super(context, context.getResources().getIdentifier("Splash", "style", context.getPackageName()));
        this.playing = false;
        this.backMode = 0;
        this.scaleMode = "center";
        this.topOffset = 0;
        this.seekPosition = -1;
        this.context = context;
    }

    public boolean isOpening() {
        // playing is tested first, so callbackId is only read after play has set it.
        return this.playing && this.callbackId.equals("opening");
    }

    public void savePosition() {
        if (this.playing) {
            // Kept until onPrepared seeks to it on the next load, or until stopPlayback clears it.
            this.seekPosition = this.videoView.getCurrentPosition();
        }
    }

    public boolean dispatchKeyEvent(final KeyEvent keyEvent) {
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back is consumed, so only the on-screen buttons, completion or an error end the
            // video.
            return true;
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    public void restorePlayback() {
        // Below API 26, a saved position ends playback rather than resuming it. From 26 on, the
        // position is left for onPrepared to seek with SEEK_CLOSEST.
        if (this.playing && this.seekPosition >= 0 && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            this.stopPlayback();
        }
    }

    public void stopPlayback() {
        if (this.playing) {
            this.playing = false;
            // A failure here is only printed; the reset, callback and dismiss below still run.
            try {
                this.videoView.stopPlayback();
                this.videoView.setVisibility(View.GONE);
                this.backButton.setVisibility(View.GONE);
                this.back2Button.setVisibility(View.GONE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Clearing the URI makes a later onStart without a new play stop at once.
        this.seekPosition = -1;
        this.videoUri = null;
        // Fires on every call, even when nothing was playing, so a failed play still gets its
        // callback.
        CyJSBridge.onPlayVideoCompletion(this.callbackId);
        this.dismiss();
    }

    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // The layout, ids and style are looked up by name at runtime, so these names must exist in
        // the package resources.
        this.setContentView(this.context.getResources().getIdentifier("video_view", "layout", this.context.getPackageName()));
        this.videoLayout = this.findViewById(this.context.getResources().getIdentifier("video_view_layout", "id", this.context.getPackageName()));
        this.videoView = this.findViewById(this.context.getResources().getIdentifier("videoView", "id", this.context.getPackageName()));
        this.backButton = this.findViewById(this.context.getResources().getIdentifier("backBtn", "id", this.context.getPackageName()));
        this.back2Button = this.findViewById(this.context.getResources().getIdentifier("back2Btn", "id", this.context.getPackageName()));
        // Hidden until a URI is loaded and the first frame decides which button to reveal.
        this.videoView.setVisibility(View.INVISIBLE);
        this.backButton.setVisibility(View.INVISIBLE);
        this.back2Button.setVisibility(View.INVISIBLE);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // Presses are ignored until CyJSBridge.gameReady is true, so the video cannot be
                // skipped before then.
                if (CyJSBridge.gameReady) {
                    VideoSplashDialog.this.stopPlayback();
                }
            }
        });
        this.back2Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                if (CyJSBridge.gameReady) {
                    VideoSplashDialog.this.stopPlayback();
                }
            }
        });
        this.setupListeners();
    }

    protected void onStart() {
        super.onStart();
        if (this.videoUri == null) {
            this.stopPlayback();
            return;
        }
        // The view is visible only after an earlier start loaded the URI, so the video is not
        // reloaded. stopPlayback sets it GONE, so the next play loads again.
        if (this.videoView.getVisibility() == View.VISIBLE) {
            return;
        }
        final Uri uri = Uri.parse(this.videoUri);
        this.videoView.setVideoURI(uri);
        this.videoView.requestFocus();
        this.videoView.setVisibility(View.VISIBLE);
        // Parks the view off-screen so no wrongly sized frame shows before onVideoSize lays it
        // out.
        this.hideVideo();
    }

    public void show() {
        // The window is non-focusable while it is shown and DeviceInfo sets fullscreen flags on
        // its decor view. It is then made focusable again so it receives key events such as the
        // back key handled above.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        DeviceInfo.setFullscreenFlags(this.getWindow().getDecorView());
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    public void setupListeners() {
        this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(final MediaPlayer mediaPlayer) {
                mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    public void onSeekComplete(final MediaPlayer mediaPlayer) {
                        // Only a pending resume starts playback here and then clears it. For
                        // example, a position saved at 4500 seeks there, starts, then becomes -1.
                        if (VideoSplashDialog.this.seekPosition >= 0) {
                            VideoSplashDialog.this.videoView.start();
                            VideoSplashDialog.this.seekPosition = -1;
                        }
                    }
                });
                // A position of 0 counts as no resume and starts from the beginning; with a seek,
                // start waits for onSeekComplete.
                if (VideoSplashDialog.this.seekPosition > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // SEEK_CLOSEST, an API 26 overload, gives an exact resume point.
                        mediaPlayer.seekTo(VideoSplashDialog.this.seekPosition, MediaPlayer.SEEK_CLOSEST);
                    } else {
                        VideoSplashDialog.this.videoView.seekTo(VideoSplashDialog.this.seekPosition);
                    }
                } else {
                    VideoSplashDialog.this.videoView.start();
                }
            }
        });
        this.videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            public boolean onInfo(final MediaPlayer mediaPlayer, final int what, final int extra) {
                // Rendering start is the first point at which the video size is used for layout.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    VideoSplashDialog.this.onVideoSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
                    // True marks the event as handled.
                    return true;
                }
                return false;
            }
        });
        this.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(final MediaPlayer mediaPlayer) {
                // Completion and errors both end in stopPlayback, so the completion callback fires
                // either way.
                VideoSplashDialog.this.stopPlayback();
            }
        });
        this.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(final MediaPlayer mediaPlayer, final int what, final int extra) {
                VideoSplashDialog.this.stopPlayback();
                // True keeps VideoView from showing its own error dialog.
                return true;
            }
        });
    }

    /**
     * videoWidth and videoHeight must both be non-zero for the integer divisions. The area is the
     * layout minus topOffset. The default mode covers that area and centres it: a
     * 1920x1080 video in 1080x1920 gets width 1920*1920/1080 = 3413 at X (1080-3413)/2 = -1166.
     */
    protected void layoutVideo(final String mode, final int videoWidth, final int videoHeight) {
        final int width = this.videoLayout.getWidth();
        final int areaHeight = this.videoLayout.getHeight() - topOffset;
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.videoView.getLayoutParams();
        // Applies only when the area is wider than 9:16. The width is a 9:16 column from the area
        // height, left aligned and centred vertically. For a 1000x1700 area and a 1920x1080 video:
        // 1700/16*9 = 954 wide, 954*1080/1920 = 536 high, Y = (1700-536)/2 + topOffset = 582 +
        // topOffset.
        if (mode.equals("center-wide") && width / 9.0f > areaHeight / 16.0f) {
            // Dividing first truncates: an area height of 1600 gives 900.
            layoutParams.width = areaHeight / 16 * 9;
            layoutParams.height = layoutParams.width * videoHeight / videoWidth;
            this.videoView.setX(0.0f);
            this.videoView.setY((float) ((areaHeight - layoutParams.height) / 2 + topOffset));
        } else if (mode.equals("bottom-wide") && width / 9.0f > areaHeight / 16.0f) {
            layoutParams.width = areaHeight / 16 * 9;
            layoutParams.height = layoutParams.width * videoHeight / videoWidth;
            this.videoView.setX(0.0f);
            this.videoView.setY((float) (areaHeight - layoutParams.height));
        } else if (mode.contains("bottom") && (float) videoWidth / videoHeight < (float) width / areaHeight) {
            layoutParams.width = width;
            layoutParams.height = videoHeight * width / videoWidth;
            this.videoView.setX(0.0f);
            this.videoView.setY((float) (areaHeight - layoutParams.height));
        } else if (mode.equals("all")) {
            // Fits the whole video inside the area, anchored at the top-left. A 1920x1080 video in
            // a 1080x1920 area takes the else branch: 1080 wide, 1080*1080/1920 = 607 high, at Y =
            // topOffset.
            if ((float) videoWidth / videoHeight < (float) width / areaHeight) {
                layoutParams.height = areaHeight;
                layoutParams.width = layoutParams.height * videoWidth / videoHeight;
                this.videoView.setX(0.0f);
                this.videoView.setY((float) topOffset);
            } else {
                layoutParams.width = width;
                layoutParams.height = layoutParams.width * videoHeight / videoWidth;
                this.videoView.setX(0.0f);
                this.videoView.setY((float) topOffset);
            }
        } else if (mode.equals("full")) {
            // Stretches to the whole area, ignoring the video's aspect ratio.
            layoutParams.width = width;
            layoutParams.height = areaHeight;
            this.videoView.setX(0.0f);
            this.videoView.setY((float) topOffset);
        } else if ((float) videoWidth / videoHeight < (float) width / areaHeight) {
            layoutParams.width = width;
            layoutParams.height = videoHeight * width / videoWidth;
            this.videoView.setX(0.0f);
            this.videoView.setY((float) ((areaHeight - layoutParams.height) / 2 + topOffset));
        } else {
            layoutParams.width = videoWidth * areaHeight / videoHeight;
            layoutParams.height = areaHeight;
            this.videoView.setX((float) ((width - layoutParams.width) / 2));
            this.videoView.setY((float) topOffset);
        }
        // Reassigning the params makes the new size take effect on the next layout.
        this.videoView.setLayoutParams(layoutParams);
    }

    // Moves the video off-screen until its size is known
    protected void hideVideo() {
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.videoView.getLayoutParams();
        this.videoView.setX(-10000.0f);
        this.videoView.setY(-10000.0f);
        this.videoView.setLayoutParams(layoutParams);
    }

    private void onVideoSize(final int videoWidth, final int videoHeight) {
        // After stopPlayback a late rendering-start event changes nothing.
        if (this.playing) {
            this.layoutVideo(this.scaleMode, videoWidth, videoHeight);
            this.backButton.setVisibility((this.backMode == 2) ? View.VISIBLE : View.INVISIBLE);
            this.back2Button.setVisibility((this.backMode == 1) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void play(final String path, final String callbackId, final int backMode, final String scaleMode, final int topOffset) {
        // A second play while one is running is ignored, and its callbackId never gets a
        // completion.
        if (this.playing) {
            return;
        }
        System.out.println("\u64ad\u653e\u89c6\u9891!" + path);
        this.callbackId = callbackId;
        // path is a raw resource name; getIdentifier returns 0 when no such resource exists.
        final int identifier = this.context.getResources().getIdentifier(path, "raw", this.context.getPackageName());
        if (identifier == 0) {
            this.stopPlayback();
            return;
        }
        this.seekPosition = -1;
        this.topOffset = topOffset;
        this.scaleMode = scaleMode;
        // Built from AppEnvironment's processName and the numeric resource id.
        this.videoUri = "android.resource://" + AppEnvironment.getInstance().processName + "/" + identifier;
        this.backMode = backMode;
        // Set before show, so the onStart triggered by show loads the URI, and onVideoSize later
        // lays it out.
        this.playing = true;
        // Background music is released only for the "opening" path.
        if (path.equals("opening")) {
            LayaAudioMusic.releaseBackgroundMusic();
        }
        this.show();
    }
}
