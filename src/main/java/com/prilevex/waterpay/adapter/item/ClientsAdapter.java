/*
 * Binds a list of ClientResultItem records to rows inflated from item_client in a RecyclerView.
 * RecyclerView calls onCreateViewHolder to inflate a row and cache its five text views in an
 * ItemsViewHolder. It then calls onBindViewHolder for each visible position, which applies fonts
 * and copies the record's service code, name with civility, contract number, phone and creation
 * date into those views. The list is held by reference, so the caller must notify the adapter
 * after changing it.
 */
package com.prilevex.waterpay.adapter.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prilevex.waterpay.R;
import com.prilevex.waterpay.network.response.ClientResultItem;

import java.util.List;

public class ClientsAdapter extends RecyclerView.Adapter<ClientsAdapter.ItemsViewHolder> {

    private LayoutInflater inflater;
    public List<ClientResultItem> arrayList;
    public Context context;

    public ClientsAdapter(List<ClientResultItem> arrayList, Context context) {
        this.arrayList = arrayList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView, which attaches the row itself.
        return new ItemsViewHolder(inflater.inflate(R.layout.item_client, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemsViewHolder holder, int position) {
        // Fonts are set again on every bind, so a recycled holder carries them whatever row it
        // showed before.
        applyTypeFace(holder);
        ClientResultItem resultItem = arrayList.get(position);

        holder.textViewServices.setText(resultItem.getServiceCode());
        // Only an exact, case-sensitive "Female" picks the female civility; any other value, such
        // as "female" or "Male", gets the male one. getGender must not return null here.
        if (resultItem.getGender().equals("Female")) {
            holder.textViewName.setText(String.format(context.getString(R.string.civility_female), resultItem.getName()));
        } else {
            holder.textViewName.setText(String.format(context.getString(R.string.civility_male), resultItem.getName()));
        }
        holder.textViewCode.setText(resultItem.getNumContrat());
        holder.textViewPhoneNumber.setText(resultItem.getPortable());
        holder.textViewSubscriptionDate.setText(resultItem.getCreatedAt());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Gives the code and name views medium weight and the phone and services views regular; the
     * subscription date view keeps the font from the layout.
     */
    private void applyTypeFace(ItemsViewHolder holder) {
        holder.textViewCode.setTypeface(ResourcesCompat.getFont(context, R.font.roboto_medium));
        holder.textViewName.setTypeface(ResourcesCompat.getFont(context, R.font.roboto_medium));
        holder.textViewPhoneNumber.setTypeface(ResourcesCompat.getFont(context, R.font.roboto_regular));
        holder.textViewServices.setTypeface(ResourcesCompat.getFont(context, R.font.roboto_regular));
    }

    public class ItemsViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        private TextView textViewCode, textViewName, textViewPhoneNumber, textViewSubscriptionDate, textViewServices;

        public ItemsViewHolder(View itemView) {
            super(itemView);
            //item text view
            textViewCode = itemView.findViewById(R.id.code_client);
            textViewName = itemView.findViewById(R.id.client_name);
            textViewPhoneNumber = itemView.findViewById(R.id.client_phone);
            textViewServices = itemView.findViewById(R.id.client_services);
            textViewSubscriptionDate = itemView.findViewById(R.id.client_abonementDate);

        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            return true;
        }
    }
}
