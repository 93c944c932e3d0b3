/*
 * Shows a list of UserListModel records in a RecyclerView, each row inflated from
 * apartment_list_layout and showing only the record's getFlat_add() text. onCreateViewHolder
 * builds a ViewHolder that looks up its text view once, and onBindViewHolder fills that view for
 * each position from the shared list.
 */
package com.lanleno.guard.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.lanleno.guard.R;
import com.lanleno.guard.model.UserListModel;
import com.lanleno.guard.typeface.NexaFont;

import java.util.List;

public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.ViewHolder> {

    List<UserListModel> userList;

    Context context;

    ImageLoader imageLoader;

    /**
     * Keeps the caller's list reference as given, so later changes show only after the caller
     * notifies the adapter; a null list makes getItemCount throw.
     */
    public UserListAdapter(List<UserListModel> userList, Context context) {
        this.userList = userList;
        this.context = context;
    }

    @Override
    public UserListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.apartment_list_layout, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(UserListAdapter.ViewHolder Viewholder, int position) {

        UserListModel dataAdapterOBJ = userList.get(position);
        Viewholder.id.setText(dataAdapterOBJ.getFlat_add());


    }

    @Override
    public int getItemCount() {
        return userList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        NexaFont id;

        public ViewHolder(View itemView) {
            super(itemView);
            // R.id.id in apartment_list_layout must be a NexaFont, or this assignment throws
            // ClassCastException.
            id = itemView.findViewById(R.id.id);


        }
    }
}
