/*
 * Shows a three-column province, city and district picker fed from the city.json asset and reports
 * the chosen codes and names. The first select call parses the asset with Gson, builds name lists
 * parallel to the parsed tree and opens the picker. Later calls reuse the parsed data and the same
 * picker. The picker's callback maps the selected indices back into the parsed tree, so the name
 * lists and list_province must keep the same order and sizes.
 */
package com.veldador.kjds.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.View;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.model.IPickerViewData;
import com.google.gson.Gson;
import com.veldador.kjds.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class AddressSelectHelper {
    /**
     * The three Town objects are reused for every selection, so onSelect receives the same
     * instances each time; a listener that keeps a result must copy its fields.
     */
    private Province.Town province=new Province.Town(); //省
    private Province.Town city=new Province.Town();  //市
    private Province.Town town=new Province.Town(); //区
    private Context mContext;
    /**
     * Set only after parseData finishes without an exception; while it is false, each select call
     * parses again.
     */
    private boolean isReady;
    private OptionsPickerView address_pickerView;
    private List<Province> list_province;//所有一级列表元素
    private ArrayList<ArrayList<String>> list_city;//所有二级列表元素
    /**
     * list_area[i][c] holds the district names of city c in province i; a city without districts
     * gets a single "" entry.
     */
    private ArrayList<ArrayList<ArrayList<String>>> list_area;
    private OnSelectListener mOnSelectListener;

    private AddressSelectHelper(Context context){
        this.mContext=context;
    }

    public static AddressSelectHelper newInstance(Context context){
        return new AddressSelectHelper(context);
    }

    /**
     * The listener is replaced on every call, and the picker callback reads mOnSelectListener when
     * a selection is made, so only the latest listener is told.
     */
    public void select(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
        if(isReady){
            selectAddres();
        }else{
            parseData();
        }
    }

    /**
     * Builds the picker once and reattaches the lists before every show. The column indices i1, i2
     * and i3 index list_province, its children and their children in the order the lists were
     * built; for example, i1=2, i2=0 is the first city of the third province.
     */
    private void selectAddres() {
        if(address_pickerView==null){
            OptionsPickerView.OnOptionsSelectListener listener = (i1, i2, i3, v1) -> {
                if(mOnSelectListener!=null){
                    province.code=list_province.get(i1).code;
                    province.name=list_province.get(i1).name;
                    city.code=list_province.get(i1).children.get(i2).code;
                    city.name=list_province.get(i1).children.get(i2).name;
                    List<Province.Town> towns=list_province.get(i1).children.get(i2).children;
                    //无下级地区的城市只有一个空白占位项
                    if(towns!=null && i3<towns.size()){
                        town.code=towns.get(i3).code;
                        town.name=towns.get(i3).name;
                    }else{
                        // The placeholder was chosen, so the district is reported with an empty
                        // code and name rather than left over from an earlier selection.
                        town.code="";
                        town.name="";
                    }
                    mOnSelectListener.onSelect(province,city,town);
                }};

            address_pickerView = new OptionsPickerView.Builder(mContext, listener)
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
                    .setLabels("","","")//设置选择的三级单位
                    .isCenterLabel(true) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                    .setCyclic(false,false,false)//循环与否
                    .setOutSideCancelable(true)
                    .build();
        }
        address_pickerView.setPicker(list_province,list_city,list_area);//三级选择器
        address_pickerView.show();
    }

    /**
     * Any failure, such as a missing asset or unexpected JSON, is caught and printed, leaving
     * isReady false and no picker shown.
     */
    private void parseData(){
        try {
            //从asset文件夹获取josn数据
            String jsonData = getJson("city.json",mContext);
            ProvinceBean bean = new Gson().fromJson(jsonData,ProvinceBean.class);
            list_province = bean.data;
            list_city=new ArrayList<>();
            list_area = new ArrayList<>();
            //遍历数据，没有地区的城市用空字符串占位，避免多级联动时的空指针异常
            for (int i = 0; i < list_province.size(); i++) {//遍历省份
                ArrayList<String> city_AreaList = new ArrayList<>();//该省的城市列表（第二级）
                ArrayList<ArrayList<String>> province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）
                for (int c = 0; c < list_province.get(i).children.size(); c++) {//遍历该省份的所有城市
                    city_AreaList.add(list_province.get(i).children.get(c).name);
                    ArrayList<String> area = new ArrayList<>();//该城市地区
                    List<Province.Town> district = list_province.get(i).children.get(c).children;
                    // The placeholder keeps each inner list of list_area non-empty, so the third
                    // column always has an item at index 0.
                    if (district == null || district.size() == 0) {
                        area.add("");
                    }else if (district != null && district.size() != 0) {
                        for (int j = 0; j < district.size(); j++) {
                            area.add(district.get(j).name);
                        }
                    }
                    province_AreaList.add(area);
                }
                //添加城市数据
                list_city.add(city_AreaList);
                //添加地区
                list_area.add(province_AreaList);
            }
            isReady=true;
            selectAddres();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取Json数据
     */
    public static String getJson(String fileName, Context context) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        // Reads the asset line by line and joins the lines with no separator, which does not
        // change parsed JSON. On an IOException it returns whatever was read before the failure.
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * Gson target for the asset; its top-level data array becomes the province list.
     */
    private class ProvinceBean {
        // 省
        private List<Province> data;
    }

    /**
     * Implements IPickerViewData so the first column shows name; the lower columns are fed plain
     * strings.
     */
    public static class Province implements IPickerViewData {
        private String code;
        private String name;
        // 市
        private List<City> children;

        @Override
        public String getPickerViewText() {
            // 选择器中显示的文字
            return this.name;
        }

        private static class City {
            private String code;
            private String name;
            private List<Town> children;
        }

        public static class Town {
            public String code;
            public String name;
        }
    }

    public interface OnSelectListener{
        void onSelect(Province.Town province, Province.Town city, Province.Town town);
    }
}
