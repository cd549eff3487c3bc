/*
 * Displays water bills grouped by period as nested lists. Each outer row shows a period heading
 * and an inner vertical RecyclerView backed by a WaterBillsDAOAdapter. The two repositories and
 * the service given to the constructor are not used here directly but are passed unchanged to
 * every child adapter, so all inner rows share the same instances. Each bind rebuilds the heading
 * and the child adapter because holders are recycled across periods.
 */
package com.prilevex.waterpay.adapter.section;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilevex.waterpay.R;
import com.prilevex.waterpay.activities.WaterIndexActivity;
import com.prilevex.waterpay.adapter.item.WaterBillsDAOAdapter;
import com.prilevex.waterpay.helper.FontManager;
import com.prilevex.waterpay.helper.WaterPayUtils;
import com.prilevex.waterpay.models.FPService;
import com.prilevex.waterpay.models.SectionWaterBill;
import com.prilevex.waterpay.resources.reposotories.UserRepository;
import com.prilevex.waterpay.resources.reposotories.WaterBillRepository;

import java.util.List;

public class SectionWaterBillAdapter extends RecyclerView.Adapter<SectionWaterBillAdapter.ViewHolder> {

  public Context context;
  private List<SectionWaterBill> sectionList;

  public WaterBillRepository waterBillRepository;
  public UserRepository userRepository;
  private FPService fpService;

  /**
   * Takes WaterIndexActivity rather than any Context, so this adapter can only be created from
   * that screen. The activity is stored as the context for inflation, strings and child adapters.
   */
  public SectionWaterBillAdapter(WaterIndexActivity context, List<SectionWaterBill> sectionList,
                                 WaterBillRepository waterBillRepository, UserRepository userRepository, FPService fpService) {
    this.context = context;
    this.sectionList = sectionList;
    this.waterBillRepository = waterBillRepository;
    this.userRepository = userRepository;
    this.fpService = fpService;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Inflates with the stored activity context rather than the parent's context, unlike the other
    // section adapters.
    View view = LayoutInflater.from(context).inflate(R.layout.section_water_index, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    SectionWaterBill waterBill = sectionList.get(position);
    holder.bind(waterBill);
  }

  @Override
  public int getItemCount() {
    return sectionList.size();
  }

  public class ViewHolder extends RecyclerView.ViewHolder {
    private TextView periodName;
    private RecyclerView itemRecyclerView;

    private ViewHolder(View itemView) {
      super(itemView);
      periodName = itemView.findViewById(R.id.tv_water_bill_period);
      itemRecyclerView = itemView.findViewById(R.id.item_recycler_view);
    }

    public void bind(SectionWaterBill sectionWaterBill) {

      // Same heading recipe as the invoice sections: the period is formatted, inserted into the
      // invoice_period resource, then styled by FontManager.
      String period  = WaterPayUtils.formatPeriod(sectionWaterBill.getPeriod());

      @SuppressLint("StringFormatInvalid")
      SpannableStringBuilder titleText = FontManager.customizeFullTitle(context,String.format(context.getString(R.string.invoice_period), period));

      // Typeface and size come from FontManager.customizeTitle instead of inline calls, so the
      // heading style here is defined in that helper.
      FontManager.customizeTitle(context, periodName);
      // After the title is set, a fresh layout manager and child adapter are attached; the child
      // adapter is a local, so this class keeps no reference to it.
      periodName.setText( titleText);

      // create a new recycler view manager
      itemRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
      //create a new child adapter
      WaterBillsDAOAdapter waterBillsDAOAdapter = new WaterBillsDAOAdapter(context, sectionWaterBill.getWaterBillDAOS(), waterBillRepository, userRepository, fpService);
      //set child adapter to child recycler view
      itemRecyclerView.setAdapter(waterBillsDAOAdapter);
    }
  }
}
