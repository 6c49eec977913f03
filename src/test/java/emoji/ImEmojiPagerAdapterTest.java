package emoji;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The emoji keyboard: pages of 27 emoji from assets/emo.json plus a delete cell; a tap reports the cell. */
@RunWith(RobolectricTestRunner.class)
public class ImEmojiPagerAdapterTest {
    @Test
    public void pagesFromAssetAndTaps() {
        EmojiPagerAdapter adapter = new EmojiPagerAdapter(RuntimeEnvironment.getApplication());
        assertEquals(adapter.emojis.length / 27, adapter.getCount());
        List<String> tapped = new ArrayList<>();
        adapter.setListener(tapped::add);
        GridView second = (GridView) adapter.pages.get(1);
        assertEquals(28, second.getAdapter().getCount());
        second.performItemClick(null, 0, 0);
        second.performItemClick(null, 27, 27);
        assertEquals(adapter.emojis[27], tapped.get(0));
        assertEquals("del", tapped.get(1));
    }
}
