package com.jaltavio.show.activity;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.jaltavio.show.AppTestBase;
import com.jaltavio.show.R;
import com.jaltavio.show.fragment.HowToShowFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * How to play from the menu's HOW TO: tapping every tap target plays the scripted round to the
 * declare step; the results show both final hands and NEXT closes the screen.
 */
public class HowToActivityTest extends AppTestBase {
    private HowToActivity howTo;

    /**
     * Taps the one tap target on screen at a point of the view: across 0.5 is its centre, 1 its
     * right edge (where a pair target of two neighbouring cards has its centre).
     */
    private void tap(int id, float across) {
        ViewGroup decor = (ViewGroup) howTo.getWindow().getDecorView();
        // The tap target's overlay must be the top child of the decor view, or the touch would
        // reach the screen beneath it.
        assertTrue(decor.getChildAt(decor.getChildCount() - 1) instanceof TapTargetView);
        View view = howTo.findViewById(id);
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // For a view at x=100 that is 80 wide, across 0.5 taps x=140 and across 1 taps x=180.
        float x = at[0] + view.getWidth() * across;
        float y = at[1] + view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
            decor.dispatchTouchEvent(event);
            event.recycle();
        }
        // Lets the target dismiss and the next step run.
        idleFor(100);
    }

    @Test
    public void tutorialPlaysToResultsAndNextCloses() {
        signIn("u1", "Ann", "Lee", "ann@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertTrue(main.findViewById(R.id.btn_howto).performClick());
        idle();
        howTo = Robolectric.buildActivity(HowToActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Waits for the first tap target; tap() checks that it is on top.
        idleFor(1600);

        // Three turns: drop, tap the pile to draw from, pick; the computer answers in between.
        int[][] turns = {{R.id.ll_card5, R.id.ll_card_close}, {R.id.cv_mycard3, R.id.cv_top_open_card},
                {R.id.cv_mycard2, R.id.ll_top_close_card}};
        for (int[] turn : turns) {
            // Only ll_card5 gets a single-card target. The other picks pair two cards, so they are
            // tapped at the right edge.
            tap(turn[0], turn[0] == R.id.ll_card5 ? 0.5f : 1f);
            tap(R.id.btn_drop_card, 0.5f);
            tap(turn[1], 0.5f);
            tap(R.id.btn_pick_card, 0.5f);
            // Leaves time for the computer's turn before the next target shows.
            idleFor(3500);
        }
        tap(R.id.btn_decalre_show, 0.5f);
        idleFor(1000);

        Fragment results = current(howTo);
        assertTrue(results instanceof HowToShowFragment);
        ViewGroup rows = (ViewGroup) results.getView().findViewById(R.id.ll_results);
        assertEquals(2, rows.getChildCount());
        // Final hands: 19 points in 3 cards for the player, and 27 points in 5 cards for the
        // computer.
        String[][] expected = {{"Ann Lee", "19", "3"}, {"Computer", "27", "5"}};
        for (int i = 0; i < 2; i++) {
            View row = rows.getChildAt(i);
            assertEquals(expected[i][0], ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
            assertEquals(expected[i][1], ((TextView) row.findViewById(R.id.tv_cardpoints)).getText().toString());
            assertEquals(expected[i][2], "" + ((ViewGroup) row.findViewById(R.id.ll_cards)).getChildCount());
        }

        // The screen stays open until NEXT is clicked.
        assertFalse(howTo.isFinishing());
        assertTrue(results.getView().findViewById(R.id.btn_next).performClick());
        idle();
        assertTrue(howTo.isFinishing());
    }
}
