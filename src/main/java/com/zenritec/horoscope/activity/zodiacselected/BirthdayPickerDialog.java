/*
 * A dialog that lets the user pick a birth month and day on scrolling wheels and reports the
 * choice through two callbacks. If setDate is used, it must run before onCreateView, which reads
 * yearIndex, monthIndex and dayIndex to place each wheel. Whenever the month wheel or the hidden
 * year wheel changes, the shared wheelListener rebuilds the day wheel from the 31-entry dayItems
 * list, cut to that month's length. Confirming sends an mm-dd string and a sign number to
 * DateSelectListener. The close button reports true to ResultCallback and a cancel reports false.
 */
package com.zenritec.horoscope.activity.zodiacselected;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenritec.horoscope.engine.stats.LanguageManager;
import com.zenritec.horoscope.engine.viewmodel.ZodiacSelectViewModel;
import com.zenritec.horoscope.entity.model.horoscope.ZodiacSign;
import com.zenritec.horoscope.utils.ScreenUtils;
import com.zenritec.horoscope.utils.ZodiacUtils;
import com.zenritec.horoscope.widget.WheelView;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BirthdayPickerDialog extends DialogFragment implements View.OnClickListener{
    //上下星座切换时间
    private int[] cuspDays = new int[]{19, 18, 20, 19, 20, 20, 22, 22, 22, 22, 21, 21};
    /**
     * The year wheel is hidden in setupYearWheel, but getSelectedDayCount still reads its selected
     * year.
     */
    private WheelView dayWheel,yearWheel,monthWheel;
    private ResultCallback dismissListener;
    private DateSelectListener listener;
    /**
     * Holds the strings "1" to "31" once onCreate has run; the day wheel always shows a prefix of
     * it through subList, so the list must keep all 31 entries.
     */
    private List<String > dayItems;
    //1999年作为默认选中年份
    private int yearIndex = 99;
    //今日作为默认选中月份
    private int monthIndex = Calendar.getInstance().get(Calendar.MONTH);
    /**
     * Zero-based index into the day list, so the 15th of the month gives 14; like monthIndex, it
     * uses today's date until setDate replaces it.
     */
    private int dayIndex = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1;

    /**
     * Turns a 1-based month and day into wheel indices. A year after the current one selects the
     * latest year and leaves month and day unchanged. Otherwise the month is clamped to 1..12, so
     * setDate(1985, 14, 3) gives yearIndex 85, monthIndex 11 and dayIndex 2.
     */
    public void setDate(int year, int month, int day) {
        if (year > Calendar.getInstance().get(Calendar.YEAR)) {
            yearIndex = Calendar.getInstance().get(Calendar.YEAR) - 1900;
        } else {
            yearIndex = Math.max(0, year - 1900);

            month = Math.max(1, Math.min(12, month));

            monthIndex = month - 1;
            dayIndex = Math.max(0, Math.min(day - 1, getDaysInMonth(month, year)));
        }
    }

    public BirthdayPickerDialog() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dayItems = new ArrayList<>();
        for (int i = 1;i < 32;i++){
            dayItems.add(String.valueOf(i));
        }
        assert getActivity() != null;
        // The view model is scoped to the host activity, so the dialog shares the
        // ZodiacSelectViewModel instance that the activity already observes.
        ZodiacSelectViewModel viewModel = ViewModelProviders.of(getActivity()).get(ZodiacSelectViewModel.class);
        viewModel.getZodiacSigns().observe(this, new Observer<List<ZodiacSign>>() {
            @Override
            public void onChanged(List<ZodiacSign> zodiacSigns) {
                // A null list leaves cuspDays as it is; otherwise each sign's getStartYear value
                // is copied into the slot with the same position.
                if (zodiacSigns != null) {
                    for(int i = 0; i < zodiacSigns.size(); i++){
                        cuspDays[i] = zodiacSigns.get(i).getStartYear();
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog gets its content view, so it
        // comes before inflation.
        getDialog().requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.cl, container, false);

        // dayWheel is looked up before the other wheels are set up because wheelListener, which
        // those setups attach, rewrites dayWheel.
        dayWheel = view.findViewById(R.id.qk);
        yearWheel = view.findViewById(R.id.ql);
        monthWheel = view.findViewById(R.id.qj);

        // Both the year and month selections must be in place before getSelectedDayCount sizes the
        // day list; for example, April gives the items "1" to "30".
        setupYearWheel();
        setupMonthWheel();

        monthWheel.setSelection(monthIndex);
        dayWheel.setItems(dayItems.subList(0,getSelectedDayCount()));
        // The saved day index is applied only after the day list has been trimmed to the selected
        // month.
        dayWheel.setSelection(dayIndex);

        view.findViewById(R.id.qh).setOnClickListener(this);
        view.findViewById(R.id.qi).setOnClickListener(this);
        return view;
    }

    private void setupYearWheel() {
        ArrayList<String> yearItems = new ArrayList<>();
        final int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // Years run from 1900 up to and including the current year, so a list index equals the
        // year minus 1900, which yearIndex and setDate rely on.
        for (int i = 1900; i <= currentYear; i++) {
            yearItems.add(String.valueOf(i));
        }
        yearWheel.setItems(yearItems);
        yearWheel.setSelection(yearIndex);
        yearWheel.setOnWheelViewListener(wheelListener);
        yearWheel.setVisibility(View.GONE);
    }

    private void setupMonthWheel() {
        ArrayList<String> monthItems = new ArrayList<>();
        // 月份名称列表
        Calendar calendar = Calendar.getInstance();
        // The day is pinned to 1 first; on the 31st, setting the month to February would otherwise
        // roll the lenient calendar into March and repeat that name.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 12; i++) {
            calendar.set(Calendar.MONTH, i);
            // %tb gives the abbreviated month name in the locale returned by LanguageManager.
            monthItems.add(String.format(LanguageManager.getLocale(getContext()), "%tb", calendar));
        }
        monthWheel.setItems(monthItems);
        monthWheel.setOnWheelViewListener(wheelListener);
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // The window is 80% of ScreenUtils.screenWidth (for example, 864 px on a 1080 px
            // screen) and as tall as its content; this runs in onStart, once the dialog window
            // exists.
            dialog.getWindow().setLayout((int) (ScreenUtils.screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qh:
                if (listener != null) {
                    //选择当前的日期，日字段的值，月字段是从0开始
                    yearWheel.getSelectedItem();
                    // The wheel indices are zero-based, so March with day 7 gives month1 3, day1 7
                    // and the string "03-07"; only single digits are zero-padded, so November 25
                    // gives "11-25".
                    int month1 = monthWheel.getSelectedIndex() + 1;
                    int day1 = dayWheel.getSelectedIndex() + 1;
                    //第一个字段处理后为mm-dd或者0m-dd的形式
                    String birthDay = (month1 < 10 ? "0" : "") + month1 + (day1 < 10 ? "-0" : "-") +
                            day1;
                    int zodiacIndex = ZodiacUtils.getZodiacIndex(month1, day1);
                    listener.onDateSelected(birthDay,zodiacIndex);
                }
                // The dialog closes even when no DateSelectListener has been set.
                dismiss();
                break;
            case R.id.qi:
                // dismiss does not trigger onCancel, so for the close button this is the only
                // ResultCallback report.
                if(dismissListener!= null){
                    dismissListener.onResult(true);
                }
                dismiss();
                break;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if(dismissListener!= null){
            dismissListener.onResult(false);
        }
    }

    private int getZodiacIndex(int month, int day) {
        int index = month > 2 ? month - 3 : month + 9;
        if(day < cuspDays[index]) {
            index--;
            if(index < 0)
                index += 12;
        }
        return  index + 1;
    }

    private int getSelectedDayCount() {
        String year1 = yearWheel.getSelectedItem();
        // The month is 1..12 from the month wheel, and the year comes from parsing the label on
        // the hidden year wheel.
        return getDaysInMonth((monthWheel.getSelectedIndex() + 1),Integer.parseInt(year1));
    }

    /**
     * Only the month sets the count: February gives 29; April, June, September and November give
     * 30; every other month gives 31. The year argument is not read.
     */
    private int getDaysInMonth(int month,int year) {
        int days = 0;
        //二月
        if(month == 2) {
            days = 29;
        }else  if(month == 4 || month == 6 || month == 9 || month == 11){
            //四月、六月、九月、十一月
            days = 30;
        }
        //一月、三月、五月、七月、八月、十月、十二月
        else {
            days = 31;
        }
        return days;
    }

    public void setListener(DateSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Shared by the month and year wheels, so any new selection on either rebuilds the day wheel;
     * moving to February, for example, trims it to 29 entries.
     */
    private WheelView.OnWheelViewListener wheelListener = new WheelView.OnWheelViewListener() {
        @Override
        public void onItemSelected(int position, String item) {
            dayWheel.setItems(dayItems.subList(0,getSelectedDayCount()));
        }
    };

    /**
     * With no callbacks set, both buttons and a cancel simply close the dialog without reporting
     * anything.
     */
    public void setDismissListener(ResultCallback dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Callback for when user select a date successfully
     *      点击了确定按钮时需要传入选择的日期和该星座编号
     */
    public interface DateSelectListener {
        void onDateSelected(String date, int zodiacIndex);
    }

    /**
     * Callback when user close Dialog
     *      点击关闭按钮或取消对话框时回调，reset为true时表示点击了关闭按钮
     */
    public interface ResultCallback {
        void onResult(boolean reset);
    }

}
