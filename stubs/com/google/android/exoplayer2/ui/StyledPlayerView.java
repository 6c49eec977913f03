// Stand-in for ExoPlayer 2 com.google.android.exoplayer2.ui.StyledPlayerView (not served here): a plain FrameLayout
// that holds the player and the controller settings; it draws no video.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

/**
 * Each setter only stores its value, so no controller, buttons or buffering spinner ever appear.
 * setPlayer also skips StyledPlayerView's main-looper checks and registers no listener on the
 * player.
 */
public class StyledPlayerView extends FrameLayout {
    public static final int SHOW_BUFFERING_NEVER = 0;
    public static final int SHOW_BUFFERING_WHEN_PLAYING = 1;
    public static final int SHOW_BUFFERING_ALWAYS = 2;

    private Player player;
    private boolean useController = true;
    private boolean controllerAutoShow = true;
    private boolean controllerVisible;
    private int showBuffering;
    private boolean showShuffleButton;
    private boolean showNextButton = true;
    private boolean showPreviousButton = true;
    private boolean showFastForwardButton = true;
    private boolean showRewindButton = true;

    public StyledPlayerView(Context context) {
        super(context);
    }

    public StyledPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
        if (!useController) {
            controllerVisible = false;
        }
    }

    public void hideController() {
        controllerVisible = false;
    }

    public void setControllerAutoShow(boolean controllerAutoShow) {
        this.controllerAutoShow = controllerAutoShow;
    }

    public void setShowBuffering(int showBuffering) {
        this.showBuffering = showBuffering;
    }

    public void setShowShuffleButton(boolean show) {
        showShuffleButton = show;
    }

    public void setShowNextButton(boolean show) {
        showNextButton = show;
    }

    public void setShowPreviousButton(boolean show) {
        showPreviousButton = show;
    }

    public void setShowFastForwardButton(boolean show) {
        showFastForwardButton = show;
    }

    public void setShowRewindButton(boolean show) {
        showRewindButton = show;
    }
}
