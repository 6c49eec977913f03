package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bu.melredor.activity.ImTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.session.ChatSession;

/** Translation through the Google channel (translate_type "2") and the per-language cache. */
@RunWith(RobolectricTestRunner.class)
public class ImTranslateUtilsTest {
    private final ImTestSupport support = new ImTestSupport();

    @Before
    public void setUp() {
        support.start();
    }

    @After
    public void tearDown() {
        ChatSession.getInstance().channelName = null;
    }

    @Test
    public void googleChannelTranslatesThenServesFromCache() {
        ChatSession.getInstance().channelName = "2";
        assertEquals("Hi", TranslateUtils.translate2("Ciao"));
        support.stop();
        assertEquals("Hi", TranslateUtils.translate2("Ciao"));
        assertNull(TranslateUtils.translate2("Grazie"));
    }
}
