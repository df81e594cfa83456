/*
 * Keeps typed text in values, an array parallel to fields and indexed by adapter position. Each
 * row's TextWatcher writes into it, onBindViewHolder reads from it, and allFieldsFilled and
 * getFormData scan it when the form is submitted. The array's length is fixed at construction, so
 * the field list must keep its size while the adapter is in use.
 */
package gr.brivetia.product.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import gr.brivetia.product.R;
import gr.brivetia.product.objects.SignupData;
import gr.brivetia.product.utils.Utils;

import java.util.List;

/**
 * The new-customer form: one labelled input per SignupData field of the "signup" module. What is
 * typed is kept per field, so it survives the rows being recycled.
 */
public class SignupAdapter extends RecyclerView.Adapter<SignupAdapter.FieldHolder> {

    Context context;
    List<SignupData> fields;
    String[] values;
    Utils utils = new Utils();

    public SignupAdapter(Context context, List<SignupData> fields) {
        this.context = context;
        this.fields = fields;
        // Every entry starts null, which allFieldsFilled counts as empty and getFormData sends as
        // "".
        this.values = new String[fields.size()];
    }

    /** True when every field holds something other than blanks. */
    public boolean allFieldsFilled() {
        // An empty field list passes; ["a", "  "] fails because the second entry is only blanks.
        for (String value : values) {
            if (value == null || value.trim().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** The form as the server takes it: each field's alias to what was typed. */
    public JsonObject getFormData() {
        JsonObject form = new JsonObject();
        for (int i = 0; i < fields.size(); i++) {
            // Values are sent trimmed, e.g. "  x " becomes "x"; two fields sharing an alias leave
            // only the later value.
            form.addProperty(fields.get(i).getAlias(), values[i] == null ? "" : values[i].trim());
        }
        return form;
    }

    public class FieldHolder extends RecyclerView.ViewHolder {

        final TextView titleView;
        final EditText valueView;

        FieldHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.signup_title);
            valueView = itemView.findViewById(R.id.signup_value);
            // Added once per holder at creation, not in onBindViewHolder, so rebinding never
            // stacks watchers.
            valueView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Skipped while the holder has no adapter position, which would otherwise
                    // index the array at -1.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        values[getAdapterPosition()] = s.toString();
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public FieldHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_layout_signup, parent, false);
        return new FieldHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FieldHolder holder, int position) {
        SignupData field = fields.get(position);
        String title = utils.getTranlation(context, field.getTitle(), true);
        holder.titleView.setText(title);
        holder.valueView.setHint(title);
        holder.valueView.setInputType(inputType(field.getType()));
        // Restores this field's own text, replacing what the recycled row showed for another
        // field.
        holder.valueView.setText(values[position]);
    }

    /**
     * Unknown or null types fall back to plain text; "email" keeps the text class with the email
     * variation.
     */
    private int inputType(String type) {
        if ("email".equals(type)) {
            return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        } else if ("phone".equals(type)) {
            return InputType.TYPE_CLASS_PHONE;
        } else if ("number".equals(type)) {
            return InputType.TYPE_CLASS_NUMBER;
        }
        return InputType.TYPE_CLASS_TEXT;
    }

    @Override
    public int getItemCount() {
        return fields.size();
    }
}
