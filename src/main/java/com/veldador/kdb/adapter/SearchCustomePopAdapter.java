/*
 * Feeds customer names to a list view and provides a Filter for searching them. On its first
 * query, the filter copies the current list into customerFilterList. Every later query runs over
 * that copy, and publishResults swaps the matches into customerInfoList, which getCount, getItem
 * and getView read. A query of digits only is matched against the telephone. Any other query is
 * matched, as a case-insensitive regular expression, against the name, or against the company when
 * the name is empty.
 */
package com.veldador.kdb.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.veldador.kdb.bean.CustomerInfo;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.StringUtil;
import com.veldador.sxyx.Untils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SearchCustomePopAdapter extends BaseAdapter implements Filterable {
    private List<CustomerInfo> customerInfoList;
    private List<CustomerInfo> customerFilterList;
    private SearchFlilter searchFlilter;
    private Context context;
    public SearchCustomePopAdapter(List<CustomerInfo> customerInfoList, Context context) {
        super();
        this.customerInfoList = customerInfoList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Also returns 0 after publishResults stores results with no values.
        if(customerInfoList == null)
            return 0;
        return customerInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return customerInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position in the currently shown list, so it changes after each
        // filter.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when no view is recycled; a reused view keeps its ViewHolder
        // in the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_search_customer_pop,
                    null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView
                    .findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(customerInfoList.get(position).name);
        return convertView;

    }

    @Override
    public Filter getFilter() {
        // Created once on first request; later calls return the same Filter.
        if (searchFlilter == null) {
            searchFlilter = new SearchFlilter();
        }
        return searchFlilter;
    }

    private static class ViewHolder {
        public TextView tv_name;
    }

    private class SearchFlilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty query returns results with no values and count 0. publishResults
            // then sets the list to null, so nothing is shown.
            if (constraint == null || StringUtil.isEmpty(constraint.toString())) {
                return results;
            }

            // Spaces around the query are removed, e.g. " 138 " becomes "138".
            String filter = constraint.toString().trim();
            // 首次搜索时保存完整列表，后续始终在完整列表中筛选
            if (customerFilterList == null) {
                customerFilterList = new ArrayList<CustomerInfo>(customerInfoList);
            }
            try {
                final List<CustomerInfo> list = new ArrayList();
                // The query is compiled as a regex. Bad syntax such as "(" throws, is caught
                // below, and leaves the results empty.
                final Pattern pattern = Pattern.compile(filter, Pattern.CASE_INSENSITIVE);
                for (final CustomerInfo item : customerFilterList) {
                    // Items with a null name are skipped, even for a telephone search.
                    if (item != null && item.name != null) {
                        // An all-digit query such as "138" matches any telephone that contains it.
                        // A query like "li" goes to the name check instead.
                        if (Pattern.matches("[0-9]*", filter)) {
                            if(!StringUtil.isEmpty(item.telephone) && pattern.matcher(item.telephone).find()) {
                                list.add(item);
                            }
                        }else if(!StringUtil.isEmpty(item.name)){
                            if(pattern.matcher(item.name).find()) {
                                list.add(item);
                            }
                        }else if(!StringUtil.isEmpty(item.company)){
                            if(pattern.matcher(item.company).find()) {
                                list.add(item);
                            }
                        }
                    }
                }
                Log.e("search()", "size: "+ list.size() +list);
                results.values = (Object) list;
                results.count = list.size();
            } catch (Exception e) {
                ToastUtil.showToast("出错了");
                e.printStackTrace();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Stores the matches, or null when none were set. An empty match list calls
            // notifyDataSetInvalidated instead of notifyDataSetChanged.
            customerInfoList = (List) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
