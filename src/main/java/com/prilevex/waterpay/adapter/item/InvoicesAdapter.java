/*
 * Lists Invoice records as rows from item_invoice and offers two actions per row. Tapping the row
 * opens DetailActivity with the invoice, and tapping the download text opens a centered popup
 * showing the image at the invoice's slug URL. onBindViewHolder only picks the invoice and hands
 * it to ItemViewHolder.bind, which sets fonts, texts and the status and sync icons.
 * onActionInfoPopup builds and shows the popup, then calls dimBehind, which needs the popup
 * already shown to darken the screen behind it.
 */
package com.prilevex.waterpay.adapter.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.prilevex.waterpay.R;
import com.prilevex.waterpay.activities.DetailActivity;
import com.prilevex.waterpay.helper.RoundedCornersTransformation;
import com.prilevex.waterpay.helper.WaterPayUtils;
import com.prilevex.waterpay.models.Invoice;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.joanzapata.iconify.fonts.MaterialIcons;

import java.util.List;

public class InvoicesAdapter extends RecyclerView.Adapter<InvoicesAdapter.ItemViewHolder> {

    private LayoutInflater inflater;
    public List<Invoice> arrayList;
    public Context context;
    private String url;

    public InvoicesAdapter(Context context, List<Invoice> arrayList) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.arrayList = arrayList;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(inflater.inflate(R.layout.item_invoice, parent, false));
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        Invoice invoice = arrayList.get(position);
        holder.bind(invoice);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        TextView tvBillClientName, tvBillPeriod, tvBillTotal, tvBillStatus, tvInvoiceReference, tvInvoiceDownload;
        ImageView ivBillImg, ivInvoiceSync, ivInvoiceStatus;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            ivInvoiceStatus = itemView.findViewById(R.id.invoice_status_iv);
            ivBillImg = itemView.findViewById(R.id.bill_img);
            tvInvoiceDownload = itemView.findViewById(R.id.id_download);
            tvBillClientName = itemView.findViewById(R.id.bill_client_name);
            tvBillPeriod = itemView.findViewById(R.id.bill_period);
            tvBillTotal = itemView.findViewById(R.id.bill_total);
            tvInvoiceReference = itemView.findViewById(R.id.invoice_ref);
            tvBillStatus = itemView.findViewById(R.id.bill_status);
            ivInvoiceSync = itemView.findViewById(R.id.invoice_sync);
            // The whole row is the click target for the detail screen; the download text gets its
            // own listener in bind.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The invoice is read by layout position at click time, so a recycled holder opens the
            // invoice it now shows.
            Invoice invoice = arrayList.get(getLayoutPosition());
            // Drops the first character of the reference, so "F1024" becomes "1024". The reference
            // must be non-empty, or substring throws.
            String ref = invoice.getReference().substring(1, invoice.getReference().length());
            Bundle bundle = new Bundle();
            bundle.putString("reference", ref);
            // The Invoice object itself travels in the Bundle as Serializable under "bill", next
            // to the trimmed reference under "reference".
            bundle.putSerializable("bill", invoice);
            WaterPayUtils.jumFragToActivity(context, DetailActivity.class, bundle);
        }

        @SuppressLint("RestrictedApi")
        public void bind(Invoice invoice) {
            // Both fonts are loaded on each bind and applied, so recycled rows keep the same look.
            Typeface robotoMedium = ResourcesCompat.getFont(context, R.font.roboto_medium);
            Typeface robotoRegular = ResourcesCompat.getFont(context, R.font.roboto_regular);
            tvBillClientName.setTypeface(robotoMedium);
            tvBillPeriod.setTypeface(robotoMedium);
            tvInvoiceReference.setTypeface(robotoRegular);
            tvBillStatus.setTypeface(robotoRegular);
            tvBillTotal.setTypeface(robotoMedium);
            // The raw period is formatted by WaterPayUtils before it is placed in the
            // invoice_period string.
            String period = WaterPayUtils.formatPeriod(invoice.getPeriod());

            tvBillClientName.setText(String.format(context.getString(R.string.civility), invoice.getName()));
            tvBillPeriod.setText(String.format(context.getString(R.string.invoice_period), period));
            tvBillTotal.setText(String.format(context.getString(R.string.invoice_total), invoice.getTotal()));
            tvInvoiceReference.setText(String.format(context.getString(R.string.invoice_ref), invoice.getReference()));
            // Only status 1 counts as paid; any other value, such as 0 or 2, shows the not_pay
            // text and a red cancel icon.
            if (invoice.getStatus() != 1) {
                tvBillStatus.setText(R.string.not_pay);
                ivInvoiceStatus.setImageDrawable(
                        WaterPayUtils.getImageDrawable(MaterialIcons.md_cancel, R.color.colorRed)
                );
            } else {
                tvBillStatus.setText(R.string.pay);
                ivInvoiceStatus.setImageDrawable(
                        WaterPayUtils.getImageDrawable(MaterialIcons.md_check_box, R.color.colorGreen)
                );
            }
            // The double-check icon needs both sync 1 and status 1. For example, sync 1 with
            // status 0, or sync 0 with status 1, gets the single check icon.
            MaterialIcons syncIcon = (invoice.getSync() == 1 && invoice.getStatus() == 1) ? MaterialIcons.md_done_all : MaterialIcons.md_done;
            ivInvoiceSync.setImageDrawable(
                    WaterPayUtils.getImageDrawable(syncIcon, R.color.colorPrimary)
            );
            // The listener looks the invoice up again by layout position when tapped instead of
            // capturing the bound invoice. It replaces any listener set on an earlier bind.
            tvInvoiceDownload.setOnClickListener(v -> onActionInfoPopup(v, arrayList.get(getLayoutPosition()).getSlug()));
        }
    }

    /**
     * Shows the image at url in a focusable popup centered over the window that holds view.
     */
    public void onActionInfoPopup(View view, String url) {
        // Initialize a new layout inflater instance
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflate a custom view using layout inflater
        View popupView = inflater.inflate(R.layout.invoice_custom_dialog, null);
        ImageView ivInvoice = popupView.findViewById(R.id.ivInvoice);
        // Glide fills ivInvoice asynchronously, so the popup can appear before the image arrives.
        Glide.with(context)
                .load(url)
                .fitCenter()
                .bitmapTransform(new RoundedCornersTransformation(context, 15, 2))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ivInvoice);
        // Initialize a new instance of popup window
        PopupWindow popupWindow = new PopupWindow(
                popupView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                true);
        // A non-null background, even a transparent one, lets the focusable popup close on a touch
        // outside it or on the back key.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.Animation);

        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        // Every touch on the popup content is consumed by returning true, so those touches go no
        // further.
        popupView.setOnTouchListener((v, event) -> true);
        // Must follow showAtLocation: before the popup is shown, its root view is not in a window
        // and has no WindowManager.LayoutParams to change.
        dimBehind(popupWindow);

    }

    /**
     * Takes the popup's root view, which once shown is the popup window's own view. It adds
     * FLAG_DIM_BEHIND with dimAmount 0.7 to that view's window layout params and pushes them back
     * through WindowManager.updateViewLayout. The dim scale runs from 0 for no dimming to 1 for
     * fully dark.
     */
    public static void dimBehind(PopupWindow popupWindow) {
        View container = popupWindow.getContentView().getRootView();
        Context context = popupWindow.getContentView().getContext();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
        p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.7f;
        wm.updateViewLayout(container, p);
    }
}
