/*
 * Shows the user's trip orders as list rows and, on tap, opens the detail screen that fits the
 * order's type and status. getView fills in time, status, start and end address, greying the
 * status text for finished or unreviewed orders. The click handler puts the order and its type in
 * an Intent. For running statuses it then picks PostPaid or OrderDetailRunning, and for the
 * finished status OrderDetailReview or OrderDetailOver; statuses outside both sets start nothing.
 * Built-in item clicks are turned off, so the per-row listener is the only tap path.
 */
package com.taltanix.daijia.consumer.emclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.data.ShenBuOrder;
import com.taltanix.daijia.consumer.emclient.utils.DateFormatUtils;
import com.taltanix.daijia.consumer.emclient.utils.LogUtil;
import com.taltanix.daijia.consumer.emclient.view.OrderDetailOver;
import com.taltanix.daijia.consumer.emclient.view.OrderDetailReview;
import com.taltanix.daijia.consumer.emclient.view.OrderDetailRunning;
import com.taltanix.daijia.consumer.emclient.view.PostPaid;

import java.util.ArrayList;
import java.util.List;

//行程订单
public class OrderAdapter extends BaseAdapter {

    private List<ShenBuOrder> orders = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    public OrderAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setList(List<ShenBuOrder> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }

    /**
     * Every row reports itself disabled, so the list's own item click and selection do not fire;
     * taps reach only the row listener set in getView.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int i) {
        return orders.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the order's own id rather than its position.
        return orders.get(i).id;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_shenbu_order, null);
            ViewHolder holder = new ViewHolder();
            holder.order_time = (TextView) view.findViewById(R.id.order_time);
            holder.order_status = (TextView) view.findViewById(R.id.order_status);
            holder.out_set_place = (TextView) view.findViewById(R.id.out_set_place);
            holder.to_place = (TextView) view.findViewById(R.id.to_place);
            view.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        final ShenBuOrder order = orders.get(i);
        String date = DateFormatUtils.format(order.serverTime, "yyyy-MM-dd HH:mm");
        holder.order_time.setText(date);
        // Finished and unreviewed orders get grey text through an HTML font tag; every other
        // status keeps the layout's default colour.
        if (order.getStatus().equals("已完成") || order.getStatus().equals("未评价")) {
            holder.order_status.setText(Html.fromHtml("<font color='#808080'>" + order.getStatus() + "</font>"));
        } else {
            holder.order_status.setText(order.getStatus());
        }
        holder.out_set_place.setText(order.startAddress);
        holder.to_place.setText(order.endAddress);
        // The listener is rebound on each bind, so a recycled row acts on the order it now shows.
        // The order goes in as an extra, which needs ShenBuOrder to be Serializable or Parcelable.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("order", order);
                intent.putExtra("orderType", order.getType());
                LogUtil.e("orderType", order.getType() + "");
                // Running statuses and the finished status differ by type. Types 1 and 2 run
                // through 0–4 and finish at 5, type 3 runs through 0–3 and finishes at 4, and type
                // 0 runs through 0–2 and finishes at 3 or 6. For example, type 0 with status 6 and
                // review false opens OrderDetailReview, while type 1 with status 6 sets no class
                // and opens nothing. Types other than 0 to 3 are ignored.
                if (order.getType() == 1) {
                    intent.putExtra("orderId", order.id);
                    if (order.status == 0 || order.status == 1 || order.status == 2 || order.status == 3 || order.status == 4) {
                        // A running order with treatment set goes to PostPaid instead of the
                        // running detail screen, and then gets no title extra.
                        if (order.treatment) {
                            intent.setClass(context, PostPaid.class);
                        } else {
                            intent.setClass(context, OrderDetailRunning.class);
                            intent.putExtra("title", order.getStatus());
                        }
                    } else if (order.status == 5) {
                        if (order.review == false) {// 去评价
                            intent.setClass(context, OrderDetailReview.class);
                        } else if (order.review == true) {// 已评价
                            intent.setClass(context, OrderDetailOver.class);
                        }
                    }
                    // setClass is the only call that sets a component here, so a null component
                    // means no branch matched and the tap is dropped.
                    if (intent.getComponent() != null) {// 已销单等状态无详情页
                        context.startActivity(intent);
                    }
                } else if (order.getType() == 3) {
                    // Type 3 passes orderId where the other types pass id.
                    intent.putExtra("orderId", order.orderId);
                    if (order.status == 0 || order.status == 1 || order.status == 2 || order.status == 3) {
                        if (order.treatment) {
                            intent.setClass(context, PostPaid.class);
                        } else {
                            intent.setClass(context, OrderDetailRunning.class);
                            intent.putExtra("title", order.getStatus());
                        }
                    } else if (order.status == 4) {
                        if (order.review == false) {// 去评价
                            intent.setClass(context, OrderDetailReview.class);
                        } else if (order.review == true) {// 已评价
                            intent.setClass(context, OrderDetailOver.class);
                        }
                    }
                    if (intent.getComponent() != null) {// 已销单等状态无详情页
                        context.startActivity(intent);
                    }
                } else if (order.getType() == 0) {
                    intent.putExtra("orderId", order.id);
                    if (order.status == 0 || order.status == 1 || order.status == 2) {
                        if (order.treatment) {
                            intent.setClass(context, PostPaid.class);
                        } else {
                            intent.setClass(context, OrderDetailRunning.class);
                            intent.putExtra("title", order.getStatus());
                        }
                    } else if (order.status == 3 || order.status == 6) {
                        if (order.review == false) {// 去评价
                            intent.setClass(context, OrderDetailReview.class);
                        } else if (order.review == true) {// 已评价
                            intent.setClass(context, OrderDetailOver.class);
                        }
                    }
                    if (intent.getComponent() != null) {// 已销单等状态无详情页
                        context.startActivity(intent);
                    }
                } else if (order.getType() == 2) {
                    intent.putExtra("orderId", order.id);
                    if (order.status == 0 || order.status == 1 || order.status == 2 || order.status == 3 || order.status == 4) {
                        if (order.treatment) {
                            intent.setClass(context, PostPaid.class);

                        } else {
                            intent.setClass(context, OrderDetailRunning.class);
                            intent.putExtra("title", order.getStatus());
                        }
                    } else if (order.status == 5) {
                        if (order.review == false) {// 去评价
                            intent.setClass(context, OrderDetailReview.class);
                        } else if (order.review == true) {// 已评价
                            intent.setClass(context, OrderDetailOver.class);
                        }
                    }
                    if (intent.getComponent() != null) {// 已销单等状态无详情页
                        context.startActivity(intent);
                    }
                }
            }
        });
        return view;
    }

    final class ViewHolder {
        public TextView order_time;
        public TextView order_status;
        public TextView out_set_place;
        public TextView to_place;

    }
}
