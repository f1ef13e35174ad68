package jiguang.chat.database;

import java.util.List;

import jiguang.chat.adapter.MessageListAdapter;

/**
 * Lets database-side code push ChatItemEntry changes to the chat list and read its current data.
 */
public interface IChatProvider {
    /**
     * update chat ui when messages change
     *
     * @param chatItem messages
     * @return success
     */
    boolean updateMessageList(List<ChatItemEntry> chatItem);

    boolean addMessageList(List<ChatItemEntry> chatItem, boolean isChatOut);

    boolean deleteMessageList(List<ChatItemEntry> chatItem);

    /**
     * get chat dataSource
     *
     * @return data source
     */
    List<ChatItemEntry> getDataSource();

    void setAdapter(MessageListAdapter adapter);
}
