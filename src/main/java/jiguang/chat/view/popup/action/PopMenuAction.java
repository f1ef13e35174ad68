/*
 * One long-press menu entry: a name shown in the menu, and a listener that MessageLayout calls
 * with the position and message the menu was opened for.
 */
package jiguang.chat.view.popup.action;

import jiguang.chat.database.ChatItemEntry;

/**
 * One entry of a message's long-press menu: its name and what it does with the message at a
 * position.
 */
public class PopMenuAction {

    public interface OnClickListener {
        void onActionClick(int position, ChatItemEntry message);
    }

    private String actionName;
    private OnClickListener actionClickListener;

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    /**
     * May be null, in which case choosing the entry only closes the menu.
     */
    public OnClickListener getActionClickListener() {
        return actionClickListener;
    }

    public void setActionClickListener(OnClickListener actionClickListener) {
        this.actionClickListener = actionClickListener;
    }
}
