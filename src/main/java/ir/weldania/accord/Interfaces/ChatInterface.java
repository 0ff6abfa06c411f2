/*
 * Chat callbacks for a sent message, a seen acknowledgment or a chat list, each after a success
 * flag.
 */
package ir.weldania.accord.Interfaces;

import ir.weldania.accord.DataModel.Chat;

import java.util.List;

public interface ChatInterface {

    void onChatSend(boolean isSuccess, Chat chat);

    void onMessagesSeen(boolean isSuccess);

    void onChatsReceived(boolean isSuccess, List<Chat> chats);

}
