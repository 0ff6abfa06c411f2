/*
 * Displays a game's chat messages as incoming or outgoing bubbles and reports the opponent's
 * messages as seen. At construction it gathers the ids of messages from other senders that are not
 * yet seen and sends them in one comma-separated call through ChatApiService. On a successful
 * onMessagesSeen, it notifies the opponent through FirebaseApiService using a token from the Game.
 * Binding compares each sender with the user id in the user preferences and shows the time in the
 * Persian calendar. A second bubble shape is used when the previous message came from the same
 * side.
 */
package ir.weldania.accord.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import ir.weldania.accord.ApiService.ChatApiService;
import ir.weldania.accord.ApiService.FirebaseApiService;
import ir.weldania.accord.Classes.SharedPreference;
import ir.weldania.accord.CustomViews.CustomTextView;
import ir.weldania.accord.DataModel.Chat;
import ir.weldania.accord.DataModel.Game;
import ir.weldania.accord.Interfaces.ChatInterface;
import ir.weldania.accord.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import saman.zamani.persiandate.PersianDate;
import saman.zamani.persiandate.PersianDateFormat;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> implements ChatInterface {

    private Context context;
    private List<Chat> chats;
    /**
     * Filled only by sendUnseenChatMessagesToApiService, which runs once from the constructor.
     */
    private List<Integer> unseenMessagesId = new ArrayList<>();
    private SimpleDateFormat formatter;
    private SharedPreferences spUser;
    /**
     * Supplies the game id and both players' ids and tokens for the seen notification.
     */
    private Game game;

    public ChatAdapter(Context context, List<Chat> chats, Game game) {
        this.context = context;
        this.chats = chats;
        this.spUser = SharedPreference.getUserSharedPreference(context);
        this.game = game;
        // Chat time strings must match this pattern. One in another shape throws ParseException
        // during binding.
        this.formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        // Runs during construction, so the seen request goes out as soon as the adapter is
        // created, before any row is drawn.
        sendUnseenChatMessagesToApiService(chats);
    }

    private void sendUnseenChatMessagesToApiService(List<Chat> chatList) {
        // The user's own messages are skipped. A message from another sender is collected when its
        // status is anything but 2.
        for (int i = 0; i < chatList.size(); i++) {
            Chat chat = chatList.get(i);
            if (chat.getSenderId() != spUser.getInt("user_id", 0)) {
                // status 2 means the message was already seen
                if (chat.getStatus() != 2) {
                    unseenMessagesId.add(chat.getId());
                }
            }
        }

        // An empty list sends no request and so triggers no callback. Ids 5, 8 and 9 are joined as
        // "5", then ",8", then ",9", giving "5,8,9".
        if (unseenMessagesId.size() > 0) {
            String messagesId = String.valueOf(unseenMessagesId.get(0));
            if (unseenMessagesId.size() > 1) {
                for (int i = 1; i < unseenMessagesId.size(); i++) {
                    messagesId += "," + String.valueOf(unseenMessagesId.get(i));
                }
            }

            // The adapter is the callback, so the result arrives in onMessagesSeen.
            ChatApiService apiService = new ChatApiService(context, this);
            apiService.seenMessages(messagesId);
        }
    }

    @Override
    public void onChatsReceived(boolean success, List<Chat> chatList) {

    }

    @Override
    public void onChatSend(boolean success, Chat chat) {

    }

    @Override
    public void onMessagesSeen(boolean success) {
        // A failed call does nothing, so the opponent is not notified.
        if (success) {
            FirebaseApiService firebaseApiService = new FirebaseApiService(context);
            // If the current user is player 1, the opponent's token is player 2's; otherwise it is
            // player 1's.
            if (game.getPlayer1Id() == spUser.getInt("user_id", 0)) {
                firebaseApiService.seenMessages(game.getId(), game.getPlayer2FbToken());
            } else {
                firebaseApiService.seenMessages(game.getId(), game.getPlayer1FbToken());
            }
        }
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_chat, parent, false);
        return new ChatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, int position) {
        Chat chat = chats.get(position);

        // A message from the current user is outgoing, and any other is incoming. Only the
        // matching layout is made visible.
        if (chat.getSenderId() == spUser.getInt("user_id", 0)) {
            holder.layoutOutgoing.setVisibility(View.VISIBLE);
            holder.txtOutgoingUser.setText(chat.getSenderUsername());
            holder.txtOutgoing.setText(chat.getText());
            Date date = null;
            try {
                // If parsing fails, the stack trace is printed and the time text keeps what the
                // layout had.
                date = formatter.parse(chat.getTime());
                String displayDate = getStringDateForChat(date);
                holder.txtOutgoingTime.setText(displayDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // status 1 = sent, 2 = seen
            if (chat.getStatus() == 1) {
                holder.imgOutgoingStatus.setImageResource(R.drawable.ic_sent);
            } else if (chat.getStatus() == 2) {
                holder.imgOutgoingStatus.setImageResource(R.drawable.ic_seen);
            }

            // The first message keeps the default bubble. A later message whose predecessor is
            // also the user's gets bubble_2; for example, own messages at positions 3 and 4 give
            // position 4 the second shape.
            if (position != 0) {
                if (chats.get(position - 1).getSenderId() == spUser.getInt("user_id", 0)) {
                    // setBackground can replace a view's padding with the drawable's own, so the
                    // four values are read first and restored after.
                    int bottom = holder.layoutOutgoing.getPaddingBottom();
                    int top = holder.layoutOutgoing.getPaddingTop();
                    int right = holder.layoutOutgoing.getPaddingRight();
                    int left = holder.layoutOutgoing.getPaddingLeft();
                    holder.layoutOutgoing.setBackground(context.getResources().getDrawable(R.drawable.outgoing_chat_bubble_2));
                    holder.layoutOutgoing.setPadding(left, top, right, bottom);
                }
            }

        } else {
            holder.layoutIncoming.setVisibility(View.VISIBLE);
            holder.txtIncomingUser.setText(chat.getSenderUsername());
            holder.txtIncoming.setText(chat.getText());
            Date date = null;
            try {
                date = formatter.parse(chat.getTime());
                String displayDate = getStringDateForChat(date);
                holder.txtIncomingTime.setText(displayDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (position != 0) {
                // A predecessor not sent by the current user means two incoming messages are
                // consecutive.
                if (chats.get(position - 1).getSenderId() != spUser.getInt("user_id", 0)) {
                    int bottom = holder.layoutIncoming.getPaddingBottom();
                    int top = holder.layoutIncoming.getPaddingTop();
                    int right = holder.layoutIncoming.getPaddingRight();
                    int left = holder.layoutIncoming.getPaddingLeft();
                    holder.layoutIncoming.setBackground(context.getResources().getDrawable(R.drawable.incoming_chat_bubble_2));
                    holder.layoutIncoming.setPadding(left, top, right, bottom);
                }
            }
        }
    }

    private String getStringDateForChat(Date date) {
        // Converts the Date parsed from "yyyy-MM-dd HH:mm" into a PersianDate and renders it with
        // the PersianDateFormat pattern "H:i".
        PersianDate persianDate = new PersianDate(date);
        PersianDateFormat persianDateFormat = new PersianDateFormat("H:i");
        return persianDateFormat.format(persianDate);
    }

    @Override
    public int getItemCount() {
        return chats.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions rather than message ids.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position means a holder is rebound only at the same position. Binding
        // relies on this because it turns layouts visible and swaps backgrounds without resetting
        // them.
        return position;
    }

    /**
     * Each holder has both incoming and outgoing views, and binding shows only one side.
     */
    public class ChatViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layoutIncoming, layoutOutgoing;
        RelativeLayout layoutChat;
        CustomTextView txtIncoming, txtOutgoing, txtIncomingUser, txtOutgoingUser, txtIncomingTime, txtOutgoingTime;
        ImageView imgOutgoingStatus;


        public ChatViewHolder(View itemView) {
            super(itemView);
            layoutIncoming = (LinearLayout) itemView.findViewById(R.id.layout_incoming);
            layoutOutgoing = (LinearLayout) itemView.findViewById(R.id.layout_outgoing);
            layoutChat = (RelativeLayout) itemView.findViewById(R.id.layout_chat);
            txtIncoming = (CustomTextView) itemView.findViewById(R.id.txt_incoming);
            txtIncomingUser = (CustomTextView) itemView.findViewById(R.id.txt_incoming_user);
            txtOutgoing = (CustomTextView) itemView.findViewById(R.id.txt_outgoing);
            txtOutgoingUser = (CustomTextView) itemView.findViewById(R.id.txt_outgoing_user);
            txtIncomingTime = (CustomTextView) itemView.findViewById(R.id.txt_incoming_time);
            txtOutgoingTime = (CustomTextView) itemView.findViewById(R.id.txt_outgoing_time);
            imgOutgoingStatus = (ImageView) itemView.findViewById(R.id.img_outgoing_status);


        }
    }
}
