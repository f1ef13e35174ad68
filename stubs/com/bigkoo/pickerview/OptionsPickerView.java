// Stand-in for Android-PickerView 3.x, which no registry serves; see the class comment.
package com.bigkoo.pickerview;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview, not served by any registry): up to three linked option lists side by side in the picker dialog (the second and third
 * follow the choice in the one before). A tap on a row selects it; submit hands the selected
 * indices to the OnOptionsSelectListener. Options show getPickerViewText() or toString().
 */
public class OptionsPickerView<T> extends BasePickerView {

    private final OnOptionsSelectListener mListener;
    private List<T> mOptions1;
    private List<List<T>> mOptions2;
    private List<List<List<T>>> mOptions3;
    private final int[] mSelected = new int[3];
    private final ListView[] mLists = new ListView[3];

    OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        super(context);
        mListener = listener;
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        mOptions1 = options1Items;
        mOptions2 = options2Items;
        mOptions3 = options3Items;
        clampSelection();
    }

    /** The items of a level under the current choices above it; empty when there are none. */
    private List<?> itemsOf(int level) {
        List<?> items = level == 0 ? mOptions1
                : level == 1 ? (mOptions2 == null || mSelected[0] >= mOptions2.size() ? null : mOptions2.get(mSelected[0]))
                : (mOptions3 == null || mSelected[0] >= mOptions3.size() || mOptions3.get(mSelected[0]) == null
                        || mSelected[1] >= mOptions3.get(mSelected[0]).size() ? null : mOptions3.get(mSelected[0]).get(mSelected[1]));
        return items == null ? new ArrayList<>() : items;
    }

    private void clampSelection() {
        for (int level = 0; level < 3; level++) {
            mSelected[level] = Math.max(0, Math.min(mSelected[level], itemsOf(level).size() - 1));
        }
    }

    void setSelectOptions(int option1, int option2, int option3) {
        mSelected[0] = option1;
        mSelected[1] = option2;
        mSelected[2] = option3;
    }

    @Override
    protected View createContent() {
        LinearLayout row = new LinearLayout(context);
        clampSelection();
        int levels = mOptions3 != null ? 3 : mOptions2 != null ? 2 : 1;
        for (int level = 0; level < levels; level++) {
            final int current = level;
            ListView list = new ListView(context);
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mSelected[current] = position;
                    for (int below = current + 1; below < 3; below++) {
                        mSelected[below] = 0;
                    }
                    clampSelection();
                    refreshLists();
                }
            });
            mLists[level] = list;
            int height = (int) (200 * context.getResources().getDisplayMetrics().density);
            row.addView(list, new LinearLayout.LayoutParams(0, height, 1f));
        }
        refreshLists();
        return row;
    }

    private void refreshLists() {
        for (int level = 0; level < 3; level++) {
            ListView list = mLists[level];
            if (list == null) {
                continue;
            }
            List<String> texts = new ArrayList<>();
            for (Object item : itemsOf(level)) {
                texts.add(item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item));
            }
            list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, texts) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView view = (TextView) super.getView(position, convertView, parent);
                    view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeContent);
                    return view;
                }
            });
            if (!texts.isEmpty()) {
                list.setItemChecked(mSelected[level], true);
            }
        }
    }

    @Override
    public void returnData() {
        if (mListener != null) {
            mListener.onOptionsSelect(mSelected[0], mSelected[1], mSelected[2], clickView);
        }
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {

        private final OptionsPickerView<Object> mView;

        public Builder(Context context, OnOptionsSelectListener listener) {
            mView = new OptionsPickerView<>(context, listener);
        }

        public Builder setSubmitText(String text) {
            mView.textSubmit = text;
            return this;
        }

        public Builder setCancelText(String text) {
            mView.textCancel = text;
            return this;
        }

        public Builder setTitleText(String text) {
            mView.textTitle = text;
            return this;
        }

        public Builder setTitleSize(int size) {
            mView.sizeTitle = size;
            return this;
        }

        public Builder setSubCalSize(int size) {
            mView.sizeSubmitCancel = size;
            return this;
        }

        public Builder setContentTextSize(int size) {
            mView.sizeContent = size;
            return this;
        }

        public Builder setTitleColor(int color) {
            mView.colorTitle = color;
            return this;
        }

        public Builder setSubmitColor(int color) {
            mView.colorSubmit = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            mView.colorCancel = color;
            return this;
        }

        public Builder setTitleBgColor(int color) {
            mView.colorTitleBg = color;
            return this;
        }

        public Builder setBgColor(int color) {
            mView.colorBg = color;
            return this;
        }

        /** Unit labels after the options; this stand-in's lists show the options alone. */
        public Builder setLabels(String label1, String label2, String label3) {
            return this;
        }

        /** Where the labels go; the lists here show none. */
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        /** Wheel wrap-around; the lists here do not wrap. */
        public Builder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
            return this;
        }

        public Builder setSelectOptions(int option1, int option2, int option3) {
            mView.setSelectOptions(option1, option2, option3);
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            mView.cancelable = cancelable;
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T> OptionsPickerView<T> build() {
            return (OptionsPickerView<T>) mView;
        }
    }
}
