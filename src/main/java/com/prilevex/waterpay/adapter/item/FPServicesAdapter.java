/*
 * Shows a list of FPService entries as rows from item_service, each with name, period,
 * description, code, an avatar and a fixed icon, plus two buttons that open other screens.
 * onBindViewHolder fills the row from the entry at its position. Each ItemViewHolder wires both
 * buttons to its own onClick, which looks the entry up again at click time. It passes the entry's
 * id and code in a Bundle to WaterPayUtils.jumFragToActivity, with the activity class chosen by
 * the button's id. The list is held by reference, not copied.
 */
package com.prilevex.waterpay.adapter.item;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prilevex.waterpay.Fragments.InvoicesFragment;
import com.prilevex.waterpay.Fragments.WaterIndexFragment;
import com.prilevex.waterpay.R;
import com.prilevex.waterpay.activities.InvoiceActivity;
import com.prilevex.waterpay.activities.WaterIndexActivity;
import com.prilevex.waterpay.helper.RoundedCornersTransformation;
import com.prilevex.waterpay.helper.WaterPayUtils;
import com.prilevex.waterpay.models.FPService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.joanzapata.iconify.fonts.MaterialIcons;

import java.util.List;

public class FPServicesAdapter extends RecyclerView.Adapter<FPServicesAdapter.ItemViewHolder> {

    private LayoutInflater inflater;
    public List<FPService> arrayList;
    public Context context;

    public FPServicesAdapter(Context context, List<FPService> arrayList) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(inflater.inflate(R.layout.item_service, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        applyTypeFace(holder);
        FPService resultItem = arrayList.get(position);
        // Every row gets the same MaterialIcons drawable tinted with colorPrimary, whatever the
        // entry holds.
        holder.rating.setImageDrawable(
                WaterPayUtils.getImageDrawable(MaterialIcons.md_3d_rotation, R.color.colorPrimary)
        );

        holder.tvServName.setText(resultItem.getName());
        holder.tvServPeriod.setText(resultItem.getPeriod());
        holder.tvServDescription.setText(resultItem.getDescription());
        // The prefix is a literal, so a code of "A12" shows as "Code : A12".
        holder.tvServCode.setText(String.format("Code : %s", resultItem.getCode()));
        // With an avatar URL, Glide loads it asynchronously, fits it to the view, rounds its
        // corners and caches it on disk. Without one, the bundled default_avatar is set, which
        // also replaces any image a recycled holder still showed.
        if (resultItem.getAvatar() != null) {
            Glide.with(context)
                    .load(resultItem.getAvatar())
                    .fitCenter()
                    .bitmapTransform(new RoundedCornersTransformation(context, 15, 2))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.ivAvatar);
        } else {
            holder.ivAvatar.setImageResource(R.drawable.default_avatar);
        }

        // Clears any color filter so the avatar is drawn in its own colors.
        holder.ivAvatar.setColorFilter(null);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    private void applyTypeFace(ItemViewHolder holder) {
        holder.tvServCode.setTypeface(ResourcesCompat.getFont(context, R.font.roboto_medium));
        holder.tvServName.setTypeface(ResourcesCompat.getFont(context, R.font.roboto_medium));
        // tvServCategorie gets a font here but no text in onBindViewHolder, so it shows whatever
        // the layout provides.
        holder.tvServCategorie.setTypeface(ResourcesCompat.getFont(context, R.font.roboto_regular));
        holder.tvServDescription.setTypeface(ResourcesCompat.getFont(context, R.font.roboto_regular));
        holder.tvServPeriod.setTypeface(ResourcesCompat.getFont(context, R.font.roboto_regular));
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {

        public TextView tvServName, tvServCategorie, tvServDescription, tvServPeriod, tvServCode;
        /**
         * Only these two buttons get click listeners; a tap elsewhere on the row does nothing
         * here.
         */
        private Button btnClientInvoices, btnInvoiceReport;
        public ImageView ivAvatar, rating;

        public ItemViewHolder(View itemView) {
            super(itemView);
            btnClientInvoices = itemView.findViewById(R.id.btn_client_invoices);
            btnInvoiceReport = itemView.findViewById(R.id.btn_invoice_report);
            ivAvatar = itemView.findViewById(R.id.serv_img);
            tvServName = itemView.findViewById(R.id.serv_name);
            tvServCategorie = itemView.findViewById(R.id.serv_categorie);
            tvServDescription = itemView.findViewById(R.id.serv_description);
            tvServPeriod = itemView.findViewById(R.id.serv_period);
            tvServCode = itemView.findViewById(R.id.serv_code);
            rating = itemView.findViewById(R.id.rating);

            btnInvoiceReport.setOnClickListener(this);
            btnClientInvoices.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition reads the row's current position at click time, so the entry
            // matches what the row now shows rather than what it showed when the holder was
            // created.
            FPService fpService = arrayList.get(getLayoutPosition());
            Bundle bundle = new Bundle();
            // Both target screens receive the same keys: serviceID as an int and serviceCode as a
            // string.
            bundle.putInt("serviceID", fpService.getId());
            bundle.putString("serviceCode", fpService.getCode());
            // A clicked view whose id matches neither case leaves the method without navigating.
            switch (v.getId()) {
                case R.id.btn_invoice_report:
                    WaterIndexFragment waterIndexFragment = new WaterIndexFragment();
                    waterIndexFragment.setArguments(bundle);
                    WaterPayUtils.jumFragToActivity(context, WaterIndexActivity.class, bundle);
                    break;
                case R.id.btn_client_invoices:
                    InvoicesFragment invoicesFragment = new InvoicesFragment();
                    invoicesFragment.setArguments(bundle);
                    WaterPayUtils.jumFragToActivity(context, InvoiceActivity.class, bundle);
                    break;
            }
        }

        @Override
        public boolean onLongClick(View v) {
            return true;
        }
    }
}
