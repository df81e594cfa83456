/*
 * Receives the result of the new-customer request and, only for status 200, shows a success alert
 * on the activity; other codes and the returned object are ignored.
 */
package gr.brivetia.product.activities.customers;

import gr.brivetia.product.interfaces.ManagerCompleteListener;
import gr.brivetia.product.utils.Utils;

class SignupCompleteListener implements ManagerCompleteListener {

    final NewCustomerActivity activity;

    SignupCompleteListener(NewCustomerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Object object, int code) {

        if (code == 200) {


            //Here need to show dialog

           new Utils().AlertDialogSuccess(activity.context,"Η αίτησή σας καταχωρήθηκε με επιτυχία");
        }

    }
}
