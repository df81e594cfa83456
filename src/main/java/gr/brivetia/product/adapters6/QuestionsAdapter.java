/*
 * Renders a questionnaire in which each Question's format string picks one of five row layouts:
 * free text, checkbox, yes/no/possible radio group, smile rating, and a multiline text field for
 * any other format. Every widget writes its value back into the Question's answer as a string. On
 * bind, a stored answer is put back into the widget, so the Question list holds all the answers.
 * getItemViewType and onBindViewHolder test the same format strings, and onCreateViewHolder maps
 * the resulting numbers to layouts, so all three must change together.
 */
package gr.brivetia.product.adapters6;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import gr.brivetia.product.R;
import gr.brivetia.product.objects.Question;

import java.util.List;

public class QuestionsAdapter extends RecyclerView.Adapter<QuestionsAdapter.QuestionHolder> {

    /**
     * Shared with the caller, and answers are written straight into these objects, so the caller
     * reads the results from this same list.
     */
    private List<Question> questions;
    private Context context;

    public QuestionsAdapter(List<Question> questions,Context context) {
        this.questions = questions;
        this.context = context;
    }

    public class QuestionHolder extends RecyclerView.ViewHolder {
        /**
         * One holder type serves all five layouts. findViewById returns null for ids that are
         * absent from the inflated layout, so each bind branch may only use views that exist in
         * the layout chosen for that format.
         */
        private TextView titleView;
        private EditText editText;
        private EditText multilineEdit;
        private CheckBox checkBox;
        private RadioButton radioYes;
        private RadioButton radioNo;
        private RadioButton radioPossible;
        private RadioGroup radioGroup;
        private RatingBar smileRating;
        public QuestionHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            editText = itemView.findViewById(R.id.editext);
            checkBox = itemView.findViewById(R.id.checkbox);
            radioYes = itemView.findViewById(R.id.radioyes);
            radioNo = itemView.findViewById(R.id.radiono);
            radioPossible = itemView.findViewById(R.id.radiopossible);
            radioGroup = itemView.findViewById(R.id.radioQ);
            multilineEdit = itemView.findViewById(R.id.multine_comment);
            smileRating = itemView.findViewById(R.id.smile_rating);

        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onBindViewHolder(@NonNull QuestionHolder holder, int position) {
        // Holders are kept from being recycled, so a holder is not handed to another position.
        // Without this, the watchers and listeners added below would stack on reused holders and
        // write into other questions' answers.
        holder.setIsRecyclable(false);
        if(questions.get(position).getFormat().equals("Editext")){
            holder.titleView.setText(questions.get(position).getTitle());
            // The watcher is attached before the saved answer is restored, so setText fires it
            // once and stores the same text again.
            holder.editText.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable s) {
                    questions.get(position).setAnswer(s.toString());
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }
            });
            if (questions.get(position).getAnswer() != null)
                holder.editText.setText(questions.get(position).getAnswer());

            // A Done action hides the keyboard and returns true to consume the action; any other
            // action returns false and keeps the default handling.
            holder.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Check the IME Action
                    if ((actionId & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_DONE) {
                        // Dismiss the keyboard.
                        InputMethodManager in = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (in != null) {
                            in.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                        return true;
                    }
                    return false;
                }
            });
        }else if(questions.get(position).getFormat().equals("Checkbox")){
            holder.checkBox.setText(questions.get(position).getTitle());
            // The answer is "true" or "false", from String.valueOf. Only "true" restores a checked
            // box, and the default unchecked state covers both "false" and null. setChecked(true)
            // also runs this listener, which writes "true" again.
            holder.checkBox.setOnCheckedChangeListener((compoundButton, isChecked) -> questions.get(position).setAnswer(String.valueOf(isChecked)));
            if (questions.get(position).getAnswer() != null && questions.get(position).getAnswer().equals("true"))
                holder.checkBox.setChecked(true);
        }else if(questions.get(position).getFormat().equals("RadioGroup")){
            holder.titleView.setText(questions.get(position).getTitle());
            // Maps the checked button id to "YES", "NO" or "POSSIBLE"; any other id leaves the
            // answer unchanged.
            holder.radioGroup.setOnCheckedChangeListener((radioGroup,checkedId)->{
                switch (checkedId){
                    case R.id.radioyes:
                        questions.get(position).setAnswer("YES");
                        break;
                    case R.id.radiono:
                        questions.get(position).setAnswer("NO");
                        break;
                    case R.id.radiopossible:
                        questions.get(position).setAnswer("POSSIBLE");
                        break;
                }
            });
            // Restoring with setChecked triggers the group listener above, which writes the same
            // value back; an answer that is none of the three values leaves no button checked.
            if (questions.get(position).getAnswer() != null){
                if(questions.get(position).getAnswer().equals("YES")){
                    holder.radioYes.setChecked(true);
                }else if(questions.get(position).getAnswer().equals("NO")){
                    holder.radioNo.setChecked(true);
                }else if(questions.get(position).getAnswer().equals("POSSIBLE")){
                    holder.radioPossible.setChecked(true);
                }
            }
        }else if(questions.get(position).getFormat().equals("Smile")){
            // The rating is stored as String.valueOf of a float, e.g. 3.0f becomes "3.0", which
            // Float.parseFloat below reads back as 3.0.
            holder.smileRating.setOnRatingBarChangeListener((ratingBar, rating, fromUser)->{
                questions.get(position).setAnswer(String.valueOf(rating));
            });
            // A non-null answer must be a number string here; any other text makes
            // Float.parseFloat throw NumberFormatException.
            if (questions.get(position).getAnswer() != null) holder.smileRating.setRating(Float.parseFloat(questions.get(position).getAnswer()));
            holder.titleView.setText(questions.get(position).getTitle());
        } else{
            // The fallback for every format not matched above; it uses the multiline field the
            // same way as the single-line one, but without the keyboard handling.
            holder.titleView.setText(questions.get(position).getTitle());
            holder.multilineEdit.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable s) {
                    questions.get(position).setAnswer(s.toString());
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }
            });
            if (questions.get(position).getAnswer() != null)
                holder.multilineEdit.setText(questions.get(position).getAnswer());
        }
    }

    @NonNull
    @Override
    public QuestionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // These numbers match getItemViewType: 1 text, 2 checkbox, 3 radio group, 4 smile, and
        // anything else the multiline layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_question_editext, parent, false);
            return new QuestionHolder(view);
        }else if(viewType == 2){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_question_checkbox, parent, false);
            return new QuestionHolder(view);
        }else if(viewType == 3){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_question_radiogroup, parent, false);
            return new QuestionHolder(view);
        }else if(viewType == 4){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_question_smile, parent, false);
            return new QuestionHolder(view);
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_question_multine, parent, false);
            return new QuestionHolder(view);
        }
    }


    @Override
    public int getItemCount() {
        return questions.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Format comparison is exact and case-sensitive, so "checkbox" gets type 5 and the
        // multiline layout; getFormat must not return null.
        if(questions.get(position).getFormat().equals("Editext")){
            return 1;
        }else if(questions.get(position).getFormat().equals("Checkbox")){
            return 2;
        }else if(questions.get(position).getFormat().equals("RadioGroup")){
            return 3;
        }else if(questions.get(position).getFormat().equals("Smile")){
            return 4;
        }else{
            return 5;
        }
    }

}
