/*
 * Shows a proof-of-delivery screen with a scan button. The toolbar and background are styled from
 * the stored "layout" setting when it exists. The button starts ScanQrActivity with request code
 * 1. When that activity returns RESULT_OK, the "result" string extra from its intent is shown in a
 * dialog through Utils.AlertDialog. Other request codes and result codes are ignored.
 */
package gr.brivetia.product.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import gr.brivetia.product.AppDatabase;
import gr.brivetia.product.R;
import gr.brivetia.product.activities.ScanQrActivity;
import gr.brivetia.product.objects.SettingsO;
import gr.brivetia.product.utils.Utils;

public class ProofOfDeliveryFragment extends Fragment
    {
        private Context context;
        private final Utils utils = new Utils();
        private SettingsO settings;
        private View rootView;
        public ProofOfDeliveryFragment ()
          {
          }

        @Override
        public void onAttach(Context context)
          {
            super.onAttach(context);
            this.context = context;
          }

        @Override
        public void onCreate(Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            Bundle bundle = this.getArguments();
          }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
          {
            // Styling and the button listener both need the inflated view, so they run after this.
            rootView = inflater.inflate(R.layout.fragment_proof_of_delivery, container, false);
            applyLayoutStyle();
            setupScanButton();
            return rootView;
          }



        @Override
        public void onDetach()
          {
            super.onDetach();
          }

        private void applyLayoutStyle(){
            Toolbar toolbar = rootView.findViewById(R.id.toolbar);
            ImageView logo = rootView.findViewById(R.id.logo);
            ImageView menu = rootView.findViewById(R.id.menu);
            ConstraintLayout background = rootView.findViewById(R.id.background);
            AppDatabase database = AppDatabase.getAppDatabase(context);
            settings = database.settingDao().getSetting("layout");
            if (settings != null) {
                utils.loadImageButton(context,logo,settings.getLogo());
                // The toolbar uses action_bar; when that counts as white, the menu icon is swapped
                // for the dark drawable and tinted with action_bar_item.
                toolbar.setBackgroundColor(Color.parseColor(settings.getColors().get(Utils.action_bar)));
                if (utils.checkForWhite(settings.getColors().get(Utils.action_bar))){
                    menu.setImageDrawable(getResources().getDrawable(R.drawable.menu_black));
                    menu.setColorFilter(Color.parseColor(settings.getColors().get(Utils.action_bar_item)), PorterDuff.Mode.SRC_ATOP);
                }
                // The ConstraintLayout with id background takes the action_bar_item color, the
                // same entry used to tint the menu.
                background.setBackgroundColor(Color.parseColor(settings.getColors().get(Utils.action_bar_item)));
            }
        }
        private void setupScanButton(){
            Button scanButton = rootView.findViewById(R.id.scan_here);
            scanButton.setOnClickListener(v -> {
                Intent intent = new Intent(context, ScanQrActivity.class);
                // Request code 1 is the value onActivityResult checks; using the fragment's
                // startActivityForResult sends the result back to this fragment.
                startActivityForResult(intent, 1);
            });
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Results for any other request code pass through without action.
            if (requestCode == 1){
                if (resultCode == Activity.RESULT_OK){
                    // Reads the scanned text from the returned intent's "result" extra and shows
                    // it as the dialog message.
                    String result = data.getStringExtra("result");
                    utils.AlertDialog(context,result);
                }
            }
        }
    }
