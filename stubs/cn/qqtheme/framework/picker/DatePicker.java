// Stand-in for AndroidPicker (cn.qqtheme.framework), which no registry serves; see the class comment.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Stand-in for AndroidPicker's DatePicker (cn.qqtheme.framework.picker, not served by any
 * registry): a dialog with number wheels for year, month and (in YEAR_MONTH_DAY mode) day, kept
 * inside the range. Months are 1-12. Submit hands the date to the listener as strings, month and
 * day zero-padded to two digits.
 */
public class DatePicker {

    public static final int YEAR_MONTH_DAY = 0;
    public static final int YEAR_MONTH = 1;

    private final Activity mActivity;
    private final int mMode;
    private int mGravity = Gravity.BOTTOM;
    private int mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private final Calendar mStart = date(2010, 1, 1);
    private final Calendar mEnd = date(2030, 12, 31);
    private final Calendar mSelected = Calendar.getInstance();
    private OnDatePickListener mListener;
    private Dialog mDialog;
    private NumberPicker mYear;
    private NumberPicker mMonth;
    private NumberPicker mDay;

    public DatePicker(Activity activity, int mode) {
        mActivity = activity;
        mMode = mode;
    }

    private static Calendar date(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c;
    }

    public int getScreenWidthPixels() {
        return mActivity.getResources().getDisplayMetrics().widthPixels;
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setRangeStart(int year, int month, int day) {
        mStart.setTimeInMillis(date(year, month, day).getTimeInMillis());
    }

    public void setRangeEnd(int year, int month, int day) {
        mEnd.setTimeInMillis(date(year, month, day).getTimeInMillis());
    }

    public void setSelectedItem(int year, int month, int day) {
        mSelected.setTimeInMillis(date(year, month, day).getTimeInMillis());
    }

    public void setSelectedItem(int year, int month) {
        setSelectedItem(year, month, 1);
    }

    public void setOnDatePickListener(OnDatePickListener listener) {
        mListener = listener;
    }

    public void show() {
        LinearLayout root = new LinearLayout(mActivity);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout wheels = new LinearLayout(mActivity);
        mYear = wheel(wheels, Calendar.YEAR);
        mMonth = wheel(wheels, Calendar.MONTH);
        mDay = mMode == YEAR_MONTH_DAY ? wheel(wheels, Calendar.DAY_OF_MONTH) : null;
        // Submit is the only button: AndroidPicker's picker dialog also has a cancel button and a
        // title bar, which this stub leaves out.
        Button submit = new Button(mActivity);
        submit.setText(android.R.string.ok);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onSubmit();
            }
        });
        root.addView(wheels);
        root.addView(submit);
        refreshWheels();
        mDialog = new Dialog(mActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(mGravity);
            window.setLayout(mWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mDialog.show();
    }

    private NumberPicker wheel(LinearLayout parent, final int field) {
        NumberPicker picker = new NumberPicker(mActivity);
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                if (field != Calendar.DAY_OF_MONTH) {
                    mSelected.set(Calendar.DAY_OF_MONTH, 1);
                }
                mSelected.set(field, field == Calendar.MONTH ? newVal - 1 : newVal);
                refreshWheels();
            }
        });
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    private void refreshWheels() {
        if (mSelected.before(mStart)) {
            mSelected.setTimeInMillis(mStart.getTimeInMillis());
        }
        if (mSelected.after(mEnd)) {
            mSelected.setTimeInMillis(mEnd.getTimeInMillis());
        }
        mYear.setMinValue(mStart.get(Calendar.YEAR));
        mYear.setMaxValue(mEnd.get(Calendar.YEAR));
        mYear.setValue(mSelected.get(Calendar.YEAR));
        mMonth.setMinValue(1);
        mMonth.setMaxValue(12);
        mMonth.setValue(mSelected.get(Calendar.MONTH) + 1);
        if (mDay != null) {
            mDay.setMinValue(1);
            mDay.setMaxValue(mSelected.getActualMaximum(Calendar.DAY_OF_MONTH));
            mDay.setValue(mSelected.get(Calendar.DAY_OF_MONTH));
        }
    }

    /** Hands the selected date to the listener. */
    private void onSubmit() {
        String year = String.valueOf(mSelected.get(Calendar.YEAR));
        String month = String.format(Locale.US, "%02d", mSelected.get(Calendar.MONTH) + 1);
        String day = String.format(Locale.US, "%02d", mSelected.get(Calendar.DAY_OF_MONTH));
        if (mListener instanceof OnYearMonthDayPickListener) {
            ((OnYearMonthDayPickListener) mListener).onDatePicked(year, month, day);
        } else if (mListener instanceof OnYearMonthPickListener) {
            ((OnYearMonthPickListener) mListener).onDatePicked(year, month);
        }
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public interface OnDatePickListener {
    }

    public interface OnYearMonthDayPickListener extends OnDatePickListener {
        void onDatePicked(String year, String month, String day);
    }

    public interface OnYearMonthPickListener extends OnDatePickListener {
        void onDatePicked(String year, String month);
    }
}
