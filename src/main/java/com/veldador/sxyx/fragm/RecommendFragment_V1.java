/*
 * Shows a tab strip over a pager of recommendation list fragments, with a headline carousel above
 * them. The "type" argument picks the tabs: 0 gives five tabs and hides the back button, while 1
 * and 2 give three tabs and show it. The pager and tab layout are kept in static fields so that
 * the static newInstance can switch tabs on a view that already exists, and onDestroyView clears
 * them again. refreshHeadline fills the carousel from a headline list held by MainActivity, or
 * from a network request whose result it also stores there. Tapping a headline opens an article, a
 * video or a web page, depending on the headline's type.
 */
package com.veldador.sxyx.fragm;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.veldador.sxyx.APP.BaseFragment;
import com.veldador.sxyx.Activity.HeadLineDetailActivity;
import com.veldador.sxyx.Activity.HomeSearchActivity;
import com.veldador.sxyx.Activity.MainActivity;
import com.veldador.sxyx.Activity.NewsActivity;
import com.veldador.sxyx.Activity.WebActivity;
import com.veldador.sxyx.Bean.HeadlineListResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.Preferences;
import com.veldador.sxyx.Untils.StringUtil;
import com.veldador.sxyx.Untils.share.ShareHelper;
import com.veldador.sxyx.Untils.ultraviewpager.UltraViewPager;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragment_V1 extends BaseFragment {

    public static ViewPager vp_recommend;
    public static TabLayout tablayout;
    /**
     * Must be 0, 1 or 2 when initViews runs, because any other value leaves titles null and
     * titles.length then throws.
     */
    private int type;//tab 显示标识 0 全部 1 需求/服务 2 货物

    /**
     * Page titles, in the same order as the fragments list built in initViews, since
     * PagerAdapter.getPageTitle reads this array by position.
     */
    private String[] titles;
    private TextView head_line_title;
    private ImageView iv_titile;
    private RelativeLayout rl_root;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_recommend_v1;
    }

    /**
     * Step 1 to 4 selects the tab with that index and step 5 selects tab 0. Any other step leaves
     * the selection unchanged. This acts on the static pager and tab fields, so an earlier
     * initViews must already have set them, and its view must not have been destroyed since.
     */
    public static RecommendFragment_V1 newInstance(int type, int step){
        if (step == 1) {
            vp_recommend.setCurrentItem(1);
            tablayout.getTabAt(1).select();
        } else if (step == 2){
            vp_recommend.setCurrentItem(2);
            tablayout.getTabAt(2).select();
        } else if (step == 3){
            vp_recommend.setCurrentItem(3);
            tablayout.getTabAt(3).select();
        } else if (step == 4){
            vp_recommend.setCurrentItem(4);
            tablayout.getTabAt(4).select();
        } else if (step == 5) { //选中第一个 tab
            vp_recommend.setCurrentItem(0);
            tablayout.getTabAt(0).select();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);//tab 显示标识 1 需求/服务   2 货物
        bundle.putInt("step", step);//要选中的 tab 标识
        RecommendFragment_V1 recommendFragment = new RecommendFragment_V1();
        recommendFragment.setArguments(bundle);
        return recommendFragment;
    }

    private ImageView iv_back;
    @Override
    public void initViews() {
        iv_back = (ImageView) $(R.id.iv_back);
        type = getArguments().getInt("type", 0);
        getArguments().getInt("step", 0);
        tablayout = (TabLayout) $(R.id.id_stickynavlayout_indicator);
        vp_recommend = (ViewPager) $(R.id.id_stickynavlayout_viewpager);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        Resources resources = getResources();
        List<BaseFragment> fragments = new ArrayList<>();
        if (type == 0) {//全部
            iv_back.setVisibility(View.GONE);
            titles = new String[5];
            titles[0] = resources.getString(R.string.all);
            titles[1] = resources.getString(R.string.provide_service);
            titles[2] = resources.getString(R.string.need_service);
            titles[3] = resources.getString(R.string.provide_goods);
            titles[4] = resources.getString(R.string.buy_goods);
            fragments.add(RecommendAllFragment.newInstance(type));
            fragments.add(RecommendServiceFragment.newInstance());
            fragments.add(RecommendServiceDemandFragment.newInstance());
            fragments.add(RecommendSupplyFragment.newInstance());
            fragments.add(RecommendDemandFragment.newInstance());
        } else if (type == 1){//需求/供给
            iv_back.setVisibility(View.VISIBLE);
            titles = new String[3];
            titles[0] = resources.getString(R.string.all);
            titles[1] = resources.getString(R.string.need_service);
            titles[2] = resources.getString(R.string.provide_service);
            fragments.add(RecommendAllFragment.newInstance(type));
            fragments.add(RecommendServiceDemandFragment.newInstance());
            fragments.add(RecommendServiceFragment.newInstance());
        } else if (type == 2){//需求/供给
            iv_back.setVisibility(View.VISIBLE);
            titles = new String[3];
            titles[0] = resources.getString(R.string.all);
            titles[1] = resources.getString(R.string.buy_goods);
            titles[2] = resources.getString(R.string.provide_goods);
            fragments.add(RecommendAllFragment.newInstance(type));
            fragments.add(RecommendDemandFragment.newInstance());
            fragments.add(RecommendSupplyFragment.newInstance());
        }

        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        vp_recommend.setAdapter(new PagerAdapter(fragments, getChildFragmentManager()));

        // A limit of one less than the page count keeps every page alive from any position. For
        // example, five tabs give a limit of 4, so all five fragments stay created.
        vp_recommend.setOffscreenPageLimit(titles.length - 1);

        // setupWithViewPager builds the tabs from getPageTitle and adds its own tab-selected
        // listener. The clear call below removes that listener, so the custom listener becomes the
        // only one that moves the pager when a tab is picked.
        tablayout.setupWithViewPager(vp_recommend);

        tablayout.clearOnTabSelectedListeners();
        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            // Index of the last selected tab, starting at 0 to match the pager's first page.
            int pre;
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    int now = tab.getPosition();
                    // For example, going from tab 0 to tab 1 is a distance of 1 and scrolls
                    // smoothly, while going from tab 0 to tab 3 is a distance of 3 and jumps
                    // straight there.
                    vp_recommend.setCurrentItem(now, Math.abs(now - pre) < 2);//相差距离1以内就滑动效果，2以上就不进行滑动效果，直接切换
                    pre = now;
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }
            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });

        $(R.id.et_search).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HomeSearchActivity.start(getActivity());
            }
        });

        // The text title is hidden and the image title is shown in its place.
        head_line_title = (TextView) $(R.id.tv_title);
        head_line_title.setVisibility(View.GONE);
        iv_titile = (ImageView) $(R.id.iv_titile);
        iv_titile.setVisibility(View.VISIBLE);
        iv_titile.setImageResource(R.mipmap.cross_border_headlines);
        rl_root = (RelativeLayout) $(R.id.rl_root);

        /** 头条 */
        ultraViewPager_head = (UltraViewPager) $(R.id.ultra_viewpager_head);
        ultraViewPager_head.setId(R.id.ultra_viewpager_head);
        ultraViewPager_head.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        ultraViewPager_head.setOffscreenPageLimit(3);
        // Looping and auto scroll stay off while the carousel has no adapter, and
        // refreshHeadAdapter turns both on once it has items.
        ultraViewPager_head.setInfiniteLoop(false);
        ultraViewPager_head.disableAutoScroll();
        // Tapping the header area opens the news list. The activity check skips this when the
        // fragment is no longer attached.
        rl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity()!=null){
                    NewsActivity.start(getActivity());
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The static fields would otherwise keep the destroyed views, and the activity with them.
        vp_recommend = null;
        tablayout = null;
    }

    private HeadLineViewPager_head adapter_head;
    private UltraViewPager ultraViewPager_head;
    /**
     * initViews never fills the carousel, so it stays empty until this is called. Headlines held
     * by MainActivity are used first, and only an empty result triggers a request.
     */
    public void refreshHeadline(){
        List<HeadlineListResponse.HeadlineInfo> headlineInfoList = getHeadlineInfos();
        if (headlineInfoList.size()>0){
            refreshHeadAdapter(headlineInfoList);
        }else {
            getHeadline();
        }
    }

    private void refreshHeadAdapter(List<HeadlineListResponse.HeadlineInfo> headlineInfoList) {
        // The size check means looping and the 3000 ms auto scroll are only enabled when there are
        // items. Each call installs a new adapter in place of the previous one.
        if(headlineInfoList.size()>0){
            adapter_head=new HeadLineViewPager_head(headlineInfoList,getActivity());
            ultraViewPager_head.setAdapter(adapter_head);
            ultraViewPager_head.setInfiniteLoop(true);
            ultraViewPager_head.setAutoScroll(3000);
            ultraViewPager_head.refresh();
        }
    }

    private void getHeadline() {

        // Requests headlines with news_type_id "0". Errors and failures are ignored, so the
        // carousel keeps whatever it showed before.
        HttpManager.post().url(WebAPI.GETUSERNEWSMORE)
                .addParams("news_type_id", "0")
                .execute(new HttpManager.ResponseCallback<HeadlineListResponse>() {
                    @Override
                    public void onSuccess(HeadlineListResponse data) {
                        if (data != null && data.data != null){
                            // The list is stored on MainActivity so that later refreshHeadline
                            // calls reuse it instead of sending another request. Any exception
                            // from that call is swallowed.
                            if (getActivity() instanceof MainActivity){
                                try {
                                    ((MainActivity) getActivity()).setHeadlineInfoList(data.data);
                                } catch (Exception e){

                                }
                            }
                            refreshHeadAdapter(data.data);
                        }
                    }

                    @Override
                    public void onError(String msg) {

                    }

                    @Override
                    public void onFail() {

                    }
                });
    }

    /**
     * Returns an empty list when the host isn't MainActivity or the call throws, and that empty
     * list is what makes refreshHeadline fetch.
     */
    private List<HeadlineListResponse.HeadlineInfo> getHeadlineInfos() {
        if (getActivity() instanceof MainActivity){
            try {
                List<HeadlineListResponse.HeadlineInfo> list = ((MainActivity) getActivity()).getHeadlineInfoList();
                return list;
            } catch (Exception e){

            }
        }
        return new ArrayList<>();
    }

    /**
     * Builds one carousel page per headline, showing its title, and a tap on the title opens that
     * headline.
     */
    public class HeadLineViewPager_head extends androidx.viewpager.widget.PagerAdapter {

        private List<HeadlineListResponse.HeadlineInfo> list;
        private Context context;

        public HeadLineViewPager_head(List<HeadlineListResponse.HeadlineInfo> list, Context context) {
            this.list=list;
            this.context=context;
        }

        @Override
        public int getCount() {
            return list==null?0:list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The item is inflated without a parent and then added to the container by hand. The
            // returned view also serves as the page key that isViewFromObject compares.
            LinearLayout itemView=(LinearLayout)LayoutInflater.from(container.getContext()).inflate(R.layout.item_home_headline_adapter_head,null);
            HeadlineListResponse.HeadlineInfo headlineInfo=list.get(position);
            TextView tvTitle=(TextView)itemView.findViewById(R.id.tv_title);
            tvTitle.setText(headlineInfo.title);
            tvTitle.setOnClickListener(view -> startNewsDetail_head(headlineInfo));
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout)object);
        }

        /**
         * Picks the screen from info.type: 0 opens an article, 1 opens a promotion web page, 2
         * opens a video, and 3 opens an H5 ad with share data. Any other type does nothing.
         */
        private void startNewsDetail_head(HeadlineListResponse.HeadlineInfo info) {
            if(info==null){
                return;
            }
            switch (info.type) {
                case 0://0 文章
                    if(info.news_id!=null&&info.news_id.length()>0) {
                        String poster = info.img_thumb;
                        // The poster falls back from img_thumb to the first entry of pic_urls. If
                        // both are missing, it keeps img_thumb's empty value.
                        if (StringUtil.isEmpty(poster)) { //如果没封面,则取第一张图片。
                            if (info.pic_urls != null && info.pic_urls.size() > 0) {
                                poster = info.pic_urls.get(0);
                            }
                        }
                        // Articles pass null as the video URL, which is the only argument that
                        // differs from the video case apart from the poster.
                        HeadLineDetailActivity.load(context, Preferences.getLanguage(), UserInfoCache.getInstance().getUserInfo(), info.news_type_name, info.title, info.news_id, info.post_date, null, info.video_pic, poster,info.ad_type);
                    }
                    break;
                case 1: {//1 推广活动 广告 外链
                    WebActivity.start(context,context.getString(R.string.promotion),info.h5_url);
                }
                break;
                case 2://2 视频
                    if(info.news_id!=null&&info.news_id.length()>0) {
                        // For videos, the poster is img_thumb, or video_pic when img_thumb is
                        // empty.
                        String poster = StringUtil.isEmpty(info.img_thumb) ? info.video_pic : info.img_thumb;
                        HeadLineDetailActivity.load(context, Preferences.getLanguage(), UserInfoCache.getInstance().getUserInfo(), info.news_type_name, info.title, info.news_id, info.post_date, info.video_url, info.video_pic, poster,info.ad_type);
                    }
                    break;
                case 3://3 H5内部广告位
                {
                    if(info.h5_url!=null&&info.h5_url.length()>0){
                        ShareHelper.ShareInfo shareInfo = new ShareHelper.ShareInfo();
                        shareInfo.title = info.title;
                        shareInfo.description = "";
                        // The share URL is the fixed prefix, then news_id, then "&ad_type=" and
                        // ad_type. For example, id 42 with ad_type 1 gives the prefix followed by
                        // "42&ad_type=1".
                        shareInfo.url = String.format("%s%s&ad_type=%s","http://m.news-share.example/#/share/newsdetail?id=",info.news_id,info.ad_type);
                        if (info.pic_urls != null && info.pic_urls.size() > 0 ){
                            shareInfo.image_url = info.pic_urls.get(0);
                        }
                        WebActivity.start(context, context.getString(R.string.ad_title), info.h5_url,shareInfo);
                    }
                }
                break;
            }
        }
    }

    /**
     * Serves the prebuilt fragments list and takes page titles from the outer titles array, so
     * both must have the same length.
     */
    public class PagerAdapter extends FragmentPagerAdapter {

        private List<BaseFragment> list;

        PagerAdapter(List<BaseFragment> list, FragmentManager fm) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    @Override
    public void success(Object... args) {
        
    }

    @Override
    public void error(Object... args) {

    }
}
