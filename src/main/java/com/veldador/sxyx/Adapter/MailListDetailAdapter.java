/*
 * Backs a feed-style RecyclerView list of FriendCircleBean rows, picking a header row, a post row
 * or a message row from each bean's own view type code. The owning screen fills the list with
 * setFriendCircleBeans or addFriendCircleBeans and edits it in place with the delete and change
 * methods, each of which sends the matching RecyclerView notification. onCreateViewHolder inflates
 * one holder subclass per type code, and onBindViewHolder hands the bean at that position to the
 * holder's bindData. Click listeners, the friend-page flag, the shared popup and the cached login
 * user live on the adapter and are read by every holder. The header holder reads the friend-page
 * flag and the cover listener when it is built, so those setters must run before that row is
 * created.
 */
package com.veldador.sxyx.Adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;
import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.Activity.ProfilePageActivity;
import com.veldador.sxyx.Bean.FriendCircleBean;
import com.veldador.sxyx.Bean.LoginResponse;
import com.veldador.sxyx.Bean.OtherInfoBean;
import com.veldador.sxyx.Bean.PraiseBean;
import com.veldador.sxyx.Bean.UserBean;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.dialog.CommentOrPraisePopupWindow;
import com.veldador.sxyx.widget.OnPraiseOrCommentClickListener;
import com.veldador.sxyx.widget.RoundedImageView;
import com.veldador.sxyx.widget.TextMovementMethod;
import com.veldador.sxyx.widget.VerticalCommentWidget;

import java.util.ArrayList;
import java.util.List;

public class MailListDetailAdapter extends RecyclerView.Adapter<MailListDetailAdapter.MailBaseViewHolder> {

    /**
     * Owned by the adapter: setFriendCircleBeans copies into this list rather than keeping the
     * caller's list, and every edit method changes it in place.
     */
    private List<FriendCircleBean> mFriendCircleBeans = new ArrayList<>();
    private Activity mActivity;
    /**
     * When true, the header's cover click is removed and its empty-cover label hidden, and post
     * avatars and names no longer open the profile page.
     */
    private boolean isFriendPage = false;

    //是否是好友页面
    public void setFriendPage(boolean friendPage) {
        isFriendPage = friendPage;
    }

    /**
     * View type codes stored on each FriendCircleBean and returned by getItemViewType;
     * onCreateViewHolder only builds holders for these three values.
     */
    public static class FriendCircleType {
        public static final int FRIEND_CIRCLE_TYPE_HEADER  =  1; //头部
        public static final int FRIEND_CIRCLE_TYPE_DETAIL  =  2; //详情
        public static final int FRIEND_CIRCLE_TYPE_MESSAGE =  3; //消息
    }

    /**
     * Attached to a post's delete label only when the post's author id equals the logged-in user
     * id; the label's tag carries the post id for the listener to read.
     */
    private View.OnClickListener mDeleteItemClickListener;

    public void setDeleteItemClickListener(View.OnClickListener deleteItemClickListener) {
        mDeleteItemClickListener = deleteItemClickListener;
    }

    /**
     * Set on the header background when the header holder is constructed and not on a friend page,
     * so it must be assigned before that row is created.
     */
    private View.OnClickListener mCoverOnClickListener;

    public void setCoverOnClickListener(View.OnClickListener coverOnClickListener) {
        mCoverOnClickListener = coverOnClickListener;
    }

    /**
     * Handed to the shared popup on each praise-or-comment tap, together with the tapped row's
     * adapter position.
     */
    private OnPraiseOrCommentClickListener mOnPraiseOrCommentClickListener;

    public void setOnPraiseOrCommentClickListener(OnPraiseOrCommentClickListener onPraiseOrCommentClickListener) {
        mOnPraiseOrCommentClickListener = onPraiseOrCommentClickListener;
    }

    /**
     * Created lazily on the first tap and reused by all rows; its listener, position and praise
     * label are set again before each show.
     */
    private CommentOrPraisePopupWindow mCommentOrPraisePopupWindow;

    /**
     * Logged-in user, read from UserInfoCache on the first tap and then kept, used to decide
     * whether this user already praised a post.
     */
    private LoginResponse.UserInfo userInfo;

    /**
     * Clears, then copies, so later changes to the caller's list do not reach the adapter, and
     * refreshes every row.
     */
    public void setFriendCircleBeans(List<FriendCircleBean> friendCircleBeans) {
        mFriendCircleBeans.clear();
        mFriendCircleBeans.addAll(friendCircleBeans);
        notifyDataSetChanged();
    }

    /**
     * Appends a page and notifies only the new range: with 10 existing rows and 5 new ones, rows
     * 10 to 14 are reported as inserted. A null list is ignored.
     */
    public void addFriendCircleBeans(List<FriendCircleBean> friendCircleBeans) {
        if (friendCircleBeans != null) {
            if (mFriendCircleBeans == null) {
                mFriendCircleBeans = new ArrayList<>();
            }
            int oldSize = mFriendCircleBeans.size();
            mFriendCircleBeans.addAll(friendCircleBeans);
            notifyItemRangeInserted(oldSize,friendCircleBeans.size());
        }
    }

    /**
     * Bounds-checked lookup that returns null for any position outside 0 to size minus 1, such as
     * -1 or RecyclerView.NO_POSITION.
     */
    public FriendCircleBean getFriendCircleByPosition(int position){
        if(position > -1 && position < mFriendCircleBeans.size()){
            return mFriendCircleBeans.get(position);
        }
        return null;
    }

    /**
     * Removes only the first bean whose id matches, then stops so the index stays valid after
     * removal; with no match the list is unchanged.
     */
    public void deleteById(String id){
        for(int i = 0 ; i < mFriendCircleBeans.size() ; i++){
            FriendCircleBean friendCircleBean = mFriendCircleBeans.get(i);
            if(TextUtils.equals(friendCircleBean.getId(),id)){
                mFriendCircleBeans.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }

    /**
     * Updates the cover URL on the first header row only, then rebinds that row so the header
     * holder reloads the image.
     */
    public void changeHeadBg(String imgUrl){
        for(int i = 0 ; i < mFriendCircleBeans.size() ; i++){
            FriendCircleBean friendCircleBean = mFriendCircleBeans.get(i);
            if(friendCircleBean.getViewType() == FriendCircleType.FRIEND_CIRCLE_TYPE_HEADER){
                friendCircleBean.getUserBean().setUserBg(imgUrl);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Same search as changeHeadBg, updating the name shown on the header row.
     */
    public void changeHeadNickName(String nickName){
        for(int i = 0 ; i < mFriendCircleBeans.size() ; i++){
            FriendCircleBean friendCircleBean = mFriendCircleBeans.get(i);
            if(friendCircleBean.getViewType() == FriendCircleType.FRIEND_CIRCLE_TYPE_HEADER){
                friendCircleBean.getUserBean().setUserName(nickName);
                notifyItemChanged(i);
                break;
            }
        }
    }

    //修改消息
    public void changeMessage(FriendCircleBean currentFriendCircleBean){
        // Replaces the first message row in place if one exists; otherwise inserts the bean just
        // after the header. headIndex stays -1 when there is no header, so the insert then goes to
        // position 0.
        boolean isChangeMessage = false;
        int headIndex = -1;
        for(int i = 0 ; i < mFriendCircleBeans.size() ; i++){
            FriendCircleBean friendCircleBean = mFriendCircleBeans.get(i);
            if(friendCircleBean.getViewType() == FriendCircleType.FRIEND_CIRCLE_TYPE_HEADER){
                headIndex = i;
            } else if(friendCircleBean.getViewType() == FriendCircleType.FRIEND_CIRCLE_TYPE_MESSAGE){
                isChangeMessage = true;
                mFriendCircleBeans.set(i,currentFriendCircleBean);
                notifyItemChanged(i);
                break;
            }
        }
        // The insert shifts every later row, so the whole list is refreshed instead of a single
        // position.
        if(!isChangeMessage){
            //添加消息
            mFriendCircleBeans.add(headIndex + 1,currentFriendCircleBean);
            notifyDataSetChanged();
        }
    }

    //删除消息
    public void deleteMessage(){
        // Removes only the first message row; header and post rows are left as they are.
        for(int i = 0 ; i < mFriendCircleBeans.size() ; i++){
            FriendCircleBean friendCircleBean = mFriendCircleBeans.get(i);
            if(friendCircleBean.getViewType() == FriendCircleType.FRIEND_CIRCLE_TYPE_MESSAGE){
                mFriendCircleBeans.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }

    public MailListDetailAdapter(Activity activity) {
        mActivity = activity;
    }

    /**
     * Non-static so holders can read the adapter's flag, listeners and activity directly.
     */
    public abstract class MailBaseViewHolder extends RecyclerView.ViewHolder {

        public MailBaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Called from onBindViewHolder with the bean at that position; subclasses keep the bean in
         * a field so listeners set once in the constructor act on the latest bound row.
         */
        public abstract void bindData(FriendCircleBean friendCircleBean , int position);
    }

    //头部
    public class MailHeaderViewHolder extends MailBaseViewHolder {

        private ImageView iv_bg;
        private RoundedImageView riv_avatar;
        private TextView tv_nickname;
        private TextView tv_cover;

        /**
         * Latest bound header bean, read by the avatar click listener that is set once in the
         * constructor.
         */
        private FriendCircleBean mFriendCircleBean;

        public MailHeaderViewHolder(@NonNull View itemView) {
            super(itemView);

            iv_bg = itemView.findViewById(R.id.iv_bg);
            riv_avatar = itemView.findViewById(R.id.riv_avatar);
            tv_nickname = itemView.findViewById(R.id.tv_nickname);
            tv_cover = itemView.findViewById(R.id.tv_cover);

            // Decided once per holder: changing the friend-page flag later does not change the
            // cover click of a header holder that already exists.
            if(!isFriendPage) {
                iv_bg.setOnClickListener(mCoverOnClickListener);
            } else {
                iv_bg.setOnClickListener(null);
            }
            riv_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the profile page for the header user whatever the friend-page flag
                    // says, passing an empty string as the third argument.
                    UserBean userBean = mFriendCircleBean.getUserBean();
                    if(userBean != null) {
                        ProfilePageActivity.startIntent(userBean.getUserId(),userBean.getUserName(),"",userBean.getUserAvatarUrl(),v.getContext());
                    }
                }
            });
        }

        @Override
        public void bindData(FriendCircleBean friendCircleBean , int position) {
            mFriendCircleBean = friendCircleBean;

            UserBean userBean = mFriendCircleBean.getUserBean();
            //1.头像
            ImageLoaderImpl.getInstance().displayUserIcon(userBean.getUserAvatarUrl(),riv_avatar);
            //2.昵称
            tv_nickname.setText(userBean.getUserName());
            //3.背景
            if(TextUtils.isEmpty(userBean.getUserBg())){
                // With no cover URL, the cover label shows only when this is not a friend page,
                // and the image is cleared so a recycled holder does not keep an earlier cover.
                if(isFriendPage){
                    tv_cover.setVisibility(View.GONE);
                } else {
                    tv_cover.setVisibility(View.VISIBLE);
                }
                iv_bg.setImageDrawable(null);
            } else {
                tv_cover.setVisibility(View.GONE);
                // Decodes as RGB_565 with high priority and no fade-in, center-cropped; a failed
                // load shows the cover error drawable. Loading through the application context
                // ties the request to the app's lifecycle rather than the activity's.
                RequestOptions requestOptions = new RequestOptions()
                        .error(R.drawable.friend_circle_cover_error)
                        .dontAnimate()
                        .priority(Priority.HIGH)
                        .centerCrop()
                        .format(DecodeFormat.PREFER_RGB_565);
                Glide.with(AppApplication.getInstance()).load(userBean.getUserBg()).apply(requestOptions).into(iv_bg);
            }
        }
    }

    //详情
    public class MailDetailViewHolder extends MailBaseViewHolder {

        private ImageView riv_item_avatar;
        private TextView tv_nickname;
        private TextView tv_tag;
        private TextView tv_content;
        private TextView txt_state;
        private NineGridView ngv_photos;
        private TextView tv_publish_time;
        private View click_praise_or_comment;
        private TextView praise_content;
        private View view_line;
        private VerticalCommentWidget vertical_comment_widget;
        private TextView tv_delete;

        /**
         * Latest bound post, read by the name, avatar, expand and praise-or-comment listeners.
         */
        private FriendCircleBean mFriendCircleBean;

        public MailDetailViewHolder(@NonNull View itemView) {
            super(itemView);

            riv_item_avatar = itemView.findViewById(R.id.riv_item_avatar);
            tv_nickname = itemView.findViewById(R.id.tv_nickname);
            tv_tag = itemView.findViewById(R.id.tv_tag);
            tv_content = itemView.findViewById(R.id.tv_content);
            txt_state = itemView.findViewById(R.id.txt_state);
            ngv_photos = itemView.findViewById(R.id.ngv_photos);
            tv_publish_time = itemView.findViewById(R.id.tv_publish_time);
            click_praise_or_comment = itemView.findViewById(R.id.click_praise_or_comment);
            praise_content = itemView.findViewById(R.id.praise_content);
            view_line = itemView.findViewById(R.id.view_line);
            vertical_comment_widget = itemView.findViewById(R.id.vertical_comment_widget);
            tv_delete = itemView.findViewById(R.id.tv_delete);

            praise_content.setMovementMethod(new TextMovementMethod());

            tv_nickname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startProfilePage();
                }
            });
            riv_item_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startProfilePage();
                }
            });
        }

        /**
         * Does nothing on a friend page, before any bean has been bound, or when the bean has no
         * user.
         */
        private void startProfilePage(){
            if(mFriendCircleBean != null) {
                if(!isFriendPage) {
                    UserBean userBean = mFriendCircleBean.getUserBean();
                    if (userBean != null) {
                        ProfilePageActivity.startIntent(userBean.getUserId(), userBean.getUserName(), "", userBean.getUserAvatarUrl(), itemView.getContext());
                    }
                }
            }
        }

        @Override
        public void bindData(FriendCircleBean friendCircleBean , int position) {
            mFriendCircleBean = friendCircleBean;

            UserBean userBean = mFriendCircleBean.getUserBean();
            //1.头像
            ImageLoaderImpl.getInstance().displayUserIcon(userBean.getUserAvatarUrl(),riv_item_avatar);
            //2.昵称
            tv_nickname.setText(userBean.getUserName());
            //3.业务类型
            if(mFriendCircleBean.isBusinessTag()){
                // The INVISIBLE branch below keeps the tag's space in the layout when a post has
                // no tag, while this branch shows the tag text.
                tv_tag.setVisibility(View.VISIBLE);
                tv_tag.setText(mFriendCircleBean.getBusinessTag());
            } else {
                tv_tag.setVisibility(View.INVISIBLE);
            }
            //4.文本内容
            tv_content.setText(mFriendCircleBean.getContentSpan());

            // The toggle flips the bean's expanded flag rather than a holder field, so the
            // expanded or collapsed state survives recycling and rebinding.
            if(mFriendCircleBean.isShowCheckAll()){
                txt_state.setVisibility(View.VISIBLE);
                setTextState(mFriendCircleBean.isExpanded());
                txt_state.setOnClickListener(view -> {
                    if (mFriendCircleBean != null) {
                        if (mFriendCircleBean.isExpanded()) {
                            mFriendCircleBean.setExpanded(false);
                        } else {
                            mFriendCircleBean.setExpanded(true);
                        }
                        setTextState(mFriendCircleBean.isExpanded());
                    }
                });
            } else {
                txt_state.setVisibility(View.GONE);
                // Reset to unlimited because a recycled holder may still carry the 4-line limit
                // from an earlier collapsed post.
                tv_content.setMaxLines(Integer.MAX_VALUE);
            }

            //4.图片
            if(mFriendCircleBean.getImageUrls().size() > 0){
                // One ImageInfo per URL: the thumbnail gets size parameters appended only for URLs
                // on the host checked below, and the big image keeps the plain URL. More than two
                // images use the 100px size and one or two use 200px, so three matching URLs all
                // get the 100px suffix.
                ArrayList<ImageInfo> imageInfos = new ArrayList<>();
                //缩略图
                String imgUrlParams = "";
                if(mFriendCircleBean.getImageUrls().size() > 2){
                    imgUrlParams = "?w=100px&h=100px";
                } else {
                    imgUrlParams = "?w=200px&h=200px";
                }
                for (String url : mFriendCircleBean.getImageUrls()) {

                    ImageInfo imageInfo = new ImageInfo();

                    String thumbnailUrl = url;
                    if(url.contains("//img.cdn.example")){
                        thumbnailUrl = url + imgUrlParams;
                    }
                    imageInfo.setThumbnailUrl(thumbnailUrl);

                    imageInfo.setBigImageUrl(url);

                    imageInfos.add(imageInfo);
                }
                // A new grid adapter is built on every bind, so the grid always shows this post's
                // own images.
                NineGridViewClickAdapter nineGridViewClickAdapter = new NineGridViewClickAdapter(mActivity,imageInfos);
                nineGridViewClickAdapter.setActivity(mActivity);
                ngv_photos.setAdapter(nineGridViewClickAdapter);
                ngv_photos.setVisibility(View.VISIBLE);
            } else {
                ngv_photos.setVisibility(View.GONE);
            }
            //5.动态时间
            OtherInfoBean otherInfoBean = mFriendCircleBean.getOtherInfoBean();
            // Cleared to empty when there is no extra info, so a recycled row does not keep
            // another post's time.
            if(otherInfoBean != null) {
                tv_publish_time.setText(otherInfoBean.getTime());
            } else {
                tv_publish_time.setText("");
            }

            /**
             * 6.点击赞或评论
             */
            click_praise_or_comment.setOnClickListener(view ->{
                // mActivity is declared as Activity, so this check fails only when it is null.
                if (mActivity instanceof Activity) {
                    if(mCommentOrPraisePopupWindow == null) {
                        mCommentOrPraisePopupWindow = new CommentOrPraisePopupWindow(mActivity);
                    }
                    if(userInfo == null) {
                        userInfo = UserInfoCache.getInstance().getUserInfo();
                    }
                    // The label starts as 赞 and becomes 取消 if the logged-in user's id appears
                    // among the post's praise user ids; for a post praised by users a and b, user
                    // b sees 取消.
                    String praiseText = "赞";
                    if (mFriendCircleBean != null && userInfo != null) {
                        List<PraiseBean> praiseBeans = mFriendCircleBean.getPraiseBeans();
                        for (int i = 0 ; i < praiseBeans.size() ; i++) {
                            if (TextUtils.equals(praiseBeans.get(i).getPraiseUserId(), userInfo.userid)) {
                                praiseText = "取消";
                                break;
                            }
                        }
                    }
                    // The listener gets this row's current adapter position, read at tap time.
                    int currentPosition = getAdapterPosition();
                    // NO_POSITION means the row is being removed or not yet laid out, so the tap
                    // is dropped.
                    if (currentPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The popup is shared by all rows, so its listener, position and label are
                    // overwritten on each tap before it is shown.
                    mCommentOrPraisePopupWindow
                            .setOnPraiseOrCommentClickListener(mOnPraiseOrCommentClickListener)
                            .setCurrentPosition(currentPosition)
                            .setPraiseText(praiseText);
                    // Tapping again while the popup is open closes it instead of showing it again.
                    if(mCommentOrPraisePopupWindow.isShowing()) {
                        mCommentOrPraisePopupWindow.dismiss();
                    } else {
                        mCommentOrPraisePopupWindow.showPopupWindow(view);
                    }
                }
            });
            //7.显示点赞的内容
            if(mFriendCircleBean.isShowPraise()){
                // Praise and comment sections set their visibility on every bind because holders
                // are recycled across posts.
                praise_content.setVisibility(View.VISIBLE);
                //显示内容
                praise_content.setText(mFriendCircleBean.getPraiseSpan());
            } else {
                praise_content.setVisibility(View.GONE);
            }
            //8.显示评论的内容
            if(mFriendCircleBean.isShowComment()){
                // The divider appears only together with comments; addComments is given the bean's
                // comment list on each bind.
                view_line.setVisibility(View.VISIBLE);
                vertical_comment_widget.setVisibility(View.VISIBLE);
                vertical_comment_widget.addComments(mFriendCircleBean.getCommentBeans(),false);
            } else {
                view_line.setVisibility(View.GONE);
                vertical_comment_widget.setVisibility(View.GONE);
            }

            // Delete shows only on posts by the logged-in user; otherwise its listener is cleared
            // so a recycled row cannot delete another author's post.
            if(TextUtils.equals(userBean.getUserId(), UserInfoCache.getInstance().getUserID())){
                tv_delete.setTag(mFriendCircleBean.getId());
                tv_delete.setVisibility(View.VISIBLE);
                tv_delete.setOnClickListener(mDeleteItemClickListener);
            } else {
                tv_delete.setVisibility(View.GONE);
                tv_delete.setOnClickListener(null);
            }
        }

        /**
         * Collapsed shows 4 lines with the label 全文; expanded shows every line with the label 收起.
         */
        private void setTextState(boolean isOpen) {
            if (isOpen) { // 展开
                tv_content.setMaxLines(Integer.MAX_VALUE);
                txt_state.setText("收起");
            } else {
                tv_content.setMaxLines(4);
                txt_state.setText("全文");
            }
        }
    }

    //消息
    public class MailMessageViewHolder extends MailBaseViewHolder {

        private TextView tv_message_count;
        private RoundedImageView riv_avatar;
        private View v_message;

        private FriendCircleBean bean;

        public MailMessageViewHolder(@NonNull View itemView) {
            super(itemView);
            v_message = itemView.findViewById(R.id.v_message);
            riv_avatar = itemView.findViewById(R.id.riv_avatar);
            tv_message_count = itemView.findViewById(R.id.tv_message_count);
        }

        @Override
        public void bindData(FriendCircleBean friendCircleBean , int position) {
            this.bean = friendCircleBean;

            UserBean userBean = friendCircleBean.getUserBean();
            //1.头像
            ImageLoaderImpl.getInstance().displayUserIcon(userBean.getUserAvatarUrl(),riv_avatar);

            // The message row's count text is taken from the bean's content field.
            tv_message_count.setText(friendCircleBean.getContent());

        }
    }

    @Override
    public MailBaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Views are inflated with attachToRoot false because RecyclerView attaches holder views
        // itself.
        MailBaseViewHolder message = null;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        switch (viewType){
            case FriendCircleType.FRIEND_CIRCLE_TYPE_HEADER:
                message = new MailHeaderViewHolder(layoutInflater.inflate(R.layout.item_mail_list_header,parent,false));
                break;
            case FriendCircleType.FRIEND_CIRCLE_TYPE_DETAIL:
                message = new MailDetailViewHolder(layoutInflater.inflate(R.layout.item_mail_list_detail,parent,false));
                break;
            case FriendCircleType.FRIEND_CIRCLE_TYPE_MESSAGE:
                message = new MailMessageViewHolder(layoutInflater.inflate(R.layout.item_mail_list_messages,parent,false));
                break;
        }
        return message;
    }

    @Override
    public void onBindViewHolder(@NonNull MailBaseViewHolder holder, int position) {
        try {
            holder.bindData(mFriendCircleBeans.get(position), position);
        } catch (Exception e){

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each bean carries its own type code, so rows of any kind can sit at any position.
        return mFriendCircleBeans.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return mFriendCircleBeans.size();
    }
}
