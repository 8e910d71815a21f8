// Stand-in for the TimePickerDialog library (com.jzxiang.pickerview), which no registry serves: a
// small replacement handing on to the framework's TimePickerDialog.
package com.jzxiang.pickerview.data;

public enum Type {
    HOURS_MINS
}
