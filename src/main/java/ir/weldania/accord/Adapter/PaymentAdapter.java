/*
 * Shows the payment history, one row per payment with a success or failure label, product name,
 * price in toman, time and token. Each bind reads one Payment from the list passed to the
 * constructor and writes its fields into the row's text views.
 */
package ir.weldania.accord.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.weldania.accord.CustomViews.CustomTextView;
import ir.weldania.accord.DataModel.Payment;
import ir.weldania.accord.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.PaymentViewHolder> {
    private Context context;
    private List<Payment> payments;

    public PaymentAdapter(Context context, List<Payment> payments) {
        this.context = context;
        this.payments = payments;
    }

    @NonNull
    @Override
    public PaymentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_payment, parent, false);
        return new PaymentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PaymentViewHolder holder, int position) {
        Payment payment = payments.get(position);

        // Only success equal to 1 counts as successful and is shown in green; every other value is
        // shown in red as failed.
        if (payment.getSuccess() == 1) {
            holder.txtStatus.setTextColor(context.getResources().getColor(R.color.colorGreen));
            holder.txtStatus.setText("موفق");
        } else {
            holder.txtStatus.setTextColor(context.getResources().getColor(R.color.colorRed));
            holder.txtStatus.setText("ناموفق");
        }

        holder.txtProductName.setText(payment.getProductName());

        // Locale.US keeps Latin digits and a comma separator whatever the device locale, and the
        // pattern groups by thousands, so 150000 becomes "150,000" followed by the toman label.
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        decimalFormat.applyPattern("#,###");
        holder.txtPrice.setText(decimalFormat.format(payment.getPrice()) + " تومان");

        // Time and token are shown exactly as the Payment holds them, with no formatting.
        holder.txtTime.setText(payment.getTime());

        holder.txtToken.setText(payment.getToken());
    }

    @Override
    public int getItemCount() {
        return payments.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so a holder is reused only for
        // the same position.
        return position;
    }

    public class PaymentViewHolder extends RecyclerView.ViewHolder {
        CustomTextView txtStatus, txtProductName, txtPrice, txtTime, txtToken;

        public PaymentViewHolder(@NonNull View itemView) {
            super(itemView);
            txtStatus = itemView.findViewById(R.id.txt_status);
            txtProductName = itemView.findViewById(R.id.txt_product_name);
            txtPrice = itemView.findViewById(R.id.txt_price);
            txtTime = itemView.findViewById(R.id.txt_time);
            txtToken = itemView.findViewById(R.id.txt_token);
        }
    }
}
