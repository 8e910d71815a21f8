/*
 * Shows two contact lists, local and server, each with pull-to-refresh, sticky section headers and
 * a side index of sort keys that scrolls its list when tapped. ContactPresenter loads each list
 * off the main thread and hands it to an observer built here, which stores it, creates or
 * refreshes the adapters, rebuilds the header decoration and index, and hides the spinner.
 * currentType tracks which tab's root is visible, and the add button is hidden on the remote tab.
 * Tapping a contact or the add button posts a sticky event, then starts a screen whose local
 * refresh result reloads the local list.
 */
package com.gallarel.sipdex.contract.contact;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallarel.sipdex.R;
import com.gallarel.sipdex.bean.Contact;
import com.gallarel.sipdex.common.Const;
import com.gallarel.sipdex.event.ContactEditEvent;
import com.gallarel.sipdex.event.ContactEvent;
import com.gallarel.sipdex.mvp.BaseFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import sing.sticky.StickyRecyclerHeadersDecoration;

/**
 * 通讯录 Fragment
 */
public class ContactFragment extends BaseFragment<ContactPresenter> {

    @BindView(R.id.contact_tv_title_local)
    TextView contact_tv_title_local;
    @BindView(R.id.contact_tv_title_remote)
    TextView contact_tv_title_remote;
    @BindView(R.id.contact_root_local)
    View contact_root_local;
    @BindView(R.id.contact_root_remote)
    View contact_root_remote;
    //本地通讯录
    @BindView(R.id.contact_recycler_view_local)
    RecyclerView contact_recycler_view_local;
    @BindView(R.id.contact_progress_bar_local)
    ProgressBar contact_progress_bar_local;
    //远程通讯录
    @BindView(R.id.contact_recycler_view_remote)
    RecyclerView contact_recycler_view_remote;
    @BindView(R.id.contact_progress_bar_remote)
    ProgressBar contact_progress_bar_remote;
    //下拉刷新控件
    @BindView(R.id.contact_refresh_local)
    SmartRefreshLayout contact_refresh_local;
    @BindView(R.id.contact_refresh_remote)
    SmartRefreshLayout contact_refresh_remote;

    //本地快速索引
    @BindView(R.id.contact_recycler_view_local_sort)
    RecyclerView contact_recycler_view_local_sort;
    //远程快速索引
    @BindView(R.id.contact_recycler_view_remote_sort)
    RecyclerView contact_recycler_view_remote_sort;

    //添加按钮
    @BindView(R.id.contact_iv_add)
    ImageView contact_iv_add;

    /**
     * Which tab is showing; it starts at TYPE_LOCAL and only the two title click handlers change
     * it, using it to ignore a tap on the tab that is already shown.
     */
    private int currentType = TYPE_LOCAL;
    private static final int TYPE_LOCAL = 1, TYPE_REMOTE = 2;

    /**
     * Replaced by every local load; the item and index click handlers read positions from it, so
     * it has to match what mLocalAdapter is showing.
     */
    private ArrayList<Contact> mLocalContactList; //本地联系人列表
    private ContactAdapter mLocalAdapter;   //本地联系人 Adapter
    private ContactSortAdapter mLocalSortAdapter;//本地联系人索引Adapter
    /**
     * Distinct sort keys in list order, rebuilt on each load; it starts as an empty list so the
     * field is never null.
     */
    private ArrayList<String> mLocalSortList = new ArrayList<>();//本地联系人的索引列表

    /**
     * Stays null until a non-empty remote list arrives, because the remote observer ignores empty
     * results.
     */
    private ArrayList<Contact> mRemoteContactList; //服务器上联系人列表
    private ContactAdapter mRemoteAdapter;  //服务器上 联系人 Adapter
    private ContactSortAdapter mRemoteSortAdapter;//服务器上 联系人 索引Adapter
    private ArrayList<String> mRemoteSortList = new ArrayList<>();//服务器上 联系人的索引列表

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact, container, false);
    }


    /**
     * Layout managers are set and the spinners made visible before the loads start, so the
     * observers can hide the spinners when data or an error comes back. The first loads pass
     * refresh false and pull-to-refresh passes true; what the flag changes is decided by
     * DataModel.
     */
    @Override
    protected void initView() {
        //初始化列表
        contact_recycler_view_local.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        contact_recycler_view_remote.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));


        //设置下拉刷新
        contact_refresh_local.setRefreshHeader(new BezierRadarHeader(getActivity()).setEnableHorizontalDrag(true)
                .setPrimaryColor(mContext.getResources().getColor(R.color.colorTheme)))
                .setOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh(RefreshLayout refreshlayout) {
                        // Each pull builds a fresh observer and asks for a refreshed load; that
                        // observer ends the refresh animation on success or error.
                        mPresenter.getLocalContact(getLocalContactLoadObserver(), true);
                    }
                });
        contact_refresh_remote.setRefreshHeader(new BezierRadarHeader(getActivity()).setEnableHorizontalDrag(true)
                .setPrimaryColor(mContext.getResources().getColor(R.color.colorTheme)))
                .setOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh(RefreshLayout refreshlayout) {
                        mPresenter.getRemoteContact(getRemoteContactLoadObserver(), true);
                    }
                });

        //显示进度条
        contact_progress_bar_local.setVisibility(View.VISIBLE);
        contact_progress_bar_remote.setVisibility(View.VISIBLE);

        //获取联系人，更新界面
        mPresenter.getLocalContact(getLocalContactLoadObserver(), false);
        mPresenter.getRemoteContact(getRemoteContactLoadObserver(), false);

        //设置快速索引 RecyclerView
        contact_recycler_view_local_sort.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        contact_recycler_view_remote_sort.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
    }


    /**
     * 获取加载本地联系人的观察者
     */
    private Observer getLocalContactLoadObserver() {
        return new Observer<ArrayList<Contact>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ArrayList<Contact> data) {
                // An empty local result still updates the screen: it is kept as an empty list, so
                // the adapter and index end up empty rather than keeping the previous contacts.
                if (data == null || data.isEmpty()) {
                    data = new ArrayList<>();
                }
                mLocalContactList = data;
                // The adapter and its click listener are made once; later loads only swap its
                // data, and the listener reads mLocalContactList so a tap always resolves against
                // the newest list.
                if (mLocalAdapter == null) {
                    mLocalAdapter = new ContactAdapter(mContext, data, new ContactAdapter.OnClickListener() {
                        @Override
                        public void onClick(int position) {
                            // Runs on the main thread before the event is posted, so the contact
                            // placed in the event has already been passed through this call; the
                            // true flag in the event marks the contact as local.
                            mPresenter.getLocalContactCompleteInfo(mLocalContactList.get(position)); //补全数据
                            //传递数据给联系人详情界面
                            EventBus.getDefault().postSticky(new ContactEvent(mLocalContactList.get(position), true));
                            //跳转到联系人详情界面
                            Intent intent = new Intent(mContext, ContactDetailActivity.class);
                            // Same request code as the add button, so a refresh result coming back
                            // from either screen reloads this list in onActivityResult.
                            startActivityForResult(intent, Const.REQUEST_CODE_FROM_LOCAL_CONTACT);
                        }
                    });
                    contact_recycler_view_local.setAdapter(mLocalAdapter);
                } else {
                    mLocalAdapter.refreshList(data);
                }
                // Old decorations are removed before a new sticky-header decoration over the
                // current adapter is added, so repeated loads do not stack headers.
                for (int i = 0; i < contact_recycler_view_local.getItemDecorationCount(); i++) {
                    contact_recycler_view_local.removeItemDecorationAt(i); //清空多余的StickyHeaderView
                }
                contact_recycler_view_local.addItemDecoration(new StickyRecyclerHeadersDecoration(mLocalAdapter));
                //数据获取完毕取消进度条
                if (contact_progress_bar_local.getVisibility() == View.VISIBLE) {
                    contact_progress_bar_local.setVisibility(View.GONE);
                }
                contact_recycler_view_local.setVisibility(View.VISIBLE);
                //下拉刷新完毕
                contact_refresh_local.finishRefresh(500);

                //快速索引
                mLocalSortList = new ArrayList<>();
                // The index gets each sort key that differs from the key before it, so it matches
                // the list only when contacts arrive grouped by key: keys A, A, B, C, C give [A,
                // B, C], while A, B, A gives [A, B, A]. Empty data gives an empty index.
                if (data.size() > 0) {
                    String current = data.get(0).getSortKey();
                    mLocalSortList.add(current);
                    for (int i = 0; i < data.size(); i++) {
                        if (!current.equals(data.get(i).getSortKey())) {
                            current = data.get(i).getSortKey();
                            mLocalSortList.add(current);
                        }
                    }
                }
                // The index adapter is created once; because mLocalSortList is reassigned on each
                // load, later loads have to hand the new list over through refreshList.
                if (mLocalSortAdapter == null) {
                    mLocalSortAdapter = new ContactSortAdapter(mContext, mLocalSortList, new ContactSortAdapter.OnClickListener() {
                        @Override
                        public void onSortItemClick(int position, String sort) {
                            contact_recycler_view_local.stopScroll(); //停止惯性滑动
                            // getChildAt(1) is read just below, so at least two attached children
                            // are needed before scrolling.
                            if (contact_recycler_view_local.getChildCount() < 2) { //条目不足时不需要滚动
                                return;
                            }
                            /**
                             * 点快速索引自动滚动
                             * 计算方式为：（索引 + 条目）* 条目高度
                             */
                            int height = contact_recycler_view_local.getChildAt(1).getHeight(); //第一个条目高度
                            // Scrolling up by this many row heights brings the list back to its
                            // start; RecyclerView stops at the top edge, so scrolling further than
                            // needed has no further effect.
                            int moveTopHeight = (mLocalContactList.size() + 27 + 10) * height; //拉到最顶端的高度
                            contact_recycler_view_local.scrollBy(0, -1 * moveTopHeight); //拉到最顶端

                            //下面步骤 把点击索引对应的联系人显示到屏幕上
                            int scrollHeight = 0;
                            // Read after the jump to the top, so these measure the first attached
                            // child at the start of the list.
                            int sortHeight = contact_recycler_view_local.getChildAt(0).getTop(); //索引位置
                            int itemHeight = contact_recycler_view_local.getChildAt(0).getHeight(); //条目高度
                            // The offset adds sortHeight once for each index entry before the
                            // tapped key, then itemHeight once for each contact before the first
                            // one with that key; with keys A, A, B and a tap on B, that is one
                            // sortHeight plus two itemHeights. A key that is not found adds a
                            // height for every entry.
                            for (int i = 0; i < mLocalSortList.size(); i++) {
                                if (mLocalSortList.get(i).equals(sort)) {
                                    break;
                                }
                                scrollHeight = scrollHeight + sortHeight;
                            }
                            for (int i = 0; i < mLocalContactList.size(); i++) {
                                if (mLocalContactList.get(i).getSortKey().equals(sort)) {
                                    break;
                                }
                                scrollHeight = scrollHeight + itemHeight;
                            }
                            contact_recycler_view_local.scrollBy(0, scrollHeight);
                        }
                    });
                    contact_recycler_view_local_sort.setAdapter(mLocalSortAdapter);
                } else {
                    mLocalSortAdapter.refreshList(mLocalSortList);
                }
            }

            // On an error the spinner is hidden and the refresh animation ended as well.
            @Override
            public void onError(Throwable e) {
                Log.e("SipCall", "[ContactFragment]initLocalContact error", e);
                contact_progress_bar_local.setVisibility(View.GONE);
                contact_refresh_local.finishRefresh(500);
            }

            @Override
            public void onComplete() {

            }
        };
    }

    /**
     * 获取加载远端联系人的观察者
     */
    private Observer getRemoteContactLoadObserver() {
        return new Observer<ArrayList<Contact>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            // Unlike the local observer, null or empty input returns early, so the old list is
            // left as it was (a failed request gives an empty list too); the spinner and the
            // refresh still end.
            @Override
            public void onNext(ArrayList<Contact> data) {
                if (data == null || data.isEmpty()) {
                    contact_progress_bar_remote.setVisibility(View.GONE);
                    contact_refresh_remote.finishRefresh(500);
                    return;
                }
                // From here on this mirrors the local observer, but only non-empty data gets this
                // far.
                mRemoteContactList = data;
                if (mRemoteAdapter == null) {
                    mRemoteAdapter = new ContactAdapter(mContext, data, new ContactAdapter.OnClickListener() {
                        @Override
                        public void onClick(int position) {
                            //传递数据给联系人详情界面
                            EventBus.getDefault().postSticky(new ContactEvent(mRemoteContactList.get(position), false));
                            //跳转到联系人详情界面
                            Intent intent = new Intent(mContext, ContactDetailActivity.class);
                            // onActivityResult does not handle this request code, so returning
                            // from a remote contact's detail screen reloads neither list.
                            startActivityForResult(intent, Const.REQUEST_CODE_REMOTE_CONTACT_ITEM);
                        }
                    });
                    contact_recycler_view_remote.setAdapter(mRemoteAdapter);
                } else {
                    mRemoteAdapter.refreshList(data);
                }
                for (int i = 0; i < contact_recycler_view_remote.getItemDecorationCount(); i++) {
                    contact_recycler_view_remote.removeItemDecorationAt(i); //清空多余的StickyHeaderView
                }
                contact_recycler_view_remote.addItemDecoration(new StickyRecyclerHeadersDecoration(mRemoteAdapter));
                //数据获取完毕取消进度条
                if (contact_progress_bar_remote.getVisibility() == View.VISIBLE) {
                    contact_progress_bar_remote.setVisibility(View.GONE);
                }
                contact_recycler_view_remote.setVisibility(View.VISIBLE);
                //下拉刷新完毕
                contact_refresh_remote.finishRefresh(500);

                //快速索引
                mRemoteSortList = new ArrayList<>();
                // data cannot be empty here because of the early return, so the first key is read
                // without a size check; the index is then built the same way as on the local side.
                String current = data.get(0).getSortKey();
                mRemoteSortList.add(current);
                for (int i = 0; i < data.size(); i++) {
                    if (!current.equals(data.get(i).getSortKey())) {
                        current = data.get(i).getSortKey();
                        mRemoteSortList.add(current);
                    }
                }
                if (mRemoteSortAdapter == null) {
                    mRemoteSortAdapter = new ContactSortAdapter(mContext, mRemoteSortList, new ContactSortAdapter.OnClickListener() {
                        @Override
                        public void onSortItemClick(int position, String sort) {
                            contact_recycler_view_remote.stopScroll(); //停止惯性滑动
                            if (contact_recycler_view_remote.getChildCount() == 1) { //无数据时不需要滚动
                                return;
                            }
                            /**
                             * 点快速索引自动滚动
                             * 计算方式为：（索引 + 条目）* 条目高度
                             */
                            int height = contact_recycler_view_remote.getChildAt(1).getHeight(); //第一个条目高度
                            // Same two-step jump as the local index: up to the start, then down by
                            // index and item offsets for the tapped key.
                            int moveTopHeight = (mRemoteContactList.size() + 27 + 10) * height; //拉到最顶端的高度
                            contact_recycler_view_remote.scrollBy(0, -1 * moveTopHeight); //拉到最顶端

                            //下面步骤 把点击索引对应的联系人显示到屏幕上
                            int scrollHeight = 0;
                            int sortHeight = contact_recycler_view_remote.getChildAt(0).getTop(); //索引位置
                            int itemHeight = contact_recycler_view_remote.getChildAt(0).getHeight(); //条目高度
                            for (int i = 0; i < mRemoteSortList.size(); i++) {
                                if (mRemoteSortList.get(i).equals(sort)) {
                                    break;
                                }
                                scrollHeight = scrollHeight + sortHeight;
                            }
                            for (int i = 0; i < mRemoteContactList.size(); i++) {
                                if (mRemoteContactList.get(i).getSortKey().equals(sort)) {
                                    break;
                                }
                                scrollHeight = scrollHeight + itemHeight;
                            }
                            contact_recycler_view_remote.scrollBy(0, scrollHeight);
                        }
                    });
                    contact_recycler_view_remote_sort.setAdapter(mRemoteSortAdapter);
                } else {
                    mRemoteSortAdapter.refreshList(mRemoteSortList);
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e("SipCall", "[ContactFragment]initRemoteContact error", e);
                contact_progress_bar_remote.setVisibility(View.GONE);
                contact_refresh_remote.finishRefresh(500);
            }

            @Override
            public void onComplete() {

            }
        };
    }

    /**
     * 生命周期 onResume <br/>
     * 界面跳转或者暂停再恢复时加载本地联系人
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reloads the local list with refresh true every time the fragment resumes, on top of any
        // reload started by onActivityResult.
        mPresenter.getLocalContact(getLocalContactLoadObserver(), true);
    }

    @OnClick(R.id.contact_tv_title_local)
    public void onLocalClick() {
        // Acts only when switching away from the remote tab, so tapping the tab already shown
        // changes nothing.
        if (currentType == TYPE_REMOTE) { //跳到另一个界面
            contact_tv_title_local.setBackgroundResource(R.drawable.call_record_bg_title_left_focused);
            contact_tv_title_local.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
            contact_tv_title_remote.setBackgroundResource(R.drawable.call_record_bg_title_right_default);
            contact_tv_title_remote.setTextColor(mContext.getResources().getColor(R.color.colorTheme));
            currentType = TYPE_LOCAL;
            contact_root_local.setVisibility(View.VISIBLE);
            contact_root_remote.setVisibility(View.GONE);

            contact_iv_add.setVisibility(View.VISIBLE); //显示添加按钮
        }
    }

    @OnClick(R.id.contact_tv_title_remote)
    public void onRemoteClick() {
        // Acts only when switching away from the local tab; the add button is hidden here and
        // shown again by onLocalClick.
        if (currentType == TYPE_LOCAL) { //跳到另一个界面
            contact_tv_title_local.setBackgroundResource(R.drawable.call_record_bg_title_left_default);
            contact_tv_title_local.setTextColor(mContext.getResources().getColor(R.color.colorTheme));
            contact_tv_title_remote.setBackgroundResource(R.drawable.call_record_bg_title_right_focused);
            contact_tv_title_remote.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
            currentType = TYPE_REMOTE;
            contact_root_local.setVisibility(View.GONE);
            contact_root_remote.setVisibility(View.VISIBLE);

            contact_iv_add.setVisibility(View.GONE); //隐藏添加按钮
        }
    }

    /**
     * 新增联系人按钮点击事件
     */
    @OnClick(R.id.contact_iv_add)
    public void onAddContactClick() {
        //发送消息给添加联系人窗口
        EventBus.getDefault().postSticky(new ContactEditEvent(Const.CONTACT_EDIT_TYPE.NEW, null));
        //弹出编辑联系人界面
        Intent intent = new Intent(mContext, ContactEditActivity.class);
        // The sticky NEW event with no contact is posted before the edit screen starts so that
        // screen can read it once it is up; the local request code means a saved contact reloads
        // the local list.
        startActivityForResult(intent, Const.REQUEST_CODE_FROM_LOCAL_CONTACT);
    }

    /**
     * <p>
     * 接收子Activity返回的消息
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //刷新数据
        if (requestCode == Const.REQUEST_CODE_FROM_LOCAL_CONTACT && resultCode == Const.RESULT_CODE_REFRESH_CONTACT) {
            // Only the local request code combined with the refresh result triggers a reload;
            // every other code and result, including the remote detail's, is ignored.
            mPresenter.getLocalContact(getLocalContactLoadObserver(), true);
        }
    }

}
