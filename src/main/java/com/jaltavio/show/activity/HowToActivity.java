/*
 * Hosts the tutorial in a single container and swaps the gameplay fragment for the results
 * fragment when onShow fires. The two hands live here rather than in either fragment, so they
 * outlast the swap. Both maps start empty, so results read before any setter runs show two empty
 * hands.
 */
package com.jaltavio.show.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;

import com.jaltavio.show.R;
import com.jaltavio.show.fragment.HowToGameplayFragment;
import com.jaltavio.show.fragment.HowToShowFragment;
import com.jaltavio.show.model.Card;
import com.jaltavio.show.util.GamePlayFragmentCallbacks;
import com.jaltavio.show.util.SharedPrefsUtil;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * How to play: a scripted round against the computer, then its results. The gameplay fragment
 * hands both final hands over here before onShow, and the results fragment reads them back.
 */
public class HowToActivity extends AppCompatActivity implements GamePlayFragmentCallbacks {
    private ArrayMap<String, Card> myCards = new ArrayMap<>();
    private ArrayMap<String, Card> computerCards = new ArrayMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_howto);
        findViewById(R.id.fl_content).setBackgroundColor(Color.parseColor(SharedPrefsUtil.getBackGroundColor(this)));
        // Every onCreate, including after recreation, puts a new gameplay fragment in the
        // container and replaces any fragment already there.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_content, HowToGameplayFragment.newInstance())
                .commit();
    }

    @Override
    public void onShow() {
        // commit is asynchronous: the results fragment is attached when the fragment manager next
        // runs pending transactions, not when commit returns.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_content, HowToShowFragment.newInstance())
                .commit();
    }

    public ArrayMap<String, Card> getMyCards() {
        return myCards;
    }

    public void setMyCards(ArrayMap<String, Card> myCards) {
        // Stores the caller's map itself, so later changes the caller makes show through here.
        this.myCards = myCards;
    }

    public ArrayMap<String, Card> getComputerCards() {
        return computerCards;
    }

    public void setComputerCards(ArrayMap<String, Card> computerCards) {
        this.computerCards = computerCards;
    }

    @Override
    public void finish() {
        super.finish();
        // Overriding finish rather than onBackPressed gives every exit, not only back, the reverse
        // slide.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
