/*
 * Displays invoices grouped by period as nested lists. Each outer row shows a formatted period
 * heading and hosts a vertical RecyclerView backed by an InvoicesAdapter for that period's
 * invoices. onBindViewHolder hands the section at a position to its holder, whose bind restyles
 * the heading and replaces the inner adapter, since recycled rows may have shown a different
 * period.
 */
package com.prilevex.waterpay.adapter.section;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilevex.waterpay.R;
import com.prilevex.waterpay.adapter.item.InvoicesAdapter;
import com.prilevex.waterpay.helper.FontManager;
import com.prilevex.waterpay.helper.WaterPayUtils;
import com.prilevex.waterpay.models.SectionInvoice;

import java.util.List;

public class SectionInvoiceAdapter extends RecyclerView.Adapter<SectionInvoiceAdapter.ViewHolder> {

  public Context context;
  private List<SectionInvoice> sectionList;
  /**
   * Public reference to the most recently created child adapter; each bind replaces it, so it
   * belongs to the last row bound, not to a particular period.
   */
  public InvoicesAdapter invoicesAdapter;

  public SectionInvoiceAdapter(Context context, List<SectionInvoice> sectionList) {
    this.sectionList = sectionList;
    this.context = context;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_invoice, parent, false);

    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    SectionInvoice invoiceSection = sectionList.get(position);
    holder.bind(invoiceSection);
  }

  @Override
  public int getItemCount() {
    // Number of period sections; an empty list yields no rows.
    return sectionList.size();
  }

  public class ViewHolder extends RecyclerView.ViewHolder {
    private TextView periodName;
    private RecyclerView itemRecyclerView;

    private ViewHolder(View itemView) {
      super(itemView);
      periodName = itemView.findViewById(R.id.tv_invoice_period);
      itemRecyclerView = itemView.findViewById(R.id.item_recycler_view);
    }

    public void bind(SectionInvoice invoiceSection) {
      Typeface custom_font = ResourcesCompat.getFont(context,  R.font.roboto_black);
      // The raw period is formatted first, then inserted into the invoice_period string resource,
      // and the result is styled by FontManager before being shown.
      String period  = WaterPayUtils.formatPeriod(invoiceSection.getPeriod());

      // The lint check on this format call is suppressed; String.format fills the resource's
      // format specifiers with the formatted period.
      @SuppressLint("StringFormatInvalid") SpannableStringBuilder titleText = FontManager.customizeFullTitle(context,String.format(context.getString(R.string.invoice_period), period));
      periodName.setTypeface(custom_font);
      // Font and the 24 sp size are reapplied on each bind so a recycled holder keeps no stale
      // styling. The inner list then gets a new layout manager and an adapter for this section's
      // invoices.
      periodName.setTextSize(24.0f);

      periodName.setText( titleText);

      // create a new recycler view manager
      itemRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
      //create a new child adapter
      invoicesAdapter = new InvoicesAdapter(context, invoiceSection.getInvoices());
      //set child adapter to child recycler view
      itemRecyclerView.setAdapter(invoicesAdapter);
    }
  }
}
