/*
 * Shows one row per Account with a title, a register switch and a coloured status dot, and
 * forwards row taps and switch changes to a listener the caller supplies. The list reference is
 * shared with the caller, and rows are redrawn only when refreshRegisterStatus or another notify
 * call runs. Any switch change starts a 3-second lockout shared by all rows. During it, touches on
 * any switch are consumed and reported through onCheckDisabled instead of toggling the switch.
 */
package com.gallarel.sipdex.contract.setting;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kyleduo.switchbutton.SwitchButton;
import com.gallarel.sipdex.R;
import com.gallarel.sipdex.bean.Account;
import com.gallarel.sipdex.sip.ISIP;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.ViewHolder>
{
    /**
     * Read by the touch listener on the UI thread, and set back to true from the Timer's
     * background thread 3000 ms after a switch change.
     */
    private boolean switchClickable = true;

    /**
     * Callbacks receive the adapter position at the moment of the event, which can be
     * RecyclerView.NO_POSITION (-1) if the row was removed in the meantime.
     */
    static interface OnClickListener
    {
        void onAccountItemClick(int position);
        void onAccountItemCheckChanged(int position, boolean isChecked);
        void onCheckDisabled(int position);
    }

    private Context mContext;

    private ArrayList<Account> mAccountList;

    private OnClickListener mListener;

    AccountAdapter(Context context, ArrayList<Account> accountList, OnClickListener listener)
    {
        this.mContext = context;
        this.mAccountList = accountList;
        this.mListener = listener;
    }

    /**
     * Swaps the reference only; nothing is redrawn until a notify call, and a null list makes
     * getItemCount return 0.
     */
    void setAccountList(ArrayList<Account> accountList)
    {
        this.mAccountList = accountList;
    }

    /**
     * Redraws every row, and each rebind re-reads that row's Account state to recolour its dot.
     */
    void refreshRegisterStatus(ISIP.RegisterListener.RegisterState state)
    {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_setting_account, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int position)
    {
        Account account = mAccountList.get(position);

        // Only a null alias falls back to the username; an empty alias still takes priority and
        // gives an empty title.
        viewHolder.setting_tv_account_item_title.setText(account.getAlias() == null ? account.getUsername() : account.getAlias());   // 标题(优先显示账号别名)

        // The NoEvent setters change the switch without calling a listener, which matters because
        // a recycled holder still carries the previous binding's listener until it is replaced
        // below. The checked state is applied without animation.
        if (account.isDefaultRegister())
            viewHolder.setting_switch_account_item_register.setCheckedImmediatelyNoEvent(true);
        else
            viewHolder.setting_switch_account_item_register.setCheckedImmediatelyNoEvent(false);

        // 设置状态小球的颜色
        if (account.isDefaultRegister())
        {
            // The background must be a GradientDrawable or this cast throws; a null state takes
            // the unregistered colour, like NONE.
            GradientDrawable drawable = (GradientDrawable)viewHolder.setting_view_status.getBackground().mutate();
            if (account.getState() != null)
            {
                switch (account.getState())
                {
                    case REGISTER_SUCCESS:
                        drawable.setColor(mContext.getResources().getColor(R.color.colorStatusRegisterSuccess));
                        break;
                    case REGISTER_FAIL:
                        drawable.setColor(mContext.getResources().getColor(R.color.colorStatusRegisterFail));
                        break;
                    case REGISTERING:
                        drawable.setColor(mContext.getResources().getColor(R.color.colorStatusRegistering));
                        break;
                    case NONE:
                        drawable.setColor(mContext.getResources().getColor(R.color.colorStatusUnRegister));
                        break;
                }
            }
            else
                drawable.setColor(mContext.getResources().getColor(R.color.colorStatusUnRegister));
        }
        else
        {
            ((GradientDrawable)viewHolder.setting_view_status.getBackground().mutate()).setColor(mContext.getResources().getColor(R.color.colorStatusUnRegister));
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                mListener.onAccountItemClick(viewHolder.getAdapterPosition());
            }
        });
        viewHolder.setting_switch_account_item_register.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Example: a change at t=0 blocks switch touches in every row until t=3000 ms,
                // when the timer task sets the flag back.
                switchClickable = false;
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        switchClickable = true;
                    }
                }, 3000);
                mListener.onAccountItemCheckChanged(viewHolder.getAdapterPosition(), isChecked);
            }
        });
        // Returning false lets the switch handle the touch normally; returning true swallows it,
        // so the switch cannot toggle during the lockout.
        viewHolder.setting_switch_account_item_register.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (switchClickable)
                    return false;
                mListener.onCheckDisabled(viewHolder.getAdapterPosition());
                return true;
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return mAccountList == null ? 0 : mAccountList.size();
    }

    /**
     * ButterKnife.bind fills the three fields from the item view through
     * AccountAdapter$ViewHolder_ViewBinding.
     */
    class ViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.setting_tv_account_item_title) TextView setting_tv_account_item_title;
        @BindView(R.id.setting_switch_account_item_register) SwitchButton setting_switch_account_item_register;
        @BindView(R.id.setting_view_status) View setting_view_status;

        ViewHolder(@NonNull View view)
        {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
