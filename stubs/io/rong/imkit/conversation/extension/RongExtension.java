/* Stand-in for RongCloud io.rong.imkit.conversation.extension.RongExtension (IMKit 5.x), which is not served here: a plain version with only the
 * members the app calls. Not the real library. */
package io.rong.imkit.conversation.extension;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ao.aoboo.R;

import io.rong.imkit.conversation.extension.component.emoticon.EmoticonBoard;

/** The input area under the message list; holds the emoji board (created on first use, hidden). */
public class RongExtension extends LinearLayout {
    private EmoticonBoard emoticonBoard;

    /**
     * Builds no input bar or plugin panel of its own; unlike IMKit's RongExtension, it expects the
     * layout to hold R.id.edit_btn.
     */
    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public EmoticonBoard getEmoticonBoard() {
        if (emoticonBoard == null) {
            EditText input = findViewById(R.id.edit_btn);
            emoticonBoard = new EmoticonBoard(getContext(), input);
            addView(emoticonBoard.getView());
        }
        return emoticonBoard;
    }
}
