/*
 * Shows notifications in a RecyclerView, one row per Package with its message and date. Each
 * holder finds its two text views once, and each bind only sets their text from the item at that
 * position.
 */
package com.draterio.indoasian.iv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draterio.indoasian.iv.R;
import com.draterio.indoasian.iv.model.Package;

import java.util.List;

public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.MyViewHolder> {

    private Context context;
    /**
     * The caller's list is used as is. getItemCount and binding read its current contents.
     */
    private List<Package> lNotificationList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView genre,tvNotifyMessage,tvDate;

        public MyViewHolder(View view) {
            super(view);

            tvNotifyMessage=(TextView)view.findViewById(R.id.tvNotifyMessage);
            tvDate=(TextView)view.findViewById(R.id.tvDate);
        }
    }


    @Override
    public NotificationListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false gives the row layout params from the RecyclerView without
        // attaching it, which RecyclerView does itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_notification_list, parent, false);



        return new MyViewHolder(itemView);
    }
    public NotificationListAdapter(Context context,List<Package> lNotificationList) {
        this.context=context;
        this.lNotificationList=lNotificationList;
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Both texts are set on every bind, so a recycled holder shows nothing from its previous
        // item.
        holder.tvNotifyMessage.setText(lNotificationList.get(position).getMessage());
        holder.tvDate.setText(lNotificationList.get(position).getDate());

    }

    @Override
    public int getItemCount() {
        return lNotificationList.size();
    }
}
