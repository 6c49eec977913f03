/*
 * Configured fluently: with(activity), the bind calls for the views, then build() to install click
 * listeners. Views bound after build() get no listener. The showing flag is the only state, and it
 * drives both the button toggle and the hide-on-tap.
 */
package emoji;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Switches between the soft keyboard and the emoji panel of a chat input: the emoji button toggles
 * the panel (hiding the keyboard while it shows), a tap in the input box hides it again.
 */
public class EmojiPanelHelper {
    public Activity activity;
    public View panelRoot;
    public EditText editText;
    public View emojiButton;
    public View contentView;
    public boolean showing;

    public EmojiPanelHelper(Activity activity) {
        this.activity = activity;
    }

    public static EmojiPanelHelper with(Activity activity) {
        return new EmojiPanelHelper(activity);
    }

    public EmojiPanelHelper bindPanelRoot(View panelRoot) {
        this.panelRoot = panelRoot;
        return this;
    }

    public EmojiPanelHelper bindEditText(EditText editText) {
        this.editText = editText;
        return this;
    }

    public EmojiPanelHelper bindEmojiButton(View emojiButton) {
        this.emojiButton = emojiButton;
        return this;
    }

    public EmojiPanelHelper bindContentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    public EmojiPanelHelper build() {
        if (emojiButton != null) {
            // The toggle reads the showing flag, not the panel's actual visibility, so views shown
            // or hidden elsewhere can leave it out of step.
            emojiButton.setOnClickListener(v -> setEmojiPanelVisible(!showing));
        }
        if (editText != null) {
            // Tapping the input hides the panel only if it is showing; otherwise the tap is left
            // to the EditText's normal handling.
            editText.setOnClickListener(v -> {
                if (showing) {
                    setEmojiPanelVisible(false);
                }
            });
        }
        return this;
    }

    /**
     * Showing hides the keyboard and makes panelRoot visible. Hiding never touches panelRoot; only
     * contentView goes GONE, so panelRoot stays visible after the first show.
     */
    public void setEmojiPanelVisible(boolean visible) {
        showing = visible;
        if (visible && editText != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // The window token of the input box identifies the window whose keyboard is
                // closed; flag 0 means no extra hide options.
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
        if (visible && panelRoot != null) {
            panelRoot.setVisibility(View.VISIBLE);
        }
        if (contentView != null) {
            contentView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isShowing() {
        return showing;
    }
}
