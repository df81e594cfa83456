// Stand-in for com.google.firebase.iid.InstanceIdResult (Firebase Instance ID, which needs Google's
// servers): the push token handed back by FirebaseInstanceId.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
