/*
 * Lists customers with name, afm and city, and shows a check icon on the selected one. Tapping a
 * row moves the selection, and the more button opens a details screen for that customer. The
 * selection lives in two places: the customers' own checked flags and selectedPosition. Each
 * change is written to the database by a background AsyncTask that reads the same shared list.
 */
package gr.brivetia.product.adapters6;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.R;
import gr.brivetia.product.activities.customers.CustomerDetails;
import gr.brivetia.product.activities.customers.CustomersActivity;
import gr.brivetia.product.objects.Customer;
import gr.brivetia.product.utils.Utils;

import java.util.List;

public class CustomersAdapter extends RecyclerView.Adapter<CustomersAdapter.CustomerHolder> {

    Utils utils = new Utils();
    /**
     * Index of the row tapped last; it starts at 0, so the first tap clears row 0's in-memory
     * flag.
     */
    int selectedPosition = 0;
    List<Customer> customers;
    CustomersActivity activity;
    /**
     * Moves the database write off the main thread; its single argument is the index in customers
     * of the customer to save.
     */
    private class CustomerSaveTask extends AsyncTask<Integer, Void, String> {

        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Integer... integers) {
            {
                // setCheckedFalse runs before update, so the chosen customer's update is the later
                // of the two writes. The customer is read from the list when the task runs, not
                // when it was queued.
                AppDatabase db = AppDatabase.getAppDatabase(activity);
                db.customerDao().setCheckedFalse();
                db.customerDao().update(customers.get(integers[0]));
                return "";
            }
        }

        protected void onProgressUpdate(Void... progress) {

        }

        protected void onPostExecute(String result) {

        }
    }
    public CustomersAdapter(List<Customer> customers, CustomersActivity activity) {
        this.customers = customers;
        this.activity = activity;

    }
    /**
     * Null or "" becomes the placeholder from utils.noValue(), so no field is shown blank.
     */
    private String textOrNoValue(String text){
        if(text == null || text.equals("")){
            return utils.noValue();
        }else{
            return  text;
        }
    }
    public class CustomerHolder extends RecyclerView.ViewHolder {

        final TextView nameView;
        final TextView afmView;
        final TextView regionView;
        final ImageView moreButton;
        final ImageView checkedIcon;

        CustomerHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            afmView = itemView.findViewById(R.id.afm);
            regionView = itemView.findViewById(R.id.region);
            moreButton = itemView.findViewById(R.id.more);
            checkedIcon = itemView.findViewById(R.id.checked_customer);
        }
    }
    /**
     * The flag is set in memory at once and the save runs asynchronously; the caller's list
     * refresh does not wait for the save to finish.
     */
    private void setCustomerChecked(int position, boolean checked){
        customers.get(position).setChecked(checked);
        new CustomerSaveTask().execute(position);
    }
    @Override
    public CustomerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_layout_customer, parent, false);
        return new CustomerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomerHolder holder, int position) {
        holder.regionView.setText(textOrNoValue(customers.get(position).getCity()));
        holder.nameView.setText(textOrNoValue(customers.get(position).getName()));
        holder.afmView.setText(textOrNoValue(customers.get(position).getAfm()));
        // Both branches set the visibility because a recycled holder keeps the icon state of the
        // row it showed before.
        if (customers.get(position).isChecked()){
            holder.checkedIcon.setVisibility(View.VISIBLE);
        }else{
            holder.checkedIcon.setVisibility(View.GONE);
        }

        // Example: with row 4 selected, tapping row 2 clears row 4's flag, stores 2 in
        // selectedPosition, flags and saves row 2, then notifyDataSetChanged rebinds every row so
        // the icons follow the flags.
        holder.itemView.setOnClickListener(view -> {
                customers.get(selectedPosition).setChecked(false);
                selectedPosition = position;
                setCustomerChecked(position,true);
                notifyDataSetChanged();

        });
        holder.moreButton.setOnClickListener(v -> {
            Intent intent = new Intent(activity, CustomerDetails.class);
            // The customer reaches CustomerDetails as a Gson JSON string under the "customer"
            // extra.
            intent.putExtra("customer", new Gson().toJson(this.customers.get(position)));
            activity.startActivity(intent);
        });
    }


    @Override
    public int getItemCount() {
        // customers must not be null here, unlike the null check in the photo adapter.
        return customers.size();
    }

}
