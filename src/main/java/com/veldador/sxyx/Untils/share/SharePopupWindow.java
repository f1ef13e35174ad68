/*
 * Shows a share sheet and hands the chosen target to ShareHelper. The constructor inflates the
 * layout, wires the click listeners, and makes the popup focusable and dismissible by touching
 * outside it. show dims the activity window, and the dismiss listener restores full opacity.
 * setShareInfo should run before a click, because onClick passes whatever mShareInfo holds, which
 * stays null until then.
 */
package com.veldador.sxyx.Untils.share;

import android.app.Activity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ToastUtil;

public class SharePopupWindow extends PopupWindow implements View.OnClickListener {

	private  Activity activity;
	private ShareHelper.ShareInfo mShareInfo;
	/**
	 * Stays set after a click, and the ShareCallback reads it later to decide whether to show a
	 * toast.
	 */
	private ShareHelper.ShareType shareType = null;

	public SharePopupWindow(Activity activity) {
		this.activity = activity;
		View contentView = LayoutInflater.from(activity).inflate(
				R.layout.popupwindow_share, null);
		setContentView(contentView);
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		setContentView(contentView);
		setAnimationStyle(R.style.PopupAnimation);

		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				setBackgroundAlpha(1f);
			}
		});

		contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);
		contentView.findViewById(R.id.layout_wechat_moments).setOnClickListener(this);
		contentView.findViewById(R.id.layout_wechat_friends).setOnClickListener(this);
		contentView.findViewById(R.id.layout_qq).setOnClickListener(this);
		contentView.findViewById(R.id.layout_qzone).setOnClickListener(this);
		contentView.findViewById(R.id.layout_weibo).setOnClickListener(this);
		// Back press on key-down closes the popup; returning false still lets other handlers see
		// the event.
		contentView.findViewById(R.id.view).setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dismiss();
					}
				}
				return false;
			}
		});
		contentView.findViewById(R.id.view).setOnClickListener(this);
	}

	public void setShareInfo(ShareHelper.ShareInfo shareInfo) {
		if (shareInfo != null) {
			Log.i("setShareInfo()", "shareInfo: " + shareInfo);
			this.mShareInfo = shareInfo;
			// A null or empty description becomes just the share_tail1 string, e.g. null gives ""
			// + tail. The passed ShareInfo object is modified in place.
			if(null==mShareInfo.description||mShareInfo.description.equals("")){
				mShareInfo.description=(mShareInfo.description == null ? "" : mShareInfo.description)+activity.getString(R.string.share_tail1);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.layout_wechat_moments) {
			shareType = ShareHelper.ShareType.WECHAT_MOMENTS;
		} else if (id == R.id.layout_wechat_friends) {
			shareType = ShareHelper.ShareType.WECHAT;
		} else if (id == R.id.layout_qq) {
			shareType = ShareHelper.ShareType.QQ;
		} else if (id == R.id.layout_qzone) {
			shareType = ShareHelper.ShareType.QQ_ZONE;
		} else if (id == R.id.layout_weibo) {
			shareType = ShareHelper.ShareType.WEIBO;
		} else if (id == R.id.btn_cancel) {
			dismiss();
			return;
		} else if (id == R.id.view) {
			dismiss();
			return;
		}
		// Only target rows reach this point; the cancel button and the backdrop view return early
		// after dismissing.
		if ( shareType != null) {
			ShareHelper.getInstance().share(activity, shareType, mShareInfo, new ShareHelper.ShareCallback() {
				@Override
				public void onComplete() {
					// WeChat shares close the sheet silently, while the other targets show a
					// success toast first.
					if (shareType == ShareHelper.ShareType.WECHAT_MOMENTS ||
							shareType == ShareHelper.ShareType.WECHAT) {
						dismiss();
						return;
					}
					ToastUtil.showToast(activity.getString(R.string.share_success));
					dismiss();
				}

				@Override
				public void onError(String error) {
					ToastUtil.showToast(activity.getString(R.string.share_fail));
				}

				@Override
				public void onCancel() {
					ToastUtil.showToast("取消分享");
				}
			});
		}

		// The popup closes 300 ms after any share starts, whether or not a callback has arrived
		// yet.
		v.postDelayed(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		}, 300);
	}

	public void show(View parent, int gravity, int x, int y) {
		showAtLocation(parent, gravity, x, y);
		setBackgroundAlpha(0.4f);
	}

	// 设置背景透明度0.0f~1.0f
	private void setBackgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		activity.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		activity.getWindow().setAttributes(lp);
	}
}
