/*
 * Holds the views of one friend row and gives an adapter small setters to fill it: the name and
 * e-mail with caller-chosen colours, a progress spinner to show or hide, and an online marker
 * tinted green or grey. The picture, accept and reject views are handed out for the caller to load
 * and wire up.
 */
package com.jaltavio.show.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltavio.show.R;

/**
 * One row of layout single_friend: picture, name, e-mail, accept and reject controls, a progress
 * spinner and an online marker.
 */
public class FriendViewHolder extends RecyclerView.ViewHolder {

    private final ImageView iv_profile;
    private final TextView tv_name;
    private final TextView tv_email;
    private final ImageView btn_accept;
    private final ImageView btn_reject;
    private final ProgressBar pb_friend;
    private final View view_online;

    public FriendViewHolder(View itemView) {
        super(itemView);
        iv_profile = (ImageView) itemView.findViewById(R.id.iv_profile);
        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        tv_email = (TextView) itemView.findViewById(R.id.tv_email);
        btn_accept = (ImageView) itemView.findViewById(R.id.btn_accept);
        btn_reject = (ImageView) itemView.findViewById(R.id.btn_reject);
        pb_friend = (ProgressBar) itemView.findViewById(R.id.pb_friend);
        view_online = itemView.findViewById(R.id.view_online);
    }

    public void hideProgress() {
        pb_friend.setVisibility(View.GONE);
    }

    public void showProgress() {
        pb_friend.setVisibility(View.VISIBLE);
    }

    /**
     * color is a resolved colour int, not a resource id.
     */
    public void setName(String name, int color) {
        tv_name.setText(name);
        tv_name.setTextColor(color);
    }

    /**
     * Makes the e-mail visible again, since a recycled row may have had hideEmail called on it.
     */
    public void setEmail(String email, int color) {
        tv_email.setVisibility(View.VISIBLE);
        tv_email.setText(email);
        tv_email.setTextColor(color);
    }

    public void hideEmail() {
        tv_email.setVisibility(View.GONE);
    }

    public ImageView getIv_profile() {
        return iv_profile;
    }

    public ImageView getAcceptButton() {
        return btn_accept;
    }

    public ImageView getRejectButton() {
        return btn_reject;
    }

    public void setPlayerOnline(Context context, boolean online) {
        // ContextCompat resolves light holo green for online and dark grey for offline. The
        // marker's background must be a GradientDrawable, or the cast below throws.
        int color = ContextCompat.getColor(context, online ? android.R.color.holo_green_light : android.R.color.darker_gray);
        // mutate() so the colour stays with this row and not every row sharing the drawable
        ((GradientDrawable) view_online.getBackground().mutate()).setColor(color);
        // The marker is shown on every call; nothing in this class hides it again.
        view_online.setVisibility(View.VISIBLE);
    }
}
