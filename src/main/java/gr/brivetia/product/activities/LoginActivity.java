/*
 * Runs two server calls in sequence: the login first, then the settings sync, started only from a
 * successful login callback. The progress dialog opened before the login is closed on either
 * failure path or at the end of the sync. A failed sync still opens the main screen, keeping
 * whatever settings were stored before.
 */
package gr.brivetia.product.activities;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;

import gr.brivetia.product.R;
import gr.brivetia.product.utils.Manager;
import gr.brivetia.product.utils.Utils;

/**
 * The login screen MainActivity opens when no token is stored. The user name and password go to
 * the server at the entered address (kept as the preference "url"); on success the token, the
 * seller flag and the user type are stored, the settings, modules and filters are synced, and a
 * fresh main screen opens. A refused login shows the server's message.
 */
public class LoginActivity extends AppCompatActivity {

    private final Context context = this;
    private final Utils utils = new Utils();
    private final Manager manager = new Manager();
    private EditText username, password, url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle(R.string.login_title);
        username = findViewById(R.id.login_username);
        password = findViewById(R.id.login_password);
        url = findViewById(R.id.login_url);
        // Prefills the address last saved, so a repeat login usually needs only the credentials.
        url.setText(utils.getFromSharedPreferences(context, "url"));
        findViewById(R.id.login_button).setOnClickListener(v -> login());
    }

    private void login() {
        String user = username.getText().toString().trim();
        String pass = password.getText().toString();
        String address = url.getText().toString().trim();
        // The password is not trimmed, so leading or trailing spaces stay part of it; blank name
        // or address counts as empty after trimming.
        if (user.isEmpty() || pass.isEmpty() || address.isEmpty()) {
            utils.AlertDialog(context, getString(R.string.login_empty_fields));
            return;
        }
        // Normalises the address so appended paths join cleanly, e.g. host/api becomes host/api/
        // and the images address host/api/images/.
        if (!address.endsWith("/"))
            address = address + "/";
        // Both addresses are stored before the request is sent, so they stay saved even when the
        // login is refused.
        utils.saveInSharedPreferences(address, "url", context);
        utils.saveInSharedPreferences(address + "images/", "imagesUrl", context);
        utils.show_progressBar(context, getString(R.string.please_wait));
        manager.login(context, user, pass, (o, code) -> {
            if (code == 200 && o instanceof JsonObject) {
                JsonObject answer = (JsonObject) o;
                // The seller flag defaults to false and the type to an empty string when the
                // answer lacks those keys.
                utils.saveInSharedPreferences(answer.get("token").getAsString(), "token", context);
                utils.saveInSharedPreferencesBoolean(answer.has("seller") && answer.get("seller").getAsBoolean(), "seller", context);
                utils.saveInSharedPreferences(answer.has("type") ? answer.get("type").getAsString() : "", "type", context);
                syncSettings();
            } else {
                utils.hide_progressBar();
                // A non-JSON answer or an empty translated message falls back to the generic login
                // failure text.
                String message = o instanceof JsonObject ? utils.getTranslationMessage(context, (JsonObject) o) : "";
                utils.AlertDialog(context, message.isEmpty() ? getString(R.string.login_failed) : message);
            }
        });
    }

    private void syncSettings() {
        manager.sync_settings_for_login(context, (o, code) -> {
            if (code == 200 && o instanceof JsonObject) {
                JsonObject answer = (JsonObject) o;
                // Stored settings are cleared and replaced only on a 200 JSON answer; otherwise
                // the earlier ones remain.
                utils.cleanForSettingsStart(context);
                utils.parse_settings(context, answer.getAsJsonArray("settings"));
                utils.parse_modules(answer.getAsJsonArray("modules"));
                utils.parse_filters(answer.getAsJsonArray("filters"));
            }
            // Runs whatever the sync's result, so the user always lands on the main screen after a
            // successful login.
            utils.hide_progressBar();
            utils.openCleanMain(context);
            finish();
        });
    }
}
