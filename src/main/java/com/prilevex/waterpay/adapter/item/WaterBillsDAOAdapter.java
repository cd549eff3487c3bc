/*
 * A RecyclerView adapter lists water bill records and lets the user collect a new meter index or
 * push a collected one to the server. Each row's menu opens the collect dialog in showDialog or
 * calls postReportRemotely, depending on the record's status and sync flags. A valid index entered
 * in the dialog is written onto the list item and passed to saveNewIndex, which posts it when the
 * device has a connection and records the outcome through WaterBillRepository. All classes share
 * the list passed to the constructor, and its items are changed in place.
 */
package com.prilevex.waterpay.adapter.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.prilevex.waterpay.R;
import com.prilevex.waterpay.helper.FontManager;
import com.prilevex.waterpay.helper.WaterPayUtils;
import com.prilevex.waterpay.models.FPService;
import com.prilevex.waterpay.models.WaterBillDAO;
import com.prilevex.waterpay.models.WaterBillRequest;
import com.prilevex.waterpay.network.ApiClient;
import com.prilevex.waterpay.network.ApiInterface;
import com.prilevex.waterpay.network.NetworkUtil;
import com.prilevex.waterpay.network.response.WaterBillResponse;
import com.prilevex.waterpay.resources.reposotories.UserRepository;
import com.prilevex.waterpay.resources.reposotories.WaterBillRepository;
import com.joanzapata.iconify.fonts.MaterialIcons;

import java.text.SimpleDateFormat;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WaterBillsDAOAdapter extends RecyclerView.Adapter<WaterBillsDAOAdapter.ItemViewHolder> {
    /**
     * The constructor stores the caller's list reference, so items edited by showDialog and
     * saveNewIndex are the caller's objects, and the row count follows the list's current size.
     */
    private List<WaterBillDAO> arrayList;
    private WaterBillRepository waterBillRepository;
    private UserRepository userRepository;
    private Context context;
    /**
     * This service supplies the setup values for the collection-day window that showDialog checks
     * before it accepts an index.
     */
    private FPService service;

    public WaterBillsDAOAdapter(Context context, List<WaterBillDAO> arrayList, WaterBillRepository waterBillRepository, UserRepository userRepository, FPService service) {
        this.context = context;
        this.arrayList = arrayList;
        this.service = service;
        this.waterBillRepository = waterBillRepository;
        this.userRepository = userRepository;
    }

    /**
     * Only the menu icon gets this holder as its click listener, so taps on the row's other views
     * do not reach onClick.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvWBClientName, tvWBReference, tvWBPhoneNumber, tvWBStatus, tvWBValidated, tvWBOldIndex, tvWBNewIndex;
        ImageView ivWBMenu, ivWBSync;

        public ItemViewHolder(View view) {
            super(view);
            this.tvWBClientName = view.findViewById(R.id.wb_client_name);
            this.tvWBReference = view.findViewById(R.id.wb_reference);
            this.tvWBPhoneNumber = view.findViewById(R.id.wb_phone_number);
            this.tvWBNewIndex = view.findViewById(R.id.wb_new_index);
            this.tvWBOldIndex = view.findViewById(R.id.wb_old_index);
            this.tvWBStatus = view.findViewById(R.id.wb_status);
            this.tvWBValidated = view.findViewById(R.id.wb_validated);
            this.ivWBSync = view.findViewById(R.id.wb_sync);
            this.ivWBMenu = view.findViewById(R.id.wb_menu);
            ivWBMenu.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The layout position indexes straight into the adapter's list, so the record always
            // matches the row as currently drawn.
            WaterBillDAO waterBillDAO = arrayList.get(getLayoutPosition());
            switch (view.getId()) {
                case R.id.wb_menu:
                    handleItemMenu(view, waterBillDAO);
                    break;
                case R.id.wb_sync:
                    // For the sync view, a toast appears only when the status is anything other
                    // than 0; status 0 does nothing.
                    if (waterBillDAO.getStatus() != 0) {
                        Toast.makeText(context, R.string.already_saved, Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    Toast.makeText(context, R.string.already_saved, Toast.LENGTH_LONG).show();
                    break;
            }
        }

        /**
         * Builds the row's popup menu on each tap, with the record captured for the listener.
         */
        private void handleItemMenu(View view, WaterBillDAO waterBillDAO) {
            PopupMenu popup = new PopupMenu(context, view);
            MenuInflater menuInflater = popup.getMenuInflater();
            menuInflater.inflate(R.menu.menu_water_bill, popup.getMenu());
            popup.show();
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case R.id.collect_index:
                            // Collection is allowed only while sync is 0, so a collected record
                            // can still be entered again until the server reports it synced.
                            if (waterBillDAO.getSync() == 0) {
                               showDialog(waterBillDAO);
                            } else {
                                Toast.makeText(context, context.getString(R.string.already_collect), Toast.LENGTH_LONG).show();
                            }
                            break;
                        case R.id.push_index:
                            // The three branches cover status 1 with sync 0, status 0, and status
                            // 1 with sync 1; any other combination returns true without a message.
                            if (waterBillDAO.getStatus() == 1 && waterBillDAO.getSync() == 0) {
                                // transfer data to remote host
                                postReportRemotely(waterBillDAO);
                            } else if (waterBillDAO.getStatus() == 0) {
                                Toast.makeText(context, context.getString(R.string.not_yet_collect), Toast.LENGTH_LONG).show();
                            } else if (waterBillDAO.getStatus() == 1 && waterBillDAO.getSync() == 1) {
                                Toast.makeText(context, context.getString(R.string.already_sync), Toast.LENGTH_LONG).show();
                            }
                            break;
                    }
                    // Returning true marks every menu click as handled, including ids that match
                    // no case.
                    return true;
                }
            });
        }

        /**
         * Opens a dialog that shows the current reference, old index and last collection date, and
         * checks a new index before writing it onto the record.
         */
        public void showDialog(WaterBillDAO waterBillDAO) {
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setTitle(context.getString(R.string.title_collect_new_index));

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View subView = inflater.inflate(R.layout.custom_dialog, null);

            final EditText etNewIndex = subView.findViewById(R.id.dl_new_index);
            TextView tvWBOldIndex = subView.findViewById(R.id.dl_old_index);
            TextView tvWBLastCollectDate = subView.findViewById(R.id.id_last_collect_date);
            TextView tvWBReference = subView.findViewById(R.id.dl_reference);
            Button btnDismiss = subView.findViewById(R.id.btn_cancel);
            Button btnOkay = subView.findViewById(R.id.btn_okay);

            TextView tvWBClientName = subView.findViewById(R.id.dl_client_name);
            tvWBClientName.setText(String.format(context.getString(R.string.client_full_name), waterBillDAO.getName(), waterBillDAO.getSurname()));
            tvWBOldIndex.setText(String.format(context.getString(R.string.old_index), waterBillDAO.getOldIndex()));
            tvWBReference.setText(String.format(context.getString(R.string.invoice_ref), waterBillDAO.getReference()));
            // The last collection date is the date of the old index, passed through
            // WaterPayUtils.formatDate.
            tvWBLastCollectDate.setText(String.format(context.getString(R.string.last_collection_date), WaterPayUtils.formatDate(waterBillDAO.getDateOldIndex())));

            final AlertDialog alertDialogCustom = alertDialog.create();
            alertDialogCustom.setView(subView);
            // A touch outside the dialog does not close it, so entry ends only through the cancel
            // or okay buttons or a valid submit.
            alertDialogCustom.setCanceledOnTouchOutside(false);

            btnDismiss.setOnClickListener(view -> alertDialogCustom.dismiss());
            btnOkay.setOnClickListener(view -> {
                // Input that is empty or longer than 9 characters is rejected; 9 digits at most
                // keeps any all-digit entry, such as 999999999, below Integer.MAX_VALUE
                // (2147483647), so the parse below cannot overflow.
                if (etNewIndex.getText().toString().isEmpty() || etNewIndex.getText().length() > 9) {
                    etNewIndex.setError(String.format(context.getString(R.string.valid_value), "index"));
                } else {
                    int newIndex = Integer.parseInt(etNewIndex.getText().toString());
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    WaterPayUtils.getDateDiff(simpleDateFormat, waterBillDAO.getDateOldIndex());
                    service.getSetupService().getMinCollectDay().intValue();
                    service.getSetupService().getMaxCollectDay().intValue();
                    int collectStart = service.getSetupService().getCollectStart();
                    int collectEnd = service.getSetupService().getCollectEnd();
                    String message = String.format(context.getString(R.string.index_collect_between), collectStart, collectEnd);
                    int currentDay = WaterPayUtils.getCurrentDay();

                    // The day window is inclusive at both ends: with collectStart 20 and
                    // collectEnd 25, day 19 shows the message, while days 20 and 25 go on to the
                    // index check.
                    if (!(currentDay >= collectStart && currentDay <= collectEnd)) {
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    } else if (newIndex < waterBillDAO.getOldIndex()) {
                        etNewIndex.setError(context.getString(R.string.index_must_be_greather));
                    } else {
                        // The date and new index are written onto the list item only once both
                        // checks pass, so a rejected entry leaves the collected one in place.
                        waterBillDAO.setDateNewIndex(WaterPayUtils.currentDate());
                        waterBillDAO.setNewIndex(newIndex);
                        // Status 1 is what bind shows as collected and what the push menu needs
                        // before it will post.
                        waterBillDAO.setStatus(1);
                        saveNewIndex(waterBillDAO, userRepository);
                        alertDialogCustom.dismiss();
                    }
                }
            });
            alertDialogCustom.show();
        }

        /**
         * Views are recycled, so fonts, texts and both icons are set on every bind. None of them
         * may depend on values left from an earlier record.
         */
        public void bind(WaterBillDAO waterBillDAO) {
            FontManager.customizeSubTitle(context, tvWBClientName);
            FontManager.customizeSubTitle(context, tvWBReference);
            FontManager.customizeSubTitle(context, tvWBPhoneNumber);
            FontManager.customizeContent(context, tvWBOldIndex);
            FontManager.customizeContent(context, tvWBNewIndex);
            ivWBMenu.setImageDrawable(WaterPayUtils.getImageDrawable(MaterialIcons.md_more_vert, R.color.colorBlack));
            tvWBClientName.setText(String.format(context.getString(R.string.client_full_name), waterBillDAO.getName(), waterBillDAO.getSurname()));
            tvWBReference.setText(String.format(context.getString(R.string.invoice_ref), waterBillDAO.getReference()));
            tvWBPhoneNumber.setText(String.format(context.getString(R.string.client_phone), waterBillDAO.getPortable()));
            tvWBOldIndex.setText(String.format(context.getString(R.string.old_index), waterBillDAO.getOldIndex()));
            // The status and validated lines use the same format, with the ok text only for a
            // value of 1 and the not-ok text for every other value.
            tvWBStatus.setText(String.format(context.getString(R.string.collect), (waterBillDAO.getStatus() == 1) ? context.getString(R.string.is_ok) : context.getString(R.string.not_ok)));
            tvWBValidated.setText(String.format(context.getString(R.string.verify), (waterBillDAO.getValidated() == 1) ? context.getString(R.string.is_ok) : context.getString(R.string.not_ok)));
            tvWBNewIndex.setText(String.format(context.getString(R.string.new_index), waterBillDAO.getNewIndex()));
            // A sync value of 1 shows the double-check icon; every other value shows the single
            // check.
            ivWBSync.setImageDrawable(WaterPayUtils.getImageDrawable((waterBillDAO.getSync() == 1) ? MaterialIcons.md_done_all : MaterialIcons.md_done, R.color.colorPrimary));
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The layout is inflated with attachToRoot false because RecyclerView adds the item view
        // to the parent itself.
        View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.item_water_index, viewGroup, false);
        return new ItemViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder itemViewHolder, int position) {
        itemViewHolder.bind(arrayList.get(position));
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    // pass the water index remotely, or store it locally when offline
    public void saveNewIndex(WaterBillDAO waterBillDAO, UserRepository userRepository) {
        // A positive connectivity value is treated as online. In every other case the record goes
        // straight to the repository with flag 0.
        if (NetworkUtil.getConnectivityStatus(context) > 0) {
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            WaterBillRequest waterBillRequest = new WaterBillRequest();
            waterBillRequest.setServiceCode(waterBillDAO.getServiceCode());
            waterBillRequest.setUsername(userRepository.getLogInUser().getUserName());
            waterBillRequest.setOldIndex(String.valueOf(waterBillDAO.getOldIndex()));
            waterBillRequest.setNewIndex(String.valueOf(waterBillDAO.getNewIndex()));
            waterBillRequest.setWaterid(waterBillDAO.getWaterid());

            // The logged-in user's merchant id goes as the call's first argument, and the request
            // body carries the service code, username, both indexes and the water id.
            Call<WaterBillResponse> call = apiService.postReport(userRepository.getLogInUser().getMarchandID(), waterBillRequest);
            call.enqueue(new Callback<WaterBillResponse>() {
                @Override
                public void onResponse(Call<WaterBillResponse> call, Response<WaterBillResponse> response) {
                    if (response.isSuccessful()) {
                        WaterBillResponse waterBillResponse = response.body();
                        // Codes 300 to 404 inclusive only show the server message; 200 stores the
                        // result; any other code is passed over without a message.
                        if (waterBillResponse.getCode() >= 300 && waterBillResponse.getCode() <= 404)
                            Toast.makeText(context, waterBillResponse.getMessage(), Toast.LENGTH_LONG).show();
                        else if (waterBillResponse.getCode() == 200) {
                            // On code 200, the sync value returned by the server is copied onto
                            // the list item before it is stored. The repository gets flag 1 only
                            // on this path; flag 0 is used for the offline, failed and
                            // unsuccessful-HTTP paths.
                            waterBillDAO.setSync(waterBillResponse.getSync());
                            waterBillRepository.updateLiveWaterBillDAO(waterBillDAO, 1);
                            Toast.makeText(context, waterBillResponse.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // Kept unsynced, as offline, so that push can send it later.
                        waterBillRepository.updateLiveWaterBillDAO(waterBillDAO, 0);
                    }
                }

                @Override
                public void onFailure(Call<WaterBillResponse> call, Throwable t) {
                    // A transport failure stores the record with flag 0, the same as having no
                    // connection, and shows the general error.
                    waterBillRepository.updateLiveWaterBillDAO(waterBillDAO, 0);
                    Toast.makeText(context, context.getString(R.string.general_error), Toast.LENGTH_LONG).show();
                }
            });
        } else {
            waterBillRepository.updateLiveWaterBillDAO(waterBillDAO, 0);
        }
        // This runs right after the call is queued, not when the response arrives. The redraw
        // therefore shows the index and status set in showDialog.
        notifyDataSetChanged();
    }

    // pass the water index remotely
    public void postReportRemotely(WaterBillDAO waterBillDAO) {
        if (NetworkUtil.getConnectivityStatus(context) > 0) {
            WaterBillRequest waterBillRequest = new WaterBillRequest();
            waterBillRequest.setNewIndex(String.valueOf(waterBillDAO.getNewIndex()));
            waterBillRequest.setOldIndex(String.valueOf(waterBillDAO.getOldIndex()));
            waterBillRequest.setServiceCode(waterBillDAO.getServiceCode());
            waterBillRequest.setUsername(userRepository.getLogInUser().getUserName());
            waterBillRequest.setWaterid(waterBillDAO.getWaterid());

            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<WaterBillResponse> call = apiService.postReport(userRepository.getLogInUser().getMarchandID(), waterBillRequest);
            call.enqueue(new Callback<WaterBillResponse>() {
                @Override
                public void onResponse(Call<WaterBillResponse> call, Response<WaterBillResponse> response) {
                    if (response.isSuccessful()) {
                        WaterBillResponse waterBillResponse = response.body();
                        if (waterBillResponse.getCode() >= 300 && waterBillResponse.getCode() <= 404)
                            Toast.makeText(context, waterBillResponse.getMessage(), Toast.LENGTH_LONG).show();
                        else if (waterBillResponse.getCode() == 200) {
                            // On code 200, the stored record is found by the reference that the
                            // server returns, not by the list item, and its sync value is set from
                            // the response. The in-memory item's sync field is left as it was.
                            waterBillRepository.updateUnSyncWaterBillDAO(waterBillResponse.getReference(), waterBillResponse.getSync());
                            Toast.makeText(context, waterBillResponse.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<WaterBillResponse> call, Throwable t) {
                    Toast.makeText(context, context.getString(R.string.general_error), Toast.LENGTH_LONG).show();
                }
            });

        } else {
            Toast.makeText(context, "No internet connection", Toast.LENGTH_LONG).show();
            // notifyDataSetChanged is called only on the offline path of this method. The online
            // path only shows toasts and updates the repository.
            notifyDataSetChanged();
        }
    }
}
