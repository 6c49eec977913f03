package com.bu.melredor.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ao.aoboo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;

import static org.robolectric.Shadows.shadowOf;

/** The help centre: FAQ questions from the server, a tapped question appends its answer. */
@RunWith(RobolectricTestRunner.class)
public class ImCustomServiceActivityTest {
    private final ImTestSupport support = new ImTestSupport();

    @Before
    public void setUp() {
        support.start();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void faqFromServerAndAnswer() {
        CustomServiceActivity activity = Robolectric.buildActivity(CustomServiceActivity.class).setup().get();
        RecyclerView questions = activity.findViewById(R.id.question_rc);
        ImTestSupport.waitFor(() -> questions.getAdapter() != null);
        layout(questions);
        assertEquals(4, questions.getAdapter().getItemCount());
        assertEquals("Hi, how can we help you?", ((TextView) activity.findViewById(R.id.question_title)).getText().toString());
        TextView first = questions.getChildAt(0).findViewById(R.id.question);
        assertEquals("How do I get coins?", first.getText().toString());

        first.performClick();
        RecyclerView answers = activity.findViewById(R.id.answer_rc);
        layout(answers);
        assertEquals(1, answers.getAdapter().getItemCount());
        assertEquals("Open the coin store from the Me tab and pick a package.",
                ((TextView) answers.getChildAt(0).findViewById(R.id.answer_content)).getText().toString());
    }

    @Test
    public void titleIconOpensTheCustomerServiceChat() {
        CustomServiceActivity activity = Robolectric.buildActivity(CustomServiceActivity.class).setup().get();
        activity.titleView.getRightIcon().performClick();
        Intent[] started = new Intent[1];
        ImTestSupport.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                || (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(ConversationActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("10000", started[0].getStringExtra("targetId"));
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, started[0]).setup().get();
        assertEquals(View.GONE, chat.findViewById(R.id.btn_gift).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.conversation_title_more).getVisibility());
    }
}
