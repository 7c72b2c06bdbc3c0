/*
 * Shows a result screen for a tutorial round: who declared the show, a winner row, and one result
 * row for the user and one for a computer player, each with its cards. onCreateView inflates the
 * layout and attaches the click handler, then runs setColors and the three show methods in a fixed
 * order. Each show method inflates a row layout, fills it and appends it to ll_winners or
 * ll_results. The user's name and picture come from shared preferences, the cards come from the
 * hosting HowToActivity, and the point figures are fixed string resources. The next button closes
 * the host activity.
 */
package com.jaltavio.show.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaltavio.show.MyApplication;
import com.jaltavio.show.R;
import com.jaltavio.show.activity.HowToActivity;
import com.jaltavio.show.model.Card;
import com.jaltavio.show.util.AppUtil;
import com.jaltavio.show.util.SharedPrefsUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.Map;

public class HowToShowFragment extends Fragment {
    /**
     * These widgets must reference views before setColors and the show methods run, because those
     * methods dereference them without null checks.
     */
    TextView tv_name, tv_round, tv_cardpoints, tv_roundpoints, tv_totalpoints,tv_declaredby;
    Button btn_next;
    LinearLayout ll_winners,ll_results;

    /**
     * Takes no arguments; everything the screen shows is read while the view is being created,
     * from preferences and from the host activity.
     */
    public static HowToShowFragment newInstance() {
        return new HowToShowFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.fragment_howto_show, container, false);

        // bind attaches the @OnClick handler below to btn_next inside rootView; it has to run
        // before rootView is returned for the button to respond.
        ButterKnife.bind(this, rootView);
        // setColors runs before the rows are built, and the user's row is appended to ll_results
        // before the computer's, which sets their on-screen order.
        setColors();
        showWinner();
        showResultOfMe();
        showResultOfComputer();
        return rootView;
    }

    private void showWinner() {
        // Builds HTML with the user's first and last name in a fixed blue, then the declared_show
        // text in the background primary text color, then a period outside both font tags.
        String text = "<font color='#33b5e5'>" + SharedPrefsUtil.getString(getActivity(), "PREFS_FIRST_NAME") + " " +
                SharedPrefsUtil.getString(getActivity(), "PREFS_LAST_NAME") + "</font><font color='" + SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity()) + "'> " +
                getResources().getString(R.string.declared_show) + "</font>.";

        // The flags overload of Html.fromHtml exists only from Android N, so this branch calls the
        // overload the running device has; older devices get the single-argument form.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tv_declaredby.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT), TextView.BufferType.SPANNABLE);
        } else {
            tv_declaredby.setText(Html.fromHtml(text), TextView.BufferType.SPANNABLE);
        }

        // The winner row reuses the single_friend layout, so its email line and accept and reject
        // buttons are hidden, leaving only the picture and the name.
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with a null parent and attachToRoot false, so the row's layout_ attributes from
        // XML are not applied and the row joins the screen only through addView at the end.
        View view = inflater.inflate(R.layout.single_friend, null, false);
        TextView tv_name = ButterKnife.findById(view, R.id.tv_name);
        final ImageView iv_profile = ButterKnife.findById(view, R.id.iv_profile);
        ButterKnife.findById(view, R.id.tv_email).setVisibility(View.GONE);

        ButterKnife.findById(view, R.id.btn_accept).setVisibility(View.GONE);
        ButterKnife.findById(view, R.id.btn_reject).setVisibility(View.GONE);

        // Glide loads the profile image URL from preferences asynchronously and shows the circular
        // placeholder until the bitmap arrives center-cropped.
        Glide.with(this)
                .load(SharedPrefsUtil.getString(getActivity(), "PREFS_PROFILE_IMAGE"))
                .asBitmap()
                .centerCrop()
                .placeholder(R.drawable.circular_placeholder_bg)
                .into(new BitmapImageViewTarget(iv_profile) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // Wraps the loaded bitmap in a RoundedBitmapDrawable set to circular so
                        // the picture is clipped to a circle; iv_profile is final so the anonymous
                        // target can reach it.
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        iv_profile.setImageDrawable(circularBitmapDrawable);
                    }
                });
        tv_name.setText(SharedPrefsUtil.getString(getActivity(), "PREFS_FIRST_NAME") + " " +
                SharedPrefsUtil.getString(getActivity(), "PREFS_LAST_NAME"));
        // Color.parseColor throws IllegalArgumentException on a string it does not recognize, such
        // as one without a leading #. Each parseColor call in this class depends on the stored
        // preference holding a valid color.
        tv_name.setTextColor(Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
        ll_winners.addView(view);
    }

    private void setColors() {

        // Header labels take the background primary text color; the next button takes the primary
        // color as its background and the text color for its label.
        tv_round.setTextColor(Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
        tv_cardpoints.setTextColor(Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
        tv_roundpoints.setTextColor(Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
        tv_totalpoints.setTextColor(Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));

        btn_next.setBackgroundColor(Color.parseColor(SharedPrefsUtil.getPrimaryColor(getActivity())));
        btn_next.setTextColor(Color.parseColor(SharedPrefsUtil.getTextColor(getActivity())));
    }

    public void showResultOfMe() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Each result row is a fresh single_result view, so the user's and the computer's rows
        // have separate widgets with the same ids.
        View view = inflater.inflate(R.layout.single_result, null, false);

        TextView tv_name = ButterKnife.findById(view, R.id.tv_name);
        TextView tv_cardpoints = ButterKnife.findById(view, R.id.tv_cardpoints);
        TextView tv_roundpoints = ButterKnife.findById(view, R.id.tv_roundpoints);
        TextView tv_totalpoints = ButterKnife.findById(view, R.id.tv_totalpoints);
        tv_name.setTextColor(Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
        tv_cardpoints.setTextColor(Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
        tv_roundpoints.setTextColor(Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
        tv_totalpoints.setTextColor(Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));

        final ImageView iv_profile = ButterKnife.findById(view, R.id.iv_profile);
        LinearLayout ll_cards_list = ButterKnife.findById(view, R.id.ll_cards);

        tv_name.setText(SharedPrefsUtil.getString(getActivity(), "PREFS_FIRST_NAME") + " " +
                SharedPrefsUtil.getString(getActivity(), "PREFS_LAST_NAME"));
        // These figures come from fixed string resources and are not computed from the cards
        // below, so the row shows the same points whatever cards the host holds.
        tv_cardpoints.setText(R.string.NineTeen);
        tv_totalpoints.setText(R.string.Two);
        tv_roundpoints.setText(R.string.Two);

        Glide.with(this)
                .load(SharedPrefsUtil.getString(getActivity(), "PREFS_PROFILE_IMAGE"))
                .asBitmap()
                .centerCrop()
                .placeholder(R.drawable.circular_placeholder_bg)
                .into(new BitmapImageViewTarget(iv_profile) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        iv_profile.setImageDrawable(circularBitmapDrawable);
                    }
                });

        // Casts the host to HowToActivity, so attaching this fragment to any other activity throws
        // ClassCastException. One small card view is added per map entry, in the map's iteration
        // order; an empty map leaves the card list empty.
        for (Map.Entry<String, Card> entry :
                ((HowToActivity) getActivity()).getMyCards().entrySet()) {

            View view_card = getActivity().getLayoutInflater().inflate(R.layout.single_card_smaller, null, false);
            TextView tv_value = ButterKnife.findById(view_card, R.id.tv_value);
            ImageView iv_type = ButterKnife.findById(view_card, R.id.iv_type);
            tv_value.setText(entry.getValue().getDisplay_value());
            iv_type.setImageResource(AppUtil.getCardTypeResource(entry.getValue().getType()));

            int cardType = entry.getValue().getType();
            // Colors follow type parity: an even type such as 2 draws the value and type icon in
            // the accent color, and an odd type such as 3 draws them in black. A negative odd type
            // gives remainder -1 and also falls through to black.
            if (cardType % 2 == 0) {
                tv_value.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                iv_type.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorAccent));
            } else {
                tv_value.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                iv_type.setColorFilter(ContextCompat.getColor(getActivity(), android.R.color.black));
            }
            ll_cards_list.addView(view_card);
        }
        // Overrides the theme color set on tv_name above, so the user's own row shows the name in
        // holo blue light instead of the theme text color.
        tv_name.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.holo_blue_light));
        ll_results.addView(view);

    }

    /**
     * Uses the same row layout and card loop as showResultOfMe, but for the computer player. Its
     * name, points and generic person icon are fixed resources, and its cards come from
     * getComputerCards().
     */
    public void showResultOfComputer() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.single_result, null, false);

        TextView tv_name = ButterKnife.findById(view, R.id.tv_name);
        TextView tv_cardpoints = ButterKnife.findById(view, R.id.tv_cardpoints);
        TextView tv_roundpoints = ButterKnife.findById(view, R.id.tv_roundpoints);
        TextView tv_totalpoints = ButterKnife.findById(view, R.id.tv_totalpoints);
        tv_name.setTextColor(Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
        tv_cardpoints.setTextColor(Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
        tv_roundpoints.setTextColor(Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
        tv_totalpoints.setTextColor(Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));

        final ImageView iv_profile = ButterKnife.findById(view, R.id.iv_profile);
        LinearLayout ll_cards_list = ButterKnife.findById(view, R.id.ll_cards);

        tv_name.setText(R.string.player_2);
        tv_cardpoints.setText(R.string.TwentySeven);
        tv_totalpoints.setText(R.string.MinusTwo);
        tv_roundpoints.setText(R.string.MinusTwo);

        iv_profile.setImageResource(R.drawable.ic_person);

        for (Map.Entry<String, Card> entry :
                ((HowToActivity) getActivity()).getComputerCards().entrySet()) {

            View view_card = getActivity().getLayoutInflater().inflate(R.layout.single_card_smaller, null, false);
            TextView tv_value = ButterKnife.findById(view_card, R.id.tv_value);
            ImageView iv_type = ButterKnife.findById(view_card, R.id.iv_type);
            tv_value.setText(entry.getValue().getDisplay_value());
            iv_type.setImageResource(AppUtil.getCardTypeResource(entry.getValue().getType()));

            int cardType = entry.getValue().getType();
            if (cardType % 2 == 0) {
                tv_value.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                iv_type.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorAccent));
            } else {
                tv_value.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                iv_type.setColorFilter(ContextCompat.getColor(getActivity(), android.R.color.black));
            }
            ll_cards_list.addView(view_card);
        }
        // Re-applies the theme color already set on tv_name above, so unlike the user's row the
        // computer's name is not highlighted.
        tv_name.setTextColor(Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
        ll_results.addView(view);

    }

    /**
     * Attached by ButterKnife.bind in onCreateView. It plays the button sound, then finishes the
     * whole host activity rather than only removing this fragment.
     */
    @OnClick(R.id.btn_next)
    public void onNextClick(){
        MyApplication.playSound(getActivity(), R.raw.button);
        getActivity().finish();
    }
}
