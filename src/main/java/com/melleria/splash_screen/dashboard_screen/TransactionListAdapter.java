/*
 * Turns a list of transactions into RecyclerView rows, inflating one row layout per holder and
 * filling its four text fields on each bind. The list is stored by reference, so getItemCount and
 * every bind read it as it stands at that moment. The signed-in user's id is read from
 * PrefsManager once, at construction, and it decides the sign of every amount in own-history mode.
 */
package com.melleria.splash_screen.dashboard_screen;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melleria.R;
import com.melleria.splash_screen.beans.GetAllTranInfoResultBean;
import com.melleria.splash_screen.utils.PrefsManager;

import java.util.List;

/**
 * Rows of a transaction list: date, amount, sender and receiver. In the user's own history the
 * amount carries a sign, "-" for what the signed-in user sent and "+" for what it received; the
 * global history shows it plain.
 */
public class TransactionListAdapter extends RecyclerView.Adapter<TransactionListAdapter.ViewHolder> {
    private Context context;
    private List<GetAllTranInfoResultBean> transactions;
    private boolean isGlobal;
    private String userId;

    public TransactionListAdapter(Context context, List<GetAllTranInfoResultBean> transactions, boolean isGlobal) {
        this.context = context;
        this.transactions = transactions;
        this.isGlobal = isGlobal;
        // Read once here, so a user id saved later never reaches an adapter already built; global
        // mode never reads it because the sign expression short-circuits on isGlobal.
        this.userId = new PrefsManager(context).getKeyUserId();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_transaction, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GetAllTranInfoResultBean transaction = transactions.get(position);
        // Only the sender is compared: with user 1001, a row sent by 1001 gets "- " and every
        // other row gets "+ ", including one where the user is neither party.
        String sign = isGlobal ? "" : (userId.equals(transaction.getSenderId()) ? "- " : "+ ");
        holder.tvDate.setText(transaction.getDate());
        // The amount is the server's string as it came, so nothing is rounded or reformatted:
        // "1.5" is shown as "1.5 TPC".
        holder.tvAmount.setText(sign + transaction.getAmount() + " TPC");
        holder.tvSender.setText("From : " + transaction.getSenderId());
        holder.tvReceiver.setText("To : " + transaction.getReceiverId());
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    /**
     * Looks up the four views once per inflated row, so each bind only sets text.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvDate, tvAmount, tvSender, tvReceiver;

        ViewHolder(View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvAmount = itemView.findViewById(R.id.tv_amount);
            tvSender = itemView.findViewById(R.id.tv_sender);
            tvReceiver = itemView.findViewById(R.id.tv_receiver);
        }
    }
}
