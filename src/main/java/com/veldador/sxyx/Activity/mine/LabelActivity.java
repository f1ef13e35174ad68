/*
 * Shows the user's interest labels in two groups, lets them toggle labels individually or all at
 * once, and posts the result back. getLabel fetches the groups and flattens them into one adapter
 * list, with a header item in front of each group. It also snapshots each item's is_select into
 * is_select_copy. Label clicks flip is_select directly on those shared item objects, and the
 * select-all button rewrites them in bulk. On the first run (isFirist), the OK button sends every
 * selected label; otherwise it sends only the labels whose state differs from the snapshot.
 */
package com.veldador.sxyx.Activity.mine;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.Bean.InterestResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class LabelActivity extends BaseActivity implements View.OnClickListener {

	private View btn_ok;
	private TextView tv_select_all;
	boolean is_selectall=true;

	/**
	 * isfirst is passed under the "isFirist" key, which initViews reads back with false as the
	 * default.
	 */
	public static void start(Context context, boolean isfirst) {
		Intent intent = new Intent(context, LabelActivity.class);
		intent.putExtra("isFirist", isfirst);
		context.startActivity(intent);
	}

	private boolean isFirist;

	@Override
	public int getLayoutId() {
		// Sets a white status bar with dark icons as a side effect before returning the layout.
		StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
		return R.layout.activity_label;
	}

	@Override
	protected void initViews() {
		// In the first-run flow the back arrow is hidden and a skip button is shown; in the edit
		// flow it is the other way round.
		isFirist = getIntent().getBooleanExtra("isFirist", false);
		((TextView) $(R.id.tv_title)).setText(isFirist ? R.string.perfect_interest : R.string.modify_interest);
		$(R.id.iv_back).setVisibility(isFirist ? View.GONE : View.VISIBLE);
		$(R.id.iv_back).setOnClickListener(this);
		$(R.id.tv_skip).setVisibility(isFirist ? View.VISIBLE : View.GONE);
		$(R.id.tv_skip).setOnClickListener(this);
		tv_select_all=(TextView)$(R.id.tv_select_all);
		btn_ok = $(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		tv_select_all.setOnClickListener(this);

		// The grid is 3 columns for Chinese and a single column otherwise.
		int spanCount = AppApplication.getInstance().isChinese ? 3 : 1;
		RecyclerView rv_label = (RecyclerView) $(R.id.rv_label);
		GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// The adapter field is read when the layout asks for span sizes, which happens
				// only after the assignment below.
				InterestResponse.InterestInfo info = adapter.list.get(position);
				// Header items (type 0) fill a whole row. In Chinese, a label name longer than 5
				// characters takes 2 of the 3 columns, so a 6-character name sits with at most one
				// short label in its row.
				if (info.type == 0) {
					return spanCount;
				} else {
					return (AppApplication.getInstance().isChinese && info.type_name.length() > 5) ? 2 : 1;
				}
			}
		});
		rv_label.setLayoutManager(layoutManager);
		rv_label.setAdapter(adapter = new LabelAdapter());
		getLabel();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				onBackPressed();
				break;
			case R.id.tv_select_all:
				// Until getLabel succeeds, the list is null and the click is ignored.
				if(adapter.list==null||adapter.list.size()==0)
					return;
				int select;
				// is_selectall tracks what the button currently offers: when it is true the text
				// reads unselect_all, so a click clears every label.
				if(!is_selectall){
					//全选
					is_selectall=true;
					select=1;
					tv_select_all.setText(getResources().getString(R.string.unselect_all));
				}else {
					//取消全选
					is_selectall=false;
					select=0;
					tv_select_all.setText(getResources().getString(R.string.check_all));
				}
				for (InterestResponse.InterestInfo item : adapter.list) {
					// Headers are skipped so their type-0 entries keep their default selection
					// value.
					if (item.type != 0) {
						item.is_select=select;
					}
				}
				// A full rebind is needed because items were changed outside the view holders.
				adapter.notifyDataSetChanged();
				break;
			case R.id.btn_ok:
				if (isFirist) {
					submitAll();
				} else {
					submit();
				}
				break;
			case R.id.tv_skip:
				try{
					// Skip only records in the cached user info that the prompt has been handled.
					// The catch still lets finish run if the cache lookup throws.
					if(adapter.list==null||adapter.list.size()==0){
						finish();
						return;
					}
					HashSet<String> tags=new HashSet<>();
					for (InterestResponse.InterestInfo item : adapter.list) {
						if (item.type != 0&& item.is_select == 1) {
							tags.add(item.tag);
						}
					}
					if(tags.size()==0){
						tags.add("null");
					}else {
						tags.add(UserInfoCache.getInstance().getUserInfo().userid);
					}
					UserInfoCache.getInstance().getUserInfo().remindDomian="1";
				}catch (Exception e){
					e.printStackTrace();
				}
				finish();
				break;
		}
	}

	/**
	 * remindDomian is sent as "0" on the first run and "1" otherwise. Every callback ends with
	 * loading(false) to balance the loading(true) here.
	 */
	private void getLabel() {
		loading(true);
		HttpManager.post()
				.url(WebAPI.GETUSERINTEREST)
				.addParams("remindDomian", isFirist ? "0" : "1")
				.execute(new HttpManager.ResponseCallback<InterestResponse>() {
					@Override
					public void onFail() {
						loading(false);
					}

					@Override
					public void onError(String errorMsg) {
						loading(false);
						ToastUtil.showToast(errorMsg);
					}

					@Override
					public void onSuccess(InterestResponse data) {
						loading(false);
						// Once the first-run fetch succeeds, the cached flag is set to "1".
						if (isFirist) {
							UserInfoCache.getInstance().getUserInfo().remindDomian = "1";
						}
						if (data != null && data.data != null && data.data.size() > 0) {
							// The response is expected to hold at least two groups, at indexes 0
							// and 1; the first is titled as services and the second as goods.
							List<InterestResponse.InterestInfo> datas = new ArrayList<>();
							// the same header item is used above both groups
							InterestResponse.InterestInfo title=new InterestResponse.InterestInfo();
							// The header's type has to be 0 so that getItemViewType picks the
							// title layout and the span lookup gives it a full row.
							datas.add(title);
							datas.addAll(data.data.get(0));
							datas.add(title);
							datas.addAll(data.data.get(1));
							for (InterestResponse.InterestInfo item:data.data.get(0)){
								// is_selectall starts true and stays true only if every item in
								// both groups arrives selected.
								if(item.is_select==0){
									is_selectall=false;
								}
								// The snapshot is what submit compares against to find labels the
								// user changed.
								item.is_select_copy=item.is_select;
							}
							for (InterestResponse.InterestInfo item:data.data.get(1)){
								if(item.is_select==0){
									is_selectall=false;
								}
								item.is_select_copy=item.is_select;
							}
							tv_select_all.setText(is_selectall?getResources().getString(R.string.unselect_all):getResources().getString(R.string.check_all));
							adapter.setData(datas);
						}
					}
				});
	}

	/**
	 * First-run save: all selected non-header items are serialised. If nothing is selected, the
	 * screen closes without a request.
	 */
	private void submitAll() {
		if (adapter.list == null || adapter.list.size() == 0) {
			return;
		}
		loading(true);
		List<InterestResponse.InterestInfo> list = new ArrayList<>();
		HashSet<String> tags=new HashSet<>();
		for (InterestResponse.InterestInfo item : adapter.list) {
			if (item.type != 0&& item.is_select == 1) {
				list.add(item);
				tags.add(item.tag);
			}
		}
		if (list.size() == 0) {
			//没有选择
			loading(false);
			finish();
			return;
		}
		submitImpl(new Gson().toJson(list), tags);
	}


	/**
	 * Edit save: only changed items are sent. For example, an item loaded with is_select 1 and
	 * then tapped off becomes 0 ≠ 1, so it is included with is_select 0. With no changes the
	 * screen just closes.
	 */
	private void submit() {
		if (adapter.list == null || adapter.list.size() == 0) {
			return;
		}
		loading(true);
		List<InterestResponse.InterestInfo> list = new ArrayList<>();
		HashSet<String> tags=new HashSet<>();
		for (InterestResponse.InterestInfo item : adapter.list) {
			if (item.type == 0) {
				continue;
			}
			if (item.is_select != item.is_select_copy) {
				list.add(item);
			}
			if (item.is_select == 1) {
				tags.add(item.tag);
			}
		}
		if (list.size() == 0) {
			loading(false);
			finish();
			return;
		}
		submitImpl(new Gson().toJson(list),tags);
	}

	/**
	 * Posts the JSON array as the "content" parameter. On success, the cached remindDomian is set
	 * to "1".
	 */
	private void submitImpl(String json,HashSet<String> tags) {
		Log.i("submit()", "json: " + json);
		HttpManager.post()
				.url(WebAPI.BINDINGUSERINTEREST)
				.addParams("content", json)
				.execute(new HttpManager.ResponseCallback<BaseResponse>() {
					@Override
					public void onFail() {
						loading(false);
					}

					@Override
					public void onError(String errorMsg) {
						loading(false);
						ToastUtil.showToast(errorMsg);
					}

					@Override
					public void onSuccess(BaseResponse data) {
						loading(false);
						if(tags.size()==0){
							tags.add("null");
						}else {
							tags.add(UserInfoCache.getInstance().getUserInfo().userid);
						}
						UserInfoCache.getInstance().getUserInfo().remindDomian="1";
						// First-run saves show a tip dialog and finish only when it is confirmed;
						// edits finish at once.
						if (isFirist) {
							DialogHelper.show(LabelActivity.this, R.string.interest_tip, R.string.ok, R.string.empty, new DialogHelper.DialogHelperCallback() {
								@Override
								public void onConfirm() {
									finish();
								}

								@Override
								public void onCancel() {

								}
							});
						} else {
							finish();
						}
					}
				});
	}

	@Override
	public void success(Object... msg) {

	}

	@Override
	public void error(Object... msg) {

	}

	/**
	 * Created in initViews; its list stays null until getLabel delivers data.
	 */
	private LabelAdapter adapter;

	/**
	 * Renders the flattened list, using each item's type as the view type: 0 is a header, anything
	 * else is a label.
	 */
	private class LabelAdapter extends RecyclerView.Adapter<VH> {

		private List<InterestResponse.InterestInfo> list;

		private void setData(List<InterestResponse.InterestInfo> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public int getItemViewType(int position) {
			return list.get(position).type;
		}

		@Override
		public VH onCreateViewHolder(ViewGroup parent, int viewType) {
			if (viewType == 0) {
				return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_interest_title, parent, false));
			} else {
				return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_interest_label, parent, false));
			}
		}

		@Override
		public void onBindViewHolder(VH holder, int position) {
			try {
				// A bind failure is printed and leaves that row unfilled instead of crashing.
				holder.bindData(list.get(position));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public int getItemCount() {
			return list == null ? 0 : list.size();
		}

		private class TitleViewHolder extends VH {
			TextView tv_name;

			TitleViewHolder(View view) {
				super(view);
				tv_name = (TextView) $(R.id.tv_name);
			}

			@Override
			public void bindData(Object data) {
				// The header's text is chosen by position: the one at 0 is the services title and
				// any other header is the goods title.
				if (getAdapterPosition() == 0) {
					tv_name.setText(R.string.choose_like_service);
				} else {
					tv_name.setText(R.string.choose_like_goods);
				}
			}
		}

		private class ViewHolder extends VH implements View.OnClickListener {
			TextView tv_label;

			ViewHolder(View view) {
				super(view);
				tv_label = (TextView) view;
				view.setOnClickListener(this);
			}

			@Override
			public void onClick(View v) {
				// The item comes from the tag set in bindData, so its selection is changed on the
				// same object that submit and submitAll read. Colours are updated in place without
				// notifying the adapter.
				InterestResponse.InterestInfo info = (InterestResponse.InterestInfo) v.getTag();
				if (info.is_select == 1) {
					tv_label.setTextColor(0xFF1A1A1A);
					tv_label.setBackgroundResource(R.drawable.shape_border_cccccc_r20);
					info.is_select = 0;
				} else {
					tv_label.setTextColor(0xFFFF9900);
					tv_label.setBackgroundResource(R.drawable.shape_border_ffebcc_r20);
					info.is_select = 1;
				}
			}

			@Override
			public void bindData(Object data) {
				// Storing the item as the tag is what lets onClick find it after the holder is
				// recycled to another position.
				itemView.setTag(data);
				InterestResponse.InterestInfo info = (InterestResponse.InterestInfo) data;
				tv_label.setText(info.type_name);
				if (info.is_select == 0) {
					tv_label.setTextColor(0xFF1A1A1A);
					tv_label.setBackgroundResource(R.drawable.shape_border_cccccc_r20);
				} else {
					tv_label.setTextColor(0xFFFF9900);
					tv_label.setBackgroundResource(R.drawable.shape_border_ffebcc_r20);
				}
			}
		}
	}

}
