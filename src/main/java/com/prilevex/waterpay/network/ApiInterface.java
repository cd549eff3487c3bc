/*
 * Declares the merchant-side HTTP endpoints as a Retrofit service interface. Retrofit generates
 * the implementation, and each method returns an unexecuted Call that the caller runs with
 * execute() or enqueue(). A Call can run only once, so a retry needs clone(). @Body objects are
 * serialized, and replies deserialized, by whichever converter the Retrofit instance is built
 * with. Most endpoints take the merchant identifier as the marchandID path segment, which Retrofit
 * URL-encodes before putting it into the path.
 */
package com.prilevex.waterpay.network;

import com.prilevex.waterpay.models.BulkReportObject;
import com.prilevex.waterpay.models.ClientModel;
import com.prilevex.waterpay.models.FPServiceObject;
import com.prilevex.waterpay.models.Invoice;
import com.prilevex.waterpay.models.LoginObject;
import com.prilevex.waterpay.models.PaymentRequest;
import com.prilevex.waterpay.models.RegisterObject;
import com.prilevex.waterpay.models.RegisterResult;
import com.prilevex.waterpay.models.TokenModel;
import com.prilevex.waterpay.models.WaterBillRequest;
import com.prilevex.waterpay.network.response.ClientModelResponse;
import com.prilevex.waterpay.network.response.ClientResponse;
import com.prilevex.waterpay.network.response.FPServiceCreatedResponse;
import com.prilevex.waterpay.network.response.FPServiceResponse;
import com.prilevex.waterpay.network.response.InvoiceResponse;
import com.prilevex.waterpay.network.response.InvoicesResponse;
import com.prilevex.waterpay.network.response.LoginResponse;
import com.prilevex.waterpay.network.response.PaymentRequestResponse;
import com.prilevex.waterpay.network.response.TokenPostResponse;
import com.prilevex.waterpay.network.response.TransactionsResponse;
import com.prilevex.waterpay.network.response.WaterBillDAOResponse;
import com.prilevex.waterpay.network.response.WaterBillResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ApiInterface {


    /**
     * A path that begins with a slash resolves from the host root of the base URL, so any path the
     * base URL carries is dropped.
     */
    @POST("/api/v1/mobile/login")
    Call<LoginResponse> login(@Body LoginObject loginObject);

    @POST("/api/v1/mobile/accounts/marchand")
    Call<RegisterResult> register(@Body RegisterObject registerObject);

    /**
     * This path has no leading slash, so Retrofit appends it to the base URL's own path. If the
     * base URL has a path, this request lands under it while the slash-prefixed endpoints do not.
     */
    @POST("api/v1/mobile/store")
    Call<TokenPostResponse> storeToken(@Body TokenModel tokenModel);

    @GET("/api/v1/mobile/marchand/transactions/{marchandID}")
    Call<TransactionsResponse> getTransactions(@Path("marchandID") String marchandID);

    @GET("/api/v1/mobile/marchand/service/{marchandID}")
    Call<FPServiceResponse> getServices(@Path("marchandID") String marchandID);

    @POST("/api/v1/mobile/marchand/service/{marchandID}")
      Call<FPServiceCreatedResponse> createService(@Path("marchandID") String marchandID, @Body FPServiceObject fpServiceObject);

    /**
     * The body comes before the path argument here, which is harmless because Retrofit binds
     * parameters by annotation, not by position.
     */
    @POST("/api/v1/mobile/marchand/offlinepayment/{marchandID}")
    Call<PaymentRequestResponse> offlinePayment(@Body PaymentRequest paymentRequest, @Path("marchandID") String marchandID);


    // water bill request
    @POST("/api/v1/mobile/marchand/postreport/{marchandID}")
    Call<WaterBillResponse> postReport(@Path("marchandID") String marchandID, @Body WaterBillRequest waterBillRequest);

    /**
     * This is a relative path like storeToken, so it resolves against the base URL's path rather
     * than the host root.
     */
    @GET("api/v1/mobile/marchand/clients/{marchandID}")
    Call<ClientResponse> getSubscribe(@Path("marchandID") String marchandID);


    @POST("/api/v1/mobile/marchand/bulkreport/{marchandID}")
    Call<WaterBillDAOResponse> bulkReport(@Path("marchandID") String marchandID, @Body BulkReportObject bulkReportObject);


    /**
     * This is also a relative path, and the body again comes before the marchandID argument.
     */
    @POST("api/v1/mobile/subscription/marchand/{marchandID}")
    Call<ClientModelResponse> subscribeClient(@Body ClientModel clientModel, @Path("marchandID") String marchandID);


    /**
     * Both reference and marchandID fill path segments and are URL-encoded, so reserved characters
     * in a reference do not alter the route.
     */
    @GET("/api/v1/mobile/marchand/invoice/{reference}/{marchandID}")
    Call<InvoiceResponse> getBillByReference(@Path("reference") String reference, @Path("marchandID") String marchandID);


    /**
     * Call<Void> discards any response body, so the caller must judge success from
     * Response.isSuccessful() or the status code. The whole list goes out as one request body.
     */
    @POST("/api/v1/mobile/marchand/postinvoices/{marchandID}")
    Call<Void> postInvoices(@Path("marchandID") String marchandID, @Body List<Invoice> invoices);


    @GET("/api/v1/mobile/marchand/bills/{marchandID}")
    Call<InvoicesResponse> getMarchandInvoices(@Path("marchandID") String marchandID);

}
