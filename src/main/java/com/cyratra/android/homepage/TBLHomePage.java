/*
 * Drives a home-page feed integration. Once the remote config reports a feature status, it sends a
 * zero-item recommendations request to create a session, builds one unit per publisher section
 * name, and then decides, cell by cell, whether a publisher's feed item is overwritten with a
 * fetched recommendation. Publisher code calls shouldSwapItemInSection while binding cells. The
 * first new position bound for each unit becomes that unit's start index, and relative positions
 * are the line position minus that index. Two shared maps, absolute position to unit name and unit
 * name to unit, are also read by the click and visibility callbacks. A fetchContent call or an
 * attach that happens before init ends is remembered and replayed afterwards.
 */
package com.cyratra.android.homepage;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.cyratra.android.Common;
import com.cyratra.android.TBLDebugSettings;
import com.cyratra.android.TBLPublisherInfo;
import com.cyratra.android.global_components.advertisingid.TBLAdvertisingIdInfo;
import com.cyratra.android.global_components.configuration.TBLConfigManager;
import com.cyratra.android.global_components.monitor.TBLMonitorHelper;
import com.cyratra.android.global_components.network.TBLNetworkManager;
import com.cyratra.android.global_components.session.TBLSessionHolder;
import com.cyratra.android.listeners.TBLHomePageListener;
import com.cyratra.android.listeners.TBLNativeListener;
import com.cyratra.android.tblnative.TBLNativePage;
import com.cyratra.android.tblnative.TBLPlacement;
import com.cyratra.android.tblnative.TBLRecommendationItem;
import com.cyratra.android.tblnative.TBLRecommendationRequestCallback;
import com.cyratra.android.tblnative.TBLRecommendationsResponse;
import com.cyratra.android.tblnative.TBLRequestData;
import com.cyratra.android.utils.TBLExtraProperty;
import com.cyratra.android.utils.TBLLogger;
import com.cyratra.android.utils.TBLViewLoadingAnimationUtil;
import com.cyratra.android.utils.TBLVisibilityUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * HomePage Class.
 * Used to control about {The HomePage} feature.
 * This is the main component
 */

@SuppressWarnings("CanBeFinal")
public class TBLHomePage extends TBLNativePage {

    private final static String TAG = "TBLHomePage";
    public static final String SOURCE_TYPE_HOME = "home";
    /**
     * Placement name used for the zero-count session request and as the key for reading the
     * home-page config back out of its response, so both uses must stay equal.
     */
    private static final String HOME_PAGE_SESSION_CREATOR_PLACEMENT = "HomePageSessionCreatorPlacement";
    /*******************
    * Fields
     *******************/
    private final TBLPublisherInfo mTBLPublisherInfo;
    /**
     * Config source whose listener drives status changes and the one-time init; units and swap
     * decisions read it too.
     */
    private final TBLHomePageConfig mTBLHomePageConfig;
    /**
     * Saves publisher views' state before a swap so the container can be reverted when a swap
     * fails or a position holds no data.
     */
    private final TBLHomePageViewsState mTBLHomePageViewsState;
    /**
     * Absolute adapter position to unit name, filled by updatePositions only for positions not yet
     * present, so the first unit to claim a line keeps it until fetchContent clears the map.
     */
    private final HashMap<Integer, String> mAbsolutePositionToUnitName = new HashMap<>();
    /**
     * Unit name to unit, one entry per section name; rebuilt only when fetchContent finds a token
     * refresh.
     */
    private final HashMap<String, TBLHomePageUnit> mUnitNameToHomePageUnit = new HashMap<>();
    private TBLSessionHolder mTBLSessionHolder;
    private TBLNativeListener mTBLNativeListener;
    private TBLHomePageListener mTBLHomePageListener;
    /**
     * Feature status, -1 until one arrives. Below 1 nothing is tracked; at 1 positions and clicks
     * are tracked but nothing is swapped; at 2 swaps, fetches and visibility reports also run.
     */
    @HOME_PAGE_STATUS
    private int mHomePageStatus = -1;
    private TBLHomePageDataProvider mTBLHomePageDataProvider;
    private HomePageEventsHelper mHomePageEventsHelper;
    /**
     * Section names given at init, kept so updateHomePageWithLatestConfig can rebuild the units.
     */
    private String[] mSectionNames;
    private TBLHomePageDataProvider.OnGlobalDataProviderListener mOnGlobalDataProviderListener;
    /**
     * Collects recommendation urls per unit and publisher urls, and calls back with a unit name on
     * a duplicate; created only by an active init and nulled by clear.
     */
    private DuplicationAggregator mDuplicationAggregator;
    /**
     * Fallback image from the settings, passed to every swap.
     */
    private int mSwappedThumbnailFallbackImage;
    private boolean mIsActive;
    /**
     * Held weakly so a view group attached before the status allows it is not kept from garbage
     * collection; handlePostInitLogic uses it if the status later reaches 2.
     */
    private WeakReference<ViewGroup> mPublisherViewGroup;
    /**
     * Set only when the attached view group is a RecyclerView; null otherwise and after clear.
     */
    private BaseViewGroupHandler mViewGroupHandler;
    /**
     * Guards onReady so initHomePage runs at most once per instance, even though the config
     * listener is subscribed again on each attach.
     */
    private boolean mTBLHomePageConfigOnReadyWasCalled = false;
    private final TBLOnHomePageConfigListener mTblHomePageConfigListener;
    // To support waiting for updates if a cell is visible while swapping
    private final ConcurrentHashMap<String, ArrayList<Integer>> mWaitingForUpdates = new ConcurrentHashMap<>();
    /**
     * Set when fetchContent is called below status 2, so handlePostInitLogic can run the fetch
     * once init sees status 2.
     */
    private boolean mWasFetchContentCalledBeforeStatusReceived = false;
    /**
     * False until the first attach, so only the second and later attaches send an extra
     * session-creation request.
     */
    private boolean mIfFirstTimeAttachViewOccurred = false;

    /**
     * Callbacks from the view-group handler. Each resolves an absolute line position to a unit
     * name, then a unit, then an item, and drops the event with a log when any link is missing.
     */
    private OnActionListener mOnActionListener = new OnActionListener() {
        @Override
        public void onVisible(View view, int linePosition) {
            // Visibility is reported only at status 2; lines recorded at status 1 are ignored
            // here.
            if (mHomePageStatus == 2) {
                String placement = mAbsolutePositionToUnitName.get(linePosition);
                if (TextUtils.isEmpty(placement)) {
                    TBLLogger.e(TAG, "Unable to send visible BI because this position doesn't have proper unitName");
                    return;

                }
                TBLHomePageUnit tblHomePageUnit = mUnitNameToHomePageUnit.get(placement);
                if (tblHomePageUnit == null) {
                    TBLLogger.e(TAG, "Unable to send visible BI because no tblHomePageUnit exists");
                    return;
                }
                TBLHomePageItem tblHomePageItem = tblHomePageUnit.getHomePageItem(linePosition);
                if (tblHomePageItem != null) {
                    tblHomePageItem.notifyVisible();
                } else {
                    TBLLogger.e(TAG, "Unable to send visible BI because no tblHomePageItem exists");
                }
            }
        }

        @Override
        public boolean onItemClick(View view, int linePosition) {
            // Clicks are handled from status 1 on, matching updatePositions, which also runs at
            // status 1.
            if (mHomePageStatus >= 1) {
                String placement = mAbsolutePositionToUnitName.get(linePosition);
                if (TextUtils.isEmpty(placement)) {
                    TBLLogger.d(TAG, "Unable to send click BI because this position doesn't have proper unitName");
                    return false;
                }
                TBLHomePageUnit tblHomePageUnit = mUnitNameToHomePageUnit.get(placement);
                if (tblHomePageUnit == null) {
                    TBLLogger.d(TAG, "Unable to send click BI because no tblHomePageUnit exists");
                    return false;
                }
                TBLHomePageItem homePageItem = tblHomePageUnit.getHomePageItem(linePosition);
                if (homePageItem != null) {
                    // The tracker gets the item's relative position, not the line. Only an organic
                    // click returns true, telling the handler the click was consumed; a
                    // non-organic click is tracked and then falls through to false.
                    int position = homePageItem.getRelativePosition();
                    boolean isOrganicClick = homePageItem.handleClick(view.getContext());
                    if (isOrganicClick) {
                        mHomePageEventsHelper.sendClickTracker(placement, position, true);
                        TBLLogger.d(TAG, "View clicked with placement - " + placement + " position - " + linePosition);
                        return true;
                    } else {
                        mHomePageEventsHelper.sendClickTracker(placement, position, false);
                    }
                }
            }
            return false;
        }

        @Override
        public void onError(String errorDescription) {
            // Handler errors reach the publisher with the fixed code UNKNOWN.
            notifyError(errorDescription, "UNKNOWN");
        }

        @Override
        public void onDetach() {
            TBLLogger.d(TAG, "onDetach unsubscribeOnHomePageConfigListener");
            // initializeViewGroupHandler subscribes this listener again on the next attach.
            mTBLHomePageConfig.unsubscribeOnHomePageConfigListener(mTblHomePageConfigListener);
        }
    };

    /**
     * Applies the page settings, subscribes the config listener and then asks the config manager
     * for the publisher's remote config. Units, the session and the data-provider listener are set
     * up only later, in the listener's onReady.
     */
    public TBLHomePage(TBLHomePageDataProvider tblHomePageDataProvider,
                       TBLHomePageConfig tblHomePageConfig,
                       TBLNetworkManager tblNetworkManager,
                       TBLConfigManager tblConfigManager,
                       TBLMonitorHelper tblMonitorHelper,
                       TBLAdvertisingIdInfo tblAdvertisingIdInfo,
                       TBLPublisherInfo tblPublisherInfo,
                       @NonNull final TBLHomePageSettings tblHomePageSettings,
                       @Nullable TBLHomePageListener tblHomePageListener,
                       final TBLSessionHolder tblSessionHolder) {
        super(tblNetworkManager, tblConfigManager, tblMonitorHelper, tblPublisherInfo, tblAdvertisingIdInfo, tblSessionHolder);
        mTBLPublisherInfo = tblPublisherInfo;
        setSourceType(tblHomePageSettings.getSourceType());
        setPageUrl(tblHomePageSettings.getPageUrl());
        mTBLHomePageListener = tblHomePageListener;
        mTBLHomePageConfig = tblHomePageConfig;
        mSwappedThumbnailFallbackImage = tblHomePageSettings.getSwappedThumbnailFallbackImage();
        mTBLHomePageViewsState = new TBLHomePageViewsState();
        mTBLSessionHolder = tblSessionHolder;
        mTblHomePageConfigListener = new TBLOnHomePageConfigListener() {
            @Override
            public void onHomePageFeatureStatusUpdated(@HOME_PAGE_STATUS int status) {
                TBLLogger.e(TAG,"HomePage received new HomePageStatus, " + status);
                // Only the field changes here; units are rebuilt only when fetchContent sees a
                // token refresh.
                mHomePageStatus = status;
            }

            @Override
            public void onReady() {
                // onReady may come more than once; the flag runs initHomePage once, with the
                // section names from the settings.
                if (mTBLHomePageConfigOnReadyWasCalled == false) {
                    mTBLHomePageConfigOnReadyWasCalled = true;
                    initHomePage(tblHomePageConfig, tblPublisherInfo, tblHomePageDataProvider, tblConfigManager, tblHomePageSettings.getSectionNames());
                }
            }

            @Override
            public void onError(String errorDescription) {
                // A config error tells the publisher the feature is off.
                notifyHomePageStatus(false);
                TBLLogger.e(TAG, "No swap config available errorMessage, " + errorDescription);
            }
        };
        tblHomePageConfig.subscribeOnHomePageConfigListener(mTblHomePageConfigListener);
        tblConfigManager.setConfigDataFromRemoteWithPublisher(tblPublisherInfo.getPublisherName());
    }

    /**
     * Reads the status and, if the kill switch is off and the status is above 0, sets up in order:
     * events helper, session request, native listener, data provider, units, unit listeners. The
     * events helper must exist before createSession, whose callback uses it; the native listener
     * and data provider must be set before createAllHomePageUnits, which hands both to each unit.
     */
    private void initHomePage(TBLHomePageConfig tblHomePageConfig, TBLPublisherInfo tblPublisherInfo,
                              TBLHomePageDataProvider tblHomePageDataProvider, TBLConfigManager tblConfigManager,
                              String ... sectionNames) {
        mSectionNames = sectionNames;
        mHomePageStatus = tblHomePageConfig.getHomePageStatus();
        TBLLogger.d(TAG,"Received home page status = " + mHomePageStatus);
        mIsActive = isHomePageAllowedToWork();
        if (mIsActive) {
            // Only a warning; the session request below still runs and replaces the stored id on
            // success unless the status is 0.
            if (isSessionIdAlreadySet())  {
                TBLLogger.w(TAG, "A session was already created by a different integration than Homepage");
            }
            mHomePageEventsHelper = new HomePageEventsHelper(tblPublisherInfo, mTBLHomePageConfig);
            createSession(tblPublisherInfo);
            registerHomePageListenerWithNativeEvents();
            mTBLHomePageDataProvider = tblHomePageDataProvider;
            createAllHomePageUnits(sectionNames);
            addListenersToHomePageUnits();
            notifyHomePageStatus(true);
            // The null check covers callbacks arriving after clear has nulled the aggregator.
            mDuplicationAggregator = new DuplicationAggregator(new DuplicationAggregator.DuplicationFoundListener() {
                @Override
                public void onDuplicationFound(String unitName) {
                    if (mDuplicationAggregator != null) {
                        TBLHomePageUnit tblHomePageUnit = mUnitNameToHomePageUnit.get(unitName);
                        if (tblHomePageUnit != null) {
                            tblHomePageUnit.sendDuplicationEvent(mTBLSessionHolder.getSessionId());
                        }
                    }
                }
            });
            // Every data arrival or failure for a unit first re-binds cells waiting on that unit,
            // then on success feeds each non-null item url to the duplication check.
            mOnGlobalDataProviderListener = new TBLHomePageDataProvider.OnGlobalDataProviderListener() {
                @Override
                public void onNewDataArrived(String unitName, List<TBLRecommendationItem> recommendations, String requestId) {
                    updateWaitingCells(unitName);
                    // For duplication logic
                    if (recommendations != null) {
                        for (int i = 0; i < recommendations.size(); i++) {
                            TBLRecommendationItem tblRecommendationItem = recommendations.get(i);
                            if (tblRecommendationItem != null) {
                                if (mDuplicationAggregator != null) {
                                    mDuplicationAggregator.addRecommendationClickUrlForDuplicationCheck(tblRecommendationItem.getUrl(), unitName);
                                } else {
                                    TBLLogger.d(TAG, "Unable to add Taboola click url for duplication on unit " + unitName + ", mDuplicationAggregator is null");
                                }
                            } else {
                                TBLLogger.w(TAG, "Unable to check tblRecommendationItem for duplication on unit " + unitName + ", tblRecommendationItem is null");
                            }
                        }
                    }
                }

                @Override
                public void onFailedToRetrieveNewData(String unitName) {
                    updateWaitingCells(unitName);
                }
            };
            mTBLHomePageDataProvider.addOnGlobalDataProviderListener(mOnGlobalDataProviderListener);
            handlePostInitLogic();
        } else {
            notifyHomePageStatus(false);
            // Even when inactive, other integrations are told they may fetch.
            notifyCrossIntegrationFetchAvailable();
        }
    }

    /**
     * Replays what was asked for before init finished: a deferred fetchContent, and a view group
     * attached while the status was below 1, provided it is still alive, no handler exists and the
     * status is 2.
     */
    private void handlePostInitLogic() {
        // If fetchContent(...) was called prior to init being done, we should first update sections
        if(mHomePageStatus == 2 && mWasFetchContentCalledBeforeStatusReceived) {
            fetchContent();
        }
        // Attach ViewGroup if it happened prior to the status being FULL
        if (mHomePageStatus == 2 &&
                mViewGroupHandler == null &&
                mPublisherViewGroup != null &&
                mPublisherViewGroup.get() != null) {
            initializeViewGroupHandler(mPublisherViewGroup.get());
        }
    }

    /**
     * Applies the latest config before the status check; its return value says whether a token
     * refresh was found. At status 2 it clears duplication data and the position map, rebuilds
     * units on a refresh, resets each unit's start index and fetches it, then refreshes visible
     * cells. Clearing the position map lets the next binds assign fresh start indexes.
     */
    public void fetchContent() {
        boolean isTokenRefreshDiscovered = mTBLHomePageConfig.applyLatestConfig();
        if (mHomePageStatus < 2) {
            TBLLogger.d(TAG, "Can't fetch content, Home page is disabled or not fully initialized. (HomePageStatus = "+ mHomePageStatus+")");
            // Remembered so handlePostInitLogic can run the fetch once init sees status 2.
            mWasFetchContentCalledBeforeStatusReceived = true;
            return;
        }
        // Clear the automatic check for duplication
        if (mDuplicationAggregator != null) {
            mDuplicationAggregator.clearData();
        }
        TBLLogger.d(TAG, "fetchContent before clearing mAbsolutePositionToUnitName");
        mAbsolutePositionToUnitName.clear();
        if(isTokenRefreshDiscovered) {
            // Old units are cleared and dropped, then rebuilt from mSectionNames with the status
            // read again from config.
            clearAllHomePageUnits();
            mUnitNameToHomePageUnit.clear();
            updateHomePageWithLatestConfig();
        }
        for (Map.Entry<String, TBLHomePageUnit> entry : mUnitNameToHomePageUnit.entrySet()) {
            TBLHomePageUnit tblHomePageUnit = entry.getValue();
            resetHomePageUnitStartPositionAndFetchContent(tblHomePageUnit);
        }
        if (mViewGroupHandler != null) {
            mViewGroupHandler.refreshUIInViewport();
        }
    }

    /**
     * Called by the publisher while binding a cell; true means the cell now shows a recommendation
     * or waits for one, so the publisher should not bind its own data. The loading animation and
     * debug overlay are removed first at any status.
     */
    public boolean shouldSwapItemInSection(int
                                                   position,
                                           final String unitName,
                                           final View container,
                                           @Nullable final TextView title,
                                           @Nullable final TextView branding,
                                           @Nullable final ImageView thumbnail,
                                           final AdditionalView... additionalViews) {
        TBLLogger.i(TAG, "swap attempt for placement = " + unitName + ", position = " + position);
        // Transform AdditionalView array to HashMap for later use
        HashMap<Integer, ArrayList<AdditionalView>> tblAdditionalViewHashMap = null;
        if (additionalViews != null) {
            tblAdditionalViewHashMap = HomePageDataStructureManipulationUtil.convertAdditionalViewsToHashMapStructure(additionalViews);
        }
        TBLViewLoadingAnimationUtil.removeLoadingAnimation(container);
        TBLDebugSettings.removeOverlayForSwappedHomePageItem(container, mTBLMonitorHelper);
        switch (mHomePageStatus) {
            case -1:
            case 0:
                TBLLogger.i(TAG, "Feature HomePage ISN'T ENABLED, swap canceled for unit= " + unitName + ", position= " + position);
                return false;
            // Status 1 never swaps but still records the line so clicks can be mapped to the unit.
            case 1:
                TBLHomePageUnit tblHomePageUnit = mUnitNameToHomePageUnit.get(unitName);
                if(tblHomePageUnit == null) {
                    TBLLogger.d(TAG, "Failed to swap tblHomePageUnit is null");
                    return false;
                }
                // Positions are still tracked for click events
                updatePositions(tblHomePageUnit, unitName, position);
                return false;
            case 2:
                // Text and image are blanked before the swap decision; the no-data branch below
                // reverts the container from saved state.
                clearAllViewElements(title, branding, thumbnail, additionalViews);
                // if additionalView is not null, but has no views it will be cleared here and filled later if needed
                if (tblAdditionalViewHashMap != null) {
                    TBLVisibilityUtil.hideAdditionalViews(additionalViews);
                }
                // Get homePageUnit object via unitName
                final TBLHomePageUnit tblHPUnit = mUnitNameToHomePageUnit.get(unitName);
                if(tblHPUnit == null) {
                    TBLLogger.d(TAG, "Failed to swap tblHomePageUnit is null for position "+position + ", unit " + "\""+unitName+"\"");
                    return false;
                }
                // Establish start position for the relative position later
                updatePositions(tblHPUnit, unitName, position);
                Integer unitStartPositionIndex = tblHPUnit.getStartPositionIndex();
                // Failed to update positions because start position is null
                if (unitStartPositionIndex == null) {
                    TBLLogger.d(TAG, "shouldSwapItemInSection unitStartPositionIndex is null");
                    TBLLogger.w(TAG, "Failed to swap " + "no start position found on " + " unit " + "\""+unitName+"\"");
                    return false;
                }
                final int relativePosition = position - unitStartPositionIndex;
                TBLLogger.d(TAG, "shouldSwapItemInSection linePosition " + position
                        + " unitStartPosition " + unitStartPositionIndex
                        + " relativeItemPosition " + relativePosition);
                // We got to this position and contained data
                if (tblHPUnit.shouldPositionBeSwapped(mTBLHomePageConfig, position)) {
                    TBLHomePageItem homePageItem = mUnitNameToHomePageUnit.get(unitName).getHomePageItem(position);
                    if (homePageItem != null) {
                        // Saved before the swap so a failed swap can be reverted.
                        mTBLHomePageViewsState.handleSavingViewsState(container, title, branding, thumbnail, mTBLMonitorHelper, additionalViews);
                        TBLSwapResult swapResult = homePageItem.performSwap(container, title, branding, thumbnail, unitName,
                                position, mTBLHomePageConfig, mSwappedThumbnailFallbackImage, tblAdditionalViewHashMap);
                        // For [swap success] string
                        if (swapResult.getSwapStatus() != 1) {
                            mHomePageEventsHelper.sendSwapEvent(0, mTBLSessionHolder.getSessionId(), mUnitNameToHomePageUnit.get(unitName).getRequestId(), mPageViewId);
                        }
                        TBLDebugSettings.addOverlayForSwappedHomePageItem(swapResult, unitName, relativePosition, container, mTBLMonitorHelper);
                        return handleSwapStatus(position, unitName, container, title, branding, thumbnail, swapResult, mUnitNameToHomePageUnit.get(unitName).getRequestId(), additionalViews);
                    } else {
                        TBLLogger.d(TAG, "Unable to retrieve HomePageItem for absolute position " + position + ", unit " + "\""+unitName+"\"" + ", swap is canceled");
                    }
                } else { // position doesn't contain data
                    // Reverting views' states
                    mTBLHomePageViewsState.revertViewsState(container);
                    TBLVisibilityUtil.resetViewsWithGoneProperty(additionalViews);
                    // This will tell us if a position has missing data
                    if (mTBLHomePageConfig.shouldWeSwapPosition(unitName, relativePosition)) {
                        TBLDebugSettings.addOverlayForShouldBeSwappedHomePageItem(unitName, relativePosition, container, mTBLMonitorHelper);
                    }
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * Called after session creation succeeds or fails, and when init finds the page inactive.
     */
    private void notifyCrossIntegrationFetchAvailable() {
        if (mTBLHomePageListener != null) {
            mTBLHomePageListener.crossIntegrationFetchAvailable();
        } else {
            TBLLogger.d(TAG, "Trying to crossIntegrationFetchAvailable to the publisher, but listener is null");
        }
    }

    /**
     * A null publisher listener only logs.
     */
    private void notifyError(String errorMessage, String errorCode) {
        if (mTBLHomePageListener != null) {
            mTBLHomePageListener.onHomePageError(errorMessage, errorCode);
        } else {
            TBLLogger.d(TAG, "Trying to notifyError publisher but listener is null");
        }
    }

    /**
     * Reports active or inactive to the publisher listener if one is set.
     */
    private void notifyHomePageStatus(boolean isActive) {
        if (mTBLHomePageListener != null) {
            mTBLHomePageListener.onHomePageStatusChanged(isActive);
        } else {
            TBLLogger.d(TAG, "Trying to notifyHomePageStatus publisher but listener is null");
        }
    }

    /**
     * Below status 1 the view group is only held weakly for handlePostInitLogic. Otherwise any old
     * handler is cleared and replaced, remote config is fetched again, and a page-view session
     * request may follow, so attaching again swaps the handler for the new view group.
     */
    public void attach(ViewGroup viewGroup) {
        if (mHomePageStatus < 1) {
            mPublisherViewGroup = new WeakReference<>(viewGroup);
            TBLLogger.i(TAG, "Feature HomePage ISN'T ENABLED, setup canceled");
            return;
        }
        clearExistingViewGroupHolder();
        initializeViewGroupHandler(viewGroup);
        mTBLHomePageConfig.fetchLatestRemoteConfig();
        callPageViewCreateApi();
    }

    /**
     * Skips the first call; each later call sends the zero-count session request and stores the
     * session id from its response.
     */
    private void callPageViewCreateApi() {
        if (mIfFirstTimeAttachViewOccurred) {
            sendMultipleGetWithSessionCreationPlacement(mTBLPublisherInfo, new TBLRecommendationRequestCallback() {
                @Override
                public void onRecommendationsFetched(TBLRecommendationsResponse tblRecommendationsResponse) {
                    updateSession(tblRecommendationsResponse);
                }

                @Override
                public void onRecommendationsFailed(Throwable e) {
                    TBLLogger.e(TAG, "Multiple-get with sessionCreation placement for increasing PV failed", e);
                }
            });
        }
        mIfFirstTimeAttachViewOccurred = true;
    }

    /**
     * positionCount is the number of valid request positions for the section; the unit also gets
     * the data provider and the current page view id.
     */
    private TBLHomePageUnit createTBLHomePageUnit(String unitName, int positionCount, HomePageEventsHelper homePageEventsHelper) {
        return new TBLHomePageUnit(mTBLHomePageDataProvider, mTBLPublisherInfo, homePageEventsHelper, unitName, positionCount, mPageViewId);
    }

    /**
     * Listener given to each unit's native unit. Clicks go to the publisher's home-page listener
     * when set, else to the base behaviour; the field is read at click time, so a listener set
     * later still applies.
     */
    private void registerHomePageListenerWithNativeEvents() {
        mTBLNativeListener = new TBLNativeListener() {

            @Override
            public void onImageLoadFailed(Uri url, Exception e) {
                super.onImageLoadFailed(url, e);
            }

            @Override
            public boolean onItemClick(final String itemUrl, final String itemTitle, final String recommendationId, final boolean isOrganic, final String placementName) {
                if (mTBLHomePageListener != null) {
                    return mTBLHomePageListener.onHomePageItemClick(itemUrl, itemTitle, recommendationId, isOrganic, placementName);
                } else {
                    return super.onItemClick(itemUrl, itemTitle, recommendationId, isOrganic, placementName);
                }
            }
        };
    }

    /**
     * Result 0 reverts the container, resets additional views and sends event 2 with the error
     * code, returning false. Result 2 hides views that could not be swapped and sends event 1.
     * Result 1 saves the line for a later re-bind and hides views without an event. Results 1 and
     * 2 return true; any other value returns false.
     */
    private boolean handleSwapStatus(int position, String placement, View container, @Nullable TextView title,
                                     @Nullable TextView branding, @Nullable ImageView thumbnail,
                                     TBLSwapResult swapResult, String requestId, AdditionalView... additionalViews) {
        switch (swapResult.getSwapStatus()) {
            case 0:
                mTBLHomePageViewsState.revertViewsState(container);
                TBLVisibilityUtil.resetViewsWithGoneProperty(additionalViews);
                mHomePageEventsHelper.sendSwapEvent(2, swapResult.getErrorCode(), mTBLSessionHolder.getSessionId(), requestId, mPageViewId);
                return false;
            case 2:
                mTBLHomePageViewsState.hideUnswappableViews(container, title, branding, thumbnail, mTBLMonitorHelper, additionalViews);
                mHomePageEventsHelper.sendSwapEvent(1, mTBLSessionHolder.getSessionId(), requestId, mPageViewId);
                return true;
            case 1:
                savePositionForFutureUpdates(placement, position);
                mTBLHomePageViewsState.hideUnswappableViews(container, title, branding, thumbnail, mTBLMonitorHelper, additionalViews);
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Only a RecyclerView gets a handler; any other view group leaves mViewGroupHandler null, so
     * no visibility, click or waiting-cell updates reach it. The config listener is subscribed
     * again here because onDetach unsubscribes it.
     */
    private void initializeViewGroupHandler(ViewGroup viewGroup) {
        if (viewGroup instanceof RecyclerView) {
            mViewGroupHandler = new RecyclerViewHandler((RecyclerView) viewGroup, mOnActionListener);
        } else {
            TBLLogger.d(TAG , "This ViewGroup isn't supported yet");
        }
        TBLLogger.d(TAG, "attach subscribeOnHomePageConfigListener");
        mTBLHomePageConfig.subscribeOnHomePageConfigListener(mTblHomePageConfigListener);
    }

    /**
     * At status 2, a name found in the config gets a unit sized by its valid request positions and
     * a native unit built for the section's region, or an empty string if absent. Otherwise, for a
     * missing section or a lower status, the unit has zero positions and no native unit, so each
     * name still maps to a unit. A repeated name keeps the last unit.
     */
    private void createAllHomePageUnits(String... sectionNames) {
        int validRequestPositionsCount;
        TBLHomePageUnit tblHomePageUnit;
        for (String unitName : sectionNames) {
            tblHomePageUnit = null;
            if (mHomePageStatus == 2) {
                JSONObject jsonObject = mTBLHomePageConfig.getAllUnitsList();
                if (jsonObject != null) {
                    JSONObject configSection = jsonObject.optJSONObject(unitName);
                    if(configSection != null) {
                        String placementName = configSection.optString("region", "");
                        validRequestPositionsCount = TBLHomePageConfigUtil.getValidRequestPositionList(configSection).size();
                        tblHomePageUnit = createTBLHomePageUnit(unitName, validRequestPositionsCount, mHomePageEventsHelper);
                        tblHomePageUnit.setTBLNativeUnit(build(placementName, mTBLPublisherInfo, null, mTBLNativeListener));
                    } else {
                        TBLLogger.d(TAG, "This section " + unitName + " not found on config, config sections are: " +
                                getAllUnitsNamesPrettify(mTBLHomePageConfig.getAllUnitsList()));
                    }
                }
            }
            if (tblHomePageUnit == null) {
                tblHomePageUnit = new TBLHomePageUnit(mTBLHomePageDataProvider, mTBLPublisherInfo,
                        mHomePageEventsHelper, unitName, 0, mPageViewId);
            }
            mUnitNameToHomePageUnit.put(unitName, tblHomePageUnit);
        }
    }

    /**
     * Pushes the current native and publisher listeners into every unit; runs after units are
     * built or rebuilt and when the publisher listener changes.
     */
    private void addListenersToHomePageUnits() {
        for (Map.Entry<String, TBLHomePageUnit> entry : mUnitNameToHomePageUnit.entrySet()) {
            TBLHomePageUnit tblHomePageUnit = entry.getValue();
            tblHomePageUnit.setTBLNativeListener(mTBLNativeListener);
            tblHomePageUnit.setTBLHomePageListener(mTBLHomePageListener);
        }
    }

    private void clearAllHomePageUnits() {
        for (Map.Entry<String, TBLHomePageUnit> entry : mUnitNameToHomePageUnit.entrySet()) {
            TBLHomePageUnit tblHomePageUnit = entry.getValue();

            if (tblHomePageUnit != null) {
                TBLLogger.d(TAG, String.format("clear for placement = %s", entry.getKey()));
                tblHomePageUnit.clear();
            }
        }
    }

    /**
     * Blanks title, branding and thumbnail; among additional views only TextViews are blanked.
     * Null arguments are skipped.
     */
    private void clearAllViewElements(@Nullable TextView title, @Nullable TextView branding, @Nullable ImageView thumbnail, AdditionalView... additionalViews) {
        if (title != null) {
            title.setText("");
        }
        if (branding != null) {
            branding.setText("");
        }
        if (thumbnail != null) {
            thumbnail.setImageBitmap(null);
        }
        if (additionalViews != null) {
            for (AdditionalView additionalView : additionalViews) {
                if (additionalView != null) {
                    View additionalViewInstance = additionalView.getView();
                    if (additionalViewInstance instanceof TextView) {
                        ((TextView) additionalViewInstance).setText("");
                    }
                }
            }
        }
    }

    /**
     * Joins the config keys as [a, b] for the log line; an empty object gives [].
     */
    private String getAllUnitsNamesPrettify(JSONObject jsonObject) {
        StringBuilder tmpStringBuilder = new StringBuilder();
        tmpStringBuilder.append("[");
        for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext(); ) {
            tmpStringBuilder.append(iterator.next());
            if (iterator.hasNext()) {
                tmpStringBuilder.append(", ");
            }
        }
        tmpStringBuilder.append("]");
        return tmpStringBuilder.toString();
    }

    /**
     * A null start index lets the next bind set it again. The viewport is refreshed once per unit
     * here and once more at the end of fetchContent.
     */
    private void resetHomePageUnitStartPositionAndFetchContent(TBLHomePageUnit tblHomePageUnit) {
        if (tblHomePageUnit != null) {
            String placementName = tblHomePageUnit.getUnitName();
            TBLLogger.d(TAG, "fetchContent going to reset start position for unit " + placementName);
            tblHomePageUnit.setStartPositionIndex(null);
            TBLLogger.d(TAG, "fetchContent for placement = " + placementName);
            tblHomePageUnit.fetchContent();
        }
        refreshUI();
    }

    private void refreshUI() {
        if(mViewGroupHandler != null) {
            mViewGroupHandler.refreshUIInViewport();
        }
    }

    /**
     * On success the home-page config is updated from the response first; then, unless the status
     * is 0, the session id is stored, waiting events run, and at status 2 an init event is sent.
     * Success or failure, other integrations are told they may fetch.
     */
    private void createSession(TBLPublisherInfo tblPublisherInfo) {
        TBLLogger.d(TAG, "Creating session for HomePage");
        sendMultipleGetWithSessionCreationPlacement(tblPublisherInfo, new TBLRecommendationRequestCallback() {

            @Override
            public void onRecommendationsFetched(TBLRecommendationsResponse tblRecommendationsResponse) {
                updateHomePageConfig(tblRecommendationsResponse);
                if (mHomePageStatus != 0) {
                    updateSession(tblRecommendationsResponse);
                    mHomePageEventsHelper.executeAllWaitingHomePageEvents();
                    // For sessionInit event
                    if (mHomePageStatus == 2) {
                        mHomePageEventsHelper.sendHomePageInitEvent(tblRecommendationsResponse, mPageViewId, HOME_PAGE_SESSION_CREATOR_PLACEMENT);
                    }
                }
                notifyCrossIntegrationFetchAvailable();
            }

            @Override
            public void onRecommendationsFailed(Throwable throwable) {
                TBLLogger.e(TAG, "Failed to created session for HomePage");
                notifyCrossIntegrationFetchAvailable();
            }
        });
    }

    private void updatePositions(TBLHomePageUnit tblHomePageUnit, String placement, int linePosition) {
        TBLLogger.d(TAG, "updatePositions START unitName " + placement + " position " + linePosition);
        if (mAbsolutePositionToUnitName.containsKey(linePosition) == false) {
            TBLLogger.d(TAG, "updatePositions ADDING position " + linePosition + " for unit " + placement);
            mAbsolutePositionToUnitName.put(linePosition, placement);
            Integer unitStartPositionIndex = tblHomePageUnit.getStartPositionIndex();
            // Establish start position for the relative position later
            if (unitStartPositionIndex == null) {
                TBLLogger.d(TAG, "updatePositions SETTING start position " + linePosition + " for unit " + placement);
                tblHomePageUnit.setStartPositionIndex(linePosition);
            }
        } else {
            TBLLogger.d(TAG, "updatePositions mAbsolutePositionToUnitName CONTAINS position " + linePosition + " for unitName " + placement);
        }
    }

    /**
     * Clears and drops the handler so attach or clear starts without one.
     */
    private void clearExistingViewGroupHolder() {
        if ( mViewGroupHandler != null) {
            mViewGroupHandler.clear();
            mViewGroupHandler = null;
        }
    }

    /**
     * Reads the status again and, if allowed, rebuilds units for the stored section names; runs
     * only after fetchContent emptied the unit map.
     */
    private void updateHomePageWithLatestConfig() {
        mHomePageStatus = mTBLHomePageConfig.getHomePageStatus();
        mIsActive = isHomePageAllowedToWork();
        if (mIsActive) {
            createAllHomePageUnits(mSectionNames);
            addListenersToHomePageUnits();
        }
    }

    /**
     * Creates the unit's list on first use; the same line added twice is kept twice.
     */
    private void savePositionForFutureUpdates(String unitName, int position) {
        if (mWaitingForUpdates.containsKey(unitName)) {
            TBLLogger.d(TAG, "savePositionForFutureUpdates, add new position " + position + " of unit " + "\"" + unitName + "\"");
            mWaitingForUpdates.get(unitName).add(position);
        } else {
            ArrayList<Integer> positions = new ArrayList<>();
            positions.add(position);
            TBLLogger.d(TAG, "savePositionForFutureUpdates, position " + position + " of unit " + "\"" + unitName + "\"");
            mWaitingForUpdates.put(unitName, positions);
        }
    }

    /**
     * Only with a handler: passes all of the unit's waiting lines for re-binding, then removes the
     * entry so they are updated once per arrival. Without a handler the entry stays until a later
     * arrival finds one.
     */
    private void updateWaitingCells(String unitName) {
        if (mViewGroupHandler != null) {
            if (mWaitingForUpdates.size() > 0) {
                if (mWaitingForUpdates.containsKey(unitName)) {
                    TBLLogger.d(TAG, "updateWaitingItemsForSwap, unit " + "\"" + unitName + "\"");
                    // Pulls the array of all the positions that need update, aggregated from savePositionForFutureUpdates
                    mViewGroupHandler.updateWaitingItemsForSwap(mWaitingForUpdates.get(unitName));
                    mWaitingForUpdates.remove(unitName);
                }
            }
        }
    }

    // For duplication with publisher's reco widget
    public void addClickUrlForDuplicationCheck(@Nullable String clickUrl) {
        // Ignored below status 1; otherwise the url goes to the aggregator, which exists only
        // after an active init.
        if (mHomePageStatus < 1) {
            TBLLogger.i(TAG, "Feature HomePage ISN'T ENABLED, addClickUrlForDuplicationCheck canceled");
            return;
        }
        if (mDuplicationAggregator != null) {
            mDuplicationAggregator.addPublisherClickUrlForDuplicationCheck(clickUrl);
        } else {
            TBLLogger.d(TAG, "Unable to add publisher click url for duplication check, DuplicationAggregator is null");
        }
    }

    /**
     * Tears down in order: data callbacks, handler, config subscription, duplication data, each
     * unit, then listeners and maps, and finally the base class. The action listener is nulled, so
     * a handler made by a later attach would get null.
     */
    @Override
    public void clear() {
        if (mTBLHomePageDataProvider != null) {
            mTBLHomePageDataProvider.removeOnGlobalDataProviderListener(mOnGlobalDataProviderListener);
            mTBLHomePageDataProvider = null;
        }

        clearExistingViewGroupHolder();
        if (mTBLHomePageConfig != null ) {
            mTBLHomePageConfig.unsubscribeOnHomePageConfigListener(mTblHomePageConfigListener);
        }
        if (mDuplicationAggregator != null) {
            mDuplicationAggregator.clear();
            mDuplicationAggregator = null;
        }
        for (Map.Entry<String, TBLHomePageUnit> entry : mUnitNameToHomePageUnit.entrySet()) {
            TBLHomePageUnit tblHomePageUnit = entry.getValue();
            tblHomePageUnit.clear();
        }
        mTBLNativeListener = null;
        mTBLHomePageListener = null;
        mOnActionListener = null;
        mAbsolutePositionToUnitName.clear();
        mUnitNameToHomePageUnit.clear();
        mTBLHomePageViewsState.clear();
        super.clear();
    }

    /**
     * Applies only to units present now; units rebuilt later by fetchContent are not given it by
     * this method.
     */
    public void setTargetType(String targetType) {
        for (Map.Entry<String, TBLHomePageUnit> entry : mUnitNameToHomePageUnit.entrySet()) {
            TBLHomePageUnit tblHomePageUnit = entry.getValue();

            if (tblHomePageUnit != null) {
                TBLLogger.d(TAG, String.format("setTargetType for placement = %s", entry.getKey()));
                tblHomePageUnit.setTargetType(targetType);
            }
        }
    }

    /**
     * Takes effect for native clicks at once, and is pushed into every existing unit.
     */
    public void setTBLHomePageListener(TBLHomePageListener tblHomePageListener) {
        mTBLHomePageListener = tblHomePageListener;
        addListenersToHomePageUnits();
    }

    @Override
    public TBLHomePage setPageExtraProperties(Map<String, String> extraProperties) {
        if (extraProperties != null && !extraProperties.isEmpty()) {
            HashMap<String, String> processedExtraProperties = new HashMap<>();

            Iterator<String> iterator = extraProperties.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = extraProperties.get(key);
                TBLExtraProperty extraProperty = TBLExtraProperty.getExtraProperty(key);
                switch (extraProperty) {
                    case HP_CONFIG_FETCH_MIN_INTERVAL:
                        try {
                            mTBLHomePageConfig.updateMinIntervalForFetchingConfig(Integer.parseInt(value));
                        } catch (Throwable throwable) {
                            TBLLogger.e(TAG, "Failed to parse minimum interval, value is " + value, throwable);
                        }
                        break;
                    default:
                        processedExtraProperties.put(key, value);
                    break;
                }
            }
            extraProperties = processedExtraProperties;
            super.setPageExtraProperties(extraProperties);
        }
        return this;
    }

    public void setUnifiedId(String unifiedId) {
        for (Map.Entry<String, TBLHomePageUnit> entry : mUnitNameToHomePageUnit.entrySet()) {
            TBLHomePageUnit tblHomePageUnit = entry.getValue();

            if (tblHomePageUnit != null) {
                TBLLogger.d(TAG, String.format("setUnifiedId for placement = %s", entry.getKey()));
                tblHomePageUnit.setUnifiedId(unifiedId);
            }
        }
    }

    public void shouldSendAvailable() {
        // Runs only at status 2 with a data provider present.
        if (mHomePageStatus < 2 || mTBLHomePageDataProvider == null) {
            TBLLogger.d(TAG, "Unable to shouldSendAvailable, mHomePageDataProvider is null");
            return;
        }
        mTBLHomePageDataProvider.shouldSendAvailable();
    }

    private void updateSession(TBLRecommendationsResponse tblRecommendationsResponse) {
        // Stores the response's session id with source API, and hands the response to the events
        // helper under the session placement.
        mTBLSessionHolder.setSessionId(tblRecommendationsResponse.getSessionId(), "API");
        mHomePageEventsHelper.setNativeResponseInfo(tblRecommendationsResponse, HOME_PAGE_SESSION_CREATOR_PLACEMENT);
    }

    private boolean isHomePageAllowedToWork() {
        // Active only when the kill switch is off and the status is 1 or more.
        return (!Common.getCommonImpl().isKillSwitchEnabled(null)) && (mHomePageStatus > 0);
    }

    private boolean isSessionIdAlreadySet() {
        // True when the session holder's id differs from its default first-request id.
        return !(mTBLSessionHolder.getSessionId().equals(TBLSessionHolder.DEFAULT_SESSION_ID_FOR_FIRST_API_REQUEST));
    }

    private void sendMultipleGetWithSessionCreationPlacement(@NonNull TBLPublisherInfo tblPublisherInfo, TBLRecommendationRequestCallback callback) {
        // Asks for zero items with the current page view id and no native listener. If building or
        // sending throws, the exception is logged.
        try {
            build(HOME_PAGE_SESSION_CREATOR_PLACEMENT, tblPublisherInfo,
                    new TBLRequestData().setRecCount(0).setViewId(mPageViewId),
                    null).fetchRecommendations(callback);
        } catch (Exception e) {
            TBLLogger.e(TAG, "Exception occurred in creating session for HP4U " + e.getLocalizedMessage());
        }
    }

    private void updateHomePageConfig(TBLRecommendationsResponse tblRecommendationsResponse) {
        // Applies the home-page config only when the response has the session placement and its
        // home-page value is non-empty.
        TBLPlacement tblPlacement = tblRecommendationsResponse.getPlacementsMap().get(HOME_PAGE_SESSION_CREATOR_PLACEMENT);
        if (tblPlacement == null || TextUtils.isEmpty(tblPlacement.getHomePage())) {
            return;
        }
        mTBLHomePageConfig.updateHomeConfig(tblPlacement.getHomePage());
    }
}
