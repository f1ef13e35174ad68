// Stand-in for Android-PickerView 3.x, which no registry serves; see the class comment.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview, not served by any registry): one number wheel for each of year, month, day, hour, minute and second that setType
 * turns on, kept inside the range. Submit hands the chosen date to the OnTimeSelectListener.
 */
public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final OnTimeSelectListener mListener;
    private boolean[] mType = {true, true, true, true, true, true};
    private String[] mLabels = new String[6];
    private final Calendar mDate = Calendar.getInstance();
    private Calendar mStart;
    private Calendar mEnd;
    private final List<NumberPicker> mPickers = new ArrayList<>();

    TimePickerView(Context context, OnTimeSelectListener listener) {
        super(context);
        mListener = listener;
    }

    private void clampDate() {
        if (mStart != null && mDate.before(mStart)) {
            mDate.setTimeInMillis(mStart.getTimeInMillis());
        }
        if (mEnd != null && mDate.after(mEnd)) {
            mDate.setTimeInMillis(mEnd.getTimeInMillis());
        }
    }

    @Override
    protected View createContent() {
        LinearLayout row = new LinearLayout(context);
        mPickers.clear();
        for (int i = 0; i < FIELDS.length; i++) {
            if (!mType[i]) {
                continue;
            }
            final int field = FIELDS[i];
            NumberPicker picker = new NumberPicker(context);
            picker.setTag(field);
            picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                    if (field == Calendar.MONTH) {
                        mDate.set(Calendar.DAY_OF_MONTH, 1);
                    }
                    mDate.set(field, field == Calendar.MONTH ? newVal - 1 : newVal);
                    clampDate();
                    refreshPickers();
                }
            });
            mPickers.add(picker);
            row.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            if (mLabels[i] != null && !mLabels[i].isEmpty()) {
                TextView label = new TextView(context);
                label.setText(mLabels[i]);
                row.addView(label);
            }
        }
        clampDate();
        refreshPickers();
        return row;
    }

    private void refreshPickers() {
        for (NumberPicker picker : mPickers) {
            int field = (Integer) picker.getTag();
            int offset = field == Calendar.MONTH ? 1 : 0;
            int min = field == Calendar.YEAR ? (mStart != null ? mStart.get(Calendar.YEAR) : 1900)
                    : mDate.getActualMinimum(field) + offset;
            int max = field == Calendar.YEAR ? (mEnd != null ? mEnd.get(Calendar.YEAR) : 2100)
                    : mDate.getActualMaximum(field) + offset;
            picker.setMinValue(min);
            picker.setMaxValue(max);
            picker.setValue(mDate.get(field) + offset);
        }
    }

    @Override
    public void returnData() {
        if (mListener != null) {
            mListener.onTimeSelect(new Date(mDate.getTimeInMillis()), clickView);
        }
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {

        private final TimePickerView mView;

        public Builder(Context context, OnTimeSelectListener listener) {
            mView = new TimePickerView(context, listener);
        }

        /** Which of year, month, day, hour, minute, second get a wheel. */
        public Builder setType(boolean[] type) {
            mView.mType = type;
            return this;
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

        public Builder setContentSize(int size) {
            mView.sizeContent = size;
            return this;
        }

        public Builder setTitleSize(int size) {
            mView.sizeTitle = size;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            mView.cancelable = cancelable;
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

        /** The preselected date; without it the wheels start at now. */
        public Builder setDate(Calendar date) {
            if (date != null) {
                mView.mDate.setTimeInMillis(date.getTimeInMillis());
            }
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            mView.mStart = startDate;
            mView.mEnd = endDate;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            mView.mLabels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        /** Where the labels go; here each follows its wheel. */
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public TimePickerView build() {
            return mView;
        }
    }
}
