package com.gallarel.sipdex.contract.callrecord;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallarel.sipdex.R;
import com.gallarel.sipdex.greendao.CallRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * One row per number: its name (the number itself when no contact matched), the number under it
 * for contacts, how many calls it holds, and the newest call's direction and time. A row whose
 * newest call was missed is shown in the delete colour.
 */
public class CallRecordAdapter extends RecyclerView.Adapter<CallRecordAdapter.ViewHolder> {

    /**
     * Positions are adapter positions at the time of the click.
     */
    public interface OnClickListener {
        void onRootClick(int position);

        void onRightButtonClick(int position);
    }

    private Context mContext;
    private ArrayList<CallRecordItem> mList;
    private OnClickListener mListener;
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    public CallRecordAdapter(Context context, ArrayList<CallRecordItem> list, OnClickListener listener) {
        this.mContext = context;
        this.mList = list;
        this.mListener = listener;
    }

    /**
     * Takes the new list as the adapter's own and redraws every row.
     */
    public void refreshList(ArrayList<CallRecordItem> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_call_record_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        CallRecordItem item = mList.get(position);
        // Records are newest first, so index 0 is the call the row shows.
        CallRecord record = item.getCallRecords().get(0);
        int count = item.getCallRecords().size();

        holder.nameTextView.setText(count > 1 ? mContext.getString(R.string.call_record_item_name_count, record.getName(), count) : record.getName());
        holder.nameTextView.setTextColor(mContext.getResources().getColor(record.getMissed() ? R.color.colorDelete : R.color.colorText));
        if (item.isContact()) {
            holder.numberTextView.setText(record.getNumber());
            holder.numberTextView.setVisibility(View.VISIBLE);
        } else {
            holder.numberTextView.setVisibility(View.GONE);
        }
        holder.typeTextView.setText(getTypeText(mContext, record));
        holder.dateTextView.setText(mDateFormat.format(new Date(record.getDate())));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onRootClick(holder.getAdapterPosition());
            }
        });
        holder.detailTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onRightButtonClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * "Missed", "Incoming" or "Outgoing", followed by the video mark for a video call.
     */
    static String getTypeText(Context context, CallRecord record) {
        int type;
        if (record.getMissed()) {
            type = R.string.call_record_type_missed;
        } else if (record.getIncoming()) {
            type = R.string.call_record_type_incoming;
        } else {
            type = R.string.call_record_type_outgoing;
        }
        String text = context.getString(type);
        if (record.getVideo()) {
            text += " " + context.getString(R.string.call_record_type_video);
        }
        return text;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTextView;
        TextView numberTextView;
        TextView typeTextView;
        TextView dateTextView;
        TextView detailTextView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameTextView = itemView.findViewById(R.id.call_record_item_tv_name);
            numberTextView = itemView.findViewById(R.id.call_record_item_tv_number);
            typeTextView = itemView.findViewById(R.id.call_record_item_tv_type);
            dateTextView = itemView.findViewById(R.id.call_record_item_tv_date);
            detailTextView = itemView.findViewById(R.id.call_record_item_tv_detail);
        }
    }
}
