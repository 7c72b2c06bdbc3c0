/*
 * Binds one Card into a hand row: setCard shows the card's display value and the type image
 * AppUtil picks for it, and keeps the card for getCard. Selection only swaps the row's background,
 * so the holder never records which card is selected; callers must track that.
 */
package com.jaltavio.show.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltavio.show.R;
import com.jaltavio.show.model.Card;
import com.jaltavio.show.util.AppUtil;

/**
 * A card in the player's hand (layout single_card_small). A selected card is framed.
 */
public class CardViewHolder extends RecyclerView.ViewHolder {
    private View root_view;
    private TextView tv_value;
    private ImageView iv_type;
    private Card card;

    public CardViewHolder(View itemView) {
        super(itemView);
        root_view = itemView;
        tv_value = (TextView) itemView.findViewById(R.id.tv_value);
        iv_type = (ImageView) itemView.findViewById(R.id.iv_type);
    }

    /**
     * card must not be null, since its getters are called at once.
     */
    public void setCard(Card card) {
        this.card = card;
        tv_value.setText(card.getDisplay_value());
        iv_type.setImageResource(AppUtil.getCardTypeResource(card.getType()));
    }

    public Card getCard() {
        return card;
    }

    public TextView getTv_value() {
        return tv_value;
    }

    public ImageView getIv_type() {
        return iv_type;
    }

    public void selectCard() {
        root_view.setBackgroundResource(R.drawable.rectangle_border);
    }

    public void deSelectCard() {
        // Resource 0 clears the background, removing the frame that selectCard set.
        root_view.setBackgroundResource(0);
    }

    public View getRoot_view() {
        return root_view;
    }
}
