/*
 * Opens PictureSelector for images, either as a gallery or straight to the camera. Both return
 * their result to the activity's onActivityResult under PictureConfig.CHOOSE_REQUEST, so the
 * caller must handle that request code and cannot tell the two sources apart by it.
 */
package com.veldador.sxyx.util;

import android.app.Activity;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.veldador.sxyx.R;

public class PictureUtil {

    /**
     * Created eagerly and holds no state, so every call just configures a new selector.
     */
    private static final PictureUtil ourInstance = new PictureUtil();

    public static PictureUtil getInstance() {
        return ourInstance;
    }

    private PictureUtil() {
    }

    /**
     * 从图库选择
     */
    public void fromGallery(Activity context,  int count){
        // The caller's count is the upper limit and at least one image must be picked; each call
        // starts a new selector for the given activity.
        PictureSelector.create(context)
                .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(R.style.picture_default_style)// 主题样式(不设置为默认样式)
                .maxSelectNum(count)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)// 多选
                .previewImage(true)// 是否可预览图片
                .previewVideo(true)// 是否可预览视频
                .enablePreviewAudio(true) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(false)// 是否裁剪
                .compress(true)// 是否压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .glideOverride(200, 200)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .openClickSound(true)// 是否开启点击声音
                .rotateEnabled(true) // 裁剪是否可旋转图片
                .minimumCompressSize(100)// 小于size kb的图片不压缩
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    /**
     * 从照相机获取
     */
    public void fromCamera(Activity context){
        // Skips the gallery and goes straight to capture. The aspect ratio, free-style, circle,
        // frame and grid options below only apply to cropping, which is off.
        PictureSelector.create(context)
                .openCamera(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .previewImage(true)
                .previewVideo(true)// 是否可预览视频
                .enablePreviewAudio(true) // 是否可播放音频
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(false)
                .compress(true)
                .glideOverride(160, 160)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(19, 9)
                .hideBottomControls(false)
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(false)// 是否显示裁剪矩形边框
                .showCropGrid(false)// 是否显示裁剪矩形网格
                .openClickSound(false)// 是否开启点击声音
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }
}
