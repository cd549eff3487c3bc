/*
 * Displays subscription sections as nested lists. Each outer row shows a service name as a heading
 * and hosts an inner vertical RecyclerView filled by a ClientsAdapter with that section's result
 * items. onBindViewHolder passes the section at a position to its holder, whose bind restyles the
 * heading and installs a new child adapter, because recycled rows may have shown a different
 * section.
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
import com.prilevex.waterpay.adapter.item.ClientsAdapter;
import com.prilevex.waterpay.helper.FontManager;
import com.prilevex.waterpay.resources.models.SectionSubscription;
import com.prilevex.waterpay.resources.reposotories.FPServiceRepository;

import java.util.List;

public class SectionClientsAdapter extends RecyclerView.Adapter<SectionClientsAdapter.ViewHolder> {

  public Context context;
  private List<SectionSubscription> sectionList;
  private final FPServiceRepository serviceRepo;
  /**
   * Public handle to a child adapter that every bind overwrites, so it refers to the adapter of
   * whichever row was bound most recently, not to a fixed section.
   */
  public ClientsAdapter clientsAdapter;

  public SectionClientsAdapter(Context context, List<SectionSubscription> sectionList, FPServiceRepository serviceRepo) {
    this.sectionList = sectionList;
    this.context = context;
    this.serviceRepo = serviceRepo;

  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Shares the section_service layout with the service sections, so it relies on that layout
    // holding both tv_service_cat and item_recycler_view.
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_service, parent, false);

    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    SectionSubscription sectionSubscription = sectionList.get(position);
    holder.bind(sectionSubscription);
  }

  @Override
  public int getItemCount() {
    // One outer row per section; an empty list shows nothing, and a null list would throw here.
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

    public void bind(SectionSubscription sectionSubscription) {
      // A recycled holder may have shown another section, so the font and the 24 sp size are set
      // again on each bind rather than once in the constructor.
      Typeface custom_font = ResourcesCompat.getFont(context,  R.font.roboto_thin );
      sectionName.setTypeface(custom_font);
      sectionName.setTextSize(24.0f);
      // The heading is the name the repository returns for the section's service code, styled by
      // FontManager. The inner list then gets a new layout manager and a ClientsAdapter over the
      // result items, replacing whatever the recycled row held.
      sectionName.setText(FontManager.customizeFullTitle(context, serviceRepo.getServiceName(sectionSubscription.getServiceCode())));

      // create a new recycler view manager
      itemRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
      //create a new child adapter
      clientsAdapter = new ClientsAdapter(sectionSubscription.getResultItems(), context);
      //set child adapter to child recycler view
      itemRecyclerView.setAdapter(clientsAdapter);
    }
  }
}
