/*
 * Builds a product search screen that offers free-text search, voice and barcode input, and four
 * category pickers whose choices are kept in shared preferences. Each picker is a
 * DetailsPartsSearchActivity started for a result. onActivityResult writes the choice to a label
 * and a preference, and clears the deeper levels. The search, offers and new-products buttons open
 * SearchResultsFragment with a type code. onCreateView binds only the customer button. All other
 * views are bound, themed and wired in setupView on each resume, either at once or after a product
 * sync. Each feature button is shown or hidden from module rows and settings in AppDatabase.
 */
package gr.brivetia.product.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.R;
import gr.brivetia.product.activities.ScanQrActivity;
import gr.brivetia.product.activities.customers.CustomersActivity;
import gr.brivetia.product.activities.search.DetailsPartsSearchActivity;
import gr.brivetia.product.search2.SearchResultsFragment;
import gr.brivetia.product.objects.Modules;
import gr.brivetia.product.objects.SettingsO;
import gr.brivetia.product.utils.Manager;
import gr.brivetia.product.utils.Utils;

import java.util.ArrayList;

import static android.Manifest.permission.RECORD_AUDIO;

/**
 * Request codes used below: 1 for the barcode scanner, 2 for the fallback speech activity, 101 for
 * the microphone permission, and searchRequestCode for all four category pickers.
 */
public class OrderAndSearchDropdownFragment extends Fragment  {

    private  TextView subCategoryLabel ;

    /**
     * Created in showSpeechDialog and dismissed by the recognizer's onResults, so results only
     * arrive after the dialog exists.
     */
    private AlertDialog m_Dialog;
    /**
     * Set in onAttach and cleared in onDetach; every database, preference and intent call reads
     * it, so those calls rely on the fragment being attached.
     */
    private Context context;
    private final Utils utils = new Utils();
    private View rootView;
    private SettingsO settings ;
    private  AppDatabase database;
    private final Manager manager = new Manager();
    private EditText searchEditText ;
    private ImageView speakButton ;
    private ImageView barcodeButton ;
    private ImageView deleteQueryButton ;
    private ImageView customerButton ;
    private Button searchButton ;
    /**
     * Created in setupVoiceSearch and destroyed in onPause, so a live recognizer exists only
     * between a resume with voice search on and the next pause.
     */
    private SpeechRecognizer speechRecognizer ;
    private TextWatcher queryWatcher ;
    private  android.content.Intent speechIntent ;
    private ConstraintLayout dropdownContainer ;
    private ConstraintLayout offerProductsButton ;
    private ConstraintLayout newProductsButton ;
    private ConstraintLayout clearFiltersButton ;
    /**
     * All four category pickers share this code, so onActivityResult tells them apart only by the
     * "filter" extra that the picker sends back.
     */
    private int searchRequestCode =200 ;
    private ConstraintLayout superMotherCategoryButton ;
    private TextView superMotherCategoryText ;
    private ConstraintLayout motherCategoryButton ;
    private TextView motherCategoryText ;
    private TextView categoryText ;
    private ConstraintLayout categoryButton ;
    private ConstraintLayout subCategoryButton ;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * The icon opens OrderAndSearchFragment only when an "advance_search" module row exists and is
     * visible; a missing row hides it just as a hidden one does.
     */
    private void setupAdvancedSearch(){
        ImageView advanceView = rootView.findViewById(R.id.simple_view);
        database =  AppDatabase.getAppDatabase(context);
        Modules advanceSearch = database.modulesDao().getModuleAlias("advance_search");
        SettingsO settings = database.settingDao().getSetting("layout");
        if (settings != null) {
            // Tints with getMainColor() of the layout setting, while the other views read colours
            // through getColors() keys.
            advanceView.setColorFilter(Color.parseColor(settings.getMainColor()), android.graphics.PorterDuff.Mode.SRC_ATOP);
        }



            if (advanceSearch != null) {
                if (advanceSearch.getVisible()) {
                    advanceView.setOnClickListener(v -> utils.loadFragment(new OrderAndSearchFragment(), context));
                } else {
                    advanceView.setVisibility(View.GONE);
                }
            } else {
                advanceView.setVisibility(View.GONE);
            }

    }

    /**
     * Hides the button unless a "customer_module" row exists and is visible; it runs from
     * onCreateView and again after a first sync, so it must come before bindViewsAndTheme, which
     * tints customerButton.
     */
    private void setupCustomerButton() {
        customerButton =  rootView.findViewById(R.id.customer_view);
        database =  AppDatabase.getAppDatabase(context);
        Modules customerModule = database.modulesDao().getModuleAlias("customer_module");


        if (customerModule != null) {

                if (customerModule.getVisible()) {
                    // With at least one stored customer, the customer screen opens straight away
                    // each time this method runs, before any tap.
                    if (database.customerDao().getCustomerCount()>0) {
                        openCustomers() ;

                    }
                    customerButton.setOnClickListener(v ->openCustomers());
                } else {
                    customerButton.setVisibility(View.GONE);
                }
            } else {
                customerButton.setVisibility(View.GONE);
            }

    }

    private void openCustomers() {
        Intent customers = new Intent(context, CustomersActivity.class);
        startActivity(customers);
    }


    /**
     * Binds the toolbar, search container and category titles, and tints them from the "layout"
     * setting; with no such setting they keep their layout colours. It also sets dropdownContainer
     * and searchButton, which setupListeners uses later.
     */
    private void bindViewsAndTheme()
    {   ImageView logo = rootView.findViewById(R.id.logo);
        ImageView newProductsImage = rootView.findViewById(R.id.newProductsImageView);
        ConstraintLayout searchContainer = rootView.findViewById(R.id.searchContainer);
        TextView superMotherCategoryTitle = rootView.findViewById(R.id.superMotherCategoryText);
        TextView motherCategoryTitle = rootView.findViewById(R.id.motherCategoryText);
        TextView categoryTitle = rootView.findViewById(R.id.categoryText);
        TextView subCategoryTitle = rootView.findViewById(R.id.subCategoryText);

        ImageView superMotherCategoryArrow = rootView.findViewById(R.id.imageView6);
        ImageView motherCategoryArrow = rootView.findViewById(R.id.imageView5);
        ImageView categoryArrow = rootView.findViewById(R.id.imageView4);
        ImageView subCategoryArrow = rootView.findViewById(R.id.imageView7);
        Toolbar toolbar =  rootView.findViewById(R.id.toolbar);
        ImageView menuView = rootView.findViewById(R.id.menu);
        database =  AppDatabase.getAppDatabase(context);
        settings = database.settingDao().getSetting("layout");
        dropdownContainer =  rootView.findViewById(R.id.dropdownFragmentContainer);
        searchButton =  rootView.findViewById(R.id.searchButton);

        if (settings!=null) {
            utils.loadImageButton(context, logo, settings.getLogo());
            // Color.parseColor throws IllegalArgumentException on a string it can't parse, so
            // every colour this block reads must be a valid colour string.
            toolbar.setBackgroundColor(Color.parseColor(settings.getColors().get(Utils.action_bar)));
            searchContainer.setBackgroundColor(Color.parseColor(settings.getColors().get(Utils.order_button)));
            newProductsImage.setColorFilter(Color.parseColor(settings.getColors().get(Utils.textColor)));
            searchButton.getBackground().setColorFilter(Color.parseColor(settings.getColors().get(Utils.order_button)), PorterDuff.Mode.SRC_ATOP);
            superMotherCategoryTitle.setTextColor(Color.parseColor(settings.getColors().get(Utils.textColor)));
            motherCategoryTitle.setTextColor(Color.parseColor(settings.getColors().get(Utils.textColor)));
            categoryTitle.setTextColor(Color.parseColor(settings.getColors().get(Utils.textColor)));
            subCategoryTitle.setTextColor(Color.parseColor(settings.getColors().get(Utils.textColor)));
            superMotherCategoryArrow.setColorFilter(Color.parseColor(settings.getColors().get(Utils.textColor)), android.graphics.PorterDuff.Mode.SRC_ATOP);
            motherCategoryArrow.setColorFilter(Color.parseColor(settings.getColors().get(Utils.textColor)), android.graphics.PorterDuff.Mode.SRC_ATOP);
            categoryArrow.setColorFilter(Color.parseColor(settings.getColors().get(Utils.textColor)), android.graphics.PorterDuff.Mode.SRC_ATOP);
            subCategoryArrow.setColorFilter(Color.parseColor(settings.getColors().get(Utils.textColor)), android.graphics.PorterDuff.Mode.SRC_ATOP);
            // a white action bar needs a dark menu icon
            if (utils.checkForWhite(settings.getColors().get(Utils.action_bar))) {

                menuView.setImageDrawable(getResources().getDrawable(R.drawable.menu_black));
                menuView.setColorFilter(Color.parseColor(settings.getColors().get(Utils.mainColor)), android.graphics.PorterDuff.Mode.SRC_ATOP);
                // customerButton is bound only in setupCustomerButton, which onCreateView calls
                // before any resume reaches this line.
                customerButton.setColorFilter(Color.parseColor(settings.getColors().get(Utils.mainColor)), android.graphics.PorterDuff.Mode.SRC_ATOP);

            }


        }
    }

    /**
     * Tints the four category button backgrounds with the main colour; it reads buttons set in
     * bindViews, so it must run after that method.
     */
    private void applyButtonColors(){
        database = AppDatabase.getAppDatabase(context);
        settings = database.settingDao().getSetting("layout");
        if (settings!= null) {
        superMotherCategoryButton.getBackground().setColorFilter(Color.parseColor(settings.getColors().get(Utils.mainColor)), android.graphics.PorterDuff.Mode.SRC_ATOP);
        motherCategoryButton.getBackground().setColorFilter(Color.parseColor(settings.getColors().get(Utils.mainColor)), android.graphics.PorterDuff.Mode.SRC_ATOP);
        categoryButton.getBackground().setColorFilter(Color.parseColor(settings.getColors().get(Utils.mainColor)), android.graphics.PorterDuff.Mode.SRC_ATOP);
        subCategoryButton.getBackground().setColorFilter(Color.parseColor(settings.getColors().get(Utils.mainColor)), android.graphics.PorterDuff.Mode.SRC_ATOP);}
    }

    /**
     * Wires the four pickers. tabs is the "main" setting's tab count, and it only changes what the
     * second-level button asks for.
     */
    private void setupCategoryButtons(int tabs){
       // With more than two tabs the second level is the "B" filter, whose stored value is reset
       // before the picker opens; its result then clears levels C and D.
       if (tabs>2) {
           motherCategoryButton.setOnClickListener(v -> {
           Intent dropdown = new Intent(context, DetailsPartsSearchActivity.class);
           dropdown.putExtra("title", context.getResources().getString(R.string.sub_categories));
           utils.saveInSharedPreferences("","B",context);
           dropdown.putExtra("filter","B");
           startActivityForResult(dropdown, searchRequestCode);
       }) ;
       }
       else{
              // With two tabs or fewer the second button asks for "categories" and stores nothing
              // up front; its result is saved under "sub_cat" rather than "B".
              motherCategoryButton.setOnClickListener(v -> {
           Intent dropdown = new Intent(context, DetailsPartsSearchActivity.class);
           dropdown.putExtra("title", context.getResources().getString(R.string.sub_categories));
           dropdown.putExtra("filter","categories");
           startActivityForResult(dropdown, searchRequestCode);
            }) ;
       }
        // The top level sends "mCategories"; its result also sets "main_cat" and clears B, C and
        // D.
        superMotherCategoryButton.setOnClickListener(v -> {
            Intent dropdown = new Intent(context, DetailsPartsSearchActivity.class);
            dropdown.putExtra("title", context.getResources().getString(R.string.categories));
            dropdown.putExtra("filter","mCategories");
            utils.saveInSharedPreferences("","mCategories",context);
            startActivityForResult(dropdown, searchRequestCode);
        }) ;
        categoryButton.setOnClickListener(v -> {
            Intent dropdown = new Intent(context, DetailsPartsSearchActivity.class);
            dropdown.putExtra("title", context.getResources().getString(R.string.sub_categories));
            utils.saveInSharedPreferences("","C",context);
            dropdown.putExtra("filter","C");
            startActivityForResult(dropdown, searchRequestCode);
        }) ;

        subCategoryButton.setOnClickListener(v -> {
            Intent dropdown = new Intent(context, DetailsPartsSearchActivity.class);
            dropdown.putExtra("title", context.getResources().getString(R.string.sub_categories));
            utils.saveInSharedPreferences("","D",context);
            dropdown.putExtra("filter","D");
            startActivityForResult(dropdown, searchRequestCode);
        }) ;

    }

    /**
     * Wires the search box and the result buttons; it reads views bound in bindViews and
     * bindViewsAndTheme, so setupView calls it after both. SearchResultsFragment gets a "type"
     * argument: "1" text search, "2" new products, "3" offers.
     */
    private void setupListeners() {
        offerProductsButton.setOnClickListener(v -> {
            Fragment fragment = new SearchResultsFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", "3");
            fragment.setArguments(bundle);
            utils.loadFragmentAdd(fragment, context);
        });
        // 4 clears every category level and restores all four placeholder labels.
        clearFiltersButton.setOnClickListener(v -> {
            resetCategoryFilters(4,true);
        });
        newProductsButton.setOnClickListener(v -> {
            Fragment fragment = new SearchResultsFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", "2");
            fragment.setArguments(bundle);
            utils.loadFragmentAdd(fragment, context);
        });
        searchButton.setOnClickListener(v -> {


            utils.registerEventinCrashlytics(context,"search in OrderAndSearchDropdownFragment");
            Fragment fragment = new SearchResultsFragment();
            Bundle bundle = new Bundle();
            // The text has accents removed and is then cleaned. The "query" key is added only when
            // the result isn't empty, so a blank box still opens a type "1" search with no query.
            if (!utils.cleanText(utils.removeAccent(searchEditText.getText().toString())).equals("")) {
                bundle.putString("query", utils.cleanText(utils.removeAccent(searchEditText.getText().toString())));
            }
            bundle.putString("type", "1");
            fragment.setArguments(bundle);
            utils.loadFragmentAdd(fragment, context);
        });
        // setupListeners runs on every resume: the watcher of the last one goes first.
        searchEditText.removeTextChangedListener(queryWatcher);
        queryWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                if (s.length() > 0) {
                    deleteQueryButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    deleteQueryButton.setVisibility(View.GONE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        };
        searchEditText.addTextChangedListener(queryWatcher);
        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            // Blank input is ignored and false is returned, so the keyboard acts as it would
            // without this listener. Here the query is always set, even if cleaning empties it.
            if (actionId == EditorInfo.IME_ACTION_SEARCH && !searchEditText.getText().toString().trim().isEmpty()) {
                hideKeyboard();
                utils.registerEventinCrashlytics(context,"search in OrderAndSearchDropdownFragment");
                Fragment fragment = new SearchResultsFragment();
                Bundle bundle = new Bundle();

                bundle.putString("query", utils.cleanText(utils.removeAccent(searchEditText.getText().toString())));

                bundle.putString("type", "1");
                fragment.setArguments(bundle);
                utils.loadFragmentAdd(fragment, context);

                return true;
            }
            return false;
        });
        // Setting empty text fires queryWatcher, which hides this button again.
        deleteQueryButton.setOnClickListener(v -> {searchEditText.setText("");});
        searchEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus){
                hideKeyboard();
            }
        });
        //helper to prevent other clicks
        dropdownContainer.setOnClickListener(v -> {

        });
    }

    /**
     * Binds the search row and the category views. It reads database and the "main" setting, so
     * initFields must run first. It must also come before checkSearchModules, setupListeners and
     * applyButtonColors, which use these fields.
     */
    private void bindViews() {
        searchEditText =rootView.findViewById(R.id.searchEditText);
        speakButton = rootView.findViewById(R.id.speak_button);
        barcodeButton =  rootView.findViewById(R.id.barcode);
        deleteQueryButton =  rootView.findViewById(R.id.deleteQueryImg);
        int tabs = database.settingDao().getSetting("main").getTabs();
        superMotherCategoryButton = rootView.findViewById(R.id.superMotherCategoryButton);
        superMotherCategoryText = rootView.findViewById(R.id.superMotherCategoryText);
        motherCategoryButton = rootView.findViewById(R.id.motherCategoryButton);
        motherCategoryText = rootView.findViewById(R.id.motherCategoryText);
        categoryText = rootView.findViewById(R.id.categoryText);
        categoryButton = rootView.findViewById(R.id.categoryButton);
        subCategoryButton = rootView.findViewById(R.id.subCategoryButton);
        subCategoryLabel  = rootView.findViewById(R.id.subCategoryText);


            // INVISIBLE rather than GONE keeps the space of the two hidden levels in the layout.
            if (tabs == 2) {
                subCategoryButton.setVisibility(View.INVISIBLE) ;
                categoryButton.setVisibility(View.INVISIBLE);
            }
            // Listeners are attached after the buttons are bound, since setupCategoryButtons
            // dereferences all four.
            setupCategoryButtons(tabs);
            offerProductsButton =  rootView.findViewById(R.id.offerProductsButton);
            clearFiltersButton =  rootView.findViewById(R.id.clearFiltersButton);
            newProductsButton =  rootView.findViewById(R.id.newProductsButton);
            // offerProductsButton and newProductsButton are hidden only when their module row says
            // so.
            hideIfModuleDisabled("offer_products", offerProductsButton);
            hideIfModuleDisabled("new_products", newProductsButton);
        }

    /**
     * The scanner's answer comes back to onActivityResult under request code 1 and fills the
     * search box.
     */
    private void setupBarcodeSearch() {
        barcodeButton.setVisibility(View.VISIBLE);
        barcodeButton.setOnClickListener(v -> {
            utils.registerEventinCrashlytics(context,"barcode in OrderAndSearchFragment") ;
            startActivityForResult(new Intent(context, ScanQrActivity.class), 1);});
    }

    /**
     * Shows the mic button and builds a recognizer and a free-form intent for Greek ("el_GR"). The
     * intent is only used when the dialog's mic is pressed.
     */
    private void setupVoiceSearch() {
        speakButton.setVisibility(View.VISIBLE);

        speakButton.setOnClickListener(v -> startVoiceInput());
        // A new recognizer is created each time this runs, and that happens on every resume while
        // voice search is enabled; onPause destroys it.
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
        speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM) ;
        speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "el_GR");


        speechRecognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle params) {
            }

            @Override
            public void onBeginningOfSpeech() {
            }

            @Override
            public void onRmsChanged(float rmsdB) {
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            @Override
            public void onEndOfSpeech() {
                Log.e("error", "");

            }

            @Override
            public void onError(int error) {
                Log.e("error", "" + error);
            }

            @Override
            public void onResults(Bundle results) {
                // The recognizer lists its matches in RESULTS_RECOGNITION; only the first is used,
                // upper-cased and stripped of accents before it fills the box.
                ArrayList<String> matches = results
                        .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                if (matches!=null) {
                   searchEditText.setText(utils.removeAccent(matches.get(0).toUpperCase()));
                }
                m_Dialog.dismiss();


            }

            @Override
            public void onPartialResults(Bundle partialResults) {
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
            }
        });

    }

    /**
     * A missing "barcodeSearch" or "voiceSearch" row leaves that button as the layout declares it;
     * only a present row with status false hides it.
     */
    private void checkSearchModules() {

                database = AppDatabase.getAppDatabase(context);
                SettingsO barcodeOption = database.settingDao().getSetting("barcodeSearch");
                if (barcodeOption!=null) {
                        if (barcodeOption.getStatus()) {
                            setupBarcodeSearch();

                        } else {
                            barcodeButton.setVisibility(View.GONE);
                        }
                    }
                    SettingsO voiceOption = database.settingDao().getSetting("voiceSearch");
                    if (voiceOption!=null) {
                            if (voiceOption.getStatus()) {
                                setupVoiceSearch();

                            } else {
                                speakButton.setVisibility(View.GONE);
                            }
                        }

            }

    /**
     * Unlike the customer and advanced-search checks, a missing module row leaves the button
     * visible. Hiding uses INVISIBLE, so the layout keeps its space.
     */
    private void hideIfModuleDisabled(String moduleName, ConstraintLayout buttonView) {
        Modules module = database.modulesDao().getModuleAlias(moduleName);
        if (module != null && !module.getVisible()) {
            buttonView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * With RECORD_AUDIO granted the dialog opens at once. Otherwise a toast shows and, on API 23+,
     * a request goes out whose grant reopens the dialog from onRequestPermissionsResult.
     */
    private void startVoiceInput() {
        if (context.checkCallingOrSelfPermission(RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            showSpeechDialog();

        } else {

            Toast.makeText(context, "This app needs to record audio through the microphone....", Toast.LENGTH_SHORT).show();
            //the callback method onRequestPermissionsResult gets the result of the request
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{RECORD_AUDIO}, 101);            }
        }
    }

    /**
     * tabs counts how many levels to clear from the deepest up: 4 clears mCategories, B, C and D;
     * 3 clears B, C and D; 2 clears C and D; 1 clears D. Any other value does nothing. Picking a
     * new "B" calls it with 2, so an old C or D choice can't outlive the parent it came from.
     */
    private void resetCategoryFilters(int tabs,boolean AllowSetText){
        // -----> katharizoume ta shared prefs proigoumenis anazitisis
        switch (tabs) {
            case 4:
                utils.removeFromSharedPreferences("mCategories",context);
                utils.removeFromSharedPreferences("B",context);
                utils.removeFromSharedPreferences("C",context);
                utils.removeFromSharedPreferences("D",context);
                // Labels are reset only on request, because onCreateView calls this before
                // bindViews has set the label fields.
                if (AllowSetText) {
                    superMotherCategoryText.setText(context.getString(R.string.search_family));
                    motherCategoryText.setText(context.getString(R.string.search_team));
                    categoryText.setText(context.getString(R.string.search_category));
                    subCategoryLabel.setText(context.getString(R.string.search_subcategory));
                }
                break;
            case 3:
                utils.removeFromSharedPreferences("B",context);
                utils.removeFromSharedPreferences("C",context);
                utils.removeFromSharedPreferences("D",context);
                if (AllowSetText) {
                    motherCategoryText.setText(context.getString(R.string.search_team));
                    categoryText.setText(context.getString(R.string.search_category));
                    subCategoryLabel.setText(context.getString(R.string.search_subcategory));
                }
                break;
            case 2:
                utils.removeFromSharedPreferences("C",context);
                utils.removeFromSharedPreferences("D",context);
                if (AllowSetText) {
                    categoryText.setText(context.getString(R.string.search_category));
                    subCategoryLabel.setText(context.getString(R.string.search_subcategory));
                }
                break;
            case 1:
                utils.removeFromSharedPreferences("D",context);
                if (AllowSetText) {
                    subCategoryLabel.setText(context.getString(R.string.search_subcategory));
                }
                break;
        }
    }

    /**
     * Shows the hold-to-talk dialog. Listening uses the recognizer from setupVoiceSearch, which
     * also wires the only button that leads here.
     */
    @SuppressLint("ClickableViewAccessibility")
    private  void  showSpeechDialog() {

        LayoutInflater inflater = LayoutInflater.from(context);
        View vi = inflater.inflate(R.layout.speak_custom, null);

        m_Dialog = new AlertDialog.Builder(context).create();
        m_Dialog.setView(vi);

        if (SpeechRecognizer.isRecognitionAvailable(context)  )
            SpeechRecognizer.createSpeechRecognizer(context) ;
        else
        {
            // Without on-device recognition, the system speech activity is started under request
            // code 2, and onActivityResult reads its answer.
            try {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "el_GR");
                startActivityForResult(intent, 2);
            }
            catch (ActivityNotFoundException e)
            {
                // If no activity handles the speech intent, the store listing is opened through
                // the market scheme, and through the web address when nothing handles that scheme
                // either.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.google.android.googlequicksearchbox")));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.google.android.googlequicksearchbox")));
                }

            }
        }




        ImageView speak = vi.findViewById(R.id.speak);
        Button dimiss = vi.findViewById(R.id.dimiss) ;
        speak.setOnTouchListener((v, event) -> {

            switch (event.getAction()) {

                // Returning true on ACTION_DOWN keeps the touch stream coming, so ACTION_UP is
                // delivered and listening stops when the press ends. speechRecognizer and
                // speechIntent come from setupVoiceSearch.
                case MotionEvent.ACTION_DOWN:
                    searchEditText.setText("");
                    speechRecognizer.startListening(speechIntent);

                    return true;

                case MotionEvent.ACTION_UP:
                    speechRecognizer.stopListening();
                    break;
            }
            return false;
        });
        dimiss.setOnClickListener(v -> m_Dialog.dismiss());
        // The dialog shows in every branch, including the fallback ones above.
        m_Dialog.show();
    }





    /**
     * Hides the soft keyboard through the root view's window token; it does nothing when the
     * service is unavailable.
     */
    private void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }

    }


    /**
     * Only the customer button is bound here; the rest waits for onResume, because setupView may
     * have to wait for a sync first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_order_and_search_dropdown,container,false);
        setupCustomerButton();
        // Both the "main_cat"/"sub_cat" keys and the four level keys are cleared, so each new view
        // starts with no category filter.
        clearCategoryPreferences();
        // false skips the label resets, since the label fields aren't bound until bindViews runs.
        resetCategoryFilters(4,false);
        return rootView ;
    }

    /**
     * Removes the ids saved from the top-level and the two-tab second-level picker results.
     */
    void clearCategoryPreferences() {
        utils.removeFromSharedPreferences("main_cat",context);
        utils.removeFromSharedPreferences("sub_cat",context);
    }


    /**
     * Fills the search box from the scanner or the speech activity, or stores a picker's choice. A
     * non-OK result leaves everything as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent Data) {

        // Request code 1 is the barcode scanner, which answers in the "result" extra.
        if (requestCode==1) {
            if (resultCode == Activity.RESULT_OK) {
                String result = Data.getStringExtra("result");
                searchEditText.setText(result);

            }
        }
        else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // The fallback speech activity of showSpeechDialog answers with its matches in
            // EXTRA_RESULTS.
            String spoken = utils.spokenSearchText(Data);
            if (spoken != null)
                searchEditText.setText(spoken);
        }
        else if (requestCode==searchRequestCode){
            if (resultCode == Activity.RESULT_OK) {
                // ----> see which filter clicked and put the info on shared preferences
                String filter = Data.getStringExtra("filter");
                if (filter != null) {
                switch (filter) {
                    // Two-tab mode: the picked id goes under "sub_cat" and no deeper level is
                    // cleared.
                    case "categories":
                        motherCategoryText.setText(Data.getStringExtra("searchCategoryName"));
                        utils.saveInSharedPreferences(Data.getStringExtra("id"), "sub_cat", context);
                        break;
                    // Clearing C and D before saving keeps deeper choices tied to the new parent;
                    // the key is the returned filter, "B".
                    case "B":
                        resetCategoryFilters(2,true);
                        motherCategoryText.setText(Data.getStringExtra("searchCategoryName"));
                        utils.saveInSharedPreferences(Data.getStringExtra("parentCode"), Data.getStringExtra("filter"), context);
                        break;
                    case "C":
                        resetCategoryFilters(1,true);
                        categoryText.setText(Data.getStringExtra("searchCategoryName"));
                        utils.saveInSharedPreferences(Data.getStringExtra("parentCode"), Data.getStringExtra("filter"), context);
                        break;
                    // The id goes under "main_cat" and the parentCode under "mCategories". Then B,
                    // C and D are cleared, and clearing with 3 leaves the just-saved "mCategories"
                    // value in place.
                    case "mCategories":
                        superMotherCategoryText.setText(Data.getStringExtra("searchCategoryName"));
                        utils.saveInSharedPreferences(Data.getStringExtra("id"), "main_cat", context);
                        utils.saveInSharedPreferences(Data.getStringExtra("parentCode"), Data.getStringExtra("filter"), context);
                        resetCategoryFilters(3,true);
                        break;
                    // The deepest level has nothing below it to clear.
                    case "D":
                        subCategoryLabel.setText(Data.getStringExtra("searchCategoryName"));
                        utils.saveInSharedPreferences(Data.getStringExtra("parentCode"), Data.getStringExtra("filter"), context);
                        break;

                }
                }


            }
        }

    }

    /**
     * Keeps the attaching context for the helpers, which all take a context argument.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context ;
    }

    /**
     * The context is cleared, so callbacks that run after detach can't use it.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    /**
     * Frees the recognizer; the next resume builds a new one through setupVoiceSearch when voice
     * search is on.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (speechRecognizer != null) speechRecognizer.destroy();
    }

    /**
     * When checkForEmptyDatabase returns true, a background auto_sync followed by a product sync
     * starts, while setupView builds the screen in the same call.
     */
    @Override
    public void onResume() {
        super.onResume();

            if (utils.checkForEmptyDatabase(context)) {
                manager.auto_sync(context, (o, code) ->
                {
                    manager.get_products_sync(context);
                });
            }

        setupView();


    }

    /**
     * Views are bound and listeners attached only when checkForEmptyDatabase returns true.
     * Otherwise a product sync starts, and they are bound once it and the rest of the data are
     * stored. This runs on every resume, so
     * theming and listeners are applied again each time.
     */
    private void setupView() {
        if (utils.checkForEmptyDatabase(context)) {
            initFields(context, rootView);
            bindViews();
            checkSearchModules();
            setupListeners();
            applyButtonColors();
        } else {
            // After the first product sync and the rest of the data, the screen is built as on a later visit.
            manager.get_products_sync(context, (o, code) -> manager.auto_sync(context, (o2, code2) -> {
                if (isAdded()) {
                    setupView();
                    setupCustomerButton();
                }
            }));
        }
        // Runs in both branches, so the advanced-search icon is set up even while the screen waits
        // for the first sync, and again when setupView reruns.
        setupAdvancedSearch();
    }


    /**
     * Only request 101 with a first grant opens the dialog; a denial does nothing more.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 101 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showSpeechDialog();
        }
    }

    /**
     * Stores its arguments, then binds and themes the toolbar area. It also sets database, which
     * bindViews reads right after it in setupView.
     */
    private  void  initFields(Context context, View rootView){
        this.context = context ;
        this.rootView = rootView ;
        bindViewsAndTheme() ;
        database = AppDatabase.getAppDatabase(context);


    }
}
