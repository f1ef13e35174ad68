/*
 * Builds a three-column province / city / district picker from the bundled asset city.json and
 * reports the chosen entries as code-name pairs. The first select call parses the file with Gson
 * into the Province tree and flattens it into parallel name lists, then opens the picker; later
 * calls open it straight away. The picker is built once and reused. Each selection writes into the
 * same three Town objects and passes them to the most recently set listener.
 */
package com.veldador.sxyx.Activity.shipping;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.View;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.model.IPickerViewData;
import com.google.gson.Gson;
import com.veldador.sxyx.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 三级地址选择框辅助类
 */
public final class AddressSelectHelper {
    private Context mContext;
    private OptionsPickerView address_pickerView;
    /**
     * The three lists share indices: list_city.get(i) holds the city names of province i, and
     * list_area.get(i).get(j) holds the district names of city j in that province.
     */
    private List<Province> list_province;// 省份数据
    private ArrayList<ArrayList<String>> list_city;// 市区的数据
    private ArrayList<ArrayList<ArrayList<String>>> list_area;// 县级的数据

    /**
     * Set only after a parse that does not throw. A failed parse leaves it false, so the next
     * select call tries parsing again.
     */
    private boolean isReady;// 地址数据是否解析完成
    private AddressSelectHelper.OnSelectListener mOnSelectListener;

    public static AddressSelectHelper newInstance(Context context) {
        return new AddressSelectHelper(context);
    }

    private AddressSelectHelper(Context context) {
        mContext = context;
    }

    /**
     * 弹出该选择器
     *
     * @param listener 监听器
     */
    public void select(AddressSelectHelper.OnSelectListener listener) {
        // The listener is replaced on every call, and the picker callback reads this field, so the
        // latest caller gets the result even though the picker was built earlier.
        mOnSelectListener = listener;
        if (isReady) selectAddres();
        else parseData();
    }


    /**
     * These three objects are reused and changed on every selection; the listener receives the
     * same instances each time.
     */
    private Province.Town province = new Province.Town();
    private Province.Town city = new Province.Town();
    private Province.Town town = new Province.Town();

    private void selectAddres() {
        // Built once; only the data and show() run on later calls.
        if (address_pickerView == null) {
            address_pickerView = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    // options1, options2 and options3 index the province, the city within it and
                    // the district within that city, matching the parallel lists.
                    if (mOnSelectListener != null) {
                        // 返回的分别是三个级别的选中位置
                        province.code = list_province.get(options1).code;
                        province.name = list_province.get(options1).name;
                        city.code = list_province.get(options1).children.get(options2).code;
                        city.name = list_province.get(options1).children.get(options2).name;
                        List<Province.Town> towns = list_province.get(options1).children.get(options2).children;
                        // A city without districts shows one "" placeholder in the third column,
                        // so options3 is 0 but there is no Town to read. Code and name are set to
                        // "" instead, e.g. a city whose children are null yields a town with an
                        // empty code and name.
                        if (towns == null || towns.isEmpty()) {
                            town.code = "";
                            town.name = "";
                        } else {
                            town.code = towns.get(options3).code;
                            town.name = towns.get(options3).name;
                        }
                        mOnSelectListener.onSelect(province, city, town);
                    }
                }
            })
                    .setSubmitText(mContext.getString(R.string.ok))
                    .setCancelText(mContext.getString(R.string.cancle))
                    .setTitleText(mContext.getString(R.string.please_select))
                    .setTitleSize(20)
                    .setSubCalSize(18)
                    .setContentTextSize(18)
                    .setTitleColor(0xFF1A1A1A)
                    .setSubmitColor(0xFF1A1A1A)
                    .setCancelColor(0xFF1A1A1A)
                    .setTitleBgColor(0xFFF0F0F0)
                    .setBgColor(0xFFFFFFFF)
                    .setLabels("", "", "")
                    .isCenterLabel(true)
                    .setCyclic(false, false, false)
                    .setOutSideCancelable(true)
                    .build();
        }
        // Data is set again before each show using the same lists built in parseData.
        address_pickerView.setPicker(list_province, list_city, list_area);
        address_pickerView.show();
    }

    // 解析省市区
    private void parseData() {
        try {
            // getJson returns an empty string if the asset can't be read; Gson then gives null,
            // and reading data.data throws. The catch below handles it, and no picker appears.
            ProvinceBean data = new Gson().fromJson(getJson("city.json", mContext), ProvinceBean.class);
            list_province = data.data;
            // 将ProvinceBean中的市区数据取出来，添加到二维list中
            list_city = new ArrayList<>();// 数据源
            list_area = new ArrayList<>();// 数据源
            for (int i = 0; i < list_province.size(); i++) {
                ArrayList<String> city_tmp = new ArrayList<>();// 该省的所有市区
                ArrayList<ArrayList<String>> area_tmp = new ArrayList<>();// 该省的所有县级
                for (int j = 0; j < list_province.get(i).children.size(); j++) {
                    city_tmp.add(list_province.get(i).children.get(j).name);
                    ArrayList<String> tmp = new ArrayList<>();
                    List<Province.Town> tmp2 = list_province.get(i).children.get(j).children;
                    // The "" placeholder gives every city at least one district entry, so the
                    // third column always has something to show.
                    if (tmp2 == null || tmp2.size() == 0) tmp.add("");
                    else
                        for (int k = 0; k < tmp2.size(); k++) tmp.add(tmp2.get(k).name);
                    area_tmp.add(tmp);
                }
                list_city.add(city_tmp);
                list_area.add(area_tmp);
            }
            isReady = true;
            // Opens the picker right after the first parse, so the first select call still shows
            // it.
            selectAddres();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取Json文件内容
     */
    public static String getJson(String fileName, Context context) {
        // Lines are joined without newlines, which does not change JSON content.
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) stringBuilder.append(line);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }


    /**
     * Implements IPickerViewData, so the first column shows getPickerViewText, the province name.
     * The private fields are filled by Gson through reflection.
     */
    public static class Province implements IPickerViewData {
        private String code;
        private String name;
        private List<City> children;

        private static class City {
            private String code;
            private String name;
            private List<Town> children;
        }

        /**
         * Used both for the districts parsed from the file and as the result holders passed to
         * OnSelectListener; the public fields let the activity read code and name.
         */
        public static class Town {
            public String code;
            public String name;
        }

        @Override
        public String getPickerViewText() {
            return name;
        }
    }

    /**
     * Matches the file's top level, an object whose "data" array holds the provinces.
     */
    private class ProvinceBean {
        private List<Province> data;
    }

    /**
     * 选择地址监听器
     */
    public interface OnSelectListener {
        /**
         * 选择地址的回调
         *
         * @param pro
         * @param city
         * @param area
         */
        void onSelect(Province.Town pro, Province.Town city, Province.Town area);
    }

}
