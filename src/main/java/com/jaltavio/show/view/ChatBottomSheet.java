/*
 * Shows a game's chat as a bottom sheet. onCreateView builds the database path from the hosting
 * GameActivity's root and game id, binds a live FirebaseRecyclerAdapter to it, and pushes new
 * messages stamped with the server's time. The adapter's listener is released in onDestroyView,
 * and dismissing the sheet tells the optional callback. The sheet must be shown from a
 * GameActivity, because getActivity() is cast to that class.
 */
package com.jaltavio.show.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltavio.show.MyApplication;
import com.jaltavio.show.R;
import com.jaltavio.show.activity.GameActivity;
import com.jaltavio.show.model.ChatMessage;
import com.jaltavio.show.util.SharedPrefsUtil;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ServerValue;

/**
 * The in-game chat: lists the messages under <root>/<game id>/chat and sends new ones.
 */
public class ChatBottomSheet extends BottomSheetDialogFragment {

    /**
     * Called from onDismiss once the sheet has closed.
     */
    public interface BottomSheetCallbacks {
        void onDismiss();
    }

    private BottomSheetCallbacks mListener;
    private FirebaseRecyclerAdapter<ChatMessage, MessageViewHolder> mAdapter;

    public ChatBottomSheet() {
    }

    public void setmListener(BottomSheetCallbacks mListener) {
        this.mListener = mListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bottom_sheet_chat, container, false);
        final RecyclerView rv_chat = (RecyclerView) v.findViewById(R.id.rv_chat);
        final EditText et_message = (EditText) v.findViewById(R.id.et_message);
        Button btn_send = (Button) v.findViewById(R.id.btn_send);

        GameActivity activity = (GameActivity) getActivity();
        final DatabaseReference chatRef = MyApplication.getFirebaseDatabase().getReference()
                .child(activity.getRoot()).child(activity.getGameId()).child("chat");
        // Both come from the stored profile. With nobody signed in they are empty strings, so the
        // name is a single space, and a message counts as the user's own only if its sender id is
        // also empty.
        final String my_user_id = SharedPrefsUtil.getString(activity, "PREFS_FIREBASE_USERID");
        final String my_name = SharedPrefsUtil.getString(activity, "PREFS_FIRST_NAME") + " " + SharedPrefsUtil.getString(activity, "PREFS_LAST_NAME");

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        // Stacking from the end keeps the last child, the newest message, at the bottom when the
        // list is short.
        layoutManager.setStackFromEnd(true);
        rv_chat.setLayoutManager(layoutManager);
        mAdapter = new FirebaseRecyclerAdapter<ChatMessage, MessageViewHolder>(ChatMessage.class, R.layout.single_chat_message, MessageViewHolder.class, chatRef) {
            @Override
            protected void populateViewHolder(MessageViewHolder holder, ChatMessage message, int position) {
                holder.tv_sender.setText(message.getSender_name());
                holder.tv_message.setText(message.getMessage());
                // The user's own messages sit on the right.
                ((LinearLayout) holder.itemView).setGravity(my_user_id.equals(message.getSender_id()) ? Gravity.END : Gravity.START);
            }
        };
        // Every insertion, whether from this user or another device, scrolls to the last item so
        // new messages stay in view. An insert always leaves at least one item, so the position is
        // never -1.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                rv_chat.scrollToPosition(mAdapter.getItemCount() - 1);
            }
        });
        rv_chat.setAdapter(mAdapter);

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Input that is empty or only whitespace is ignored and left in the field.
                String text = et_message.getText().toString().trim();
                if (!text.isEmpty()) {
                    MyApplication.playSound(getActivity(), R.raw.button);
                    // push() creates the unique key on the device, so the id is known before
                    // anything is written.
                    DatabaseReference messageRef = chatRef.push();
                    // The key is noted before the write, so the game screen does not count the
                    // user's own message as unread.
                    ((GameActivity) getActivity()).getChatMessageIds().add(messageRef.getKey());
                    // ServerValue.TIMESTAMP is replaced by the server with its own time, so
                    // message times do not depend on device clocks.
                    messageRef.setValue(new ChatMessage(my_user_id, my_name, text, ServerValue.TIMESTAMP));
                    et_message.setText("");
                }
            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        // cleanup() detaches the adapter's database listener; without it, updates would keep
        // arriving after the view is gone.
        if (mAdapter != null) {
            mAdapter.cleanup();
        }
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The callback is optional and runs after the fragment's own dismiss handling.
        if (mListener != null) {
            mListener.onDismiss();
        }
    }

    /**
     * Built by FirebaseRecyclerAdapter through its public (View) constructor.
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView tv_sender;
        TextView tv_message;

        public MessageViewHolder(View itemView) {
            super(itemView);
            tv_sender = (TextView) itemView.findViewById(R.id.tv_sender);
            tv_message = (TextView) itemView.findViewById(R.id.tv_message);
        }
    }
}
