/*
 * Shows a list of strings as tappable rows in a RecyclerView and reports each tap through
 * OnClickListener with the row's position and text. The adapter keeps the caller's list by
 * reference, so rows follow that list until refreshList swaps in another one and redraws.
 */
package com.gallarel.sipdex.contract.contact;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallarel.sipdex.R;

import java.util.ArrayList;

public class ContactSortAdapter extends RecyclerView.Adapter<ContactSortAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Held by reference, not copied; every position the adapter reports indexes into this list.
     */
    private ArrayList<String> mSortList;
    private OnClickListener mListener;

    public ContactSortAdapter(Context context, ArrayList<String> sortList,
                              OnClickListener listener) {
        mSortList = sortList;
        mContext = context;
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.recycler_item_contact_sort, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {
        viewHolder.contact_item_tv_sort.setText(mSortList.get(position));

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the position at tap time rather than the bound position, so a row that has
                // shifted since binding still reports its current index and matching string; a row
                // with no position yet (before the next layout pass) is ignored. mListener must be
                // non-null here.
                if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                mListener.onSortItemClick(viewHolder.getAdapterPosition(), mSortList.get(viewHolder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSortList.size();
    }

    void refreshList(ArrayList<String> sortList) {
        mSortList = sortList;
        // Rebinds every visible row, because the new list may differ at any position or in length.
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.contact_item_tv_sort)
        TextView contact_item_tv_sort;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    interface OnClickListener {
        void onSortItemClick(int position, String sort);
    }
}
