/* Stand-in for RongCloud io.rong.imkit.conversation.extension.component.emoticon.EmoticonBoard (IMKit 5.x), which is not served here: a plain version with only the
 * members the app calls. Not the real library. */
package io.rong.imkit.conversation.extension.component.emoticon;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ao.aoboo.R;

/** A grid of emoji that inserts the tapped one into the input box, over a row of tabs (R.id.rc_emotion_scroll_tab). */
public class EmoticonBoard {
    private final LinearLayout view;

    public EmoticonBoard(Context context, EditText input) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setVisibility(View.GONE);
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(6);
        for (int code : AndroidEmoji.EMOJI) {
            TextView item = new TextView(context);
            item.setText(new String(Character.toChars(code)));
            item.setTextSize(24);
            item.setGravity(Gravity.CENTER);
            item.setPadding(12, 12, 12, 12);
            item.setOnClickListener(v -> {
                if (input != null) input.getText().insert(input.getSelectionStart() < 0 ? input.length() : input.getSelectionStart(), item.getText());
            });
            grid.addView(item);
        }
        view.addView(grid);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        LinearLayout tabs = new LinearLayout(context);
        tabs.setId(R.id.rc_emotion_scroll_tab);
        // A single tab with no listener, and the grid has no delete key, whereas IMKit's board
        // pages its emoji and offers a backspace key.
        TextView tab = new TextView(context);
        tab.setText(new String(Character.toChars(AndroidEmoji.EMOJI[0])));
        tab.setPadding(24, 8, 24, 8);
        tabs.addView(tab);
        scroll.addView(tabs);
        view.addView(scroll);
    }

    public View getView() {
        return view;
    }
}
