/*
 * Registers itself as the TextView's click listener in the constructor, so creating an instance is
 * enough and no reference needs to be kept. Each click opens a new dialog set to the current date,
 * and the dialog calls onDateSet back with the user's choice.
 */
package com.melleria.splash_screen.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.melleria.R;

import java.util.Calendar;

/**
 * Makes a TextView a date field: a click opens a DatePickerDialog on today, and the picked date is
 * written as year-month-day without leading zeros, e.g. 2026-12-5.
 */
public class MyEditTextDatePicker implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    private Context context;
    private TextView textView;

    public MyEditTextDatePicker(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
        this.textView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(context, R.style.Theme_AppCompat_Light_DarkActionBar, this,
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The picker counts months from 0, hence the +1: monthOfYear 11 with dayOfMonth 5 is
        // written as month 12 and day 5, with no zero padding on either.
        textView.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
    }
}
