/*
 * Searches the stored chat messages of one conversation, which arrives as a serialized
 * MessageItemEntry extra, and lets the user jump to a result. Each text change, the keyboard
 * search action and the search icon all call startSearch. startSearch queries ChatItemEntry by
 * keyword plus the entry's user and other-party ids, then shows either the result list or an empty
 * message. Tapping a result posts EVENT_CHAT_SCROLL_TO with that item on EventBus and closes this
 * screen.
 */
package com.veldador.sxyx.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.veldador.sxyx.R;
import com.veldador.sxyx.adapter.SearchMessagesAdapter;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.util.EventCenter;

import java.util.List;

import jiguang.chat.database.ChatItemEntry;
import jiguang.chat.database.MessageItemEntry;
import com.veldador.sxyx.Untils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class SearchRecordsActivity extends BaseActivity {

    private EditText mEtSearch;
    private TextView mTvCancel;
    private RecyclerView mRvMessages;
    private TextView mTvEmpty;
    private MessageItemEntry mChatInfo;
    private SearchMessagesAdapter mAdapter;

    /**
     * Does nothing when either the context or the entry is null, so the screen is never started
     * without its "chat_info" extra.
     */
    public static void startIntent(Context context, MessageItemEntry item) {
        if(context != null && item != null) {
            Intent intent = new Intent(context, SearchRecordsActivity.class);
            intent.putExtra("chat_info", item);
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_search_records;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        if(bundle == null) {
            finish();
        }
        if(bundle != null) {
            // startSearch reads mChatInfo's ids, so the entry must come from this extra.
            mChatInfo = (MessageItemEntry) bundle.getSerializable("chat_info");
            if(mChatInfo == null) {
                finish();
            }
        }
        mEtSearch = (EditText) $(R.id.et_search);
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled here; any other action returns
                // false and goes on to the system.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftInput(); //隐藏软键盘
                    startSearch(mEtSearch.getText().toString());
                    return true; // 返回true表示给出响应，false由系统继续处理
                }
                return false;
            }
        });
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Searches on every edit, so deleting the last character runs startSearch with an
                // empty keyword and shows the prompt toast.
                startSearch(mEtSearch.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        $(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                startSearch(mEtSearch.getText().toString());
            }
        });

        mTvCancel = (TextView) $(R.id.tv_cancel);
        mRvMessages = (RecyclerView) $(R.id.rv_messages);
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mAdapter = new SearchMessagesAdapter();
        mAdapter.setOnItemClickListener(new SearchMessagesAdapter.onItemClickListener() {
            @Override
            public void onClick(ChatItemEntry item) {
                if(item != null) {
                    // Hands the chosen message to listeners through EventBus instead of returning
                    // a result, then closes.
                    EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_CHAT_SCROLL_TO, item));
                    finish();
                }
            }
        });
        mRvMessages.setLayoutManager(new LinearLayoutManager(this));
        mRvMessages.setHasFixedSize(true);
        mRvMessages.setAdapter(mAdapter);
        mTvEmpty = (TextView) $(R.id.tv_empty);
    }

    /**
     * Trims the keyword first, so "  hi " searches "hi"; a blank keyword shows a toast and leaves
     * the current results on screen.
     */
    private void startSearch(String keyword) {
        keyword = keyword.trim();
        if(TextUtils.isEmpty(keyword)) {
            ToastUtil.shortToast(this, "请输入搜索关键词");
            return;
        }
        List<ChatItemEntry> results = ChatItemEntry.searchMessagesByKeyword(keyword, mChatInfo.getUserId(), mChatInfo.getAnotherId());
        if(results.size() > 0) {
            mTvEmpty.setVisibility(View.GONE);
            mRvMessages.setVisibility(View.VISIBLE);
            mAdapter.setItems(results);
        } else {
            // The empty text puts the keyword into a resource format string; the list is made
            // INVISIBLE rather than GONE, so it keeps its place in the layout.
            mTvEmpty.setText(String.format(getString(R.string.search_empty_format), keyword));
            mTvEmpty.setVisibility(View.VISIBLE);
            mRvMessages.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides the keyboard using the window token of the view that currently has focus.
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
