/*
 * Robolectric tests of the customer-service help screen, with the server from StartTestSupport
 * started before each test and stopped after it. setUp reaches the screen from the Me tab's
 * customer-service item and opens the activity that the click started, and both tests use that
 * activity. One test checks the FAQ list and its title, and checks that tapping questions appends
 * their answers in the order tapped. The other checks that the title's right icon opens a chat
 * with user 10000 whose gift and more buttons are hidden.
 */
package com.bu.melredor.activity;

import static com.bu.melredor.activity.StartTestSupport.layOut;
import static com.bu.melredor.activity.StartTestSupport.mine;
import static com.bu.melredor.activity.StartTestSupport.nextStarted;
import static com.bu.melredor.activity.StartTestSupport.open;
import static com.bu.melredor.activity.StartTestSupport.reachMain;
import static com.bu.melredor.activity.StartTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ao.aoboo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;

/** The help centre (Me tab → customer service): FAQ questions from the server, a tapped question appends its answer. */
@RunWith(RobolectricTestRunner.class)
public class ImCustomServiceActivityTest {
    private final StartTestSupport support = new StartTestSupport();
    private CustomServiceActivity activity;

    @Before
    public void setUp() {
        support.startServer();
        // Me tab → customer service
        mine(reachMain()).customerServiceItem.performClick();
        // Under Robolectric the click only records an Intent, so the activity is built from that
        // recorded Intent here.
        activity = open(nextStarted());
    }

    @After
    public void tearDown() {
        support.stopServer();
    }

    @Test
    public void faqFromServerAndAnswer() {
        RecyclerView questions = activity.findViewById(R.id.question_rc);
        // Counting items on a null adapter would throw, so the count is read only once an adapter
        // is set.
        waitFor(() -> questions.getAdapter() != null);
        // A RecyclerView has no child views until it is laid out, so getChildAt(0) needs this pass
        // first.
        layOut(questions);
        assertEquals(4, questions.getAdapter().getItemCount());
        assertEquals("Hi, how can we help you?", ((TextView) activity.findViewById(R.id.question_title)).getText().toString());
        TextView first = questions.getChildAt(0).findViewById(R.id.question);
        assertEquals("How do I get coins?", first.getText().toString());

        // The wait keeps the tap from falling inside the click guard's window, where it would be
        // dropped.
        StartTestSupport.aSecondLater();
        first.performClick();
        RecyclerView answers = activity.findViewById(R.id.answer_rc);
        layOut(answers);
        // After the first tap the answer list holds exactly one entry, the first question's
        // answer.
        assertEquals(1, answers.getAdapter().getItemCount());
        assertEquals("Open the coin store from the Me tab and pick a package.",
                ((TextView) answers.getChildAt(0).findViewById(R.id.answer_content)).getText().toString());
        // an answer whose link to customer service is matched in its text shows the whole text
        StartTestSupport.aSecondLater();
        questions.getChildAt(1).findViewById(R.id.question).performClick();
        layOut(answers);
        // Answers are appended, so the second tap's answer sits at index 1 next to the first one.
        assertEquals("A call ends when your coins run out or the other side hangs up. Ask customer service.",
                ((TextView) answers.getChildAt(1).findViewById(R.id.answer_content)).getText().toString());
    }

    @Test
    public void titleIconOpensTheCustomerServiceChat() {
        activity.titleView.getRightIcon().performClick();
        Intent started = nextStarted();
        assertEquals(ConversationActivity.class.getName(), started.getComponent().getClassName());
        // The chat must target the customer-service id 10000, passed as the targetId extra.
        assertEquals("10000", started.getStringExtra("targetId"));
        ConversationActivity chat = open(started);
        assertEquals(View.GONE, chat.findViewById(R.id.btn_gift).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.conversation_title_more).getVisibility());
    }
}
