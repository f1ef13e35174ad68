/*
 * Shows a list of images full screen in a dialog, one per ViewPager page, starting at a given
 * index. newInstance stores the list and position as arguments. onCreateDialog reads them, builds
 * the pager and a current/total label, and onPageSelected keeps that label in step. Each page is a
 * PhotoView that ImageLoaderImpl fills from a parsed integer, a URL or a local file, rotated by
 * the matching entry from setImageInfo. Tapping a page closes the dialog, and a long press on a
 * URL image offers to save it.
 */
package com.veldador.kjds.utils;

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
import com.veldador.baselibrary.R;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.base.VH;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.baselibrary.util.dialog.ChooseDialog;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.kjds.adapter.ImageSelectAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ImagePreviewFragment extends DialogFragment implements ViewPager.OnPageChangeListener {
    private ViewPager vp_image_preview;
    private TextView tv_index;
    private ArrayList<String> list;
    private List<ImageSelectAdapter.ImageInfo> mImageInfos;
    private boolean isMipmap = false;

    /**
     * The arguments survive fragment recreation; position is zero-based.
     */
    public static ImagePreviewFragment newInstance(ArrayList<String> list, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putStringArrayList("list", list);

        ImagePreviewFragment fragment = new ImagePreviewFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Returns this so it can be chained after newInstance; it must be set before the pages are
     * built.
     */
    public ImagePreviewFragment setIsMipmap(boolean isMipmap) {
        this.isMipmap = isMipmap;
        return this;
    }

    /**
     * Entries are matched to pages by index; a shorter list or a failing lookup leaves the
     * rotation at 0.
     */
    public void setImageInfo(List<ImageSelectAdapter.ImageInfo> mImageInfos) {
        this.mImageInfos = mImageInfos;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int position = getArguments().getInt("position");
        list = getArguments().getStringArrayList("list");
        // The content view only supplies layout params for inflation; with attachToRoot false, the
        // view is not added to it.
        ViewGroup contentView = getActivity().findViewById(android.R.id.content);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_image_preview, contentView, false);

        Dialog dialog = new Dialog(getActivity(), R.style.image_preview);
        dialog.setContentView(view);

        vp_image_preview = view.findViewById(R.id.vp_image_preview);
        tv_index = view.findViewById(R.id.tv_index);

        // A single image needs no counter; otherwise the label starts at position + 1, so index 0
        // of 5 shows 1/5.
        if (list == null || list.size() == 1) {
            tv_index.setVisibility(View.INVISIBLE);
        } else {
            tv_index.setText((position + 1) + "/" + list.size());
        }

        vp_image_preview.setAdapter(new ImagePreviewAdapter(list));
        vp_image_preview.addOnPageChangeListener(this);
        // The label was already filled above, so it is correct even when moving to this page fires
        // no page-selected event.
        vp_image_preview.setCurrentItem(position);

        return dialog;
    }

    @Override
    public void onPageSelected(int position) {
        tv_index.setText((position + 1) + "/" + list.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Builds a fresh PhotoView for each page and removes it again in destroyItem.
     */
    private class ImagePreviewAdapter extends PagerAdapter {
        private ArrayList<String> list;
        private LinkedList<PhotoView> cache = new LinkedList<>();

        public ImagePreviewAdapter(ArrayList<String> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);


            float rotation;
            if (mImageInfos != null) {
                try {
                    rotation = mImageInfos.get(position).rotation;
                } catch (Exception e) {
                    rotation = 0;
                }
            } else {
                rotation = 0;
            }
            final String image = list.get(position);

            // A failed parse or load leaves the page empty instead of closing the dialog.
            try {
                // With isMipmap set, each entry must parse as an int; otherwise a string starting
                // with http is loaded as a URL and anything else as a file path.
                if (isMipmap) {
                    ImageLoaderImpl.getInstance().displayNoCrop(container.getContext(), Integer.parseInt(image), photoView);
                } else if (image.startsWith("http")) {
                    ImageLoaderImpl.getInstance().displayRotation(container.getContext(), image, photoView, rotation);
                } else {
                    ImageLoaderImpl.getInstance().displayRotation(container.getContext(), new File(image), photoView, rotation);
                }
            } catch (Exception e) {
            }

            photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
                @Override
                public void onPhotoTap(ImageView view, float x, float y) {
                    dismiss();
                }
            });

            // Returning false for non-URL images leaves the long press unhandled.
            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (image == null || !image.startsWith("http")) {
                        return false;
                    }

                    ArrayList<String> list = new ArrayList<>();
                    list.add(getString(R.string.save));

                    ChooseDialog dialog = new ChooseDialog(v.getContext());
                    dialog.setOnItemClickListener(new VH.OnItemClickListener() {
                        @Override
                        public void onClick(View itemView, Object data) {
                            // The hosting activity must be a BaseActivity, or the cast throws
                            // ClassCastException.
                            FragmentActivity activity = getActivity();
                            if (activity != null) {
                                ((BaseActivity) activity).loading(true);
                            }
                            ImageLoaderImpl.getInstance().saveImage(itemView.getContext(), image, new ImageLoaderImpl.CallBack() {

                                @Override
                                public void onSave(boolean success) {
                                    try {
                                        // Fetched again because the save ends later, when the
                                        // fragment may no longer be attached and getActivity may
                                        // return null.
                                        FragmentActivity activity = getActivity();
                                        if (activity != null) {
                                            ((BaseActivity) activity).loading(false);
                                        }
                                        ToastUtil.getInstance().show(success ? R.string.save_success : R.string.save_fail);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            // The chooser closes right after the save starts; the result arrives
                            // later through onSave.
                            dialog.dismiss();
                        }
                    });
                    dialog.setData(list);
                    dialog.show();
                    return true;
                }
            });

            // The page fills the pager; destroyItem removes this same view.
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * A plain holder of image data; each constructor sets only its own fields and leaves the rest
     * at null, 0 or false.
     */
    public static class ImageInfo {
        public String id;
        public String image;
        public boolean is_url;
        public float rotation;
        public boolean hiddenRotate;
        public boolean isChose;

        public ImageInfo(String image, float rotation) {
            this.image = image;
            this.rotation = rotation;
        }

        public ImageInfo(String image, boolean hiddenRotate) {
            this.image = image;
            this.hiddenRotate = hiddenRotate;
        }

        public ImageInfo(String id, String image, float rotation, boolean is_url) {
            this.id = id;
            this.image = image;
            this.rotation = rotation;
            this.is_url = is_url;
        }
    }
}
