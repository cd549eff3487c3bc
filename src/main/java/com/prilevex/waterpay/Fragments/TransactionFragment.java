/*
 * Lists the logged-in merchant's transactions from the local database, and a swipe reloads them
 * from that same database. onCreateView builds the repositories and reads the merchant id, then
 * fetchData prepares the RecyclerView and calls fetchLocalTransactions. That method copies each
 * TransactionDB row into a Transaction and appends it to the shared transactions list. Because it
 * only appends, startRefresh clears the list first so rows are not doubled.
 */
package com.prilevex.waterpay.Fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prilevex.waterpay.R;
import com.prilevex.waterpay.adapter.item.TransactionAdapter;
import com.prilevex.waterpay.models.Transaction;
import com.prilevex.waterpay.resources.FlashPayDbHelper;
import com.prilevex.waterpay.resources.models.TransactionDB;
import com.prilevex.waterpay.resources.reposotories.TransactionRepository;
import com.prilevex.waterpay.resources.reposotories.UserRepository;

import java.util.ArrayList;
import java.util.List;

public class TransactionFragment extends Fragment {

    private RecyclerView recyclerView;
    private TransactionAdapter transactionAdapter;
    private Context context;
    private FlashPayDbHelper flashPayDbHelper;
    private TransactionRepository transactionRepository;
    private UserRepository userRepository;
    private String marchandID;
    /**
     * Accumulates the converted rows; fetchLocalTransactions adds to it and never clears it.
     */
    private List<Transaction> transactions;

    private SwipeRefreshLayout swipeRefreshLayout;

    View view;

    public TransactionFragment() {
    }



    private void fetchData() {

        recyclerView.setVisibility(View.GONE);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getActivity().getApplicationContext());


        // transactionAdapter is still unset on the first load; fetchLocalTransactions attaches the
        // real adapter once rows exist.
        recyclerView.setAdapter(transactionAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        fetchLocalTransactions(marchandID);

    }

    /**
     * Loads the merchant's transactions from the local repository and shows them
     */
    private void fetchLocalTransactions(String marchandID) {



        List<TransactionDB> transactionFromDB = transactionRepository.getAllTransaction(marchandID);

        for (TransactionDB transactionDB: transactionFromDB) {

            Transaction transaction = new Transaction();
            transaction.setReference(transactionDB.getReference());
            transaction.setClientID(transactionDB.getClientID());
            transaction.setMarchandID(transactionDB.getMarchandID());
            transaction.setCode(transactionDB.getCode());
            transaction.setMessage(transactionDB.getMessage());
            transaction.setPaymentIdentifier(transactionDB.getPaymentIdentifier());
            transaction.setDepositIdentifier(transactionDB.getDepositIdentifier());
            transaction.setAmount(transactionDB.getAmount());
            transaction.setPaymentNumber(transactionDB.getPaymentNumber());
            transaction.setMethod(transactionDB.getMethod());
            transaction.setServiceCode(transactionDB.getServiceCode());
            // The stored booleans are turned into 1 or 0 flags on the display model.
            transaction.setIsWithdraw(transactionDB.getWithdraw()?1:0);
            transaction.setIsDeposit(transactionDB.getDeposit()?1:0);
            transaction.setCreatedAt(transactionDB.getCreated_at());
            transaction.setSync(transactionDB.getSync());

            transactions.add(transaction);
        }

        // With no rows the list simply stays hidden; no empty-state message is shown.
        if (transactions.size()==0){
            recyclerView.setVisibility(View.GONE);

        } else {
            recyclerView.setVisibility(View.VISIBLE);

            // A new adapter is built on every load over the same list object, replacing the one
            // attached before.
            transactionAdapter = new TransactionAdapter(context, transactions);

            transactionAdapter.notifyDataSetChanged();
            recyclerView.setAdapter(transactionAdapter);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

         view = inflater.inflate(R.layout.fragment_transaction, container, false);
        super.onCreate(savedInstanceState);

        context = getActivity().getApplicationContext();
        flashPayDbHelper = FlashPayDbHelper.getInstance(context);
        transactionRepository = new TransactionRepository(flashPayDbHelper);

        userRepository = new UserRepository(flashPayDbHelper);

        marchandID = userRepository.getLogInUser().getMarchandID();

        recyclerView =  view.findViewById(R.id.recyclerView);
        swipeRefreshLayout =view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(Color.RED, Color.GREEN);

        // The list must exist before fetchData runs, because the load appends to it.
        transactions = new ArrayList<>();

        fetchData();




        return view;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The listener is attached here because onCreateView, which runs first, assigns
        // swipeRefreshLayout.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startRefresh();
            }
        });


    }

    /**
     * The reload is a direct database read on the calling thread, so the indicator can be stopped
     * right after it returns.
     */
    public void startRefresh() {
        transactions.clear();
        fetchLocalTransactions(marchandID);
        swipeRefreshLayout.setRefreshing(false);


    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
