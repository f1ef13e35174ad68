/*
 * Lets the user pick up to PictoolsMainAcitivty.PHOTO_SELECTSUMMAX images from the device's
 * MediaStore in a four-column grid, then returns their paths to the host activity. onViewCreated
 * wires the views and starts a cursor loader. onLoadFinished fills mDatas with the image rows and
 * typeList with one entry per folder, and the grid then shows all images. Tapping a tile runs
 * setCheckedState, which toggles the selection, enforces the cap and renumbers the selected tiles
 * in the order they were picked; the folder dialog narrows the grid through ChooseDirs. The next
 * button passes the selected paths to setResult and finishes the activity.
 */
package com.veldador.sxyx.Untils.pictools.frament;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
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
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

public class ChoosePhotoFragment extends Fragment {
    /**
     * Loader id used both to choose the query in onCreateLoader and to destroy the loader once the
     * first cursor has been read.
     */
    private final int LOADER_ALL = 0x0001;
    RecyclerView recyclerView;
    LoaderManager loaderManager;
    /**
     * Built in initLoadManager; onCreateLoader and onLoadFinished read it by position, so the
     * order DATA, DISPLAY_NAME, DATE_ADDED, _ID must stay as it is, with index 2 being the sort
     * column.
     */
    private String[] IMAGE_PROJECTION;
    ImageListAdapter mAdapter;
    /**
     * Full image list; stays null until the first load, and onLoadFinished returns early when it
     * is non-null, so the cursor is turned into items at most once until onDestroy clears it.
     */
    List<PhotoItem> mDatas = null;
    /**
     * One PhotoItem per folder, holding the folder string, the path of its first listed image as
     * the cover, and the image count as a string; null until the first load finishes.
     */
    List<PhotoItem> typeList = null;
    TextView next;
    String VideoType = "photo";
    /**
     * Grid index of the item whose cropped result is expected; -1 means none, and onActivityResult
     * resets it after handling a crop result.
     */
    private int EdtextPosition = -1;
    /**
     * Cached root view, reused by onCreateView across calls.
     */
    View view = null;
    TextView tip, title;
    private FragmentActivity myContext;

    @Override
    public void onAttach(Context activity) {
        // The cast requires the host to be a FragmentActivity; any other Context throws
        // ClassCastException here.
        myContext = (FragmentActivity) activity;
        super.onAttach(activity);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv3333);
        tip = view.findViewById(R.id.tip);
        title = view.findViewById(R.id.title);
        next = view.findViewById(R.id.next);
        // Next stays disabled and grey until setCheckedState finds at least one selected item.
        next.setEnabled(false);
        next.setTextColor(myContext.getResources().getColor(R.color.colorddd));
        title.setText("图库");
        tip.setText("最多选择图片数:" + PictoolsMainAcitivty.PHOTO_SELECTSUMMAX);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4, RecyclerView.VERTICAL, false);

        // Created empty; the rows arrive later from onLoadFinished.
        mAdapter = new ImageListAdapter(R.layout.item_pics, getActivity(), VideoType);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    // All three child views share one toggle; isremove false means a tap flips the
                    // current state.
                    case R.id.cb:
                    case R.id.images:
                    case R.id.rl1:
                        setCheckedState(false, position);
                        break;

                }
            }
        });
        mAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    // Opens the full-screen viewer with a one-element list holding this image's
                    // path, starting at index 0.
                    case R.id.images:
                        ArrayList<String> list = new ArrayList<>();
                        list.add(mAdapter.getData().get(position).getPath());
                        ImageShowActivity.newInstance(list, 0, getActivity());
                        break;

                }

                // Returning true consumes the long click so the normal click does not also fire.
                return true;
            }
        });

        view.findViewById(R.id.lltitle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DirsDailog();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paths are gathered in grid order, not in the numbered order of selection, so the
                // receiver gets them as they appear on screen.
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    if (mAdapter.getData().get(i).isSelected()) {
                        list.add(mAdapter.getData().get(i).getPath());
                    }
                }
                if (list.size() == 0) {
                    return;
                }
                // The result carries the paths under "PhotoData" and the fixed type "photo" under
                // "VideoType", with PictoolsMainAcitivty.fanhui_code as the result code.
                getActivity().setResult(PictoolsMainAcitivty.fanhui_code, new Intent()
                        .putStringArrayListExtra("PhotoData", list).putExtra("VideoType", "photo"));
                getActivity().finish();
            }
        });
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(mAdapter);
        // Started last because the loader callbacks write into mAdapter, which must already exist.
        initLoadManager();
    }

    /**
     * 裁剪后的返回
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled. A UCrop.REQUEST_CROP result replaces the path of the
        // item at EdtextPosition, so EdtextPosition must hold a valid grid index when that result
        // arrives.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case UCrop.RESULT_ERROR:
                    UCrop.getError(data);
                    Log.e("RESULT_ERROR", "UCrop_RESULT_ERROR");
                    EdtextPosition = -1;
                    break;
                case UCrop.REQUEST_CROP:
                    Uri resultUri = UCrop.getOutput(data);
                    if (resultUri != null) {
                        // Turns the content Uri returned by UCrop into a filesystem path for Glide
                        // and for the returned list.
                        String imagePath = FileUtils.getPath(myContext, resultUri);
                        Log.e("REQUEST_CROP", imagePath);
                        mAdapter.getData().get(EdtextPosition).setPath(imagePath);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//增加更新勾选
                            // setCheckedState sorts with java.util.stream, which Android provides
                            // from API level 24 (N); true forces selection instead of toggling it.
                            setCheckedState(true, EdtextPosition);
                        }
                        EdtextPosition = -1;

                    }
                    break;
            }
        }
    }

    /**
     * 修改勾选状态
     */
    private void setCheckedState(boolean isremove, int position) {
        // Counts the selections before this change, so the cap check below sees the state the user
        // is tapping against.
        int sum = 0;
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            if (mAdapter.getData().get(i).isSelected()) {
                sum += 1;
            }
        }
        Boolean select = mAdapter.getData().get(position).isSelected();
        if (!select) {
            // The cap applies only when adding: with a maximum of 9 and 9 already selected, a
            // tenth tap shows the toast and changes nothing, while deselecting is always allowed.
            if (sum == PictoolsMainAcitivty.PHOTO_SELECTSUMMAX) {
                Toast.makeText(getActivity(), "最多选择图片数:" + PictoolsMainAcitivty.PHOTO_SELECTSUMMAX,
                        Toast.LENGTH_LONG).show();
                return;
            }
            // For an unselected item both paths end in selected = true; isremove only matters in
            // the branch for already-selected items.
            if (isremove) {
                mAdapter.getData().get(position).setSelected(isremove);

            } else {
                mAdapter.getData().get(position).setSelected(!select);

            }

            //设置选择时间
            mAdapter.getData().get(position).setSelecttime(System.currentTimeMillis());
            //取出选中项
            List list1 = new ArrayList();
            for (int i = 0; i < mAdapter.getData().size(); i++) {
                if (mAdapter.getData().get(i).isSelected()) {
                    list1.add(mAdapter.getData().get(i));
                }
            }
            //排序
            List<PhotoItem> SelectedPhoto = (List<PhotoItem>) list1.stream()
                    .sorted(Comparator.comparing(PhotoItem::getSelecttime))
                    .collect(Collectors.toList());
            // Selected items sorted by selection time get numbers 1..n, matched back to the grid
            // by path. For example, A picked at 100, C at 180 and B at 250 become A=1, C=2, B=3;
            // items sharing a path get the same number.
            for (int i = 0; i < SelectedPhoto.size(); i++) {
                for (int j = 0; j < mAdapter.getData().size(); j++) {
                    if (SelectedPhoto.get(i).getPath().equals(mAdapter.getData().get(j).getPath())) {
                        mAdapter.getData().get(j).setNumber(String.valueOf(i + 1));
                    }
                }
            }
        } else {
            // With isremove false the item becomes unselected. With isremove true it stays
            // selected, but its time is reset to 0 below, so the renumbering ranks it first.
            if (isremove) {
                mAdapter.getData().get(position).setSelected(isremove);
            } else {
                mAdapter.getData().get(position).setSelected(!select);
            }
            // Clearing time and number removes the badge. The renumbering below closes the gap:
            // removing number 2 from 1, 2, 3 leaves 1, 2.
            mAdapter.getData().get(position).setSelecttime(0L);
            mAdapter.getData().get(position).setNumber("");

            List list1 = new ArrayList();
            for (int i = 0; i < mAdapter.getData().size(); i++) {
                if (mAdapter.getData().get(i).isSelected()) {
                    list1.add(mAdapter.getData().get(i));
                }
            }
            //排序
            List<PhotoItem> SelectedPhoto = (List<PhotoItem>) list1.stream()
                    .sorted(Comparator.comparing(PhotoItem::getSelecttime))
                    .collect(Collectors.toList());
            for (int i = 0; i < SelectedPhoto.size(); i++) {
                for (int j = 0; j < mAdapter.getData().size(); j++) {
                    if (SelectedPhoto.get(i).getPath().equals(mAdapter.getData().get(j).getPath())) {
                        mAdapter.getData().get(j).setNumber(String.valueOf(i + 1));
                    }
                }
            }
        }

        // A full refresh is needed because any selected tile's badge number may have changed, not
        // just the tapped one.
        mAdapter.notifyDataSetChanged();
        // Next is enabled exactly when at least one item is selected, and its colour follows that
        // state.
        Boolean isenable = false;
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            if (mAdapter.getData().get(i).isSelected()) {
                isenable = true;
            }
        }
        next.setEnabled(isenable);
        if (isenable) {
            next.setTextColor(myContext.getResources().getColor(R.color.primary_colore));
        } else {
            next.setTextColor(myContext.getResources().getColor(R.color.colorddd));
        }
    }

    //选择相册的dailog
    public DialogUtils Dialog = null;

    /**
     * Does nothing if the folder dialog is already showing; otherwise builds a bottom dialog
     * listing typeList. Picking a folder filters the grid, sets the title to the folder's last
     * segment and dismisses. Dialog is reset to null on every dismiss path here so the next call
     * builds a fresh one.
     */
    public void DirsDailog() {
        if (Dialog != null && Dialog.isShowing())
            return;
        Dialog = new DialogUtils.Builder(myContext)
                .view(R.layout.dialog_dir)
                .gravity(Gravity.BOTTOM)
                .cancelTouchout(true)
                .style(R.style.DialogThemeSoftHidden)
                .build();
        Dialog.show();
        Dialog.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog.dismiss();
                Dialog = null;
            }
        });

        RecyclerView recyclerView = (RecyclerView) Dialog.findViewById(R.id.rv1);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1, RecyclerView.VERTICAL, false);
        // This local mAdapter shadows the grid adapter field, so inside the listener below
        // mAdapter means the folder list.
        DirAdapter mAdapter = new DirAdapter(R.layout.item_dir, getActivity());
        // typeList is null until the first load finishes.
        mAdapter.setNewData(typeList);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.rl1:
                        ChooseDirs(mAdapter.getData().get(position).getDirs());
                        String dirs = mAdapter.getData().get(position).getDirs();
                        // Folder strings end in "/", so the trailing slash is cut before taking
                        // the last segment: "/storage/emulated/0/DCIM/Camera/" becomes
                        // ".../DCIM/Camera" and then "Camera".
                        dirs = dirs.substring(0, dirs.lastIndexOf("/"));
                        title.setText(dirs.substring(dirs.lastIndexOf("/") + 1));
                        Dialog.dismiss();
                        Dialog = null;
                        break;

                }
            }
        });

    }


    /**
     * Binds one folder row: a cover thumbnail from the folder's first listed image, the folder
     * name cut the same way as the title, and the image count; clicks on rl1 go to the dialog's
     * listener.
     */
    class DirAdapter extends BaseQuickAdapter<PhotoItem, BaseViewHolder> {
        public static final String TAG = "DirAdapter";
        Activity mActivity;

        public DirAdapter(int layoutResId, Activity mActivity) {
            super(layoutResId);
            this.mActivity = mActivity;
        }

        @Override
        protected void convert(BaseViewHolder helper, PhotoItem item) {
            helper.setIsRecyclable(false);
            ImageView img = helper.getView(R.id.images);
            TextView name = helper.getView(R.id.name);
            TextView sum = helper.getView(R.id.sum);
            Glide.with(mActivity).load(item.getPath()).into(img);

            String dirs = item.getDirs();
            dirs = dirs.substring(0, dirs.lastIndexOf("/"));
            name.setText(dirs.substring(dirs.lastIndexOf("/") + 1));
            // getSum is a String, so the CharSequence overload of setText is used; an int here
            // would be read as a resource id.
            sum.setText(item.getSum());
            helper.addOnClickListener(R.id.rl1);
        }
    }

    /**
     * Builds new PhotoItems for images whose folder string matches exactly, copying only time,
     * name and path. Selection, number and folder are not carried over, so switching folders shows
     * every tile unselected. mDatas must already be loaded.
     */
    void ChooseDirs(String dirs) {
        List<PhotoItem> photoItems = new ArrayList<>();
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).getDirs().equals(dirs)) {
                PhotoItem mdirs = new PhotoItem();
                mdirs.setCreateTime(mDatas.get(i).getCreateTime());
                mdirs.setName(mDatas.get(i).getName());
                mdirs.setPath(mDatas.get(i).getPath());
                photoItems.add(mdirs);
            }
            mAdapter.setNewData(photoItems);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds one grid tile: a square of a quarter of the screen width to match the four columns, a
     * numbered badge on tv_cb when selected, and the hidden CheckBox kept in step with the
     * selection.
     */
    class ImageListAdapter extends BaseQuickAdapter<PhotoItem, BaseViewHolder> {
        public static final String TAG = "ImageListAdapter";
        Activity mActivity;
        String VideoType = "photo";

        public ImageListAdapter(int layoutResId, Activity mActivity, String type) {
            super(layoutResId);
            this.mActivity = mActivity;
            this.VideoType = type;

        }

        @Override

        protected void convert(BaseViewHolder helper, PhotoItem item) {
            RelativeLayout video_bottom = helper.getView(R.id.video_bottom);
            ImageView img = helper.getView(R.id.images);
            TextView times = helper.getView(R.id.times);
            int w = ScreenUtils.getScreenWidth(mActivity);
            // On a 1080 px wide screen each tile is 270 by 270 px.
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(w / 4, w / 4);
            RelativeLayout rl = helper.getView(R.id.rl1);
            TextView cb = (TextView) helper.getView(R.id.tv_cb);
            if (item.isSelected()) {
                cb.setBackground(helper.getConvertView().getContext().getDrawable(R.drawable.cb_selected));
            } else {
                cb.setBackground(helper.getConvertView().getContext().getDrawable(R.drawable.cb_default));
            }
            // The badge shows the selection number only for selected items and is blank otherwise.
            cb.setText(item.isSelected() ? item.getNumber() : "");
            cb.setVisibility(View.VISIBLE);
            CheckBox cbbb = (CheckBox) helper.getView(R.id.cb);
            cbbb.setVisibility(View.GONE);
            video_bottom.setVisibility(View.GONE);
            cbbb.setChecked(item.isSelected());
            rl.setLayoutParams(layoutParams1);
            Glide.with(mActivity).load(item.getPath()).into(img);  //加载图片
            // rl1, cb and images clicks reach the toggle in onViewCreated; the long click on
            // images opens the viewer.
            helper.addOnClickListener(R.id.rl1);
            helper.addOnClickListener(R.id.cb);
            helper.addOnClickListener(R.id.tv_cb);
            helper.addOnClickListener(R.id.images);
            helper.addOnLongClickListener(R.id.images);
        }

        /**
         * Formats a millisecond value as HH:mm:ss in UTC so the local zone does not shift it:
         * 3723000 gives "01:02:03", and values of 24 hours or more wrap around.
         */
        public String cal(long value) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            String dd = sdf.format(value);
            return dd;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated once per fragment instance, and the same View is returned on
        // later calls.
        if (null == view) {
            view = inflater.inflate(R.layout.fragment_choose_photo, container, false);
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        // 缓存的view需要判断是否已经被加过parent，如果有parent需要从parent删除
        if (null != parent) {
            parent.removeView(view);
        }
        return view;
    }

    public void initLoadManager() {
        IMAGE_PROJECTION = new String[]{//查询
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media._ID};
        // Scoped to the activity rather than the fragment; initLoader reuses a live loader with
        // the same id instead of creating a second one.
        loaderManager = LoaderManager.getInstance(this.getActivity());
        loaderManager.initLoader(LOADER_ALL, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                CursorLoader loader = null;
                if (id == LOADER_ALL) {
                    // No selection is given, so every image row under the external content URI is
                    // returned, newest first by DATE_ADDED.
                    loader = new CursorLoader(getActivity(),  //查询接口，MediaStore这个类里面包括了所有多媒体文件类型
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            IMAGE_PROJECTION,//查询的列
                            null,//查询的条件
                            null,//查询的条件参数
                            IMAGE_PROJECTION[2] + " DESC");//排序
                }
                return loader;
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
                if (cursor == null) {
                    return;
                }
                // A non-null list means the load already happened; later deliveries are ignored so
                // the current grid and selections are kept.
                if (null != mDatas) {
                    return;
                }
                mDatas = new ArrayList<>();
                List<String> typeDirs = new ArrayList<>();
                while (cursor.moveToNext()) {
                    PhotoItem item = new PhotoItem();
                    String path = cursor.getString(cursor.getColumnIndex(IMAGE_PROJECTION[0]));
                    String name = cursor.getString(cursor.getColumnIndex(IMAGE_PROJECTION[1]));
                    long dateTime = cursor.getLong(cursor.getColumnIndex(IMAGE_PROJECTION[2]));
                    item.setCreateTime(dateTime);
                    item.setName(name);
                    item.setPath(path);
                    // The folder is the path up to the first occurrence of the display name,
                    // trailing slash kept: "/storage/emulated/0/DCIM/Camera/a.jpg" with name
                    // "a.jpg" gives "/storage/emulated/0/DCIM/Camera/"; a name not in the path
                    // gives the path up to its last separator. ChooseDirs and the folder list
                    // compare these strings exactly.
                    int nameIndex = path.indexOf(name);
                    String dirs = path.substring(0, nameIndex >= 0 ? nameIndex : path.lastIndexOf("/") + 1);
                    item.setDirs(dirs);
                    mDatas.add(item);
                    // Linear-scan deduplication that keeps folders in order of first appearance.
                    // Because rows come newest first, folders are ordered by their newest image.
                    Boolean isExistType = false;
                    for (int j = 0; j < typeDirs.size(); j++) {
                        if (typeDirs.get(j).equals(dirs)) {
                            isExistType = true;
                        }
                    }
                    if (!isExistType) {
                        typeDirs.add(dirs);
                    }
                }
                mAdapter.setNewData(mDatas);
                mAdapter.notifyDataSetChanged();
                typeList = new ArrayList<>();
                // For each folder, counts matching images and takes the first match, which is its
                // newest image, as the cover; the cost is folders times images.
                for (int i = 0; i < typeDirs.size(); i++) {
                    PhotoItem dirs = new PhotoItem();
                    dirs.setDirs(typeDirs.get(i));
                    int sum = 0;
                    for (int j = 0; j < mDatas.size(); j++) {
                        if (mDatas.get(j).getDirs().equals(typeDirs.get(i))) {
                            if (TextUtils.isEmpty(dirs.getPath())) {
                                dirs.setPath(mDatas.get(j).getPath());
                            }
                            sum += 1;
                        }
                    }
                    dirs.setSum(String.valueOf(sum));
                    typeList.add(dirs);
                }
                // Destroying the loader after the first read means later gallery changes do not
                // reach this screen.
                loaderManager.destroyLoader(LOADER_ALL);
                Log.e("typeList", typeList.toString());
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {

            }
        });
    }

    /**
     * Clearing both lists lets onLoadFinished rebuild them if the loader delivers again for a new
     * instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        typeList = null;
        mDatas = null;
        Log.e("销毁", "销毁");
    }

    /**
     * Inserts the bitmap into the gallery with MediaStore.Images.Media.insertImage, titled
     * "Title", and parses the returned content URI string. It is static and uses no fragment
     * state.
     */
    public static Uri writeToTempImageAndGetPathUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }
}
