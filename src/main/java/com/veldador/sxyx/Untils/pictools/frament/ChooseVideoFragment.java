/*
 * Lets the user pick videos from the device's MediaStore video collection and hands the chosen
 * file paths back to the hosting activity. initLoadManager runs one CursorLoader query and builds
 * two lists: mDatas with every video, and typeList with one entry per folder. It then feeds mDatas
 * to the three-column ImageListAdapter grid. Taps toggle selection up to
 * PictoolsMainAcitivty.VIDEO_SELECTSUMMAX and number the selected items in the order they were
 * picked, while the folder dialog from DirsDailog swaps the grid to one folder through ChooseDirs.
 * myContext must be set by onAttach before onViewCreated runs, because colors, the dialog and the
 * loader all use it.
 */
package com.veldador.sxyx.Untils.pictools.frament;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veldador.sxyx.Activity.ImageShowActivity;
import com.veldador.sxyx.Bean.PhotoItem;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.pictools.Activity.PictoolsMainAcitivty;
import com.luck.picture.lib.tools.ScreenUtils;
import com.veldador.sxyx.dialog.DialogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

/**
 * The grid's PhotoItem objects carry the selection state (selected flag, selecttime and number
 * badge), and at first they are the same objects as in mDatas, so selecting mutates mDatas entries
 * until a folder is chosen.
 */
public class ChooseVideoFragment extends Fragment {

    RecyclerView recyclerView;
    TextView title,tip;

    ImageListAdapter mAdapter;

    private FragmentActivity myContext;
    /**
     * Values are read from the cursor by position in this array: 0 is the path, 1 the display
     * name, 2 the date added and 4 the duration, so reordering it changes what each index returns.
     */
    private String[] IMAGE_PROJECTION;//需要查询的数据字段
    //需要查询加载的数据id
    private final int LOADER_ALL = 1;
    /**
     * Obtained for the host activity rather than for this fragment, so the LOADER_ALL id lives in
     * the activity's loader scope.
     */
    LoaderManager loaderManager;
    TextView next;
    /**
     * Every kept video row in newest-first order; it stays null until the first load finishes, and
     * onLoadFinished uses that null check to build the lists only once.
     */
    List<PhotoItem> mDatas = null;
    /**
     * One PhotoItem per folder: dirs is the folder key, path is the cover video and sum is the
     * video count as text.
     */
    List<PhotoItem> typeList = null;
    String VideoType = "video";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached in the field, so a later onCreateView call reuses it instead
        // of inflating again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_choose_video, container, false);
        }
        // A cached view may still be attached to its old container, and Android refuses to add a
        // view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    View view = null;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.rv3333);


        tip = view.findViewById(R.id.tip);
        title = view.findViewById(R.id.title);
        next = view.findViewById(R.id.next);
        // Next starts disabled and grey, and only the selection handler re-enables it once
        // something is selected.
        next.setEnabled(false);
        next.setTextColor(myContext.getResources().getColor(R.color.colorddd));
        title.setText("All Videos");
        tip.setText("最多选择视频数："+PictoolsMainAcitivty.VIDEO_SELECTSUMMAX);
        // Three columns, matching the width / 3 square cells set in ImageListAdapter.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3, RecyclerView.VERTICAL, false);
        mAdapter = new ImageListAdapter(R.layout.item_pics, getActivity(),VideoType);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                // The cell and its number badge both toggle selection, and sum counts the
                // selections before this tap changes anything.
                if (id == R.id.rl1||id == R.id.tv_cb) {
                    int sum = 0;
                    for (int i = 0; i < mAdapter.getData().size(); i++) {
                        if (mAdapter.getData().get(i).isSelected()){
                            sum++;
                        }
                    }
                    Boolean isSelect = mAdapter.getData().get(position).isSelected();
                    // Deselecting clears the item's time and number. The shared steps below then
                    // set selected to !isSelect, which is false again, so the item stays
                    // unselected.
                    if (isSelect){
                        mAdapter.getData().get(position).setSelected(!isSelect);
                        mAdapter.getData().get(position).setSelecttime(0);
                        mAdapter.getData().get(position).setNumber("");
                        List<PhotoItem> a = new ArrayList<>();
                        for (int i = 0; i < mAdapter.getData().size(); i++) {
                            if (mAdapter.getData().get(i).isSelected()){
                                a.add(mAdapter.getData().get(i));
                            }
                        }
                        List<PhotoItem> b = a.stream().sorted(Comparator.comparing(PhotoItem::getSelecttime)).collect(Collectors.toList());
                        for (int i = 0; i < b.size(); i++) {
                            for (int j = 0; j < mAdapter.getData().size(); j++) {
                                if (b.get(i).getPath().equals(mAdapter.getData().get(j).getPath())){
                                    mAdapter.getData().get(j).setNumber(String.valueOf(i+1));
                                }
                            }
                        }
                    }else {
                        // The limit only blocks adding: if the maximum were 3 and three items were
                        // selected, tapping a fourth shows the toast and changes nothing, while
                        // tapping a selected item still deselects it.
                        if (sum==PictoolsMainAcitivty.VIDEO_SELECTSUMMAX){
                            Toast.makeText(getActivity(), "最多选"+PictoolsMainAcitivty.VIDEO_SELECTSUMMAX+"个视频" , Toast.LENGTH_LONG).show();
                            return;
                        }
                    }

                    // The current time becomes the ordering key that the sort below turns into
                    // badge numbers.
                    mAdapter.getData().get(position).setSelected(!isSelect);
                    mAdapter.getData().get(position).setSelecttime(System.currentTimeMillis());



                    List<PhotoItem> a = new ArrayList<>();
                    for (int i = 0; i < mAdapter.getData().size(); i++) {
                        if (mAdapter.getData().get(i).isSelected()){
                            a.add(mAdapter.getData().get(i));
                        }
                    }
                    // Badges are 1-based in ascending selecttime order and are written back by
                    // matching path: picking A, B and C gives 1, 2 and 3, and deselecting B then
                    // leaves A as 1 and C as 2.
                    List<PhotoItem> b = a.stream().sorted(Comparator.comparing(PhotoItem::getSelecttime)).collect(Collectors.toList());
                    for (int i = 0; i < b.size(); i++) {
                        for (int j = 0; j < mAdapter.getData().size(); j++) {
                            if (b.get(i).getPath().equals(mAdapter.getData().get(j).getPath())){
                                mAdapter.getData().get(j).setNumber(String.valueOf(i+1));
                            }
                        }
                    }

                    // Any selected item's badge can shift, not only the tapped one's, so the whole
                    // grid is redrawn.
                    mAdapter.notifyDataSetChanged();

                    // Recounted from the grid list, so Next is enabled exactly while at least one
                    // shown item is selected.
                    Boolean isSum = false;
                    for (int i = 0; i < mAdapter.getData().size(); i++) {
                        if (mAdapter.getData().get(i).isSelected()){
                            isSum = true;
                        }
                    }
                    next.setEnabled(isSum);
                    if (isSum){
                        next.setTextColor(myContext.getResources().getColor(R.color.primary_colore));
                    }else {
                        next.setTextColor(myContext.getResources().getColor(R.color.colorddd));
                    }
                }
            }
        });
        mAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                // A long press on the cell opens a preview of that single video at index 0 and
                // reports the long press as handled.
                if (id == R.id.rl1) {
                    ArrayList<String> upimagedata = new ArrayList<>();
                    upimagedata.add(mAdapter.getData().get(position).getPath());
                    ImageShowActivity.newInstance(upimagedata,0,getActivity());
                    return true;
                }
                return false;
            }
        });
        view.findViewById(R.id.lltitle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DirsDailog();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Paths are collected in grid order, not selection order; with nothing selected
                // the tap does nothing and the activity stays open.
                ArrayList<String> a = new ArrayList<>();
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    if (mAdapter.getData().get(i).isSelected()){
                        a.add(mAdapter.getData().get(i).getPath());
                    }
                }
                if (a.size()==0){
                    return;
                }
                // The caller receives the paths under "PhotoData" and the marker "video" under
                // "VideoType", with PictoolsMainAcitivty.fanhui_code as the result code.
                getActivity().setResult(PictoolsMainAcitivty.fanhui_code, new Intent().putStringArrayListExtra("PhotoData", a).putExtra("VideoType", "video"));
                getActivity().finish();
            }
        });
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes without calling setResult, so no paths are returned.
                getActivity().finish();
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);

        initLoadManager();
    }


    /**
     * Holds the folder dialog while it is open; DirsDailog checks it so a second dialog is not
     * stacked on a showing one.
     */
    public DialogUtils Dialog = null;
    public void DirsDailog() {
        if (Dialog != null) {
            if (Dialog.isShowing()) {
                return;
            }
        }
        // Bottom-anchored and dismissed by touching outside; that path leaves the field set, but
        // isShowing is then false, so the dialog can still be reopened.
        Dialog = new DialogUtils.Builder(myContext)
                .view(R.layout.dialog_dir)
                .gravity(Gravity.BOTTOM)
                .cancelTouchout(true)
                .style(R.style.DialogThemeSoftHidden)
                .build();

        Dialog.show();

        Dialog.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialog.dismiss();
                Dialog = null;
            }
        });
        TextView t = Dialog.findViewById(R.id.title);
        t.setText("All Videos");

        RecyclerView rv = Dialog.findViewById(R.id.rv1);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1, RecyclerView.VERTICAL, false);
        DirAdapter mAdapter = new DirAdapter(R.layout.item_dir, getActivity());
        // Shows the folder summary built by the loader; before the load finishes, typeList is
        // still null.
        mAdapter.setNewData(typeList);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                if (id == R.id.rl1) {
                    // Filters the grid to the tapped folder and titles it with the last folder
                    // name: "/storage/emulated/0/Movies/" trims to "/storage/emulated/0/Movies"
                    // and then to "Movies".
                    ChooseDirs(mAdapter.getData().get(position).getDirs());
                    String a = mAdapter.getData().get(position).getDirs().substring(0, mAdapter.getData().get(position).getDirs().lastIndexOf("/"));
                    title.setText(a.substring(a.lastIndexOf("/") + 1));
                    Dialog.dismiss();
                    Dialog =null;
                }
            }
        });
    }

    /**
     * Needs mDatas to be loaded. It builds new PhotoItem copies that hold only time, name, path
     * and duration, so earlier selection flags, numbers and folder keys are not carried into the
     * new grid list, and mDatas stays untouched. The adapter gets the growing list after each
     * scanned row and ends holding every match.
     */
    void ChooseDirs(String dirs) {
        List<PhotoItem> a = new ArrayList<>();
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).getDirs().equals(dirs)) {
                PhotoItem mPhotoItem = new PhotoItem();
                mPhotoItem.setCreateTime(mDatas.get(i).getCreateTime());
                mPhotoItem.setName(mDatas.get(i).getName());
                mPhotoItem.setPath(mDatas.get(i).getPath());
                mPhotoItem.setDuration(mDatas.get(i).getDuration());
                a.add(mPhotoItem);
            }
            mAdapter.setNewData(a);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts a single MediaStore video query whose result fills mDatas, typeList and the grid.
     */
    public void initLoadManager(){
        IMAGE_PROJECTION = new String[]{
                MediaStore.Video.Media.DATA, // 地址
                MediaStore.Video.Media.DISPLAY_NAME,   // 名称
                MediaStore.Video.Media.DATE_ADDED,  // 添加时间
                MediaStore.Video.Media._ID, // id
                MediaStore.Video.Media.DURATION // 时长
        };
        loaderManager = LoaderManager.getInstance(myContext);
        loaderManager.initLoader(LOADER_ALL, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @NonNull
            @Override
            public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
                // Only LOADER_ALL gets a loader; sorting by DATE_ADDED descending puts the newest
                // videos first.
                if (id == LOADER_ALL){
                    CursorLoader cursorLoader = new CursorLoader(myContext, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            IMAGE_PROJECTION, null, null, IMAGE_PROJECTION[2] + " DESC");
                    return cursorLoader;
                }
                return null;
            }

            @Override
            public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
                if (cursor != null) {
                    // Later deliveries are ignored while mDatas is set, and onDestroy clears it.
                    if (mDatas!=null){
                        return;
                    }
                    mDatas = new ArrayList<>();
                    List<String> list = new ArrayList<>();
                    while (cursor.moveToNext()) {

                        // 获取视频的路径
                        String path = cursor.getString(cursor.getColumnIndex(IMAGE_PROJECTION[0]));
                        String name = cursor.getString(cursor.getColumnIndex(IMAGE_PROJECTION[1]));
                        long time = cursor.getLong(cursor.getColumnIndex(IMAGE_PROJECTION[2]));
                        String videolenth = cursor.getString(cursor.getColumnIndex(IMAGE_PROJECTION[4]));

                        // Rows with a missing or "0" duration are dropped, so they appear in
                        // neither the grid nor the folder counts.
                        if (videolenth==null||videolenth.equals("0")){
                            continue;
                        }

                        PhotoItem mPhotoItem = new PhotoItem();
                        mPhotoItem.setCreateTime(time);
                        mPhotoItem.setName(name);
                        mPhotoItem.setPath(path);
                        // The folder key is the path up to the first occurrence of the display
                        // name, or up to the last separator when the name is not in the path,
                        // which keeps the trailing separator.
                        int nameIndex = path.indexOf(name);
                        // For "/sdcard/Movies/clip.mp4" named "clip.mp4", nameIndex is 15 and dirs
                        // becomes "/sdcard/Movies/".
                        String dirs = path.substring(0, nameIndex >= 0 ? nameIndex : path.lastIndexOf("/") + 1);
                        mPhotoItem.setDirs(dirs);
                        mPhotoItem.setDuration(videolenth+"");
                        Log.e("视频长度！！！！",""+videolenth);
                        mDatas.add(mPhotoItem);

                        // Builds the list of distinct folders in first-seen order; since rows come
                        // newest first, folders are ordered by their newest video.
                        Boolean isAdd = false;
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).equals(dirs)) {
                                isAdd = true;
                            }
                        }
                        if (!isAdd)
                            list.add(dirs);

                    }
                    // 获取目录列表
                    typeList = new ArrayList<>();
                    // Each folder takes its first matching row in mDatas, its newest video, as the
                    // cover, and counts its matches: two Camera videos and one Movies video give
                    // sums of "2" and "1".
                    for (int i = 0; i < list.size(); i++) {
                        PhotoItem mPhotoItem = new PhotoItem();
                        mPhotoItem.setDirs(list.get(i));
                        int untemp = 0;
                        for (int j = 0; j < mDatas.size(); j++) {
                            if (mDatas.get(j).getDirs().equals(list.get(i))) {
                                if (TextUtils.isEmpty(mPhotoItem.getPath())) {
                                    mPhotoItem.setPath(mDatas.get(j).getPath());
                                }
                                untemp++;
                            }
                        }
                        mPhotoItem.setSum(String.valueOf(untemp));
                        typeList.add(mPhotoItem);
                    }

                    mAdapter.setNewData(mDatas);
                    // Destroying the loader after its first result means later MediaStore changes
                    // are not delivered to this screen.
                    loaderManager.destroyLoader(LOADER_ALL);
                }
            }

            @Override
            public void onLoaderReset(@NonNull Loader<Cursor> loader) {

            }
        });
    }


    /**
     * Binds one grid cell: a thumbnail, a duration label and the selection badge.
     */
    class ImageListAdapter extends BaseQuickAdapter<PhotoItem, BaseViewHolder> {

        public static final String TAG = "ImageListAdapter";

        Activity mActivity;
        String VideoType = "photo";

        public ImageListAdapter(int layoutResId, Activity activity,String v) {
            super(layoutResId);
            mActivity = activity;
            VideoType=v;
        }

        @Override
        protected void convert(BaseViewHolder helper, PhotoItem item) {


            RelativeLayout video_bottom = helper.getView(R.id.video_bottom);
            ImageView images = helper.getView(R.id.images);
            TextView times = helper.getView(R.id.times);

            int w = ScreenUtils.getScreenWidth(mActivity);
            // Cells are squares one third of the screen wide, for example 360 by 360 pixels on a
            // 1080-pixel-wide screen.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w / 3, w / 3);

            RelativeLayout rl = helper.getView(R.id.rl1);
            String shichang;
            // A duration that is not a number, or is null, is shown as "00:00:00" instead.
            try {
                shichang = cal(Long.parseLong(item.getDuration()));
            }catch (Exception e){
                e.printStackTrace();
                shichang = cal(0);
            }
            times.setText(shichang);

            TextView tv_cb = helper.getView(R.id.tv_cb);

            if (item.isSelected()) {
                tv_cb.setBackground(helper.getConvertView().getContext().getDrawable(R.drawable.cb_selected));
            } else {
                tv_cb.setBackground(helper.getConvertView().getContext().getDrawable(R.drawable.cb_default));
            }

            Glide.with(mActivity).load(item.getPath()).into(images);

            tv_cb.setVisibility(View.VISIBLE);
            // The badge shows the selection number only while the item is selected and is blank
            // otherwise.
            tv_cb.setText(item.isSelected()?item.getNumber():"");
            video_bottom.setVisibility(View.VISIBLE);
            CheckBox cb = helper.getView(R.id.cb);
            cb.setVisibility(View.GONE);
            rl.setLayoutParams(layoutParams);
            // Registers the child views whose taps reach the fragment's listeners, which act on
            // rl1 and tv_cb clicks and on rl1 long presses.
            helper.addOnClickListener(R.id.rl1);
            helper.addOnClickListener(R.id.cb);
            helper.addOnClickListener(R.id.tv_cb);
            helper.addOnLongClickListener(R.id.rl1);
        }

        /**
         * 格式化时长
         */
        public String cal(long duration) {
            // Formats a length in milliseconds as a time after the epoch in UTC, so 75000 gives
            // "00:01:15"; HH is the hour of the day, so lengths of 24 hours or more wrap back to
            // 00.
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            return dateFormat.format(duration);
        }
    }

    class DirAdapter extends BaseQuickAdapter<PhotoItem, BaseViewHolder> {

        public static final String TAG = "DirAdapter";

        Activity mActivity;

        public DirAdapter(int layoutResId, Activity activity) {
            super(layoutResId);
            mActivity = activity;
        }

        @Override
        protected void convert(BaseViewHolder helper, PhotoItem item) {
            // Each folder row keeps its own view holder instead of being recycled.
            helper.setIsRecyclable(false);

            ImageView image = helper.getView(R.id.images);
            TextView name = helper.getView(R.id.name);
            TextView sum = helper.getView(R.id.sum);

            Glide.with(mActivity).load(item.getPath()).into(image);
            // Uses the same trimming as the dialog title, so a dirs ending in "/" yields its last
            // folder name.
            String a = item.getDirs().substring(0, item.getDirs().lastIndexOf("/"));
            name.setText(a.substring(a.lastIndexOf("/") + 1));
            sum.setText(item.getSum());
            helper.addOnClickListener(R.id.rl1);
        }
    }

    //重写onAttach方法
    @Override
    public void onAttach(@NonNull Context context) {
        // The host must be a FragmentActivity, otherwise this cast throws; it is stored for
        // colors, the dialog and the loader.
        myContext = (FragmentActivity) context;
        super.onAttach(context);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing mDatas removes the guard in onLoadFinished, so a new load would rebuild both
        // lists.
        typeList=null;
        mDatas=null;
    }
}
