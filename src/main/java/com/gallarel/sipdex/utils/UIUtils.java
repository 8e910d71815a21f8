/*
 * Builds and shows AlertDialog pop-ups from inflated layouts: a list that closes on the first tap,
 * a radio list, a check-box list that allows at most one check and can be emptied, a multi-check
 * list, and a message box that closes itself after a delay. Each list method inflates one row per
 * string and wires each row's tap handler to a dialog created beforehand, so the handler can close
 * it. It then caps the scroll view's height at the x160 dimension before showing. Results reach
 * the caller only through the listener interfaces declared here, from tap handlers that run after
 * the method has returned.
 */
package com.gallarel.sipdex.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gallarel.sipdex.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UIUtils {
    /**
     * Delays in milliseconds, meant for the duration argument of showToastDialog.
     */
    public static final int TOAST_DELAY_LONG = 3*1000;//3秒
    public static final int TOAST_DELAY_SHORT = 1*1000;//1秒

    /**
     * 单选列表对话框(点击item就触发事件的单选弹出框)
     * @param context 上下文
     * @param titleText 弹出框的标题
     * @param itemList item数据列表
     * @param listener 每个点击事件监听
     */
    public static void showSingleClickDialog(Context context, String titleText, final String[] itemList, final OnSingleClickListener listener){
        // Created before the rows so each row's click handler can capture it and dismiss it after
        // reporting.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View rootDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_single_click_dialog,null);
        LinearLayout commonRootSingleClickItem = rootDialogView.findViewById(R.id.common_root_single_click_item);
        ScrollView commonScrollViewSingleClickItem = rootDialogView.findViewById(R.id.common_scroll_view_single_click_item);
        TextView commonTvSingleClickTitle = rootDialogView.findViewById(R.id.common_tv_single_click_title);

        commonTvSingleClickTitle.setText(titleText);

        // Rows are added in array order, so the index passed to the listener equals the item's
        // position in itemList; an empty array gives a dialog with only the title.
        for (int i = 0; i < itemList.length; i++) {
            final int finalI = i;
            View itemView = LayoutInflater.from(context)
                    .inflate(R.layout.dialog_single_click_dialog_item, null);
            TextView commonTvSingleClickItem = itemView.findViewById(R.id.common_tv_single_click_item);
            commonTvSingleClickItem.setText(itemList[i]);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before the dismissal and gets both the index and the shown
                    // text.
                    listener.onClick(finalI,itemList[finalI]);
                    if(dialog!=null && dialog.isShowing()){
                        dialog.dismiss();
                    }
                }
            });
            commonRootSingleClickItem.addView(itemView);
        }

        // The list is measured before it is on screen, and the second entry of the array
        // CommonUtils returns is used as its height. Example: if x160 resolves to 320 px, a list
        // measuring 200 px wraps its content, while one measuring 500 px gets a 320 px scroll view
        // and scrolls.
        int maxListHeight = //列表最大高度为 x160
                context.getResources().getDimensionPixelSize(R.dimen.x160);
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) commonScrollViewSingleClickItem.getLayoutParams();
        int targetSize[] = CommonUtils.getGoneViewSize(commonRootSingleClickItem);
        int currentH = targetSize[1];
        if(currentH < maxListHeight){
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }else{
            layoutParams.height = maxListHeight;
        }
        commonScrollViewSingleClickItem.setLayoutParams(layoutParams);

        dialog.setView(rootDialogView);
        dialog.show();
    }

    /**
     * Receives the tapped row's index and its text from showSingleClickDialog.
     */
    public interface OnSingleClickListener{
        void onClick(int pos,String text);
    }

    /**
     * 弹出一个可以指定时间消失的toast对话框
     * @param context 上下文
     * @param toastText 要弹出的文本
     * @param duration 持续多久消失(毫秒)
     */
    public static void showToastDialog(Context context,String toastText,int duration){
        View rootDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_toast,null);
        ImageView dialogToastIvImage = rootDialogView.findViewById(R.id.dialog_toast_iv_image);
        dialogToastIvImage.setImageResource(R.drawable.dialog_toast_ic_info);

        TextView dialogToastTvMessage = rootDialogView.findViewById(R.id.dialog_toast_tv_message);
        dialogToastTvMessage.setText(toastText);

        //显示内容
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(rootDialogView);
        dialog.show();

        //高度自适应内容
        rootDialogView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        rootDialogView.requestLayout();
        rootDialogView.invalidate();

        //延时消失
        final Timer timer = new Timer();
        // The task runs once, after duration milliseconds, and then ends the timer's thread. If
        // the dialog was already closed by then, the isShowing check makes it do nothing.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
                timer.cancel();
            }
        },duration);
    }

    /**
     * Receives a row index; from showSingleChoiceNullableDialog it can be -1 when nothing is
     * checked.
     */
    public interface OnSingleChoiceClickListener{
        void onClick(int pos);
    }

    /**
     * 单选列表对话框(点击item就触发事件的单选弹出框)
     * @param context 上下文
     * @param titleText 弹出框的标题
     * @param itemList item数据列表
     * @param listener 每个点击事件监听
     */
    public static void showSingleChoiceDialog(Context context, String titleText, final String[] itemList, int checkPos, final OnSingleChoiceClickListener listener){
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View rootDialogView = LayoutInflater.from(context).inflate(R.layout.common_root_single_choice_dialog,null);
        LinearLayout commonRootSingleClickItem = rootDialogView.findViewById(R.id.common_root_single_choice_item);
        ScrollView commonScrollViewSingleClickItem = rootDialogView.findViewById(R.id.common_scroll_view_single_choice_item);
        TextView commonTvSingleClickTitle = rootDialogView.findViewById(R.id.common_tv_single_choice_title);

        commonTvSingleClickTitle.setText(titleText);

        for (int i = 0; i < itemList.length; i++) {
            final int finalI = i;
            View itemView = LayoutInflater.from(context)
                    .inflate(R.layout.common_item_single_choice_dialog, null);
            TextView commonTvSingleChoiceItem = itemView.findViewById(R.id.common_tv_single_choice_item);
            commonTvSingleChoiceItem.setText(itemList[i]);

            //单选RadioButton
            final AppCompatRadioButton common_radio_button_single_choice_item = itemView.findViewById(R.id.common_radio_button_single_choice_item);
            // Only the row at checkPos starts checked; a checkPos outside 0..length-1 leaves every
            // radio unchecked.
            if(i == checkPos){
                common_radio_button_single_choice_item.setChecked(true);
            }else{
                common_radio_button_single_choice_item.setChecked(false);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Other rows' radios are not cleared here, because the dialog closes right
                    // after the listener call.
                    common_radio_button_single_choice_item.setChecked(true);
                    listener.onClick(finalI);
                    if(dialog!=null && dialog.isShowing()){
                        dialog.dismiss();
                    }
                }
            });
            commonRootSingleClickItem.addView(itemView);
        }

        int maxListHeight = //列表最大高度为 x160
                context.getResources().getDimensionPixelSize(R.dimen.x160);
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) commonScrollViewSingleClickItem.getLayoutParams();
        int targetSize[] = CommonUtils.getGoneViewSize(commonRootSingleClickItem);
        int currentH = targetSize[1];
        if(currentH < maxListHeight){
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }else{
            layoutParams.height = maxListHeight;
        }
        commonScrollViewSingleClickItem.setLayoutParams(layoutParams);

        dialog.setView(rootDialogView);
        dialog.show();
    }


    /**
     * 单选列表对话框
     * @param context 上下文
     * @param titleText 弹出框的标题
     * @param itemList item数据列表
     * @param listener 每个选项点击事件监听
     */
    public static void showSingleChoiceNullableDialog(Context context, String titleText, final String[] itemList, int checkPos, final OnSingleChoiceClickListener listener){
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Boxes are added in row order, so checkBoxList.get(n) is row n's box, which lets a tap
        // uncheck the previously checked row by its index.
        final List<AppCompatCheckBox> checkBoxList = new ArrayList<>();
        // A one-element array so the anonymous click handlers can change the current selection; -1
        // means nothing is checked, and the check boxes only mirror this value.
        final int[] currentCheck = new int[]{checkPos};

        View rootDialogView = LayoutInflater.from(context).inflate(R.layout.common_root_multi_choice_dialog,null);
        LinearLayout commonRootSingleClickItem = rootDialogView.findViewById(R.id.common_root_multi_choice_item);
        ScrollView commonScrollViewSingleClickItem = rootDialogView.findViewById(R.id.common_scroll_view_multi_choice_item);
        TextView commonTvSingleClickTitle = rootDialogView.findViewById(R.id.common_tv_multi_choice_title);

        TextView common_tv_dialog_ok = rootDialogView.findViewById(R.id.common_tv_dialog_ok);
        TextView common_tv_dialog_cancel = rootDialogView.findViewById(R.id.common_tv_dialog_cancel);

        commonTvSingleClickTitle.setText(titleText);

        // As in the other list dialogs, the dialog exists before the rows; here the view is set on
        // the builder before create().
        final AlertDialog dialog = builder.setView(rootDialogView).create();//提前创建

        for (int i = 0; i < itemList.length; i++) {
            final int finalI = i;
            View itemView = LayoutInflater.from(context)
                    .inflate(R.layout.common_item_multi_choice_dialog, null);
            final TextView commonTvMultiChoiceItem = itemView.findViewById(R.id.common_tv_multi_choice_item);
            final AppCompatCheckBox common_check_box_multi_choice_item = itemView.findViewById(R.id.common_check_box_multi_choice_item);
            commonTvMultiChoiceItem.setText(itemList[i]);
            if(checkPos == i){
                common_check_box_multi_choice_item.setChecked(true);
            }else{
                common_check_box_multi_choice_item.setChecked(false);
            }

            if(i == itemList.length-1){//最后一个干掉分隔线
                itemView.findViewById(R.id.common_tv_multi_choice_divide_line).setVisibility(View.GONE);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the checked row empties the choice, and tapping another row first
                    // unchecks the old one. Example: with checkPos 2, a tap on row 0 clears box 2,
                    // checks box 0 and stores 0; a second tap on row 0 stores -1.
                    if(common_check_box_multi_choice_item.isChecked()){//已经被点中了,取消掉
                        common_check_box_multi_choice_item.setChecked(false);
                        currentCheck[0] = -1;
                    }else{
                        // checkPos must be -1 or a valid index, since the stored value is used
                        // here to index checkBoxList.
                        if(currentCheck[0] != -1){
                            checkBoxList.get(currentCheck[0]).setChecked(false);
                        }
                        common_check_box_multi_choice_item.setChecked(true);
                        currentCheck[0] = finalI;
                    }
                }
            });

            checkBoxList.add(common_check_box_multi_choice_item);
            commonRootSingleClickItem.addView(itemView);
        }

        int maxListHeight = //列表最大高度为 x160
                context.getResources().getDimensionPixelSize(R.dimen.x160);
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) commonScrollViewSingleClickItem.getLayoutParams();
        int targetSize[] = CommonUtils.getGoneViewSize(commonRootSingleClickItem);
        int currentH = targetSize[1];
        if(currentH < maxListHeight){
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }else{
            layoutParams.height = maxListHeight;
        }
        commonScrollViewSingleClickItem.setLayoutParams(layoutParams);

        dialog.show();

        // OK reports whatever currentCheck holds, including -1; row taps alone never call the
        // listener.
        common_tv_dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交获取的选项
                listener.onClick(currentCheck[0]);
                dialog.dismiss();
            }
        });

        common_tv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports nothing, so the caller keeps its value.
                dialog.dismiss();
            }
        });
    }


    /**
     * 多选对话框
     * @param context 上下文
     * @param titleText 题目
     * @param itemList 数据列表
     * @param checks 选中的列表
     * @param listener 确定与取消监听
     */
    public static void showMultiChoiceDialog(Context context, String titleText, final String[] itemList, final boolean[] checks, final boolean canNull, final OnMultiChoiceClickListener listener){
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        //记录被选择的列表
        final ArrayList<String> selectionTextList = new ArrayList<>();

        View rootDialogView = LayoutInflater.from(context).inflate(R.layout.common_root_multi_choice_dialog,null);
        LinearLayout commonRootSingleClickItem = rootDialogView.findViewById(R.id.common_root_multi_choice_item);
        ScrollView commonScrollViewSingleClickItem = rootDialogView.findViewById(R.id.common_scroll_view_multi_choice_item);
        TextView commonTvSingleClickTitle = rootDialogView.findViewById(R.id.common_tv_multi_choice_title);

        TextView common_tv_dialog_ok = rootDialogView.findViewById(R.id.common_tv_dialog_ok);
        TextView common_tv_dialog_cancel = rootDialogView.findViewById(R.id.common_tv_dialog_cancel);

        commonTvSingleClickTitle.setText(titleText);

        final AlertDialog dialog = builder.setView(rootDialogView).create();//提前创建

        // checks must be at least as long as itemList, since each row reads and writes its own
        // entry.
        for (int i = 0; i < itemList.length; i++) {
            final int finalI = i;
            View itemView = LayoutInflater.from(context)
                    .inflate(R.layout.common_item_multi_choice_dialog, null);
            final TextView commonTvMultiChoiceItem = itemView.findViewById(R.id.common_tv_multi_choice_item);
            final AppCompatCheckBox common_check_box_multi_choice_item = itemView.findViewById(R.id.common_check_box_multi_choice_item);
            commonTvMultiChoiceItem.setText(itemList[i]);
            // This setChecked runs before the change listener below is attached, so the add on the
            // next line is the only add for pre-checked rows, and the list starts as exactly the
            // checked texts in row order.
            common_check_box_multi_choice_item.setChecked(checks[i]);
            if(checks[i] == true){
                selectionTextList.add(itemList[i]);//初始化默认被选中的选项
            }

            if(i == itemList.length-1){//最后一个干掉分隔线
                itemView.findViewById(R.id.common_tv_multi_choice_divide_line).setVisibility(View.GONE);
            }

            // Keeps selectionTextList and checks in step with every box change. Later selections
            // are appended, so the list follows selection order, not row order. remove takes out
            // the first equal string, so duplicate texts still leave the right count. checks is
            // the caller's own array and is written in place, so the caller sees the edits even
            // after Cancel.
            common_check_box_multi_choice_item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        selectionTextList.add(itemList[finalI]);
                        checks[finalI] = true;
                    }else{
                        selectionTextList.remove(itemList[finalI]);
                        checks[finalI] = false;
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(common_check_box_multi_choice_item.isChecked()){//已经被点中了,取消掉
                        // With canNull false, the last checked row cannot be unchecked: the scan
                        // looks for any other true entry, and the tap is ignored when there is
                        // none. Example: with checks {true,false,false}, a tap on row 0 finds
                        // nothing and row 0 stays checked; with {true,true,false} it is cleared.
                        if(canNull == false){
                            boolean notNull = false;
                            for (int j = 0; j < checks.length; j++) {
                                if(j != finalI){
                                    if(checks[j] == true){//有其他选项被选中
                                        notNull = true;
                                        break;
                                    }
                                }
                            }

                            if(!notNull){//没有其他选项被选中,不允许为空
                                return;//直接return 不干掉
                            }else{
                                common_check_box_multi_choice_item.setChecked(false);
                            }
                        }else {//可以 为Null
                            common_check_box_multi_choice_item.setChecked(false);
                        }
                    }else{
                        // Checking a row is never blocked; the change listener then records it in
                        // both the list and the array.
                        common_check_box_multi_choice_item.setChecked(true);
                    }
                }
            });
            commonRootSingleClickItem.addView(itemView);
        }

        int maxListHeight = //列表最大高度为 x160
                context.getResources().getDimensionPixelSize(R.dimen.x160);
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) commonScrollViewSingleClickItem.getLayoutParams();
        int targetSize[] = CommonUtils.getGoneViewSize(commonRootSingleClickItem);
        int currentH = targetSize[1];
        if(currentH < maxListHeight){
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }else{
            layoutParams.height = maxListHeight;
        }
        commonScrollViewSingleClickItem.setLayoutParams(layoutParams);

        dialog.show();

        // OK and Cancel pass the same list and array, and neither undoes the taps made in the
        // dialog.
        common_tv_dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交获取的选项
                listener.onClickOk(selectionTextList,checks);
                dialog.dismiss();
            }
        });

        common_tv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickCancel(selectionTextList,checks);
                dialog.dismiss();
            }
        });
    }

    /**
     * Both callbacks get the live selection list and the caller's checks array as edited in the
     * dialog.
     */
    public interface OnMultiChoiceClickListener{
        void onClickOk(ArrayList<String> selectText,boolean[] checks);
        void onClickCancel(ArrayList<String> selectText,boolean[] checks);
    }
}
