// Stand-in for the TimePickerDialog library (com.jzxiang.pickerview), which no registry serves: a
// small replacement handing on to the framework's TimePickerDialog.
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

public interface OnDateSetListener {
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
