/*
 * Shows a list of Transaction records as rows from item_transaction, one text view per field.
 * onBindViewHolder reads the record at the row's position and writes nine values into the views
 * cached by ItemViewHolder. Most of those values go through format strings from resources.
 */
package com.prilevex.waterpay.adapter.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilevex.waterpay.R;
import com.prilevex.waterpay.models.Transaction;

import java.util.List;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.ItemViewHolder> {

    private LayoutInflater inflater;
    public List<Transaction> arrayList;
    private Context context;

    public TransactionAdapter(Context context, List<Transaction> arrayList) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(inflater.inflate(R.layout.item_transaction, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        Transaction transaction = arrayList.get(position);

        // Only the reference uses a literal prefix, so "T55" shows as "Ref : T55". The other
        // labels come from string resources, and the amount reuses the invoice_total format.
        holder.tvReference.setText(String.format("Ref : %s", transaction.getReference()));
        holder.tvTransAmount.setText(String.format(context.getString(R.string.invoice_total), transaction.getAmount()));
        holder.tvTransProcessingIdentify.setText(String.format(context.getString(R.string.payment_ident), transaction.getPaymentIdentifier()));
        holder.tvTransServiceCode.setText(String.format(context.getString(R.string.service_code), transaction.getServiceCode()));
        holder.tvTransMethod.setText(String.format(context.getString(R.string.payment_method), transaction.getMethod()));
        holder.tvTransClientID.setText(String.format(context.getString(R.string.client_id), transaction.getClientID()));
        holder.tvTransPhoneNumber.setText(String.format(context.getString(R.string.client_phone), transaction.getPaymentNumber()));
        // The sync value is shown as its bare number via String.valueOf, with no label or icon.
        holder.tvTransSync.setText(String.valueOf(transaction.getSync()));
        holder.tvTransDate.setText(String.format(context.getString(R.string.date_payment), transaction.getCreatedAt()));
    }

    @Override
    public int getItemCount() {
        // The count reads the list directly, so items the caller adds or removes appear once the
        // adapter is notified.
        return arrayList.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public TextView tvReference, tvTransAmount, tvTransProcessingIdentify, tvTransServiceCode,
                tvTransMethod, tvTransClientID, tvTransPhoneNumber, tvTransSync, tvTransDate;

        /**
         * Views are looked up once per inflated row and reused across every bind of that holder.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            tvReference = itemView.findViewById(R.id.trans_reference);
            tvTransAmount = itemView.findViewById(R.id.trans_amount);
            tvTransProcessingIdentify = itemView.findViewById(R.id.trans_process_identify);
            tvTransServiceCode = itemView.findViewById(R.id.trans_service_code);
            tvTransMethod = itemView.findViewById(R.id.trans_method);
            tvTransClientID = itemView.findViewById(R.id.trans_client_id);
            tvTransPhoneNumber = itemView.findViewById(R.id.trans_phone_number);
            tvTransSync = itemView.findViewById(R.id.trans_sync);
            tvTransDate = itemView.findViewById(R.id.trans_date);
        }

        @Override
        public void onClick(View v) {
            Transaction transaction = arrayList.get(getLayoutPosition());
            String ref = transaction.getReference().substring(1, transaction.getReference().length());
        }
    }
}
