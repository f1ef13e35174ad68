/*
 * Shows the signed-in user's order list, filtered by a status tab, an order-type popup and a
 * search keyword, with pull-to-refresh and paged loading. The filters live in the fields state,
 * order_type and keyword, and each change resets cur to 1 and calls getGoods. getGoods builds the
 * query URL and fills OrderAdapter, replacing its rows for page 1 and appending for later pages.
 * CGBGoodsTypeAdapter draws the status tabs and reports the chosen tab's text back to the
 * activity, which turns that text into a state code. A tapped order opens a detail screen chosen
 * by its order_type code.
 */
package com.veldador.sxyx.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldador.sxyx.base.BaseLoadMoreAdapter;
import com.veldador.sxyx.base.VH;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.widget.FixPtrFrameLayout;
import com.veldador.kdb.activity.SCOrderDetailsActivity;
import com.veldador.kjds.activity.KJDSOrderDetailsActivity;
import com.veldador.kjds.activity.OrderEvaluationActivity;
import com.veldador.kjds.bean.OrderCenterBean;
import com.veldador.sxyx.R;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.dialog.ChoosePopupWindow;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 我的订单
 */
public class NewMyOrderActivity extends BaseActivity implements View.OnClickListener{
	private ImageView iv_back;
	private RecyclerView recyclerview;
	private OrderAdapter adapter;
	/**
	 * Page number of the next request. It is reset to 1 by every filter change and refresh, and
	 * raised by one for each load-more.
	 */
	private int cur;
	private CGBGoodsTypeAdapter adapterType;
	private RecyclerView rv_type;
	private EditText et_search;
	private String keyword = "";
	/**
	 * Status code sent as the state query parameter. Empty means all statuses; the tab handler
	 * maps tab text to the codes "2" through "6".
	 */
	private String state = "";
	/**
	 * Order-type code chosen in the popup. Empty means all types; "2" is the only non-empty type
	 * that keeps the 待评价 tab.
	 */
	private String order_type = "";
	private FixPtrFrameLayout ptrFrameLayout;
	private ImageView iv_clear;
	private TextView tv_ordertype;
	private ImageView iv_ordertype;
	private ChoosePopupWindow popupWindow;
	private ChoosePopupWindow popupWindow1;
	private List<String> choose;
	private List<String> choose1;
	/**
	 * The tab texts drive the state mapping in the tab click handler, so a text changed here must
	 * also change there.
	 */
	private List<String> allTabs = Arrays.asList("全部", "待付款", "待发货", "待收货", "待评价", "退款/售后");
	private List<String> noKjdsTabs = Arrays.asList("全部", "待付款", "待发货", "待收货",  "退款/售后");


	/**
	 * The type extra is both the index of the tab selected at start and, when non-zero, the source
	 * of the initial state. The flag lets a non-activity context start the screen.
	 */
	public static void start(Context context,int type){
		Intent intent = new Intent(context, NewMyOrderActivity.class);
		intent.putExtra("type",type);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}


	@Override
	protected int getLayout() {
		return R.layout.activity_order_home;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		iv_back = $(R.id.iv_back);
		iv_back.setOnClickListener(this);

		tv_ordertype = $(R.id.tv_ordertype);
		iv_ordertype = $(R.id.iv_ordertype);
		tv_ordertype.setOnClickListener(this);


		//默认选中
		if (getIntent().getIntExtra("type", 0) != 0) {
			// Tab index n in allTabs matches state n+1. For example, type 4 (待评价) gives state "5",
			// the code the tab handler sets for the same tab.
			state = String.valueOf(getIntent().getIntExtra("type", 0) + 1);
		}
		// This must run after state is set from the extra, so that opening straight on 待评价 hides
		// the type selector.
		viewShowByState5();


		ptrFrameLayout = $(R.id.ptrFrameLayout);
		StoreHouseHeader header = new StoreHouseHeader(this);
		header.setTextColor(0XFF000000);
		header.setBackgroundColor(0xFFFFFFFF);
		header.setPadding(0, 20, 0, 20);
		header.initWithString("VELDADOR");
		ptrFrameLayout.setHeaderView(header);
		ptrFrameLayout.addPtrUIHandler(header);
		ptrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull starts a refresh only when the list is scrolled to its top. Before the
				// adapter exists, no refresh can start.
				if (adapter==null) return false;
				return adapter.isTop();
			}
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				loading(false);
				getGoods(cur = 1);
			}
		});


		et_search = $(R.id.et_search);
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit, including the clear done by iv_clear, reloads page 1 with the trimmed
				// text.
				keyword = et_search.getText().toString().trim();
				getGoods(cur = 1);
			}
		});




		iv_clear = $(R.id.iv_clear);
		iv_clear.setOnClickListener(this);

		initAdapter();

		//  加载全部
		cur = 1;
		// initAdapter has already stored the start tab index. Because the tab list is still null
		// at this point, setData keeps that index rather than remapping it.
		adapterType.setData(allTabs);

	}


	/**
	 * State "5" makes getGoods force order_type "2", so the type selector is hidden while that tab
	 * is active.
	 */
	private void viewShowByState5(){
		if (TextUtils.equals(state, "5")) {
			iv_ordertype.setVisibility(View.GONE);
			tv_ordertype.setVisibility(View.GONE);
		} else {
			iv_ordertype.setVisibility(View.VISIBLE);
			tv_ordertype.setVisibility(View.VISIBLE);
		}
	}

	/**
	 订单类型不是全部或洋货时，不显示待评价
	 */
	private void tabsShowByOrderType(){
		// CGBGoodsTypeAdapter.setData carries the selection over by tab text. If the selected tab
		// is not in the new list, the selection falls back to the first tab.
		if (TextUtils.isEmpty(order_type) || TextUtils.equals(order_type, "2")) {
			if (adapterType != null) adapterType.setData(allTabs);
		} else {
			if (adapterType != null) adapterType.setData(noKjdsTabs);
		}
	}



	@Override
	public void onEvent(EventCenter eventCenter) {
		super.onEvent(eventCenter);
		if (eventCenter != null) {
			try {
				// Event type 46 reloads the first page. Any exception thrown by the reload is
				// swallowed.
				if (eventCenter.type == 46) {
					getGoods(cur = 1);
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				onBackPressed();
				break;
			case R.id.iv_clear:
				et_search.setText(null);
				getGoods(cur = 1);
				break;
			case R.id.tv_ordertype:
				// With no status filter, all six order types are offered. Any status filter limits
				// the choice to 全部, 餐厅 and 洋货.
				if (state.equals("")) {
					publishHeadline(tv_ordertype);
				} else {
					publishHeadline1(tv_ordertype);
				}
				break;
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Reloads page 1 on every return to the screen, so changes made on a detail or evaluation
		// screen show up in the list.
		getGoods(cur = 1);

	}

	private void initAdapter() {
		recyclerview = $( R.id.recyclerview);
		adapter = new OrderAdapter(this);
		recyclerview.setItemViewCacheSize(20);
		recyclerview.setHasFixedSize(true);
		recyclerview.setNestedScrollingEnabled(false);
		recyclerview.setFocusableInTouchMode(false);
		recyclerview.requestFocus();
		recyclerview.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
		recyclerview.setAdapter(adapter);
		// Each load-more request asks for the page after the last one requested.
		adapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				cur++;
				getGoods(cur);
			}
		});

		/**
		 * 订单状态标签
		 */
		rv_type = $( R.id.rv_type);
		rv_type.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
		adapterType = new CGBGoodsTypeAdapter(this);
		rv_type.setAdapter(adapterType);
		adapterType.setOnItemClick(new CGBGoodsTypeAdapter.OnItemClick() {
			@Override
			public void onItemClick(int position, String text) {
				// These texts must match the entries of allTabs and noKjdsTabs exactly. A text
				// that matches none leaves state unchanged but still triggers a reload.
				if (text.equals("全部")) {
					state = "";
				} else if (text.equals("待付款")) {
					state = "2";
				} else if (text.equals("待发货")) {
					state = "3";
				} else if (text.equals("待收货")) {
					state = "4";
				} else if (text.equals("待评价")) {
					state = "5";
				} else if (text.equals("退款/售后")) {
					state = "6";
				}

				viewShowByState5();
				getGoods(cur = 1);
			}
		});
		// Stores the start tab index before any tab list exists. When that tab is later bound,
		// select fires the click handler above, which sets state.
		adapterType.setSelPositon(getIntent().getIntExtra("type", 0));
	}

	private void publishHeadline(final TextView textView) {
		// The popup and its option list are built once and reused. The listener below is replaced
		// on every open.
		if (popupWindow == null) {
			popupWindow = new ChoosePopupWindow(this);
			choose = new ArrayList<>(6);
			choose.add("全部");
			choose.add("餐厅");
			choose.add("洋货");
			choose.add("采购");
			choose.add("物流");
			choose.add("供货");
		}


		// The popup passes the clicked row index as data. Index n sets order_type to n (index 0
		// sets it to empty), then updates the tabs and reloads page 1.
		popupWindow.setOnItemClickListener(new com.veldador.sxyx.APP.VH.OnItemClickListener() {
			@Override
			public void onClick(View view, Object data) {
				int position = (int) data;
				switch (position) {
					case 0:
						textView.setText("全部");
						order_type = "";
						tabsShowByOrderType();
						getGoods(cur = 1);
						break;
					case 1:
						textView.setText("餐厅");
						order_type = "1";
						tabsShowByOrderType();
						getGoods(cur = 1);
						break;
					case 2:
						textView.setText("洋货");
						order_type = "2";
						tabsShowByOrderType();
						getGoods(cur = 1);
						break;
					case 3:
						textView.setText("采购");
						order_type = "3";
						tabsShowByOrderType();
						getGoods(cur = 1);
						break;
					case 4:
						textView.setText("物流");
						order_type = "4";
						tabsShowByOrderType();
						getGoods(cur = 1);
						break;
					case 5:
						textView.setText("供货");
						order_type = "5";
						tabsShowByOrderType();
						getGoods(cur = 1);
						break;
				}
			}
		});
		popupWindow.setData(choose);
		popupWindow.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * This is the shorter variant used while a status filter is active. Its indices 0 to 2 map to
	 * order_type "", "1" and "2", the same as in the six-entry popup.
	 */
	private void publishHeadline1(final TextView textView) {
		if (popupWindow1 == null) {
			popupWindow1 = new ChoosePopupWindow(this);
			choose1 = new ArrayList<>(3);
			choose1.add("全部");
			choose1.add("餐厅");
			choose1.add("洋货");
		}


		popupWindow1.setOnItemClickListener(new com.veldador.sxyx.APP.VH.OnItemClickListener() {
			@Override
			public void onClick(View view, Object data) {
				int position = (int) data;
				switch (position) {
					case 0:
						textView.setText("全部");
						order_type = "";
						tabsShowByOrderType();
						getGoods(cur = 1);
						break;
					case 1:
						textView.setText("餐厅");
						order_type = "1";
						tabsShowByOrderType();
						getGoods(cur = 1);
						break;
					case 2:
						textView.setText("洋货");
						order_type = "2";
						tabsShowByOrderType();
						getGoods(cur = 1);
						break;
				}
			}
		});
		popupWindow1.setData(choose1);
		popupWindow1.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}



	/**
	 参数说明：&order_type=1餐厅订单2商城订单3采购订单4物流订单   &state=2未付款3待发货4已发货5客户已确认6已退款
	 */
	private void getGoods(final int index) {
		// The state "5" tab always asks for order type "2", whatever order_type holds. The token
		// and ucenterid are read from the cached user info at call time.
		String url = String.format("%s?order_type=%s&token=%s&keyword=%s&state=%s&ucenterid=%s&page=%s&pageSize=2000",
				WebAPI.GETORDERCENTER,
				TextUtils.equals(state, "5") ? "2" : order_type,
				UserInfoCache.getInstance().getUserInfo().userCenterToken,
				keyword,
				state,
				UserInfoCache.getInstance().getUserInfo().ucenterid,
				index);
		// All three callbacks hide the loading indicator and end the load-more state. Only page 1
		// ends the pull-to-refresh animation.
		HttpManager.getInstance().get(url, new HttpManager.ResponseCallback<OrderCenterBean>() {
			@Override
			public void onSuccess(OrderCenterBean bean) {
				loading(false);
				// Page 1 replaces the whole list, so changing a filter drops the rows of earlier
				// pages.
				if (index == 1) {
					adapter.setData(bean.getData().getData());
					ptrFrameLayout.refreshComplete();
				} else {
					// An empty later page appends nothing, and cur stays on that page number.
					if (bean.getData().getData().size() > 0) {
						adapter.addData(bean.getData().getData());
					}
				}
				adapter.notifyLoadMoreCompleted();
			}
			@Override
			public void onError(String msg) {
				loading(false);
				ToastUtil.getInstance().show(msg);
				// After an error on page 1 the current rows stay on screen; the message is shown
				// as a toast.
				if (index == 1) {
					ptrFrameLayout.refreshComplete();
				} else {
					adapter.notifyDataSetChanged();
				}
				adapter.notifyLoadMoreCompleted();
			}


			@Override
			public void onFail() {
				loading(false);
				if (index == 1) {
					ptrFrameLayout.refreshComplete();
				} else {
					adapter.notifyDataSetChanged();
				}
				adapter.notifyLoadMoreCompleted();
			}
		});
	}


	/**
	 * Order rows for the main list. The list reference is whatever the last page-1 response
	 * returned.
	 */
	public class OrderAdapter extends BaseLoadMoreAdapter<VH> {
		private Context context;
		private List<OrderCenterBean.DataBeanX.DataBean> list;

		public OrderAdapter(Context context) {
			this.context = context;
		}

		public void setData(List<OrderCenterBean.DataBeanX.DataBean> data) {
			this.list = data;
			notifyDataSetChanged();
		}

		/**
		 * Needs a non-null list, so setData must already have run with a page-1 result before any
		 * append.
		 */
		public void addData(List<OrderCenterBean.DataBeanX.DataBean> data) {
			final int posStart = data.size();
			this.list.addAll(data);
			notifyItemRangeInserted(posStart + 1, list.size());
			notifyDataSetChanged();
			notifyLoadMoreCompleted();

		}

		@Override
		protected int getItemViewTypeImpl(int position) {
			return 0;
		}

		@Override
		protected int getItemCountImpl() {
			return list == null ? 0 : list.size();
		}

		@Override
		protected VH onCreateViewHolderImpl(ViewGroup parent, int viewType) {
			return new CommentsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_order, parent, false));
		}

		@Override
		protected void onBindViewHolderImpl(VH holder, int position) {
			try {
				// An exception while binding one row is printed and skipped, so one bad record
				// does not stop the others from binding.
				holder.bindData(list.get(position));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private class CommentsViewHolder extends VH implements View.OnClickListener {
			TextView tv_type = $(R.id.tv_type);
			TextView tv_state = $(R.id.tv_state);
			ImageView iv_pic = $(R.id.iv_pic);
			TextView tv_name = $(R.id.tv_name);
			TextView tv_remark = $(R.id.tv_remark);
			TextView tv_time = $(R.id.tv_time);
			TextView tv_num = $(R.id.tv_num);
			TextView tv_price = $(R.id.tv_price);
			TextView tv_no = $(R.id.tv_no);
			TextView tv_evaluation = $(R.id.tv_evaluation);

			CommentsViewHolder(View itemView) {
				super(itemView);
				itemView.setOnClickListener(this);
				// The evaluation button reads the order id from its tag, which bindData sets for
				// every row.
				tv_evaluation.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							String oid = v.getTag().toString();
							OrderEvaluationActivity.startNoResult(context, 2, oid);
						} catch (Exception e) {
						}
					}
				});
			}

			@Override
			public void bindData(Object o) {
				itemView.setTag(o);
				OrderCenterBean.DataBeanX.DataBean data = (OrderCenterBean.DataBeanX.DataBean) o;
				// isKjds is true only for order type "2". isShowEvaluation also needs state "5",
				// so the evaluation button appears only on confirmed 洋货 orders.
				boolean isKjds = false;
				boolean isShowEvaluation = false;
				// 订单类型
				if (data.getOrder_type().equals("1")) {
					tv_type.setText("餐厅");
				} else if (data.getOrder_type().equals("2")) {
					tv_type.setText("洋货");
					isKjds = true;
				} else if (data.getOrder_type().equals("3")) {
					tv_type.setText("采购");
				} else if (data.getOrder_type().equals("4")) {
					tv_type.setText("物流");
				} else if (data.getOrder_type().equals("5")) {
					tv_type.setText("供货");
				}

				// 订单状态
				if (data.getState().equals("1")) {
					tv_state.setText("交易成功");
				} else if (data.getState().equals("2")) {
					tv_state.setText("未付款");
				} else if (data.getState().equals("3")) {
					tv_state.setText("待发货");
				} else if (data.getState().equals("4")) {
					tv_state.setText("已发货");
				} else if (data.getState().equals("5")) {
					tv_state.setText("买家已确认");
					// 只有已确认的洋货订单可以评价
					isShowEvaluation = isKjds;
				} else if (data.getState().equals("6")) {
					tv_state.setText("已退款");
				}

				tv_name.setText(data.getDetail());
				tv_remark.setText("备注:" + data.getTitle());
				tv_time.setText(data.getOrder_time());
				tv_num.setText("共" + data.getOrder_sum() + "件商品");
				tv_price.setText("￥" + data.getOrder_money());
				tv_no.setText(data.getOrder_number());


				// An empty picture string shows the default image instead of loading one.
				if (data.getPics().equals("")) {
					iv_pic.setImageResource(R.mipmap.def);
				} else {
					ImageLoaderImpl.getInstance().display(context, data.getPics(), iv_pic);
				}


				if (isShowEvaluation) {
					tv_evaluation.setVisibility(View.VISIBLE);
				} else {
					tv_evaluation.setVisibility(View.GONE);
				}
				// The tag is set even when the button is hidden, so a reused view never keeps
				// another order's id.
				tv_evaluation.setTag(data.getOrder_id());
			}

			@Override
			public void onClick(View v) {
				// The row's order comes from the tag bindData set on itemView. Codes other than
				// "1" to "5" open nothing.
				OrderCenterBean.DataBeanX.DataBean data = (OrderCenterBean.DataBeanX.DataBean) itemView.getTag();
				if (data.getOrder_type().equals("1")) {
					SCOrderDetailsActivity.start(context, data.getOrder_id(), 1);
				} else if (data.getOrder_type().equals("2")) {
					KJDSOrderDetailsActivity.start(context, data.getOrder_id());
				} else if (data.getOrder_type().equals("3")) {
					// Types 3 and 5 need a numeric id and parse it with Integer.valueOf. Type 3
					// also passes this row's adapter position.
					MyOrderCustomerDetailsActivity.start(context, Integer.valueOf(data.getOrder_id()), getAdapterPosition());
				} else if (data.getOrder_type().equals("4")) {
					LogisticsDetailsActivity.start(context, data.getOrder_id());
				} else if (data.getOrder_type().equals("5")) {
					MyOrderSupplyDetailsActivity.start(context, Integer.valueOf(data.getOrder_id()));
				}
			}
		}
	}


	/**
	 * 订单状态标签
	 */
	public static class CGBGoodsTypeAdapter extends RecyclerView.Adapter<VH> {
		private Context context;
		private List<String> list;
		private OnItemClick onItemClick;
		/**
		 * Title view of the tab currently shown as selected. select compares against it to skip
		 * repeat taps on the same view.
		 */
		private TextView pre;
		/**
		 * Index of the selected tab. It is kept across list swaps by setData and re-applied when
		 * that row is bound.
		 */
		private int selPositon;

		public CGBGoodsTypeAdapter(Context context) {
			this.context = context;
		}

		public void setData(List<String> data) {
			// Carries the selection over by text. For example, 退款/售后 at index 5 of allTabs becomes
			// index 4 in noKjdsTabs, while 待评价 at index 4 is missing and gives -1, which becomes
			// 0.
			if (list != null && data != null && selPositon >= 0 && selPositon < list.size()) selPositon = Math.max(data.indexOf(list.get(selPositon)), 0);
			this.list = data;
			notifyDataSetChanged();
		}

		@Override
		public VH onCreateViewHolder(ViewGroup parent, int viewType) {
			return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_goods_type, parent, false));
		}

		@Override
		public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
			try {
				// Non-empty payloads skip the full rebind and call select directly, with the
				// payload list's string form as the tab text.
				if (payloads == null || payloads.size() == 0) {
					super.onBindViewHolder(holder, position, payloads);
				} else {
					ViewHolder viewHolder = (ViewHolder) holder;
					viewHolder.select(payloads.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onBindViewHolder(VH holder, int position) {
			try {
				holder.bindData(list.get(position));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public int getItemCount() {
			return list == null ? 0 : list.size();
		}

		public void setOnItemClick(OnItemClick onItemClick) {
			this.onItemClick = onItemClick;
		}

		/**
		 * Only stores the index and rebinds. The click callback fires later, when the selected row
		 * is bound.
		 */
		public void setSelPositon(int selPositon) {
			this.selPositon = selPositon;
			notifyDataSetChanged();
		}


		private class ViewHolder extends VH implements View.OnClickListener {
			TextView tv_title = $(R.id.tv_title);

			ViewHolder(View itemView) {
				super(itemView);
				tv_title.setOnClickListener(this);
			}

			@Override
			public void onClick(View v) {
				String data = itemView.getTag().toString();
				select(data);
			}

			@Override
			public void bindData(Object o) {
				itemView.setTag(o);
				String data = o.toString();
				tv_title.setText(data);
				tv_title.setTextSize(12);
				// Binding the row at selPositon calls select, so a list swap or a new selection
				// reaches the click handler and triggers a reload.
				if (selPositon == getAdapterPosition()) {
					tv_title.setSelected(true);
					select(data);
				} else {
					tv_title.setSelected(false);
				}
			}

			public void select(String data) {
				// A tap on the view that is already selected does nothing. Otherwise the previous
				// tab is cleared, the new index is recorded and the listener is told.
				if (pre != tv_title) {
					tv_title.setSelected(true);

					if (pre != null) {
						pre.setSelected(false);
					}
					selPositon = getAdapterPosition();
					pre = tv_title;

					// The listener must be set before the first bind. In the activity,
					// setOnItemClick runs before setSelPositon and setData.
					onItemClick.onItemClick(getAdapterPosition(), data);
				}
			}
		}

		public interface OnItemClick {
			void onItemClick(int position, String text);
		}
	}


}
