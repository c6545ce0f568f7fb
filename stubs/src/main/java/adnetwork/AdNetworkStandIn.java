// Stand-in for the ad network and its server, which can't run here. It answers as the house
// network (id 0) with the placement "default": loads of that placement fill at once, shows play
// through at once, banners are plain coloured views and native ads carry made-up texts. The
// mediation service finds it through META-INF/services.
package adnetwork;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tapdaq.sdk.CreativeType;
import com.tapdaq.sdk.TMNativeAd;
import com.tapdaq.sdk.adnetworks.TMMediationNetworks;
import com.tapdaq.sdk.common.TMAdError;
import com.tapdaq.sdk.common.TMAdapter;
import com.tapdaq.sdk.listeners.TMAdListener;
import com.tapdaq.sdk.model.TMAdSize;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AdNetworkStandIn implements TMAdapter {
    private static final int NO_FILL = 1;
    private static final int NOT_LOADED = 2;
    private static final String INTERSTITIAL = "interstitial";
    private static final String VIDEO = "video";
    private static final String REWARDED = "rewarded";

    private Set<String> mLoaded = new HashSet<>();
    private Map<String, TMNativeAd> mNativeAds = new HashMap<>();

    public int getID() {
        return 0;
    }

    public String getName() {
        return TMMediationNetworks.getName(getID());
    }

    public String[] getPlacements() {
        return new String[] {"default"};
    }

    public boolean canDisplayInterstitial(Context context) {
        return true;
    }

    public boolean canDisplayVideo(Context context) {
        return true;
    }

    public boolean canDisplayRewardedVideo(Context context) {
        return true;
    }

    public boolean isBannerAvailable(TMAdSize size) {
        return size != null;
    }

    private void load(String format, String placement, TMAdListener listener) {
        if (Arrays.asList(getPlacements()).contains(placement)) {
            mLoaded.add(format + ":" + placement);
            listener.didLoad();
        } else {
            listener.didFailToLoad(new TMAdError(NO_FILL, "No fill for placement: " + placement));
        }
    }

    private void show(String format, String placement, TMAdListener listener) {
        if (!mLoaded.remove(format + ":" + placement)) {
            listener.didFail(new TMAdError(NOT_LOADED, "No " + format + " loaded for placement: " + placement));
            return;
        }
        listener.willDisplay();
        listener.didDisplay();
        if (!INTERSTITIAL.equals(format)) {
            listener.didComplete();
        }
        if (REWARDED.equals(format)) {
            listener.didVerify(placement, "Coins", 10.0);
        }
        listener.didClose();
    }

    public void loadInterstitial(Activity activity, String placement, TMAdListener listener) {
        load(INTERSTITIAL, placement, listener);
    }

    public void showInterstitial(Activity activity, String placement, TMAdListener listener) {
        show(INTERSTITIAL, placement, listener);
    }

    public void loadVideo(Activity activity, String placement, TMAdListener listener) {
        load(VIDEO, placement, listener);
    }

    public void showVideo(Activity activity, String placement, TMAdListener listener) {
        show(VIDEO, placement, listener);
    }

    public void loadRewardedVideo(Activity activity, String placement, TMAdListener listener) {
        load(REWARDED, placement, listener);
    }

    public void showRewardedVideo(Activity activity, String placement, TMAdListener listener) {
        show(REWARDED, placement, listener);
    }

    public View loadBanner(Activity activity, TMAdSize size, TMAdListener listener) {
        if (size == null) {
            listener.didFailToLoad(new TMAdError(NO_FILL, "No banner size given"));
            return null;
        }
        TextView banner = new TextView(activity);
        banner.setText(getName() + " banner " + (size.width < 0 ? "full width" : (int) size.width) + "x" + (int) size.height);
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(Color.rgb(0, 90, 160));
        banner.setGravity(Gravity.CENTER);
        float density = activity.getResources().getDisplayMetrics().density;
        int width = size.width < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : Math.round(size.width * density);
        banner.setLayoutParams(new FrameLayout.LayoutParams(width, Math.round(size.height * density)));
        listener.didLoad();
        return banner;
    }

    public void loadNativeAdvert(Activity activity, CreativeType type, String placement, TMAdListener listener) {
        String id = UUID.randomUUID().toString();
        mNativeAds.put(type + ":" + placement, new TMNativeAd("advertiser-" + id, "promotion-" + id, "creative-" + id,
                type, placement, getName() + " " + type + " ad", "A house ad in the " + type + " layout.", "Open"));
        listener.didLoad();
    }

    public TMNativeAd getNativeAdvert(CreativeType type, String placement) {
        return mNativeAds.get(type + ":" + placement);
    }
}
