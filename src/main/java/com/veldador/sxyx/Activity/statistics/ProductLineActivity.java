/*
 * Lets the user pick a product line from a list loaded from the server, and returns it to the
 * caller. getData stores the full list in dataBeans and shows it. Each edit of the search box
 * either restores that full list or shows the entries whose class name contains the typed text,
 * ignoring case. Tapping an entry puts its product line in the "productline" extra, sets RESULT_OK
 * and finishes.
 */
package com.veldador.sxyx.Activity.statistics;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Adapter.ProductLineAdapter;
import com.veldador.sxyx.Bean.ProductLineResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ProductLineActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView mProductLine_rv;
    private ProductLineAdapter adapter;
    /**
     * The unfiltered list; search results go only to the adapter, so clearing the search box can
     * restore every entry.
     */
    private List<ProductLineResponse.DataBean> dataBeans;

    /**
     * The caller receives the chosen line in onActivityResult under requestCode.
     */
    public static void start(Activity from, int requestCode) {
        Intent intent = new Intent(from, ProductLineActivity.class);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initViews() {
        ((TextView) $(R.id.tv_title)).setText(getString(R.string.product_line));
        $(R.id.iv_back).setOnClickListener(this);
        mProductLine_rv = (RecyclerView) findViewById(R.id.rv_product_line);
        adapter = new ProductLineAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mProductLine_rv.setLayoutManager(layoutManager);
        mProductLine_rv.setAdapter(adapter);

        EditText editText = (EditText) $(R.id.et_search);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence text, int i, int i1, int i2) {
                // Empty text restores the full list, which is still null if the data has not
                // arrived yet.
                if (isEmpty(text)) {
                    adapter.setData(dataBeans);
                } else {
                    // Leading and trailing spaces are trimmed before matching.
                    search(text.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        getData();

        adapter.setOnItemClickListener(new ProductLineAdapter.onItemClickListener() {
            @Override
            public void onItemClick(String productName, String productLine) {
                Intent intent = new Intent();
                intent.putExtra("productline", productLine);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void getData() {
        HttpManager.post().url(WebAPI.GETPRODUCTLINE).execute(new HttpManager.ResponseCallback<ProductLineResponse>() {
            @Override
            public void onSuccess(ProductLineResponse result) {
                // Until this runs, search returns early and typing does not change the list.
                dataBeans = result.getData();
                adapter.setData(dataBeans);
            }

            @Override
            public void onError(String error) {
                loading(false);
                ToastUtil.showToast(error);
            }

            @Override
            public void onFail() {
                loading(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_productline;
    }

    @Override
    public void error(Object... objects) {

    }

    @Override
    public void success(Object... objects) {

    }

    private void search(String str) {
        // With no data loaded yet, the list keeps whatever it shows.
        if (dataBeans == null || dataBeans.size() == 0) {
            return;
        }
        try {
            ArrayList<ProductLineResponse.DataBean> datas = new ArrayList<>();
            // the typed text is matched literally, not as a regular expression
            Pattern pattern = Pattern.compile(Pattern.quote(str), Pattern.CASE_INSENSITIVE);
            for (ProductLineResponse.DataBean s : dataBeans) {
                String class_name = s != null ? s.getClass_name() : "";
                // Entries with an empty class name never match, whatever is typed.
                if (isEmpty(s.getClass_name())) continue;
                // find matches anywhere in the name: typing "ab" keeps both "Cable" and "ABC".
                if (pattern.matcher(s.getClass_name()).find()) {
                    datas.add(s);
                }
            }
            // Replaces the shown list with the matches, which may be an empty list.
            adapter.setData(datas);
        } catch (Exception e) {
            // Any exception during the filtering shows a generic error toast, and the list is left
            // unchanged.
            ToastUtil.showToast(getString(R.string.show_error));
            e.printStackTrace();
        }
    }
}
