// Stand-in for Google Mobile Ads (see AdView.java): an interstitial that loads at once and, shown, is a plain
// placeholder dialog. No ad network is reached.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {
    private FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new InterstitialAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) { this.callback = callback; }

    public void show(Activity activity) {
        new AlertDialog.Builder(activity).setMessage("Publicité").setPositiveButton(android.R.string.ok, null)
            .setOnDismissListener(d -> { if (callback != null) callback.onAdDismissedFullScreenContent(); })
            .show();
        if (callback != null) callback.onAdShowedFullScreenContent();
    }
}
