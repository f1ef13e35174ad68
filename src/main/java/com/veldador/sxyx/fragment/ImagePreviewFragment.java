/*
 * Shows a full-screen dialog that pages through images given as URLs or local file paths, starting
 * at a chosen index, with a counter such as 3/7. newInstance stores the list and start index in
 * the arguments, and onCreateDialog reads them and builds the pager. The inner adapter creates one
 * zoomable PhotoView per page and loads it with an optional rotation taken from mImageInfos.
 * Tapping an image closes the dialog. Long-pressing a remote image offers a single save option,
 * which saves through the image loader while the host activity shows its loading state.
 */
package com.veldador.sxyx.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Adapter.ImageSelectAdapter;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.base.VH;
import com.veldador.baselibrary.util.dialog.ChooseDialog;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ImagePreviewFragment extends DialogFragment implements ViewPager.OnPageChangeListener {

    private ViewPager vp_image_preview;
    private TextView tv_index;
    /**
     * Image sources from the arguments, read in onCreateDialog; entries starting with http are
     * loaded as URLs, the rest as file paths.
     */
    private ArrayList<String> list;

    /**
     * 图片的旋转信息，按索引对应 list
     */
    private List<ImageSelectAdapter.ImageInfo> mImageInfos;

    public static ImagePreviewFragment newInstance(ArrayList<String> list,int position){
        Bundle bundle = new Bundle();
        bundle.putInt("position",position);
        bundle.putStringArrayList("list",list);
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Entry i gives the rotation for image i; it must be set before the dialog builds its pages,
     * because it is read as each page is created.
     */
    public void setImageInfo(List<ImageSelectAdapter.ImageInfo> imageInfos){
        mImageInfos = imageInfos;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int position = getArguments().getInt("position");
        list = getArguments().getStringArrayList("list");
        ViewGroup parent = (ViewGroup) getActivity().findViewById(android.R.id.content);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_image_preview, parent, false);
        Dialog dialog = new Dialog(getActivity(), R.style.image_preview);
        dialog.setContentView(view);
        vp_image_preview = (ViewPager) view.findViewById(R.id.vp_image_preview);
        tv_index = (TextView) view.findViewById(R.id.tv_index);

        // The counter is hidden for a null list or a single image; with 5 images opened at index 2
        // it reads 3/5.
        if (list!=null&&list.size()!=1){
            tv_index.setText((position+1)+"/"+list.size());
        }else {
            tv_index.setVisibility(View.INVISIBLE);
        }

        // The adapter is set before setCurrentItem so that the start index falls inside the
        // adapter's range.
        vp_image_preview.setAdapter(new ImagePreviewAdapter(list));
        vp_image_preview.addOnPageChangeListener(this);
        vp_image_preview.setCurrentItem(position);

        return dialog;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions are zero-based, so the first of 4 pages shows 1/4.
        tv_index.setText((position+1)+"/"+list.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private class ImagePreviewAdapter extends PagerAdapter{

        private ArrayList<String> list;

        public ImagePreviewAdapter(ArrayList<String> list) {
            this.list = list;
        }

        private LinkedList<PhotoView> cache = new LinkedList<>();

        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            // Builds a new PhotoView for each page; destroyItem removes it when the pager releases
            // that page.
            final PhotoView view = new PhotoView(container.getContext());
            float rotation = 0f;
            if (mImageInfos!=null){
                try {
                    // An index past the end of mImageInfos throws here, and the rotation stays 0.
                    rotation = mImageInfos.get(position).rotation;
                }catch (Exception e){

                }
            }
            final String image = list.get(position);
            // Loading errors are swallowed so one bad entry does not stop the dialog from being
            // built.
            try {
                // Any source starting with http, https included, is loaded as a URL; everything
                // else is opened as a local file.
                if (image.startsWith("http")){
                    ImageLoaderImpl.getInstance().displayRotation(container.getContext(),image,view,rotation);
                }else {
                    ImageLoaderImpl.getInstance().displayRotation(container.getContext(),new File(image),view,rotation);
                }
            }catch (Exception e){
            }
            view.setOnPhotoTapListener(new OnPhotoTapListener() {
                @Override
                public void onPhotoTap(ImageView view, float x, float y) {
                    dismiss();
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Local files and null entries get no menu; returning false leaves the long
                    // press unconsumed.
                    if (image==null||!image.startsWith("http"))return false;
                    ArrayList<String> list = new ArrayList<>();
                    // The menu holds only the save label, so any item click means save.
                    list.add(getString(R.string.save));
                    final ChooseDialog chooseDialog = new ChooseDialog(v.getContext());
                    chooseDialog.setOnItemClickListener(new VH.OnItemClickListener(){

                        @Override
                        public void onClick(View v, Object data) {
                            FragmentActivity activity = getActivity();
                            // The host activity is cast to BaseActivity, so this dialog must be
                            // shown from one.
                            if (activity!=null){
                                ((BaseActivity)activity).loading(true);
                            }
                            ImageLoaderImpl.getInstance().saveImage(image, new ImageLoaderImpl.CallBack() {
                                @Override
                                public void onSave(boolean success) {
                                    try {
                                        // The activity is fetched again because the save finishes
                                        // later and the fragment may have been detached by then.
                                        FragmentActivity activity = getActivity();
                                        if (activity!=null){
                                            ((BaseActivity)activity).loading(false);
                                        }
                                        ToastUtil.getInstance().show(success?R.string.save_success:R.string.save_fail);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // The menu closes right after the save starts; the outcome is reported
                            // later by a toast.
                            chooseDialog.dismiss();
                        }
                    });
                    chooseDialog.setData(list);
                    chooseDialog.show();
                    return true;
                }
            });
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // instantiateItem returns the view itself, so the object here is the view to remove.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Page objects are the views themselves, so identity is the match.
            return view == object;
        }
    }
}
