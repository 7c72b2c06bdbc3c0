/*
 * A Robolectric test of in-game chat on a game seeded by GameplayFragmentTest's helpers, where c1
 * (Jamie Lee) is the creator and u1 the signed-in player. A message pushed by another player
 * raises the unread counter. Opening the sheet lists that message and sends a trimmed message of
 * one's own. Cancelling the sheet hides the counter, which then counts only new messages.
 */
package com.jaltavio.show.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltavio.show.AppTestBase;
import com.jaltavio.show.R;
import com.jaltavio.show.activity.GameActivity;
import com.jaltavio.show.model.ChatMessage;
import com.jaltavio.show.view.ChatBottomSheet;

import org.junit.Test;

import java.util.Map;

import static com.jaltavio.show.fragment.GameplayFragmentTest.card;
import static com.jaltavio.show.fragment.GameplayFragmentTest.click;
import static com.jaltavio.show.fragment.GameplayFragmentTest.hand;
import static com.jaltavio.show.fragment.GameplayFragmentTest.join;
import static com.jaltavio.show.fragment.GameplayFragmentTest.putGame;
import static com.jaltavio.show.fragment.GameplayFragmentTest.view;
import static org.junit.Assert.assertEquals;

/**
 * In-game chat: others' messages raise the unread counter, the sheet lists and sends messages,
 * closing it clears the counter.
 */
public class ChatBottomSheetTest extends AppTestBase {

    /**
     * Text of the laid-out chat row at the given position.
     */
    private static String message(RecyclerView messages, int position) {
        View row = messages.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.tv_message)).getText().toString();
    }

    @Test
    public void readAndSendMessagesWithUnreadCounter() {
        signIn("u1", "Robin", "Carter", "robin.carter@example.com");
        // Three rounds, c1 to move first; the hands only make the game playable.
        putGame("g1", 3, "c1", hand(card(1, 1)), "u1", hand(card(1, 2)));
        GameActivity activity = join(context, "g1");
        TextView unread = (TextView) view(activity, R.id.tv_unreadcount);

        // A message from another player, pushed directly to the chat path.
        db("games/g1/chat").push().setValue(new ChatMessage("c1", "Jamie Lee", "Hi Robin", 1L));
        idle();
        assertEquals(View.VISIBLE, unread.getVisibility());
        assertEquals("1", unread.getText().toString());

        click(activity, R.id.fl_chat);
        ChatBottomSheet sheet = null;
        // The sheet is found among the activity's fragments, since clicking fl_chat does not
        // return it.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChatBottomSheet) {
                sheet = (ChatBottomSheet) f;
            }
        }
        RecyclerView messages = (RecyclerView) sheet.getView().findViewById(R.id.rv_chat);
        ((EditText) sheet.getView().findViewById(R.id.et_message)).setText(" Good luck ");
        // The typed " Good luck " is sent trimmed, as the stored and listed text "Good luck"
        // shows.
        sheet.getView().findViewById(R.id.btn_send).performClick();
        idle();

        assertEquals(2, messages.getAdapter().getItemCount());
        assertEquals("Hi Robin", message(messages, 0));
        assertEquals("Good luck", message(messages, 1));
        // The second stored chat entry is expected to be the message just sent.
        Map<?, ?> mine = (Map<?, ?>) ((Map<?, ?>) read("games/g1/chat")).values().toArray()[1];
        assertEquals("u1", mine.get("sender_id"));
        assertEquals("Robin Carter", mine.get("sender_name"));
        assertEquals("Good luck", mine.get("message"));
        // One's own message does not raise the unread counter.
        assertEquals("1", unread.getText().toString());

        // Cancelling the sheet's dialog counts as closing the chat, which resets and hides the
        // counter.
        sheet.getDialog().cancel();
        idle();
        assertEquals(View.GONE, unread.getVisibility());
        // After closing, a new message counts from one again.
        db("games/g1/chat").push().setValue(new ChatMessage("c1", "Jamie Lee", "Thanks", 2L));
        idle();
        assertEquals("1", unread.getText().toString());
    }
}
