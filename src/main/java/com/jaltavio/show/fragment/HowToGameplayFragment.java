/*
 * Runs a scripted practice round of a card game. A fixed hand for the user and one for a simulated
 * opponent are dealt from the initial deck, three guided turns are played through tap-target
 * overlays, and a final prompt asks the user to declare a show. onCreateView binds the views and
 * calls setCards, which deals the cards and starts the first sequence after 1.5 s. The last step
 * of each sequence plays the user's scripted move, posts the opponent's move, and starts the next
 * sequence 2 s later. The hands, draw pile, discard pile, current top open card and xAnim/yAnim
 * offsets are shared fields that change in this fixed order, and the animation methods move views
 * between the opponent's icon and the piles.
 */
package com.jaltavio.show.fragment;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltavio.show.MyApplication;
import com.jaltavio.show.R;
import com.jaltavio.show.activity.HowToActivity;
import com.jaltavio.show.model.Card;
import com.jaltavio.show.model.Friend;
import com.jaltavio.show.util.AppUtil;
import com.jaltavio.show.util.GamePlayFragmentCallbacks;
import com.jaltavio.show.util.SharedPrefsUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.getkeepsafe.taptargetview.TapTargetView;

import java.util.ArrayList;
import java.util.List;

/**
 * The host activity must implement GamePlayFragmentCallbacks, which onAttach checks. The final
 * step also casts getActivity() to HowToActivity, so the host must be that activity as well.
 */
public class HowToGameplayFragment extends Fragment {
    /**
     * Set in onAttach from the host context and used only when the show target is tapped, to call
     * onShow.
     */
    private GamePlayFragmentCallbacks mListener;
    /**
     * Opponent's icon. onCreateView makes it visible. Every drop animation starts from it and
     * every pick animation ends at it, and it carries the turn border while the opponent moves.
     */
    @BindView(R.id.iv_profile4)
    ImageView iv_profile4;
    /**
     * User's icon. onStart loads the profile picture into it, and setMyTurn(true) and each return
     * of the turn give it the rectangle border.
     */
    @BindView(R.id.iv_profile1)
    ImageView iv_profile1;
    @BindView(R.id.tv_name4)
    TextView tv_name4;

    /**
     * Container of the top open card. Its screen position, shifted by 18 dp, is the origin for
     * xAnim and yAnim. The second sequence borders it while asking the user to pick from the open
     * pile.
     */
    @BindView(R.id.rl_top_open_card)
    RelativeLayout rl_top_open_card;
    @BindView(R.id.iv_type)
    ImageView iv_type;
    @BindView(R.id.tv_value)
    TextView tv_value;
    @BindView(R.id.tv_big_type)
    TextView tv_big_type;

    /**
     * Step hint text. It is hidden while the drop or pick button is offered and shown again with
     * the next hint afterwards.
     */
    @BindView(R.id.tv_instruction)
    TextView tv_instruction;

    /**
     * The twenty pip icons of the top open card, added in pairs (each icon, then its _i partner)
     * by onCreateView. displayTopOpenCard relies on this order because it shows the first count*2
     * entries.
     */
    List<ImageView> iv_list = new ArrayList<>();
    /**
     * Made visible only in startFourthSequence, where it is the last tap target.
     */
    @BindView(R.id.btn_decalre_show)
    Button btn_decalre_show;
    @BindView(R.id.vf_actions)
    ViewFlipper vf_actions;
    @BindView(R.id.btn_pick_card)
    Button btn_pick_card;
    @BindView(R.id.btn_drop_card)
    Button btn_drop_card;

    /**
     * Closed pile. Turns one and three border it while the user is asked to draw from it.
     */
    @BindView(R.id.ll_top_close_card)
    LinearLayout ll_top_close_card;
    @BindView(R.id.ll_card_close)
    LinearLayout ll_card_close;
    /**
     * The card view that showCardPickAnimation shrinks toward the opponent's icon for each
     * opponent draw.
     */
    @BindView(R.id.cv_anim_topclose)
    CardView cv_anim_topclose;

    /**
     * Five hand slots. For each slot N, cv_mycardN is hidden when its card is discarded, iv_typeN
     * and tv_valueN show the suit and value through setMyCard, and ll_cardN carries the selection
     * border.
     */
    @BindView(R.id.cv_mycard1)
    CardView cv_mycard1;
    @BindView(R.id.iv_type1)
    ImageView iv_type1;
    @BindView(R.id.tv_value1)
    TextView tv_value1;
    @BindView(R.id.ll_card1)
    LinearLayout ll_card1;
    @BindView(R.id.cv_mycard2)
    CardView cv_mycard2;
    @BindView(R.id.iv_type2)
    ImageView iv_type2;
    @BindView(R.id.tv_value2)
    TextView tv_value2;
    @BindView(R.id.ll_card2)
    LinearLayout ll_card2;
    @BindView(R.id.cv_mycard3)
    CardView cv_mycard3;
    @BindView(R.id.iv_type3)
    ImageView iv_type3;
    @BindView(R.id.tv_value3)
    TextView tv_value3;
    @BindView(R.id.ll_card3)
    LinearLayout ll_card3;
    @BindView(R.id.cv_mycard4)
    CardView cv_mycard4;
    @BindView(R.id.iv_type4)
    ImageView iv_type4;
    @BindView(R.id.tv_value4)
    TextView tv_value4;
    @BindView(R.id.ll_card4)
    LinearLayout ll_card4;
    @BindView(R.id.cv_top_open_card)
    CardView cv_top_open_card;
    @BindView(R.id.cv_mycard5)
    CardView cv_mycard5;
    @BindView(R.id.iv_type5)
    ImageView iv_type5;
    @BindView(R.id.tv_value5)
    TextView tv_value5;
    @BindView(R.id.ll_card5)
    LinearLayout ll_card5;
    /**
     * Second corner value and suit of the top open card. displayTopOpenCard keeps these in step
     * with tv_value and iv_type.
     */
    @BindView(R.id.tv_value_i)
    TextView tv_value_i;
    @BindView(R.id.iv_type_i)
    ImageView iv_type_i;
    /**
     * Pip icons of the top open card. They are gathered into iv_list in this same order.
     */
    @BindView(R.id.iv_1)
    ImageView iv_1;
    @BindView(R.id.iv_1_i)
    ImageView iv_1_i;
    @BindView(R.id.iv_2)
    ImageView iv_2;
    @BindView(R.id.iv_2_i)
    ImageView iv_2_i;
    @BindView(R.id.iv_3)
    ImageView iv_3;
    @BindView(R.id.iv_3_i)
    ImageView iv_3_i;
    @BindView(R.id.iv_4)
    ImageView iv_4;
    @BindView(R.id.iv_4_i)
    ImageView iv_4_i;
    @BindView(R.id.iv_5)
    ImageView iv_5;
    @BindView(R.id.iv_5_i)
    ImageView iv_5_i;
    @BindView(R.id.iv_6)
    ImageView iv_6;
    @BindView(R.id.iv_6_i)
    ImageView iv_6_i;
    @BindView(R.id.iv_7)
    ImageView iv_7;
    @BindView(R.id.iv_7_i)
    ImageView iv_7_i;
    @BindView(R.id.iv_8)
    ImageView iv_8;
    @BindView(R.id.iv_8_i)
    ImageView iv_8_i;
    @BindView(R.id.iv_9)
    ImageView iv_9;
    @BindView(R.id.iv_9_i)
    ImageView iv_9_i;
    @BindView(R.id.iv_10)
    ImageView iv_10;
    @BindView(R.id.iv_10_i)
    ImageView iv_10_i;

    /**
     * Maps a user id to that player's icon. onStart adds the user's own entry.
     */
    ArrayMap<String, ImageView> playerIconsMap = new ArrayMap<>();
    /**
     * Working copy from AppUtil.getInitialDeck. setCards reads fixed indexes up to 51 and removes
     * them, so the deck must hold at least 52 cards.
     */
    List<Card> deck = AppUtil.getInitialDeck();
    /**
     * Draw pile. Every scripted draw takes index 0 and then removes it, so the six cards that
     * setCards places first are drawn in that order. The five scripted draws use the first five of
     * them.
     */
    List<Card> closedeck = new ArrayList<>();
    /**
     * Discard pile. Cards are only ever appended: the old top card when it is covered, and any
     * extra card discarded in the same move.
     */
    List<Card> opendeck = new ArrayList<>();
    /**
     * User's hand, keyed by card number. Because it is an ArrayMap, putting an existing key
     * replaces that entry. The scripted steps look cards up by fixed keys.
     */
    ArrayMap<String, Card> myCards = new ArrayMap<>();
    /**
     * Opponent's hand, keyed the same way. Each opponent move removes one fixed key and adds the
     * card drawn from closedeck.
     */
    ArrayMap<String, Card> computerCards = new ArrayMap<>();
    /**
     * Card on top of the open pile in the model. During opponent moves it can change before the
     * pile face does, because the face updates when the drop animation ends.
     */
    private Card currentTopOpenCard;
    /**
     * Built from stored preferences in onStart and used for the profile image and the
     * playerIconsMap key.
     */
    Friend me;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the callbacks fails here at attach time, with the class
        // cast rethrown with the context's text, rather than later inside the final tap handler.
        try {
            mListener = (GamePlayFragmentCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement ");
        }
    }

    /**
     * Takes no arguments; all of the tutorial's state is built in onCreateView.
     */
    public static HowToGameplayFragment newInstance() {
        HowToGameplayFragment fragment = new HowToGameplayFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(
                R.layout.fragment_howto_gameplay, container, false);
        // Binding has to happen before any @BindView field is touched, which the lines that follow
        // do.
        ButterKnife.bind(this, rootView);

        iv_profile4.setVisibility(View.VISIBLE);
        rl_top_open_card.setVisibility(View.VISIBLE);

        // The list must be filled before setCards runs, because setCards calls displayTopOpenCard,
        // which walks iv_list. For a card with count 3, entries 0 to 5 (iv_1 through iv_3_i) are
        // shown.
        iv_list.add(iv_1);
        iv_list.add(iv_1_i);
        iv_list.add(iv_2);
        iv_list.add(iv_2_i);
        iv_list.add(iv_3);
        iv_list.add(iv_3_i);
        iv_list.add(iv_4);
        iv_list.add(iv_4_i);
        iv_list.add(iv_5);
        iv_list.add(iv_5_i);
        iv_list.add(iv_6);
        iv_list.add(iv_6_i);
        iv_list.add(iv_7);
        iv_list.add(iv_7_i);
        iv_list.add(iv_8);
        iv_list.add(iv_8_i);
        iv_list.add(iv_9);
        iv_list.add(iv_9_i);
        iv_list.add(iv_10);
        iv_list.add(iv_10_i);
        // setColors only recolors text and button backgrounds, so it does not depend on the dealt
        // cards. setCards must run last because it renders cards and schedules the first sequence.
        setColors();
        setCards();
        return rootView;
    }

    /**
     * Deals the fixed layout, builds the draw pile from what is left, renders the hand and the
     * open card, and schedules the first guided sequence.
     */
    private void setCards() {
        // Five fixed deck indexes form the user's hand, each keyed by its own card number.
        myCards.put(deck.get(16).getCard_number(), deck.get(16));
        myCards.put(deck.get(45).getCard_number(), deck.get(45));
        myCards.put(deck.get(21).getCard_number(), deck.get(21));
        myCards.put(deck.get(34).getCard_number(), deck.get(34));
        myCards.put(deck.get(11).getCard_number(), deck.get(11));

        // Five other fixed indexes form the opponent's hand. It is never shown, only moved through
        // the animations.
        computerCards.put(deck.get(32).getCard_number(), deck.get(32));
        computerCards.put(deck.get(51).getCard_number(), deck.get(51));
        computerCards.put(deck.get(18).getCard_number(), deck.get(18));
        computerCards.put(deck.get(1).getCard_number(), deck.get(1));
        computerCards.put(deck.get(0).getCard_number(), deck.get(0));

        // The starting top open card. It is not put into opendeck because nothing lies beneath it
        // yet.
        currentTopOpenCard = deck.get(24);

        // These six go to the front of the draw pile so the scripted draws pick them in this
        // order.
        closedeck.add(deck.get(22));
        closedeck.add(deck.get(4));
        closedeck.add(deck.get(50));
        closedeck.add(deck.get(30));
        closedeck.add(deck.get(25));
        closedeck.add(deck.get(37));

        // remove from the highest index down so earlier removals don't shift later ones
        deck.remove(51);
        deck.remove(50);
        deck.remove(45);
        deck.remove(37);
        deck.remove(34);
        deck.remove(32);
        deck.remove(30);
        deck.remove(25);
        deck.remove(24);
        deck.remove(22);
        deck.remove(21);
        deck.remove(18);
        deck.remove(16);
        deck.remove(11);
        deck.remove(4);
        deck.remove(1);
        deck.remove(0);
        // Every remove above takes an int literal, so List.remove(int) removes by index. Seventeen
        // removals leave 35 cards, which go behind the six, for a draw pile of 41.
        closedeck.addAll(deck);

        // These keys must equal the card numbers of the cards dealt above. A key that is missing
        // makes get return null, and setMyCard then throws NullPointerException on
        // card.getDisplay_value().
        setMyCard(myCards.get("card_17"), iv_type1, tv_value1, ll_card1);
        setMyCard(myCards.get("card_46"), iv_type2, tv_value2, ll_card2);
        setMyCard(myCards.get("card_22"), iv_type3, tv_value3, ll_card3);
        setMyCard(myCards.get("card_35"), iv_type4, tv_value4, ll_card4);
        setMyCard(myCards.get("card_12"), iv_type5, tv_value5, ll_card5);
        displayTopOpenCard(currentTopOpenCard);

        // Gives the user's icon the turn border and clears the opponent's.
        setMyTurn(true);

        tv_instruction.setText(R.string.Select_Card_s_to_drop);
        // startFirstSequence reads on-screen positions, which are only valid once the views are
        // laid out, so it runs 1500 ms later on the main thread's Handler.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // The fragment may be gone by the time this runs. getResources() on a detached
                // fragment throws IllegalStateException, so the callback stops early.
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                startFirstSequence();
            }
        }, 1500);
    }

    /**
     * Offset from the shifted top-open-card point to the opponent's icon. It is computed once in
     * startFirstSequence and reused for every later opponent move.
     */
    int xAnim, yAnim;

    /**
     * Turn one: the user drops slot 5, draws from the closed pile, and then the opponent plays.
     * The four targets have ids 1 to 4, and onSequenceStep matches those ids after each target is
     * tapped.
     */
    private void startFirstSequence() {
        int[] location = new int[2];
        rl_top_open_card.getLocationOnScreen(location);
        // 18 * density converts 18 dp to pixels, so at density 3.0 each coordinate moves 54 px.
        location[0] = (int) (location[0] + 18 * MyApplication.metrics.density);
        location[1] = (int) (location[1] + 18 * MyApplication.metrics.density);

        int[] location1 = new int[2];
        iv_profile4.getLocationOnScreen(location1);
        // For example, a pile at (300, 800) at density 2 becomes (336, 836). With the icon at
        // (600, 100), xAnim is 264 and yAnim is -736. The animations use these values as
        // translations.
        xAnim = location1[0] - location[0];
        yAnim = location1[1] - location[1];
        // getDimension returns pixels scaled by density, and by font scale for sp. Dividing by
        // density gives the plain number passed to TapTarget: 18sp at density 2 with font scale 1
        // is 36 px, then 18. cancelable(false) makes the user tap every target.
        TapTargetSequence s = new TapTargetSequence(getActivity())
                .targets(
                        TapTarget.forView(ll_card5,
                                getResources().getString(R.string.one_1))
                                .outerCircleColor(R.color.tap_target_bg)
                                .targetCircleColor(android.R.color.white)
                                .titleTextSize((int) (getResources().getDimension(R.dimen.dimen_18sp) / MyApplication.metrics.density))
                                .descriptionTextSize((int) (getResources().getDimension(R.dimen.dimen_14sp) / MyApplication.metrics.density))
                                .textColor(android.R.color.white).drawShadow(true).id(
                                1).tintTarget(false).transparentTarget(true).cancelable(
                                false),
                        TapTarget.forView(btn_drop_card,
                                getResources().getString(R.string.one_2))
                                .outerCircleColor(R.color.tap_target_bg)
                                .targetCircleColor(android.R.color.white)
                                .titleTextSize((int) (getResources().getDimension(R.dimen.dimen_18sp) / MyApplication.metrics.density))
                                .descriptionTextSize((int) (getResources().getDimension(R.dimen.dimen_14sp) / MyApplication.metrics.density))
                                .textColor(android.R.color.white).drawShadow(true).id(
                                2).tintTarget(false).transparentTarget(true).cancelable(
                                false),
                        TapTarget.forView(ll_card_close,
                                getResources().getString(R.string.one_3))
                                .outerCircleColor(R.color.tap_target_bg)
                                .targetCircleColor(android.R.color.white)
                                .titleTextSize((int) (getResources().getDimension(R.dimen.dimen_18sp) / MyApplication.metrics.density))
                                .descriptionTextSize((int) (getResources().getDimension(R.dimen.dimen_14sp) / MyApplication.metrics.density))
                                .textColor(android.R.color.white).drawShadow(true).id(
                                3).tintTarget(false).transparentTarget(true).cancelable(
                                false),
                        TapTarget.forView(btn_pick_card,
                                getResources().getString(R.string.one_4))
                                .outerCircleColor(R.color.tap_target_bg)
                                .targetCircleColor(android.R.color.white)
                                .titleTextSize((int) (getResources().getDimension(R.dimen.dimen_18sp) / MyApplication.metrics.density))
                                .descriptionTextSize((int) (getResources().getDimension(R.dimen.dimen_14sp) / MyApplication.metrics.density))
                                .textColor(android.R.color.white).drawShadow(true).id(
                                4).tintTarget(false).transparentTarget(true).cancelable(
                                false)

                )
                .listener(new TapTargetSequence.Listener() {
                    @Override
                    public void onSequenceFinish() {
                    }

                    @Override
                    public void onSequenceStep(TapTarget lastTarget) {
                        // Called after a target is tapped, with that target. Each case prepares
                        // the UI that the next target points at, so the cases must stay in step
                        // with the target order above.
                        switch (lastTarget.id()) {
                            // Slot 5 has been pointed out: hide the hint, offer the drop button
                            // and border the slot.
                            case 1:
                                tv_instruction.setVisibility(View.GONE);
                                btn_drop_card.setVisibility(View.VISIBLE);
                                ll_card5.setBackgroundResource(R.drawable.rectangle_border);
                                break;
                            // Drop tapped: the slot 5 card view is hidden to show the discard, but
                            // the model does not change until case 4.
                            case 2:
                                tv_instruction.setVisibility(View.VISIBLE);
                                tv_instruction.setText(R.string.Select_card_to_pick);
                                btn_drop_card.setVisibility(View.GONE);
                                ll_card5.setBackgroundResource(android.R.color.transparent);

                                cv_mycard5.setVisibility(View.GONE);
                                break;
                            // Next the closed pile is highlighted and the pick button offered.
                            case 3:
                                ll_top_close_card.setBackgroundResource(R.drawable.rectangle_border);
                                btn_pick_card.setVisibility(View.VISIBLE);
                                tv_instruction.setVisibility(View.GONE);
                                break;
                            // The user's scripted move. card_12 becomes the top open card, the old
                            // top goes to opendeck, and the first draw-pile card fills slot 5.
                            case 4:
                                ll_top_close_card.setBackgroundResource(android.R.color.transparent);
                                // The pile face is set from the hand before card_12 is removed
                                // from myCards; in the reverse order get would return null.
                                displayTopOpenCard(myCards.get("card_12"));
                                opendeck.add(currentTopOpenCard);
                                currentTopOpenCard = myCards.get("card_12");
                                myCards.remove("card_12");
                                // closedeck.get(0) is read for both the map and the slot before
                                // remove(0). Removing it first would store one card and show the
                                // next one.
                                myCards.put(closedeck.get(0).getCard_number(),
                                        closedeck.get(0));
                                setMyCard(closedeck.get(0), iv_type5, tv_value5, ll_card5);
                                closedeck.remove(0);
                                cv_mycard5.setVisibility(View.VISIBLE);
                                btn_pick_card.setVisibility(View.GONE);
                                tv_instruction.setVisibility(View.VISIBLE);
                                tv_instruction.setText(R.string.Waiting_for_turn);

                                // The turn border moves to the opponent's icon, the reverse of
                                // setMyTurn(true).
                                iv_profile1.setBackgroundResource(android.R.color.transparent);
                                iv_profile4.setBackgroundResource(R.drawable.rectangle_border);

                                // Opponent's move, played 1000 ms later: it discards card_33 with
                                // a drop animation from its icon, draws the front closed card with
                                // a pick animation, and passes the turn back.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        if (getActivity() == null || getActivity().isFinishing()) {
                                            return;
                                        }
                                        // The model's top card changes here, but the pile face
                                        // only changes when the drop animation ends, because
                                        // showCardDropAnimation calls displayTopOpenCard in
                                        // onAnimationEnd.
                                        opendeck.add(currentTopOpenCard);
                                        currentTopOpenCard = computerCards.get("card_33");
                                        // A new mutable list is built because
                                        // showCardDropAnimation removes entries from the list it
                                        // is given.
                                        List<Card> list = new ArrayList<>();
                                        list.add(computerCards.get("card_33"));
                                        showCardDropAnimation(list, xAnim, yAnim, animCard);
                                        computerCards.remove("card_33");
                                        computerCards.put(closedeck.get(0).getCard_number(),
                                                closedeck.get(0));
                                        // With a null card, showCardPickAnimation does not redraw
                                        // its view. It waits 1000 ms before starting, so the draw
                                        // plays after the 1000 ms drop, and both finish before the
                                        // 2000 ms delay below ends.
                                        showCardPickAnimation(xAnim, yAnim, cv_anim_topclose, null);

                                        // Removing the drawn card means the next closedeck.get(0),
                                        // in a later turn, returns the following card.
                                        closedeck.remove(0);

                                        iv_profile4.setBackgroundResource(android.R.color.transparent);
                                        iv_profile1.setBackgroundResource(R.drawable.rectangle_border);

                                        // Gives the two animations their combined 2000 ms before
                                        // turn two begins.
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                if (getActivity() == null || getActivity().isFinishing())
                                                    return;
                                                startSecondSequence();
                                            }
                                        }, 2000);
                                    }
                                }, 1000);

                                break;
                        }
                    }

                    @Override
                    public void onSequenceCanceled(TapTarget lastTarget) {
                    }
                });
        s.start();

    }

    /**
     * Turn two: the user discards two cards from slots 3 and 4 at once, takes the top open card,
     * and the opponent plays again.
     */
    private void startSecondSequence() {
        Rect rect = new Rect();
        int[] location = new int[2];
        // Builds a rectangle from slot 3's top-left corner, twice its width wide, so one target
        // can cover slots 3 and 4 when they sit side by side with equal widths.
        cv_mycard3.getLocationOnScreen(location);
        int startX = location[0];
        int startY = location[1];
        rect.left = startX;
        rect.top = startY;
        rect.bottom = startY + cv_mycard3.getHeight();
        rect.right = startX + cv_mycard3.getWidth() * 2;

        tv_instruction.setText(R.string.Select_Card_s_to_drop);
        // The first target uses the bounds above with a 64 dp radius. The others reuse turn one's
        // settings, but the third points at the open pile instead of the closed one.
        TapTargetSequence s = new TapTargetSequence(getActivity())
                .targets(
                        TapTarget.forBounds(rect,
                                getResources().getString(R.string.two_1)).targetRadius(64)
                                .transparentTarget(true).outerCircleColor(R.color.tap_target_bg)
                                .targetCircleColor(android.R.color.white)
                                .titleTextSize((int) (getResources().getDimension(R.dimen.dimen_18sp) / MyApplication.metrics.density))
                                .descriptionTextSize((int) (getResources().getDimension(R.dimen.dimen_14sp) / MyApplication.metrics.density))
                                .textColor(android.R.color.white).drawShadow(true).id(
                                1).tintTarget(false).cancelable(false),
                        TapTarget.forView(btn_drop_card,
                                getResources().getString(R.string.one_2))
                                .outerCircleColor(R.color.tap_target_bg)
                                .targetCircleColor(android.R.color.white)
                                .titleTextSize((int) (getResources().getDimension(R.dimen.dimen_18sp) / MyApplication.metrics.density))
                                .descriptionTextSize((int) (getResources().getDimension(R.dimen.dimen_14sp) / MyApplication.metrics.density))
                                .textColor(android.R.color.white).drawShadow(true).id(
                                2).tintTarget(false).transparentTarget(true).cancelable(
                                false),
                        TapTarget.forView(cv_top_open_card,
                                getResources().getString(R.string.two_3))
                                .outerCircleColor(R.color.tap_target_bg)
                                .targetCircleColor(android.R.color.white)
                                .titleTextSize((int) (getResources().getDimension(R.dimen.dimen_18sp) / MyApplication.metrics.density))
                                .descriptionTextSize((int) (getResources().getDimension(R.dimen.dimen_14sp) / MyApplication.metrics.density))
                                .textColor(android.R.color.white).drawShadow(true).id(
                                3).tintTarget(false).transparentTarget(true).cancelable(
                                false),
                        TapTarget.forView(btn_pick_card,
                                getResources().getString(R.string.one_4))
                                .outerCircleColor(R.color.tap_target_bg)
                                .targetCircleColor(android.R.color.white)
                                .titleTextSize((int) (getResources().getDimension(R.dimen.dimen_18sp) / MyApplication.metrics.density))
                                .descriptionTextSize((int) (getResources().getDimension(R.dimen.dimen_14sp) / MyApplication.metrics.density))
                                .textColor(android.R.color.white).drawShadow(true).id(
                                4).tintTarget(false).transparentTarget(true).cancelable(
                                false)

                )
                .listener(new TapTargetSequence.Listener() {
                    @Override
                    public void onSequenceFinish() {
                    }

                    @Override
                    public void onSequenceStep(TapTarget lastTarget) {
                        switch (lastTarget.id()) {
                            // Both discard slots get the selection border together.
                            case 1:
                                tv_instruction.setVisibility(View.GONE);
                                btn_drop_card.setVisibility(View.VISIBLE);
                                ll_card3.setBackgroundResource(R.drawable.rectangle_border);
                                ll_card4.setBackgroundResource(R.drawable.rectangle_border);
                                break;
                            case 2:
                                tv_instruction.setVisibility(View.VISIBLE);
                                tv_instruction.setText(R.string.Select_card_to_pick);
                                btn_drop_card.setVisibility(View.GONE);
                                ll_card3.setBackgroundResource(android.R.color.transparent);
                                ll_card4.setBackgroundResource(android.R.color.transparent);

                                // Both cards are hidden. Slot 3 comes back in case 4 with the
                                // picked card, but slot 4 stays hidden, so the hand drops from
                                // five visible cards to four.
                                cv_mycard3.setVisibility(View.GONE);
                                cv_mycard4.setVisibility(View.GONE);
                                break;
                            case 3:
                                // Border the open pile, because this turn's draw comes from it.
                                rl_top_open_card.setBackgroundResource(R.drawable.rectangle_border);
                                btn_pick_card.setVisibility(View.VISIBLE);
                                tv_instruction.setVisibility(View.GONE);
                                break;
                            // The user takes the top open card into slot 3 and discards card_22
                            // and card_35. card_22 becomes the new top, and card_35 goes to
                            // opendeck.
                            case 4:
                                rl_top_open_card.setBackgroundResource(android.R.color.transparent);
                                displayTopOpenCard(myCards.get("card_22"));
                                opendeck.add(myCards.get("card_35"));
                                // The current top card must be added to the hand and shown in slot
                                // 3 before it is overwritten two lines below. It does not go to
                                // opendeck because it moves into the hand.
                                myCards.put(currentTopOpenCard.getCard_number(),
                                        currentTopOpenCard);
                                setMyCard(currentTopOpenCard, iv_type3, tv_value3, ll_card3);
                                currentTopOpenCard = myCards.get("card_22");
                                cv_mycard3.setVisibility(View.VISIBLE);
                                // These removals come after card_22 has been read for both the
                                // pile face and the new top; removing it earlier would give null.
                                myCards.remove("card_22");
                                myCards.remove("card_35");
                                btn_pick_card.setVisibility(View.GONE);
                                tv_instruction.setVisibility(View.VISIBLE);
                                tv_instruction.setText(R.string.Waiting_for_turn);

                                // The border passes to the opponent for its scripted second move.
                                iv_profile1.setBackgroundResource(android.R.color.transparent);
                                iv_profile4.setBackgroundResource(R.drawable.rectangle_border);

                                // The computer drops card_52 and draws the next scripted card,
                                // then turn three starts with the highlight back on the user.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {

                                        if (getActivity() == null || getActivity().isFinishing()) {
                                            return;
                                        }
                                        // Same steps as the opponent's first move, with card_52
                                        // dropped. The old top pushed here is card_22, which the
                                        // user just discarded.
                                        opendeck.add(currentTopOpenCard);
                                        currentTopOpenCard = computerCards.get("card_52");
                                        List<Card> list = new ArrayList<>();
                                        list.add(computerCards.get("card_52"));
                                        showCardDropAnimation(list, xAnim, yAnim, animCard);
                                        computerCards.remove("card_52");
                                        computerCards.put(closedeck.get(0).getCard_number(),
                                                closedeck.get(0));
                                        showCardPickAnimation(xAnim, yAnim, cv_anim_topclose, null);
                                        // The second opponent draw takes the front card after the
                                        // one the opponent drew in turn one.
                                        closedeck.remove(0);

                                        iv_profile4.setBackgroundResource(android.R.color.transparent);
                                        iv_profile1.setBackgroundResource(R.drawable.rectangle_border);

                                        // After 2000 ms, turn three starts.
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                if (getActivity() == null || getActivity().isFinishing()) {
                                                    return;
                                                }
                                                startThirdSequence();
                                            }
                                        }, 2000);
                                    }
                                }, 1000);
                                break;
                        }
                    }

                    @Override
                    public void onSequenceCanceled(TapTarget lastTarget) {
                    }
                });

        s.start();
    }

    /**
     * Turn three: the user discards slots 2 and 3 and draws from the closed pile, and then the
     * opponent plays a third time.
     */
    private void startThirdSequence() {
        Rect rect = new Rect();
        int[] location = new int[2];
        cv_mycard2.getLocationOnScreen(location);
        int startX = location[0];
        int startY = location[1];
        rect.left = startX;
        rect.top = startY;
        rect.bottom = startY + cv_mycard2.getHeight();
        // Same double-width bounds as in turn two, now starting at slot 2 so they cover slots 2
        // and 3.
        rect.right = startX + cv_mycard2.getWidth() * 2;

        tv_instruction.setText(R.string.Select_Card_s_to_drop);
        // The sequence is built and started in one chain. Ids 1 to 4 again drive the switch below.
        new TapTargetSequence(getActivity())
                .targets(
                        TapTarget.forBounds(rect,
                                getResources().getString(R.string.three_1)).targetRadius(64)
                                .transparentTarget(true).outerCircleColor(R.color.tap_target_bg)
                                .targetCircleColor(android.R.color.white)
                                .titleTextSize((int) (getResources().getDimension(R.dimen.dimen_18sp) / MyApplication.metrics.density))
                                .descriptionTextSize((int) (getResources().getDimension(R.dimen.dimen_14sp) / MyApplication.metrics.density))
                                .textColor(android.R.color.white).drawShadow(true).id(
                                1).tintTarget(false).cancelable(false),
                        TapTarget.forView(btn_drop_card,
                                getResources().getString(R.string.one_2))
                                .outerCircleColor(R.color.tap_target_bg)
                                .targetCircleColor(android.R.color.white)
                                .titleTextSize((int) (getResources().getDimension(R.dimen.dimen_18sp) / MyApplication.metrics.density))
                                .descriptionTextSize((int) (getResources().getDimension(R.dimen.dimen_14sp) / MyApplication.metrics.density))
                                .textColor(android.R.color.white).drawShadow(true).id(
                                2).tintTarget(false).transparentTarget(true).cancelable(
                                false),
                        TapTarget.forView(ll_top_close_card,
                                getResources().getString(R.string.three_3))
                                .outerCircleColor(R.color.tap_target_bg)
                                .targetCircleColor(android.R.color.white)
                                .titleTextSize((int) (getResources().getDimension(R.dimen.dimen_18sp) / MyApplication.metrics.density))
                                .descriptionTextSize((int) (getResources().getDimension(R.dimen.dimen_14sp) / MyApplication.metrics.density))
                                .textColor(android.R.color.white).drawShadow(true).id(
                                3).tintTarget(false).transparentTarget(true).cancelable(
                                false),
                        TapTarget.forView(btn_pick_card,
                                getResources().getString(R.string.one_4))
                                .outerCircleColor(R.color.tap_target_bg)
                                .targetCircleColor(android.R.color.white)
                                .titleTextSize((int) (getResources().getDimension(R.dimen.dimen_18sp) / MyApplication.metrics.density))
                                .descriptionTextSize((int) (getResources().getDimension(R.dimen.dimen_14sp) / MyApplication.metrics.density))
                                .textColor(android.R.color.white).drawShadow(true).id(
                                4).tintTarget(false).transparentTarget(true).cancelable(
                                false)

                )
                .listener(new TapTargetSequence.Listener() {
                    @Override
                    public void onSequenceFinish() {
                    }

                    @Override
                    public void onSequenceStep(TapTarget lastTarget) {
                        switch (lastTarget.id()) {
                            case 1:
                                tv_instruction.setVisibility(View.GONE);
                                btn_drop_card.setVisibility(View.VISIBLE);
                                ll_card2.setBackgroundResource(R.drawable.rectangle_border);
                                ll_card3.setBackgroundResource(R.drawable.rectangle_border);
                                break;
                            case 2:
                                tv_instruction.setVisibility(View.VISIBLE);
                                tv_instruction.setText(R.string.Select_card_to_pick);
                                btn_drop_card.setVisibility(View.GONE);
                                ll_card2.setBackgroundResource(android.R.color.transparent);
                                ll_card3.setBackgroundResource(android.R.color.transparent);

                                // Slot 3 is reshown in case 4 with the drawn card. Slot 2 stays
                                // hidden, leaving slots 1, 3 and 5 visible and three cards in
                                // myCards.
                                cv_mycard2.setVisibility(View.GONE);
                                cv_mycard3.setVisibility(View.GONE);

                                break;
                            case 3:
                                ll_top_close_card.setBackgroundResource(R.drawable.rectangle_border);
                                btn_pick_card.setVisibility(View.VISIBLE);
                                tv_instruction.setVisibility(View.GONE);
                                break;
                            case 4:

                                // The user discards card_33, the card taken from the open pile
                                // last turn, along with card_46, and draws the front closed card
                                // into slot 3.
                                ll_top_close_card.setBackgroundResource(android.R.color.transparent);
                                displayTopOpenCard(myCards.get("card_33"));
                                // opendeck receives card_46 and then the old top, the opponent's
                                // card_52. card_33 becomes the new top.
                                opendeck.add(myCards.get("card_46"));
                                // As in turn one, the front card is used for both the map and the
                                // slot before remove(0).
                                myCards.put(closedeck.get(0).getCard_number(),
                                        closedeck.get(0));
                                setMyCard(closedeck.get(0), iv_type3, tv_value3, ll_card3);
                                closedeck.remove(0);
                                opendeck.add(currentTopOpenCard);
                                currentTopOpenCard = myCards.get("card_33");
                                cv_mycard3.setVisibility(View.VISIBLE);
                                // Both keys are removed only after card_33 has been read for the
                                // pile face and the new top.
                                myCards.remove("card_33");
                                myCards.remove("card_46");
                                btn_pick_card.setVisibility(View.GONE);
                                tv_instruction.setVisibility(View.VISIBLE);
                                tv_instruction.setText(R.string.Waiting_for_turn);

                                iv_profile1.setBackgroundResource(android.R.color.transparent);
                                iv_profile4.setBackgroundResource(R.drawable.rectangle_border);

                                new Handler().postDelayed(new Runnable() {
                                    public void run() {

                                        if (getActivity() == null || getActivity().isFinishing()) {
                                            return;
                                        }
                                        // Unlike the first two opponent moves, the pile face shows
                                        // card_51 at once. The drop animation sets it again when
                                        // it ends.
                                        displayTopOpenCard(computerCards.get("card_51"));
                                        opendeck.add(currentTopOpenCard);
                                        currentTopOpenCard = computerCards.get("card_51");
                                        List<Card> list = new ArrayList<>();
                                        list.add(computerCards.get("card_51"));
                                        showCardDropAnimation(list, xAnim, yAnim, animCard);
                                        computerCards.remove("card_51");
                                        computerCards.put(closedeck.get(0).getCard_number(),
                                                closedeck.get(0));
                                        showCardPickAnimation(xAnim, yAnim, cv_anim_topclose, null);
                                        closedeck.remove(0);

                                        iv_profile4.setBackgroundResource(android.R.color.transparent);
                                        iv_profile1.setBackgroundResource(R.drawable.rectangle_border);

                                        // Two seconds later the final show step begins.
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {

                                                if (getActivity() == null || getActivity().isFinishing()) {
                                                    return;
                                                }
                                                startFourthSequence();
                                            }
                                        }, 2000);
                                    }
                                }, 1000);
                                break;
                        }
                    }

                    @Override
                    public void onSequenceCanceled(TapTarget lastTarget) {
                    }
                }).start();
    }

    /**
     * Final step: shows the declare button with one non-cancelable target on it. The id is not
     * read by any handler.
     */
    private void startFourthSequence() {
        tv_instruction.setText(R.string.Select_Card_s_to_drop);
        btn_decalre_show.setVisibility(View.VISIBLE);

        TapTarget t = TapTarget.forView(btn_decalre_show,
                getResources().getString(R.string.howto_show))
                .outerCircleColor(R.color.tap_target_bg)
                .targetCircleColor(android.R.color.white)
                .titleTextSize((int) (getResources().getDimension(R.dimen.dimen_18sp) / MyApplication.metrics.density))
                .descriptionTextSize((int) (getResources().getDimension(R.dimen.dimen_14sp) / MyApplication.metrics.density)).textColor(
                android.R.color.white).drawShadow(true).id(3).tintTarget(
                false).transparentTarget(true).cancelable(false);
        // A single TapTargetView is used, not a sequence, so the only tap handling is
        // onTargetClick below.
        TapTargetView.showFor(getActivity(), t,
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView view) {
                        // The host must be a HowToActivity or this cast throws ClassCastException.
                        // Both hands are passed on before onShow is called, so the host already
                        // has them when it reacts.
                        super.onTargetClick(view);
                        ((HowToActivity) getActivity()).setMyCards(myCards);
                        ((HowToActivity) getActivity()).setComputerCards(computerCards);
                        mListener.onShow();
                    }
                });
    }

    /**
     * true borders the user's icon (iv_profile1) and clears the opponent's; false does the
     * reverse.
     */
    private void setMyTurn(boolean isMyTurn) {
        if (isMyTurn) {
            iv_profile4.setBackgroundResource(android.R.color.transparent);
            iv_profile1.setBackgroundResource(R.drawable.rectangle_border);

        } else {
            iv_profile4.setBackgroundResource(R.drawable.rectangle_border);
            iv_profile1.setBackgroundResource(android.R.color.transparent);
        }
    }

    /**
     * Draws a card into one hand slot: its display value, its suit image from
     * AppUtil.getCardTypeResource, and a color picked by type parity.
     */
    private void setMyCard(Card card, ImageView iv_type, TextView tv_value, LinearLayout ll_card) {
        tv_value.setText(card.getDisplay_value());
        iv_type.setImageResource(AppUtil.getCardTypeResource(card.getType()));
        // Even type values are drawn in the accent color and odd ones in black; type 2 gives the
        // accent color and type 3 gives black.
        if (card.getType() % 2 == 0) {
            tv_value.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            iv_type.setColorFilter(ContextCompat.getColor(getContext(),
                    R.color.colorAccent));
        } else {
            tv_value.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
            iv_type.setColorFilter(ContextCompat.getColor(getContext(),
                    android.R.color.black));
        }
        // Clears any selection border, so a slot filled after being highlighted does not stay
        // outlined.
        ll_card.setBackgroundResource(android.R.color.transparent);
    }

    /**
     * Applies colors stored in preferences to the name, the hint and the three action buttons.
     * Color.parseColor throws IllegalArgumentException for a string it cannot read.
     */
    private void setColors() {
        tv_name4.setTextColor(Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));
        tv_instruction.setTextColor(Color.parseColor(SharedPrefsUtil.getBackgroundPrimaryTextColor(getActivity())));

        int color = Color.parseColor(SharedPrefsUtil
                .getPrimaryColor(getActivity()));
        // The cast requires each button's background to be a GradientDrawable; any other drawable
        // type throws ClassCastException.
        GradientDrawable gd = (GradientDrawable) btn_decalre_show
                .getBackground();
        gd.setColor(color);

        gd = (GradientDrawable) btn_pick_card.getBackground();
        gd.setColor(color);

        gd = (GradientDrawable) btn_drop_card.getBackground();
        gd.setColor(color);

        // The same stored text color is applied to all three buttons.
        color = Color.parseColor(SharedPrefsUtil
                .getTextColor(getActivity()));
        btn_decalre_show.setTextColor(color);
        btn_pick_card.setTextColor(color);
        btn_drop_card.setTextColor(color);


    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebuilt on every onStart from stored preferences. The display name joins first and last
        // name with one space between them.
        me = new Friend(SharedPrefsUtil.getString(getActivity(),
                "PREFS_FIREBASE_USERID"), SharedPrefsUtil.getString(getActivity(),
                "PREFS_FIRST_NAME") + " " + SharedPrefsUtil.getString(getActivity(), "PREFS_LAST_NAME"), SharedPrefsUtil.getString(getActivity(),
                "PREFS_EMAIL"), SharedPrefsUtil.getString(getActivity(),
                "PREFS_PROFILE_IMAGE"));
        // Glide decodes a bitmap, center-crops it and shows the placeholder until loading ends.
        // setResource is overridden to wrap the bitmap in a circular RoundedBitmapDrawable rather
        // than setting it directly.
        Glide.with(this).load(me.getProfileImageUrl())
                .asBitmap().centerCrop().placeholder(R.drawable.circular_placeholder_bg).into(new BitmapImageViewTarget(iv_profile1) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                iv_profile1.setImageDrawable(circularBitmapDrawable);
            }
        });
        // Keyed by user id, so each onStart replaces the same entry instead of adding another.
        playerIconsMap.put(me.getFirebase_userid(), iv_profile1);
    }

    /**
     * Renders a card on the open pile's face: both corner values, both suit icons, and either pips
     * or a large value. It mirrors displayAnimCard, which draws onto animCard's own child views.
     */
    private void displayTopOpenCard(Card card) {
        tv_value.setText(card.getDisplay_value());
        tv_value_i.setText(card.getDisplay_value());
        // The parity rule matches setMyCard: even type values use the accent color and odd ones
        // black.
        if (card.getType() % 2 == 0) {
            tv_value.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            tv_value_i.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            iv_type.setColorFilter(ContextCompat.getColor(getContext(),
                    R.color.colorAccent));
            iv_type_i.setColorFilter(ContextCompat.getColor(getContext(),
                    R.color.colorAccent));
        } else {
            tv_value.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
            tv_value_i.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
            iv_type.setColorFilter(ContextCompat.getColor(getContext(),
                    android.R.color.black));
            iv_type_i.setColorFilter(ContextCompat.getColor(getContext(),
                    android.R.color.black));
        }
        // One resource serves both corner suit icons and every visible pip.
        int resource = AppUtil.getCardTypeResource(card.getType());
        iv_type.setImageResource(resource);
        iv_type_i.setImageResource(resource);

        // A count below 11 shows count*2 pips from iv_list. Count 7 shows entries 0 to 13 and sets
        // 14 to 19 INVISIBLE, which keeps their space in the layout. Count 10 shows all twenty.
        if (card.getCount_value() < 11) {
            for (int i = 0; i < iv_list.size(); i++) {
                if (i < card.getCount_value() * 2) {
                    iv_list.get(i).setVisibility(View.VISIBLE);
                    iv_list.get(i).setImageResource(resource);
                    if (card.getType() % 2 == 0) {
                        iv_list.get(i).setColorFilter(ContextCompat.getColor(
                                getContext(),
                                R.color.colorAccent));
                    } else {
                        iv_list.get(i).setColorFilter(ContextCompat.getColor(getContext(),
                                android.R.color.black));
                    }
                } else {
                    iv_list.get(i).setVisibility(View.INVISIBLE);
                }
            }
            tv_big_type.setVisibility(View.GONE);
        } else {
            // From count 11 up, the display value is shown large, and every pip is set GONE so
            // that none takes up space.
            tv_big_type.setText(card.getDisplay_value());
            tv_big_type.setVisibility(View.VISIBLE);
            if (card.getType() % 2 == 0) {
                tv_big_type.setTextColor(ContextCompat.getColor(getContext(),
                        R.color.colorAccent));
            } else {
                tv_big_type.setTextColor(ContextCompat.getColor(getContext(),
                        android.R.color.black));
            }
            for (int i = 0; i < iv_list.size(); i++) {
                iv_list.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * The card face that flies onto the open pile. displayAnimCard fills its child views, and
     * showCardDropAnimation moves it.
     */
    @BindView(R.id.animCard)
    View animCard;
    /**
     * Milliseconds for each animation, and also the start delay of the pick animation, so a drop
     * and a pick posted together play one after the other.
     */
    private static final int ANIM_DURATION = 1000;

    /**
     * Plays each card of the list in turn, flying from the offset (startX, startY) to the view's
     * laid-out spot. The list must not be empty, since cards.get(0) would throw
     * IndexOutOfBoundsException, and it is consumed.
     */
    public void showCardDropAnimation(final List<Card> cards, final int startX, final int startY, final View view) {
        // The view starts at quarter scale, displaced by the offset. With xAnim 264 it begins 264
        // px to the right of its resting spot.
        view.setTranslationX(startX);
        view.setTranslationY(startY);
        view.setScaleX(0.25f);
        view.setScaleY(0.25f);
        // The flying view shows the card before it appears, while the pile face keeps the previous
        // card until the animation ends.
        displayAnimCard(cards.get(0));
        view.setVisibility(View.VISIBLE);

        // The animation returns the view to full size and zero translation over ANIM_DURATION.
        final ViewPropertyAnimator animator = view.animate().scaleX(1.0f).scaleY(1.0f).translationX(0).translationY(0).setDuration(ANIM_DURATION);

        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end the pile face takes the card, the flying view hides, and the card is
                // removed. If more remain, the same start offset is replayed, so three cards take
                // three seconds.
                if (cards.size() > 0) {
                    displayTopOpenCard(cards.get(0));
                    view.setVisibility(View.GONE);
                    cards.remove(0);
                    if (cards.size() > 0)
                        showCardDropAnimation(cards, startX, startY, view);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();

    }

    /**
     * The reverse of the drop. The view leaves its laid-out spot at full size and shrinks to
     * quarter scale at the offset, after a start delay of ANIM_DURATION.
     */
    public void showCardPickAnimation(int startX, int startY, final View view, final Card card) {
        // Only a non-null card is drawn onto animCard. Callers in this class pass null and animate
        // cv_anim_topclose, whose face is left as it is.
        if (card != null) {
            displayAnimCard(card);
        }
        // The view is reset to its resting state first, so it always starts from the pile even if
        // an earlier run left it elsewhere.
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
        view.setVisibility(View.VISIBLE);

        final ViewPropertyAnimator animator = view.animate().scaleX(0.25f).scaleY(0.25f).translationX(startX).translationY(startY).setDuration(ANIM_DURATION);
        // The delay lets a drop started at the same moment finish first, so a drop followed by a
        // pick takes 2000 ms in all.
        animator.setStartDelay(ANIM_DURATION);
        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                // With no card, the view is put back at rest and shown again, so the closed pile
                // looks untouched after the draw; with a card it stays hidden.
                if (card == null) {
                    view.setTranslationX(0);
                    view.setTranslationY(0);
                    view.setScaleX(1.0f);
                    view.setScaleY(1.0f);
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();

    }

    /**
     * Draws a card onto animCard using the same rules as displayTopOpenCard. It looks up
     * animCard's child views on every call, and these locals hide the same-named fields, which
     * belong to the open pile.
     */
    private void displayAnimCard(Card card) {
        TextView tv_value = ButterKnife.findById(animCard, R.id.tv_value);
        TextView tv_value_i = ButterKnife.findById(animCard, R.id.tv_value_i);
        TextView tv_big_type = ButterKnife.findById(animCard, R.id.tv_big_type);

        ImageView iv_type = ButterKnife.findById(animCard, R.id.iv_type);
        ImageView iv_type_i = ButterKnife.findById(animCard, R.id.iv_type_i);

        ImageView iv_1 = ButterKnife.findById(animCard, R.id.iv_1);
        ImageView iv_1_i = ButterKnife.findById(animCard, R.id.iv_1_i);
        ImageView iv_2 = ButterKnife.findById(animCard, R.id.iv_2);
        ImageView iv_2_i = ButterKnife.findById(animCard, R.id.iv_2_i);
        ImageView iv_3 = ButterKnife.findById(animCard, R.id.iv_3);
        ImageView iv_3_i = ButterKnife.findById(animCard, R.id.iv_3_i);
        ImageView iv_4 = ButterKnife.findById(animCard, R.id.iv_4);
        ImageView iv_4_i = ButterKnife.findById(animCard, R.id.iv_4_i);
        ImageView iv_5 = ButterKnife.findById(animCard, R.id.iv_5);
        ImageView iv_5_i = ButterKnife.findById(animCard, R.id.iv_5_i);
        ImageView iv_6 = ButterKnife.findById(animCard, R.id.iv_6);
        ImageView iv_6_i = ButterKnife.findById(animCard, R.id.iv_6_i);
        ImageView iv_7 = ButterKnife.findById(animCard, R.id.iv_7);
        ImageView iv_7_i = ButterKnife.findById(animCard, R.id.iv_7_i);
        ImageView iv_8 = ButterKnife.findById(animCard, R.id.iv_8);
        ImageView iv_8_i = ButterKnife.findById(animCard, R.id.iv_8_i);
        ImageView iv_9 = ButterKnife.findById(animCard, R.id.iv_9);
        ImageView iv_9_i = ButterKnife.findById(animCard, R.id.iv_9_i);
        ImageView iv_10 = ButterKnife.findById(animCard, R.id.iv_10);
        ImageView iv_10_i = ButterKnife.findById(animCard, R.id.iv_10_i);

        // Built in the same pair order as the field iv_list, so count*2 selects the same pips on
        // both faces.
        List<ImageView> iv_list = new ArrayList<>();
        iv_list.add(iv_1);
        iv_list.add(iv_1_i);
        iv_list.add(iv_2);
        iv_list.add(iv_2_i);
        iv_list.add(iv_3);
        iv_list.add(iv_3_i);
        iv_list.add(iv_4);
        iv_list.add(iv_4_i);
        iv_list.add(iv_5);
        iv_list.add(iv_5_i);
        iv_list.add(iv_6);
        iv_list.add(iv_6_i);
        iv_list.add(iv_7);
        iv_list.add(iv_7_i);
        iv_list.add(iv_8);
        iv_list.add(iv_8_i);
        iv_list.add(iv_9);
        iv_list.add(iv_9_i);
        iv_list.add(iv_10);
        iv_list.add(iv_10_i);

        // Same parity colors as the open pile: even type values are accent and odd ones black.
        tv_value.setText(card.getDisplay_value());
        tv_value_i.setText(card.getDisplay_value());
        if (card.getType() % 2 == 0) {
            tv_value.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            tv_value_i.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            iv_type.setColorFilter(ContextCompat.getColor(getContext(),
                    R.color.colorAccent));
            iv_type_i.setColorFilter(ContextCompat.getColor(getContext(),
                    R.color.colorAccent));

        } else {
            tv_value.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
            tv_value_i.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
            iv_type.setColorFilter(ContextCompat.getColor(getContext(),
                    android.R.color.black));
            iv_type_i.setColorFilter(ContextCompat.getColor(getContext(),
                    android.R.color.black));
        }
        int resource = AppUtil.getCardTypeResource(card.getType());
        iv_type.setImageResource(resource);
        iv_type_i.setImageResource(resource);

        // Same cutoff as displayTopOpenCard: below 11 shows count*2 pips, and from 11 up shows the
        // large value with every pip GONE.
        if (card.getCount_value() < 11) {
            for (int i = 0; i < iv_list.size(); i++) {
                if (i < card.getCount_value() * 2) {
                    iv_list.get(i).setVisibility(View.VISIBLE);
                    iv_list.get(i).setImageResource(resource);
                    if (card.getType() % 2 == 0) {
                        iv_list.get(i).setColorFilter(ContextCompat.getColor(
                                getContext(),
                                R.color.colorAccent));
                    } else {
                        iv_list.get(i).setColorFilter(ContextCompat.getColor(getContext(),
                                android.R.color.black));
                    }
                } else {
                    iv_list.get(i).setVisibility(View.INVISIBLE);
                }
            }
            tv_big_type.setVisibility(View.GONE);
        } else {
            tv_big_type.setText(card.getDisplay_value());
            tv_big_type.setVisibility(View.VISIBLE);
            if (card.getType() % 2 == 0) {
                tv_big_type.setTextColor(ContextCompat.getColor(getContext(),
                        R.color.colorAccent));
            } else {
                tv_big_type.setTextColor(ContextCompat.getColor(getContext(),
                        android.R.color.black));
            }
            for (int i = 0; i < iv_list.size(); i++) {
                iv_list.get(i).setVisibility(View.GONE);
            }
        }
    }
}
