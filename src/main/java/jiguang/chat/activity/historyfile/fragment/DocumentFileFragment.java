/*
 * Lists the document file messages of one chat, single or group, in a sticky-header list grouped
 * by month of sending. setController must run before onCreate, because onCreate inflates with
 * mContext and initData reads mIsGroup with the group id or user name. initData scans the
 * conversation on a background thread and posts the built items to mHandler, which installs a new
 * adapter wired to the controller on the handler's thread. The root view is inflated once and
 * reused by every onCreateView.
 */
package jiguang.chat.activity.historyfile.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.FileContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Conversation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jiguang.chat.R;
import jiguang.chat.activity.fragment.BaseFragment;
import jiguang.chat.activity.historyfile.adapter.DocumentFileAdapter;
import jiguang.chat.activity.historyfile.controller.HistoryFileController;
import jiguang.chat.entity.FileItem;
import jiguang.chat.view.listview.StickyListHeadersListView;

public class DocumentFileFragment extends BaseFragment {
    private View mRootView;
    private StickyListHeadersListView mDocumentList;
    private Activity mContext;
    private List<FileItem> mDocuments = new ArrayList<FileItem>();
    private static final int SCAN_OK = 1;
    private static final int SCAN_ERROR = 0;
    private Map<String, Integer> sectionMap = new HashMap<String, Integer>();
    /**
     * Static, so section numbers keep rising across all instances and rescans. The sectionMap is
     * per instance and keeps its entries across rescans, so a month reuses the number it first
     * received.
     */
    private static int section = 1;
    private DocumentFileAdapter mAdapter;
    private HistoryFileController mController;
    private String mUserName;
    private long mGroupId;
    private Boolean mIsGroup;
    /**
     * Bound to the looper of the thread that constructs the fragment, so the list and adapter are
     * touched there and not on the scanning thread. Only SCAN_OK is posted by initData.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SCAN_OK:
                    mDocuments = (List<FileItem>) msg.obj;
                    // A new adapter is built on every scan result, replacing any earlier one that
                    // notifyDocument would refresh.
                    if (mDocumentList != null) {
                        mAdapter = new DocumentFileAdapter(mContext, mDocuments);
                        mDocumentList.setAdapter(mAdapter);
                        mAdapter.setUpdateListener(mController);
                    }
                    break;
                case SCAN_ERROR:
                    Toast.makeText(mContext, getString(R.string.sdcard_not_prepare_toast), Toast.LENGTH_SHORT).show();
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    public void setController(HistoryFileController controller, String userName, long groupId, boolean isGroup, Activity context) {
        mController = controller;
        mUserName = userName;
        mGroupId = groupId;
        mIsGroup = isGroup;
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated without a parent, so onCreateView can hand back the same instance
        // each time.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.document_file, null, false);
        mDocumentList = (StickyListHeadersListView) mRootView.findViewById(R.id.document_list);
        initData();
    }

    private void initData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Conversation conversation;
                // mIsGroup is a Boolean and is unboxed here, so it must have been set through
                // setController.
                if (mIsGroup) {
                    conversation = JMessageClient.getGroupConversation(mGroupId);
                } else {
                    conversation = JMessageClient.getSingleConversation(mUserName);
                }
                // Reads the whole message history, which is why this runs off the main thread.
                List<cn.jpush.im.android.api.model.Message> messages = conversation.getAllMessage();
                List<FileItem> documents = new ArrayList<FileItem>();
                for (cn.jpush.im.android.api.model.Message message : messages) {
                    MessageContent msgContent = message.getContent();
                    if (msgContent.getContentType() == ContentType.file) {
                        String fileType = msgContent.getStringExtra("fileType");
                        // Only file messages whose fileType extra exactly matches one of nine
                        // lowercase extensions are kept. Messages with no fileType or with an
                        // uppercase one are skipped.
                        if (fileType != null && (fileType.equals("ppt") || fileType.equals("pptx") || fileType.equals("doc") || fileType.equals("docx") || fileType.equals("pdf") || fileType.equals("xls") || fileType.equals("xlsx") || fileType.equals("txt") || fileType.equals("wps"))) {
                            FileContent fileContent = (FileContent) msgContent;
                            String filePath = fileContent.getLocalPath();
                            long time = message.getCreateTime();
                            long size = fileContent.getFileSize();
                            Date date = new Date(time);
                            // The pattern yields a year-and-month label, so every message from the
                            // same calendar month gets the same label and the same section.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月");
                            String dateLabel = simpleDateFormat.format(date);
                            // The size is stored as its decimal string, and the message itself is
                            // kept with the item.
                            FileItem fileItem = new FileItem(filePath, fileContent.getFileName(), (size + ""), dateLabel, message.getId(), message.getFromName(), message);
                            // Locks on the class because the section counter is static and shared
                            // by scans that may run at the same time.
                            synchronized (DocumentFileFragment.class) {
                                // For example, the first new month receives the current counter
                                // value, say 1, and advances it to 2. A later item from the same
                                // month takes 1 from the map.
                                if (!sectionMap.containsKey(fileItem.getDate())) {
                                    fileItem.setSection(section);
                                    sectionMap.put(fileItem.getDate(), section);
                                    section += 1;
                                } else {
                                    fileItem.setSection(sectionMap.get(fileItem.getDate()));
                                }
                            }
                            documents.add(fileItem);
                        }
                    }
                }
                // Show the list once the scan is complete
                mHandler.sendMessage(mHandler.obtainMessage(SCAN_OK, documents));
            }
        }).start();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused view still attached to an earlier container must be detached before it is
        // returned. This clears every child of that container, not only this view.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }
        return mRootView;
    }

    /**
     * Redraws the current adapter after items have changed in place, and does nothing before the
     * first scan result.
     */
    public void notifyDocument() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The list is cleared at once and rebuilt in the background; the new list and a fresh adapter
     * are only set when SCAN_OK arrives.
     */
    public void notifyListDocument() {
        // The cleared list is the one handed to the current adapter when it was built, so the list
        // empties before the rescan finishes.
        mDocuments.clear();
        initData();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
