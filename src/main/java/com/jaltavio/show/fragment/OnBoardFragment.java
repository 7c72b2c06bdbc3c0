/*
 * Shows one page of a three-page onboarding tour. newInstance stores the page index in the
 * arguments, and onCreateView reads it back after inflating and binding the layout, then fills the
 * images and texts for that page.
 */
package com.jaltavio.show.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jaltavio.show.R;

public class OnBoardFragment extends Fragment {


    /**
     * Page index read from the arguments in onCreateView; only 0, 1 and 2 change the layout.
     */
    int position;

    TextView tv_1;
    TextView tv_2;
    ImageView iv_1;
    ImageView iv_2;
    LinearLayout ll_2;

    /**
     * The position goes in the arguments bundle, so a fragment recreated by the system keeps its
     * page.
     */
    public static OnBoardFragment newInstance(int position) {
        OnBoardFragment fragment = new OnBoardFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup view, Bundle bundle) {
        final View v = inflater.inflate(R.layout.fragment_onboard, view, false);
        // Binding must come before the switch, because the switch uses the five view fields that
        // ButterKnife fills through the matching _ViewBinding class.
        ButterKnife.bind(this, v);
        position = getArguments().getInt("position");
        // Any other position matches no case and leaves the layout's own images and text as
        // inflated.
        switch (position) {
            case 0:
                iv_1.setImageResource(R.drawable.send_request);
                iv_2.setImageResource(R.drawable.receive_req);
                tv_1.setText(getResources().getString(R.string.tour_1));
                tv_2.setText(getResources().getString(R.string.tour_2));
                break;
            case 1:
                iv_1.setImageResource(R.drawable.create_game);
                iv_2.setImageResource(R.drawable.join_game);
                tv_1.setText(getResources().getString(R.string.tour_3));
                tv_2.setText(getResources().getString(R.string.tour_4));
                break;
            case 2:
                iv_1.setImageResource(R.drawable.invite_game);
                tv_1.setText(getResources().getString(R.string.tour_5));
                // The last page sets only the first image and text and hides ll_2.
                ll_2.setVisibility(View.GONE);
                break;
        }
        return v;
    }


}
