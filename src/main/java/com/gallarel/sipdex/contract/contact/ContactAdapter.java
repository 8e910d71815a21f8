/*
 * Feeds a RecyclerView with one contact row per list entry and supplies sticky section headers
 * keyed by each contact's sort key. Rows show the name, report taps to the given listener by
 * position, and show a divider only when the next row has the same sort key. The list is read in
 * place, and refreshList swaps it and redraws everything.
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
import com.gallarel.sipdex.bean.Contact;

import java.util.ArrayList;

import sing.sticky.StickyRecyclerHeadersAdapter;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ViewHolder>
        implements StickyRecyclerHeadersAdapter<ContactAdapter.HeaderViewHolder> {
    private ArrayList<Contact> mContactList;
    private Context mContext;
    private OnClickListener mListener;

    public ContactAdapter(Context context, ArrayList<Contact> contactList, OnClickListener listener) {
        mContext = context;
        mContactList = contactList;
        mListener = listener;
    }


    /**
     * Replaces the list reference instead of copying it, then asks for a full rebind because no
     * per-item change is known.
     */
    void refreshList(ArrayList<Contact> contactList) {
        mContactList = contactList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(mContext).inflate(R.layout.recycler_item_contact, parent, false);

        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.contact_item_tv_title) TextView contact_item_tv_title;
        @BindView(R.id.contact_item_view_divider) View contact_item_view_divider;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.contact_item_tv_title.setText(mContactList.get(position).getName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClick(position);
            }
        });

        // The last row has no next entry, so it hides its divider; this also keeps the
        // get(position + 1) below in range.
        if (position == getItemCount() - 1) {
            holder.contact_item_view_divider.setVisibility(View.GONE);
        } else {
            //判断两条数据SortKey_position是否相等
            if (mContactList.get(position).getSortKey().equals(mContactList.get(position + 1).getSortKey())) {
                // Sort keys "A" then "A" keep the divider under the first row; "A" then "B" hide
                // it, since that row ends its header group.
                holder.contact_item_view_divider.setVisibility(View.VISIBLE);
            } else {
                holder.contact_item_view_divider.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public long getHeaderId(int position) {
        // Rows whose sort keys start with the same character share one header id, so they sit
        // under one sticky header; a key starting with 'A' gives id 65. An empty sort key would
        // throw here.
        return mContactList.get(position).getSortKey().charAt(0);
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_contact_header,parent,false);
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {
        // The header shows the whole sort key of the row it is bound for.
        holder.contact_header_item_tv_title.setText(mContactList.get(position).getSortKey());
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.contact_header_item_tv_title) TextView contact_header_item_tv_title;

        HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    @Override
    public int getItemCount() {
        return mContactList.size();
    }

    public interface OnClickListener {
        void onClick(int position);
    }
}
