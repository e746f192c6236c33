/*
 * Lists the member's notices in a pull-to-refresh list whose rows come from the presenter's
 * adapter, and opens a tapped notice's link in WebBrowserActivity. The activity itself keeps only
 * the page number: onCreate and onRefresh ask the presenter for page 0, and onLoadMore asks for
 * the next page. The presenter answers through xListStopRefresh, showLoadMore and hideLoadMore.
 * After each answer, the empty-state view follows the presenter's activeNoticeInfos.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.data.ActiveNoticeInfo;
import com.taltanix.daijia.consumer.emclient.presenter.MessageNotifiPresenter;
import com.taltanix.daijia.consumer.emclient.utils.DateFormatUtils;
import com.taltanix.daijia.consumer.emclient.utils.StringUtils;
import com.taltanix.daijia.consumer.emclient.viewInterface.MessageNotifiViewInterface;
import com.taltanix.daijia.consumer.emclient.xlist.XListView;

/**
 * The member's notices, paged from 0; a notice with a link opens it in the in-app browser.
 */
public class MessageNotifiActionActivity extends BaseActivity implements MessageNotifiViewInterface,
        XListView.IXListViewListener {

    private XListView noticeList;
    private MessageNotifiPresenter presenter;
    /**
     * Page last requested: refresh resets it to 0, and each load-more adds one, so after two
     * load-mores it is 2.
     */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_notifi);
        noticeList = (XListView) findViewById(R.id.notice_list);
        presenter = new MessageNotifiPresenter(this, this);
        noticeList.setAdapter(presenter.adapter);
        // Pulling up for more stays off until the presenter calls showLoadMore.
        noticeList.setPullLoadEnable(false);
        noticeList.setXListViewListener(this);
        noticeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the parent, and the instanceof test ignores any row
                // that is not a notice; a notice with a blank or missing url does nothing.
                Object item = parent.getItemAtPosition(position);
                if (item instanceof ActiveNoticeInfo && StringUtils.isNotBlank(((ActiveNoticeInfo) item).url)) {
                    Intent intent = new Intent(MessageNotifiActionActivity.this, WebBrowserActivity.class);
                    intent.putExtra("title", "消息通知");
                    intent.putExtra("url", ((ActiveNoticeInfo) item).url);
                    startActivity(intent);
                }
            }
        });
        presenter.pageNotice(page);
    }

    @Override
    public void xListStopRefresh() {
        // Both stop calls run whichever gesture started the request, so this one callback ends
        // either a refresh or a load-more.
        noticeList.stopRefresh();
        noticeList.stopLoadMore();
        noticeList.setRefreshTime(DateFormatUtils.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm"));
        // The empty-state view is shown only when the presenter's list holds no notices after the
        // answer.
        findViewById(R.id.no_notice).setVisibility(presenter.activeNoticeInfos.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideLoadMore() {
        noticeList.setPullLoadEnable(false);
    }

    @Override
    public void showLoadMore() {
        noticeList.setPullLoadEnable(true);
    }

    @Override
    public void onRefresh() {
        page = 0;
        presenter.pageNotice(page);
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request, so the first load-more after a refresh asks for
        // page 1.
        page++;
        presenter.pageNotice(page);
    }
}
