/*
 * Reacts to connectivity-change broadcasts by syncing local data with the remote API for the
 * logged-in merchant. onReceive builds fresh repositories over one database helper, plus an API
 * service. If the connectivity status is positive and the stored session is connected, it starts
 * three downloads (services, transactions, invoices) and two uploads (pending water-bill reports
 * and offline payment requests). Every call is enqueued asynchronously, so the five streams run
 * with no ordering between them, and results are written through the repositories inside the
 * callbacks. The context and merchant id are kept in fields because those callbacks run after
 * onReceive has returned.
 */
package com.prilevex.waterpay.broadcast;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.prilevex.waterpay.R;
import com.prilevex.waterpay.models.FPService;
import com.prilevex.waterpay.models.Invoice;
import com.prilevex.waterpay.models.PaymentRequest;
import com.prilevex.waterpay.models.Transaction;
import com.prilevex.waterpay.models.UserSession;
import com.prilevex.waterpay.models.WaterBillDAO;
import com.prilevex.waterpay.models.WaterBillRequest;
import com.prilevex.waterpay.network.ApiClient;
import com.prilevex.waterpay.network.ApiInterface;
import com.prilevex.waterpay.network.NetworkUtil;
import com.prilevex.waterpay.network.response.FPServiceResponse;
import com.prilevex.waterpay.network.response.InvoicesResponse;
import com.prilevex.waterpay.network.response.PaymentRequestResponse;
import com.prilevex.waterpay.network.response.TransactionsResponse;
import com.prilevex.waterpay.network.response.WaterBillResponse;
import com.prilevex.waterpay.resources.FlashPayDbHelper;
import com.prilevex.waterpay.resources.reposotories.FPServiceRepository;
import com.prilevex.waterpay.resources.reposotories.InvoiceRepository;
import com.prilevex.waterpay.resources.reposotories.PaymentRequestRepository;
import com.prilevex.waterpay.resources.reposotories.TransactionRepository;
import com.prilevex.waterpay.resources.reposotories.UserRepository;
import com.prilevex.waterpay.resources.reposotories.WaterBillRepository;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NetworkStateChecker extends BroadcastReceiver {

  private static final String LOG = "com.prilevex.waterpay.broadcast.NetworkStateChecker";
  /**
   * Kept so the failure callbacks can read string resources after onReceive returns; it is
   * overwritten on every broadcast.
   */
  private Context context;
  private WaterBillRepository waterBillRepository;
  private UserRepository userRepository;
  private InvoiceRepository invoiceRepository;
  private FPServiceRepository fpServiceRepository;
  private TransactionRepository transactionRepository;
  private PaymentRequestRepository paymentRequestRepository;
  private ApiInterface apiService;
  /**
   * Set in onReceive before the uploads start. postPaymentRequestRemotely reads it for each
   * request, whereas postReportRemotely re-reads the merchant id from the session.
   */
  private String marchandID;

  @Override
  public void onReceive(final Context context, Intent intent) {

    this.context = context;

    // Repositories are rebuilt on each broadcast over one shared helper, so all sync writes from
    // this receive go through the same database helper.
    FlashPayDbHelper db = new FlashPayDbHelper(context);
    fpServiceRepository  = new FPServiceRepository(db);
    transactionRepository = new TransactionRepository(db);
    userRepository = new UserRepository(db);
    invoiceRepository = new InvoiceRepository(db);
    waterBillRepository = new WaterBillRepository(db);
    paymentRequestRepository = new PaymentRequestRepository(db);
    apiService = ApiClient.getClient().create(ApiInterface.class);
    // Read before the action is checked, so the session lookup happens for every broadcast this
    // receiver gets.
    UserSession userSession = userRepository.getLogInUser();

    int status = NetworkUtil.getConnectivityStatus(context);

    // Only connectivity-change intents trigger sync; any other action is ignored after the setup
    // above.
    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
      // Any positive status counts as online; zero or below only logs and skips sync.
      if (status > 0) {
        // Sync also needs a stored session flagged as connected; without one, nothing is
        // requested.
        if (userSession != null && userSession.isConnected()) {
          marchandID = userSession.getMarchandID();
          Log.i(LOG, "sync start");

          // Each of these calls only enqueues work and returns at once, so nothing waits for one
          // stream before starting the next, and completion order is left to the network.
          fetchServicesRemotely(marchandID);
          fetchTransactionsRemotely(marchandID);
          fetchInvoicesRemotely(marchandID);
          syncReportRemotely();
          syncPaymentRequest();
        } else {
          Log.i(LOG, "NetworkStateChecker no connection");
        }
      } else {
        Log.i(LOG, "NetworkStateChecker not connection");
      }
    }
  }

  private void syncPaymentRequest() {
    // Each pending request gets its own call; an empty list sends nothing.
    List<PaymentRequest> paymentRequests = paymentRequestRepository.getUnSyncPaymentRequest();
    for(PaymentRequest item : paymentRequests ) {
      postPaymentRequestRemotely(item);
    }
  }

  private void postPaymentRequestRemotely(final PaymentRequest item) {
    // The item is final so that the callback can use its reference to mark the matching local row
    // once the server answers.
    Call<PaymentRequestResponse>  call = apiService.offlinePayment(item, marchandID);
    call.enqueue(new Callback<PaymentRequestResponse>() {
      @Override
      public void onResponse(Call<PaymentRequestResponse> call, Response<PaymentRequestResponse> response) {
        if(response.isSuccessful()) {
          PaymentRequestResponse paymentRequestResponse = response.body();

          // Codes 300 through 404 only log the server message and never reach markAsSync, so the
          // local row keeps its current sync flag. A code such as 500 falls through both branches
          // and is left the same way.
          if(paymentRequestResponse.getCode() >= 300 && paymentRequestResponse.getCode() <= 404  ) {
            Log.i(LOG, paymentRequestResponse.getMessage());
          } else if (paymentRequestResponse.getCode() == 200) {
            Transaction transaction = paymentRequestResponse.getTransaction();
            // The local request is marked synced first. The transaction is saved, and the invoice
            // matched by the transaction reference is marked paid, only when that update touched
            // at least one row, so a request missing locally adds no transaction.
            long row = paymentRequestRepository.markAsSync(item.getReference(), 1);
            if(row > 0) {
              transactionRepository.saveTransaction(transaction, 1);
              invoiceRepository.markInvoiceAsPay(transaction.getReference(), 1, 1);

            }
          }

        }
      }

      @Override
      public void onFailure(Call<PaymentRequestResponse> call, Throwable t) {

      }
    });
  }


  private void syncReportRemotely() {
    List<WaterBillDAO>  waterBillDAOList  =  waterBillRepository.getUnSyncWaterBillDAO();
    for( WaterBillDAO b : waterBillDAOList) {
      postReportRemotely(b);
    }
  }

  private void postReportRemotely(WaterBillDAO waterBillDAO) {


    // Old and new indexes are sent as strings; String.valueOf converts whatever the DAO holds.
    WaterBillRequest  waterBillRequest = new WaterBillRequest();
    waterBillRequest.setNewIndex(String.valueOf(waterBillDAO.getNewIndex()));
    waterBillRequest.setOldIndex(String.valueOf(waterBillDAO.getOldIndex()) );
    waterBillRequest.setServiceCode(waterBillDAO.getServiceCode());
    // The session is looked up again here instead of using marchandID; this call and the one below
    // both expect a logged-in user to still exist when the upload is built.
    waterBillRequest.setUsername(userRepository.getLogInUser().getUserName());
    waterBillRequest.setWaterid(waterBillDAO.getWaterid());

    Call<WaterBillResponse> call = apiService.postReport(userRepository.getLogInUser().getMarchandID(), waterBillRequest );
    call.enqueue(new Callback<WaterBillResponse>() {
      @Override
      public void onResponse(Call<WaterBillResponse> call, Response<WaterBillResponse> response) {
        if(response.isSuccessful()) {
            WaterBillResponse waterBillResponse = response.body();
            // Only a body code of 200 updates the local row, using the reference and sync value
            // the server returns rather than the DAO's own fields.
            if(waterBillResponse.getCode() == 200) {
              waterBillRepository.updateUnSyncWaterBillDAO(waterBillResponse.getReference(), waterBillResponse.getSync());
            }
        }
      }

      @Override
      public void onFailure(Call<WaterBillResponse> call, Throwable t) {

      }
    });
  }


  private void fetchServicesRemotely(String marchantId) {
    Call<FPServiceResponse> call = apiService.getServices(marchantId);
    call.enqueue(new Callback<FPServiceResponse>() {
      @Override
      public void onResponse(Call<FPServiceResponse> call, Response<FPServiceResponse> response) {
        if (response.isSuccessful()) {
          FPServiceResponse fpServiceResponse  = response.body();
          // A successful response with a null body is skipped; otherwise each returned service is
          // saved one at a time.
          if (fpServiceResponse != null) {
            List<FPService> fpServices = fpServiceResponse.getResults();
            for ( FPService service: fpServices) {
              fpServiceRepository.saveService(service);
            }
            Log.i("FP Service Repository", "Service Sync in background ");
          }

        } else {
          // Responses outside the 2xx range only log the status code and error body, leaving local
          // services untouched.
          if (response.errorBody() != null) {
            Log.e("Service sync", ("mobile/login error code: " + response.code()) + " error content: " + response.errorBody().toString());

          }

        }
      }

      @Override
      public void onFailure(Call<FPServiceResponse> call, Throwable t) {
        Log.i( LOG, context.getString(R.string.check_connection));
      }
    });
  }

  private void fetchTransactionsRemotely(String marchandID) {
    // Builds its own API service from ApiClient instead of using the field, so this call does not
    // rely on the field assigned in onReceive.
    ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
    Call<TransactionsResponse> call = apiService.getTransactions(marchandID);
    call.enqueue(new Callback<TransactionsResponse>() {
      @Override
      public void onResponse(Call<TransactionsResponse> call, Response<TransactionsResponse> response) {
        if (response.isSuccessful()) {
          TransactionsResponse transactionsResponse  = response.body();
          if (transactionsResponse != null) {
            List<Transaction>transactions = transactionsResponse.getTransactions() ;

            // An empty list writes nothing and skips the log; each transaction is saved with the
            // value 1 as its second argument, as the payment upload does.
            if(transactions.size() > 0) {
              for (Transaction t: transactions) {
                transactionRepository.saveTransaction(t, 1);
              }
              Log.i("Transaction Sync", "Transaction Sync in background ");

            }
          }

        } else {
          if (response.errorBody() != null) {
            Log.e("Transaction Sync", ("mobile/login error code: " + response.code()) + " error content: " + response.errorBody().toString());

          }

        }
      }

      @Override
      public void onFailure(Call<TransactionsResponse> call, Throwable t) {
        Log.i( LOG, context.getString(R.string.check_connection));
      }
    });
  }

  private  void fetchInvoicesRemotely(String marchandId) {

    Call<InvoicesResponse> call = apiService.getMarchandInvoices(marchandId);
    call.enqueue(new Callback<InvoicesResponse>() {
      @Override
      public void onResponse(Call<InvoicesResponse> call, Response<InvoicesResponse> response) {
        if (response.isSuccessful()) {
          InvoicesResponse invoiceResponse = response.body();
          if (invoiceResponse != null) {
            List<Invoice> invoiceList = invoiceResponse.getInvoices();
            for (Invoice invoice : invoiceList ) {
              // Each invoice is stored under the merchant id this fetch was started with, with 1
              // as the last argument.
              invoiceRepository.saveInvoice(invoice, marchandId, 1);
            }
          }
        } else {
          if (response.errorBody() != null) {
            Log.e("Login Activity", ("mobile/login error code: " + response.code()) + " error content: " + response.errorBody().toString());
          }

        }
      }

      @Override
      public void onFailure(Call<InvoicesResponse> call, Throwable t) {
        Log.i( LOG, context.getString(R.string.check_connection));
      }
    });
  }

  /**
   * Builds and posts a notification with the given title and body on the waterpay channel.
   */
  private void displayNotification(String title, String body) {

    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    // Notification channels exist only from API 26. On those versions a notification posted to an
    // unregistered channel is not shown, so the channel is created first; creating the same
    // channel id again does not duplicate it.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel notificationChannel = new NotificationChannel("waterpay", "prilevex", NotificationManager.IMPORTANCE_DEFAULT);

      notificationManager.createNotificationChannel(notificationChannel);
    }

    // The builder's channel id must match the one registered above, or the notification has no
    // channel on API 26 and later.
    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "waterpay")
        .setContentTitle(title)
        .setContentText(body)
        .setSmallIcon(R.mipmap.ic_launcher);





    // The fixed id 2 makes each new notification from this method replace the previous one instead
    // of stacking.
    notificationManager.notify(2, notificationBuilder.build());
  }
}
