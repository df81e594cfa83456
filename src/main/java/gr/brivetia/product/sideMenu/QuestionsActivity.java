/*
 * Loads the questionnaire from the stored "questionnaire" module, whose data is a JSON array
 * parsed into a List<Question>, and shows it through QuestionsAdapter. The adapter and the send
 * button share that one list, so answers given in the list are what send serializes. The answers
 * go to Manager.sendQuestions, and the result is shown in a dialog.
 */
package gr.brivetia.product.sideMenu;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.R;
import gr.brivetia.product.adapters6.QuestionsAdapter;
import gr.brivetia.product.objects.Modules;
import gr.brivetia.product.objects.Question;
import gr.brivetia.product.objects.SettingsO;
import gr.brivetia.product.utils.Manager;
import gr.brivetia.product.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The questionnaire held in the "questionnaire" module's data (a JSON list of Question), answered
 * in place and sent to the server.
 */
public class QuestionsActivity extends AppCompatActivity {

    private final Utils utils = new Utils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questions);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String title = getIntent().getStringExtra("title");
        setTitle(title);
        Button send = findViewById(R.id.questions_send);
        AppDatabase db = AppDatabase.getAppDatabase(this);
        SettingsO layout = db.settingDao().getSetting("layout");
        if (layout != null) {
            utils.colorActionBar(layout, this, getSupportActionBar(), title);
            // The send button takes the layout's general-button colour; it keeps its default when
            // no layout is stored.
            send.setBackgroundColor(Color.parseColor(layout.getColors().get(Utils.general_button)));
        }

        Modules module = db.modulesDao().getModuleAlias("questionnaire");
        // A missing module, or a module without data, gives an empty questionnaire instead of a
        // parse of null.
        List<Question> questions = module == null || module.getData() == null ? new ArrayList<>()
                : new Gson().fromJson(module.getData(), new TypeToken<List<Question>>() {}.getType());
        RecyclerView list = findViewById(R.id.questions_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the same list instance that the send listener serializes.
        list.setAdapter(new QuestionsAdapter(questions, this));

        send.setOnClickListener(v -> {
            JsonObject answers = new JsonObject();
            // Serialized at click time, so the JSON holds each Question as it stands after
            // editing.
            answers.add("answers", new Gson().toJsonTree(questions));
            new Manager().sendQuestions(answers, this, (result, code) -> {
                // Any status other than 200, including 0 for no connection, shows the server
                // error.
                if (code == 200)
                    utils.AlertDialogSuccess(this, getString(R.string.questions_sent));
                else
                    utils.AlertDialog(this, getString(R.string.server_error));
            });
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
