/*
 * Contract for a host that exposes an Activity and reports readiness.
 */
package app.setup.contract;

import android.app.Activity;

public interface ActivityHost {

    boolean isReady();

    Activity getActivity();
}
