/*
 * Displays services grouped by category as nested lists. Each outer row uses the section_service
 * layout for a category heading and an inner vertical RecyclerView filled by an FPServicesAdapter
 * with that category's services. Each bind restyles the heading and installs a new child adapter,
 * since rows are recycled across categories.
 */
package com.prilevex.waterpay.adapter.section;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilevex.waterpay.R;
import com.prilevex.waterpay.adapter.item.FPServicesAdapter;
import com.prilevex.waterpay.helper.FontManager;
import com.prilevex.waterpay.resources.models.SectionService;

import java.util.List;

public class SectionServiceAdapter extends RecyclerView.Adapter<SectionServiceAdapter.ViewHolder> {

  private Context context;
  /**
   * Replaced by every bind, so it only refers to the child adapter of the last row bound; unlike
   * in the client and invoice section adapters, it is private.
   */
  private FPServicesAdapter fpServicesAdapter;
  private List<SectionService> sectionList;

  public SectionServiceAdapter(Context context, List<SectionService> sectionList) {
    this.sectionList = sectionList;
    this.context = context;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Same layout as the client sections, so it expects the tv_service_cat and item_recycler_view
    // ids.
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_service, parent, false);

    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    SectionService service = sectionList.get(position);
    holder.bind(service);
  }

  @Override
  public int getItemCount() {
    // An empty list shows no categories.
    return sectionList.size();
  }

  public class ViewHolder extends RecyclerView.ViewHolder {
    private TextView sectionName;
    private RecyclerView itemRecyclerView;

    private ViewHolder(View itemView) {
      super(itemView);
      sectionName = itemView.findViewById(R.id.tv_service_cat);
      itemRecyclerView = itemView.findViewById(R.id.item_recycler_view);
    }

    public void bind(SectionService service) {
      Typeface custom_font = ResourcesCompat.getFont(context,  R.font.roboto_thin );
      sectionName.setTypeface(custom_font);
      sectionName.setTextSize(28.0f);
      // The heading shows the category code itself, passed through FontManager rather than looked
      // up as a name. It is drawn at 28 sp, larger than the 24 sp client headings.
      sectionName.setText(FontManager.customizeFullTitle(context, service.getCategoryCode()));

      // create a new recycler view manager
      itemRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
      //create a new child adapter
      fpServicesAdapter = new FPServicesAdapter(context, service.getFpServices());
      //set child adapter to child recycler view
      itemRecyclerView.setAdapter(fpServicesAdapter);
    }
  }
}
