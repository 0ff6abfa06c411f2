// Stand-in for the TapsellPlus ad SDK (ir.tapsell.plus), which no reachable registry serves: no ad
// network exists in this build, so initialize reports at once to its listener that it failed.
package ir.tapsell.plus;

import android.content.Context;

import ir.tapsell.plus.model.AdNetworkError;
import ir.tapsell.plus.model.AdNetworks;

public final class TapsellPlus {

    private TapsellPlus() {
    }

    public static void initialize(Context context, String appId, TapsellPlusInitListener listener) {
        listener.onInitializeFailed(AdNetworks.TAPSELL,
                new AdNetworkError("no ad network in this build (stand-in); app id " + appId));
    }
}
