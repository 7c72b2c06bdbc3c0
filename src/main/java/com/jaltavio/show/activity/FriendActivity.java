/*
 * Shows one pager page for each entry of the friend_tabs array, behind a tab strip coloured from
 * stored preferences. The adapter maps positions 0 to 2 to current friends, requests and search,
 * and every higher position to the Facebook page. Activity results are forwarded to the shared
 * callback manager, which pages obtain through getmCallbackManager.
 */
package com.jaltavio.show.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.facebook.CallbackManager;
import com.jaltavio.show.R;
import com.jaltavio.show.fragment.CurrentFriendsFragment;
import com.jaltavio.show.fragment.FacebookSearchFriendsFragment;
import com.jaltavio.show.fragment.FriendRequestsFragment;
import com.jaltavio.show.fragment.SearchFriendsFragment;
import com.jaltavio.show.util.SharedPrefsUtil;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Friends screen: current friends, friend requests, search by e-mail and Facebook friends as
 * tabbed pages. Opened with load = "requests" it starts on the requests page.
 */
public class FriendActivity extends AppCompatActivity {

    private CallbackManager mCallbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the pages, since the Facebook page registers its login callback on it.
        mCallbackManager = CallbackManager.Factory.create();
        setContentView(R.layout.activity_friend);

        final String[] titles = getResources().getStringArray(R.array.friend_tabs);
        ViewPager vp_friends = (ViewPager) findViewById(R.id.vp_friends);
        // FragmentPagerAdapter keeps the fragments it has made, so getItem runs only the first
        // time a position is needed.
        vp_friends.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return CurrentFriendsFragment.newInstance();
                    case 1:
                        return FriendRequestsFragment.newInstance();
                    case 2:
                        return SearchFriendsFragment.newInstance();
                    default:
                        return FacebookSearchFriendsFragment.newInstance();
                }
            }

            @Override
            public int getCount() {
                // Count and titles come from the same array, so getPageTitle never indexes past
                // its end.
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });

        TabLayout tl_friends = (TabLayout) findViewById(R.id.tl_friends);
        tl_friends.setupWithViewPager(vp_friends);
        // parseColor throws IllegalArgumentException on text that isn't a colour, so the stored
        // strings must be in a form like #RRGGBB.
        int textColor = Color.parseColor(SharedPrefsUtil.getTextColor(this));
        tl_friends.setBackgroundColor(Color.parseColor(SharedPrefsUtil.getPrimaryColor(this)));
        // Unselected tabs get the text colour at about 70% opacity: the RGB bits are kept and the
        // alpha byte is set to 0xB3 (179 of 255), so white 0xFFFFFFFF becomes 0xB3FFFFFF.
        tl_friends.setTabTextColors((textColor & 0x00FFFFFF) | 0xB3000000, textColor);
        tl_friends.setSelectedTabIndicatorColor(textColor);
        findViewById(R.id.ll_main).setBackgroundColor(Color.parseColor(SharedPrefsUtil.getBackGroundColor(this)));

        // Only on a fresh start; after recreation ViewPager restores its own page, and this jump
        // would override it.
        if (savedInstanceState == null && "requests".equals(getIntent().getStringExtra("load"))) {
            vp_friends.setCurrentItem(1);
        }
    }

    public CallbackManager getmCallbackManager() {
        return mCallbackManager;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result to the Facebook SDK so a login started from a page can finish.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse slide after the default handling closes the screen.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to this screen's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
