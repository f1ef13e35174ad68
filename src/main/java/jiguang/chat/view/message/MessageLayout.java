/*
 * A RecyclerView for one conversation. It keeps its adapter and item-click listener in step,
 * builds a long-press menu from its list of pop actions, and asks the load-more handler for older
 * messages once scrolling stops at the top. Callers may set the adapter, listener, handler and
 * actions in any order, because the listener is passed on by whichever setter comes later.
 */
package jiguang.chat.view.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import jiguang.chat.adapter.MessageListAdapter;
import jiguang.chat.database.ChatItemEntry;
import jiguang.chat.view.popup.action.PopMenuAction;

/**
 * The list of a conversation's messages. A long press opens the menu of its pop actions; pulling
 * past the top asks the load-more handler for older messages.
 */
public class MessageLayout extends RecyclerView implements IMessageLayout {

    /**
     * Also handed to the super class, but kept typed so callers can get it back as a
     * MessageListAdapter.
     */
    private MessageListAdapter adapter;
    private OnItemClickListener onItemClickListener;
    private OnLoadMoreHandler onLoadMoreHandler;
    private final List<PopMenuAction> popActions = new ArrayList<>();

    public MessageLayout(Context context) {
        this(context, null);
    }

    public MessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        // Stacking from the end keeps a short history at the bottom of the view.
        manager.setStackFromEnd(true);
        setLayoutManager(manager);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Fires only when a scroll comes to rest and the list cannot move further up, that
                // is, when the first item is fully shown. Every such stop calls loadMore again.
                if (newState == SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(-1) && onLoadMoreHandler != null) {
                    onLoadMoreHandler.loadMore();
                }
            }
        });
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        // Before an adapter exists the listener is only stored, and setAdapter passes it on.
        if (adapter != null) {
            adapter.setOnItemClickListener(onItemClickListener);
        }
    }

    @Override
    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    @Override
    public void setAdapter(MessageListAdapter adapter) {
        this.adapter = adapter;
        // Reapplies the stored listener, which may be null, so a listener set earlier is not lost.
        adapter.setOnItemClickListener(onItemClickListener);
        super.setAdapter(adapter);
    }

    public MessageListAdapter getMessageAdapter() {
        return adapter;
    }

    public void setLoadMoreHandler(OnLoadMoreHandler handler) {
        this.onLoadMoreHandler = handler;
    }

    @Override
    public void addPopAction(PopMenuAction action) {
        popActions.add(action);
    }

    @Override
    public List<PopMenuAction> getPopActions() {
        return popActions;
    }

    /** Shows the pop actions for the message at index (counted from 0) next to the view. */
    public void showItemPopMenu(final int index, final ChatItemEntry message, View view) {
        if (popActions.isEmpty()) {
            return;
        }
        PopupMenu menu = new PopupMenu(getContext(), view);
        for (int i = 0; i < popActions.size(); i++) {
            // Each item's id is its index in popActions, which the click handler uses to find the
            // action again.
            menu.getMenu().add(Menu.NONE, i, i, popActions.get(i).getActionName());
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                PopMenuAction action = popActions.get(item.getItemId());
                if (action.getActionClickListener() != null) {
                    // The index and message are the ones captured when the menu was shown. An
                    // action without a listener only closes the menu.
                    action.getActionClickListener().onActionClick(index, message);
                }
                return true;
            }
        });
        menu.show();
    }

    public void scrollToEnd() {
        if (adapter != null && adapter.getItemCount() > 0) {
            // The last position is the count minus 1; for example, with 5 messages it scrolls to
            // 4. An empty or missing adapter does nothing.
            scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    /** Scrolls to the row of that message (a search result). */
    public void scrollToPositionByItem(ChatItemEntry item) {
        if (adapter == null || item == null) {
            return;
        }
        int index = adapter.indexOf(item);
        // indexOf gives -1 for a message that is not in the adapter, and then the list stays where
        // it is.
        if (index >= 0) {
            scrollToPosition(index);
        }
    }
}
