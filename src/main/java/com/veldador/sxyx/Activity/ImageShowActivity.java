/*
 * A full-screen swipeable gallery for a list of image strings, opened through newInstance with the
 * list and a starting index. onCreate puts the list into a horizontal RecyclerView. A
 * PagerSnapHelper makes it snap one image per page, and the view scrolls straight to the starting
 * index. A page-change helper listens to the snap helper and keeps the "n/total" counter in step
 * with the visible page. Each page holds a zoomable PhotoView. The adapter maps two fixed label
 * strings to bundled drawables and hands any other string to Glide as a load source. Tapping the
 * counter or an image closes the activity.
 */
package com.veldador.sxyx.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.RecyclerViewPageChangeListenerHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览的Activity
 */

public class ImageShowActivity extends AppCompatActivity{

    private int position=0;
    private RecyclerView vp_image_preview;
    private ArrayList<String> list;
    TextView tv_index;
    /**
     * position：当前展示图片位置
     */
    public static void newInstance(ArrayList<String> list, int position, Activity activity) {
        // Both the list and the position travel as Intent extras, so the list must be a
        // serializable ArrayList of strings.
        activity.startActivity(new Intent(activity, ImageShowActivity.class).putExtra("position", position).putExtra("list",list));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white),true);
        setContentView(R.layout.activity_image_show);
        position=getIntent().getIntExtra("position",0);
        list=getIntent().getStringArrayListExtra("list");
        tv_index=findViewById(R.id.tv_index);
        // The index is zero-based and the display is one-based: position 2 in a 5-item list shows
        // "3/5".
        tv_index.setText(position+1+"/"+list.size());
        vp_image_preview=findViewById(R.id.vp_image_preview);
        // Attaching the snap helper before scrolling lets the helper passed below report whichever
        // page the snap settles on.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(vp_image_preview);
        LinearLayoutManager manager=new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        vp_image_preview.setLayoutManager(manager);
        ImagePreviewAdapter adapter=new ImagePreviewAdapter(R.layout.listimage,list);
        vp_image_preview.setAdapter(adapter);
        // The view jumps to the page without animating, so it opens directly on the tapped image.
        manager.scrollToPosition(position);
        vp_image_preview.addOnScrollListener(new RecyclerViewPageChangeListenerHelper(snapHelper, new RecyclerViewPageChangeListenerHelper.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // This position parameter shadows the field, and only the text is updated, not the
                // field.
                tv_index.setText(position+1+"/"+list.size());
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        }));

        tv_index.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private class ImagePreviewAdapter extends BaseQuickAdapter<String, BaseViewHolder>{
        private ArrayList<String> list;
        public ImagePreviewAdapter(int layoutResId, List<String> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            PhotoView photoView=helper.getView(R.id.imageshow);
            // These two labels are sentinels that select bundled drawables instead of being loaded
            // as paths or URLs.
            if (item.equals("退税图片")){
                Glide.with(helper.getConvertView().getContext()).load(helper.getConvertView().getContext().getDrawable(R.mipmap.tax_rate_table))
                        .into(photoView);
            }else if (item.equals("营业执照")){
                Glide.with(helper.getConvertView().getContext()).load(helper.getConvertView().getContext().getDrawable(R.mipmap.yyzz))
                        .into(photoView);
            }else {
                Glide.with(helper.getConvertView().getContext()).load(item).into(photoView);
            }
            // Zooming has to be enabled explicitly on each bound view, and the maximum scale is
            // reapplied every time a recycled holder is bound.
            photoView.enable();
            photoView.setMaxScale(100);
            photoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Passing false keeps the RecyclerView free to intercept horizontal drags, so
                    // paging still works over a zoomable image. Returning false leaves the event
                    // for PhotoView's own handling.
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
            });
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        }
    }

}
