/*
 * Holds what all units of one page share: the network manager, session holder, advertising id, a
 * random view id, and the source type, page URL and extra properties. TBLNativeUnit reads these
 * package-visible fields directly when it builds a request. build makes a unit on this page and
 * remembers it. clear then drops every unit's listener and forgets the units and the extra
 * properties.
 */
package com.cyratra.android.tblnative;

import androidx.annotation.Nullable;

import com.cyratra.android.TBLPublisherInfo;
import com.cyratra.android.global_components.advertisingid.TBLAdvertisingIdInfo;
import com.cyratra.android.global_components.configuration.TBLConfigManager;
import com.cyratra.android.global_components.monitor.TBLMonitorHelper;
import com.cyratra.android.global_components.network.TBLNetworkManager;
import com.cyratra.android.global_components.session.TBLSessionHolder;
import com.cyratra.android.listeners.TBLNativeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A page of native recommendations: one page view, its settings and the units built on it.
 */
public class TBLNativePage {
    protected final TBLMonitorHelper mTBLMonitorHelper;
    /**
     * A new random UUID per page object; every unit built on this page shares it.
     */
    protected final String mPageViewId = UUID.randomUUID().toString();
    final TBLNetworkManager mTBLNetworkManager;
    final TBLAdvertisingIdInfo mTBLAdvertisingIdInfo;
    final TBLSessionHolder mTBLSessionHolder;
    final HashMap<String, String> mPageExtraProperties = new HashMap<>();
    String mSourceType;
    String mPageUrl;
    private final ArrayList<TBLNativeUnit> mTBLNativeUnits = new ArrayList<>();

    /**
     * The config manager is the integration's; the page itself reads nothing from it.
     */
    public TBLNativePage(TBLNetworkManager tblNetworkManager, TBLConfigManager tblConfigManager,
                         TBLMonitorHelper tblMonitorHelper, TBLPublisherInfo tblPublisherInfo,
                         TBLAdvertisingIdInfo tblAdvertisingIdInfo, TBLSessionHolder tblSessionHolder) {
        // The publisher info is not kept either; each unit receives its own through build.
        mTBLNetworkManager = tblNetworkManager;
        mTBLMonitorHelper = tblMonitorHelper;
        mTBLAdvertisingIdInfo = tblAdvertisingIdInfo;
        mTBLSessionHolder = tblSessionHolder;
    }

    public void setSourceType(String sourceType) {
        mSourceType = sourceType;
    }

    public void setPageUrl(String pageUrl) {
        mPageUrl = pageUrl;
    }

    /**
     * The properties are added to those set before and go with every request of the page.
     */
    public TBLNativePage setPageExtraProperties(Map<String, String> extraProperties) {
        // A key that is set again takes the new value; the page is returned so calls can be
        // chained.
        mPageExtraProperties.putAll(extraProperties);
        return this;
    }

    /**
     * @param tblRequestData null asks for one recommendation per fetch
     */
    public TBLNativeUnit build(String placement, TBLPublisherInfo tblPublisherInfo, @Nullable TBLRequestData tblRequestData,
                               @Nullable TBLNativeListener tblNativeListener) {
        TBLNativeUnit tblNativeUnit = new TBLNativeUnit(this, placement, tblPublisherInfo, tblRequestData, tblNativeListener);
        // Remembered only so that clear can reach the unit.
        mTBLNativeUnits.add(tblNativeUnit);
        return tblNativeUnit;
    }

    public void clear() {
        for (TBLNativeUnit tblNativeUnit : mTBLNativeUnits) {
            tblNativeUnit.clear();
        }
        mTBLNativeUnits.clear();
        // The source type and page URL are kept, so requests made after clear still carry them.
        mPageExtraProperties.clear();
    }
}
