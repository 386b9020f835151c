/*
 * Robolectric tests of the smaller parts. They cover AspectRatioImageView's measuring along its
 * flags and under an ancestor limit, the grid dropping its adapter on destroy, and
 * ColumnGridLayoutManager's span count by screen size. They also cover the dashboard's action bar,
 * index, ad slot and options menu, Glide's bitmap config, InterstitialHelperBase's pending-action
 * rules, and the audio receiver's paused item. Dashboard and Interstitial are test subclasses
 * whose behaviour the tests set through fields before each use.
 */
package com.mivorio.dev623844.app699914;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PartsTest
{
    /**
     * Short names for the MeasureSpec modes the measuring cases pass.
     */
    private static final int EXACTLY = View.MeasureSpec.EXACTLY;
    private static final int AT_MOST = View.MeasureSpec.AT_MOST;

    /** A 200x100 photo in an AspectRatioImageView with these attributes, measured in that box. */
    private static AspectRatioImageView measured(ViewGroup parent, AttributeSet attributes, int width, int widthMode, int height, int heightMode)
    {
        // The view takes the parent's padding, so measured sizes include it; the ancestor case
        // below relies on this for its extra 20 px.
        AspectRatioImageView view = new AspectRatioImageView(Screens.context(), attributes);
        view.setPadding(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getPaddingRight(), parent.getPaddingBottom());
        parent.addView(view);
        // A 200x100 bitmap has a 2:1 shape, so every expected height is half the expected content
        // width.
        view.setImageDrawable(new BitmapDrawable(Screens.context().getResources(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        view.measure(View.MeasureSpec.makeMeasureSpec(width, widthMode), View.MeasureSpec.makeMeasureSpec(height, heightMode));
        return view;
    }

    private static AttributeSet flags(String flags)
    {
        // Builds attributes with only the flags attribute set, such as matchWidth|matchHeight.
        return Robolectric.buildAttributeSet().addAttribute(R.attr.flags, flags).build();
    }

    @Test
    public void aspectRatioImageViewSizesFromTheDrawableAlongItsFlags()
    {
        FrameLayout parent = new FrameLayout(Screens.context());

        // With both flags in an exact 300x300 box, the width fills 300 and the height follows the
        // 2:1 shape at 150.
        AspectRatioImageView both = measured(parent, flags("matchWidth|matchHeight"), 300, EXACTLY, 300, EXACTLY);
        assertEquals(300, both.getMeasuredWidth());
        assertEquals(150, both.getMeasuredHeight());

        // in a vertical scroll the height has no limit
        AspectRatioImageView scrolled = measured(parent, flags("matchWidth|matchHeight"), 300, EXACTLY, 0, View.MeasureSpec.UNSPECIFIED);
        assertEquals(300, scrolled.getMeasuredWidth());
        assertEquals(150, scrolled.getMeasuredHeight());

        // wrap_content: each fills its limit and keeps the photo's shape
        AspectRatioImageView width = measured(parent, flags("matchWidth"), 300, AT_MOST, 1000, AT_MOST);
        assertEquals(300, width.getMeasuredWidth());
        assertEquals(150, width.getMeasuredHeight());

        // With only matchHeight, the height fills its 200 limit and the width follows at 400,
        // inside the 1000 limit.
        AspectRatioImageView height = measured(parent, flags("matchHeight"), 1000, AT_MOST, 200, AT_MOST);
        assertEquals(400, height.getMeasuredWidth());
        assertEquals(200, height.getMeasuredHeight());

        // the ancestor's 400 px at a width ratio of 0.5, less 20 px of padding, caps the photo at 180 px
        FrameLayout ancestor = new FrameLayout(Screens.context());
        // This id lets parentId=@id/pager find the ancestor.
        ancestor.setId(R.id.pager);
        ancestor.setLayoutParams(new ViewGroup.LayoutParams(400, 400));
        ancestor.setPadding(10, 10, 10, 10);
        AspectRatioImageView limited = measured(ancestor, Robolectric.buildAttributeSet().addAttribute(R.attr.flags, "matchWidth|matchHeight")
                .addAttribute(R.attr.parentId, "@id/pager").addAttribute(R.attr.widthRatio, "0.5").build(), 300, EXACTLY, 300, EXACTLY);
        // The measured size adds the view's own padding back: 180 + 20 wide and, at 2:1, 90 + 20
        // high.
        assertEquals(180 + 20, limited.getMeasuredWidth());
        assertEquals(90 + 20, limited.getMeasuredHeight());
    }

    @Test
    public void gridDropsItsAdapterWhenItsScreenIsDestroyed()
    {
        // setup runs the activity through create, start and resume, so the grid has its adapter.
        ActivityController<Gallery112967> controller = Robolectric.buildActivity(Gallery112967.class).setup();
        RecyclerView grid = (RecyclerView) controller.get().findViewById(R.id.recycler);
        assertNotNull(grid.getAdapter());

        // After destroy the grid's adapter must be null.
        controller.pause().stop().destroy();
        assertNull(grid.getAdapter());
    }

    private static int spanCountOnAGridOf(int width)
    {
        // A plain Activity hosts a bare RecyclerView, so only ColumnGridLayoutManager decides the
        // span count.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView grid = new RecyclerView(activity);
        activity.setContentView(grid, new ViewGroup.LayoutParams(width, 500));
        // 3 is the default span count handed to the manager.
        ColumnGridLayoutManager layoutManager = new ColumnGridLayoutManager(activity, 3);
        grid.setLayoutManager(layoutManager);
        // Idling the main looper runs the pending layout, and the manager settles its span count
        // during that layout.
        shadowOf(Looper.getMainLooper()).idle();
        return layoutManager.getSpanCount();
    }

    /**
     * The qualifiers give a large screen 1200 dp wide, which the arithmetic below treats as 1200
     * px.
     */
    @Test
    @Config(qualifiers = "w1200dp-h800dp-large")
    public void columnGridOnALargeScreenKeepsTilesNearTheWidthOfTheDefaultCount()
    {
        // 1200 / 3 = 400 px a tile; on a 2000 px grid 5 spans give exactly 400
        assertEquals(5, spanCountOnAGridOf(2000));
    }

    @Test
    public void columnGridOnANormalScreenKeepsTheDefaultCount()
    {
        // Without the large qualifier, the same 2000 px grid keeps 3 spans.
        assertEquals(3, spanCountOnAGridOf(2000));
    }

    /** The minimal dashboard: its layout has the ad's place; it is listed second among the screens. */
    public static class Dashboard extends DashboardActivity
    {
        /**
         * These are static so the test can set them before Robolectric constructs the activity.
         * Each test that depends on them sets both.
         */
        static boolean hideActionBar;
        static boolean showAd;

        @Override protected boolean shouldHideActionBar() { return hideActionBar; }
        @Override protected boolean shouldShowAd() { return showAd; }
        @Override protected boolean setupNavigation() { return false; }
        @Override protected String getActivityTitle() { return "Dashboard"; }
        /**
         * The second entry is this class's binary name, PartsTest$Dashboard, which the test
         * expects to yield index 1.
         */
        @Override public String[] getActivityClasses() { return new String[] {"Gallery112967", "PartsTest$Dashboard"}; }
        /**
         * photo_index_main is used because it holds the contentAdLayout view the test checks.
         */
        @Override protected void setContentLayout() { setContentView(R.layout.photo_index_main); }
        @Override protected String getScreenName() { return "Dashboard"; }
    }

    @Test
    public void dashboardHidesItsActionBarOrFindsItsIndexAndPlacesTheAdWhenAsked()
    {
        Dashboard.hideActionBar = true;
        Dashboard.showAd = false;
        // With the action bar hidden, the test expects the index to stay -1 and contentAdLayout to
        // stay visible.
        Dashboard hidden = Robolectric.buildActivity(Dashboard.class).setup().get();
        assertFalse(hidden.getSupportActionBar().isShowing());
        assertEquals(-1, hidden.selectedIndex);
        assertEquals(View.VISIBLE, hidden.findViewById(R.id.contentAdLayout).getVisibility());

        Dashboard.hideActionBar = false;
        Dashboard.showAd = true;
        // With the action bar shown, the index is found as 1, and showAd leaves contentAdLayout
        // gone.
        Dashboard shown = Robolectric.buildActivity(Dashboard.class).setup().get();
        assertTrue(shown.getSupportActionBar().isShowing());
        assertEquals(1, shown.selectedIndex);
        assertEquals(View.GONE, shown.findViewById(R.id.contentAdLayout).getVisibility());
    }

    @Test
    public void dashboardSharesTheAppAndHandsOtherItemsToAppConfig()
    {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        // The store link, built from the package name, is expected in both the share text and the
        // rate intent.
        String link = "https://play.google.com/store/apps/details?id=" + dashboard.getPackageName();

        // The dashboard handles share itself, through a chooser whose EXTRA_INTENT carries the
        // text.
        shadowOf(dashboard).clickMenuItem(R.id.share);
        Intent send = shadowOf(dashboard).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(link));

        // Rate falls through to AppConfig.handleOptionsItem, which opens the store link with
        // ACTION_VIEW.
        shadowOf(dashboard).clickMenuItem(R.id.rate);
        Intent rate = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse(link), rate.getData());

        // captions is not a dashboard item, so clicking it starts nothing.
        shadowOf(dashboard).clickMenuItem(R.id.captions);
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void glideFindsGlideConfigurationAndDecodesArgb8888() throws Exception
    {
        // With no index extra the pager shows page 0, whose photo Glide decoded.
        Gallery112967_Content pager = Screens.openPager(null).get();

        // ARGB_8888 is the format the test ties to Glide having found GlideConfiguration.
        assertEquals(Bitmap.Config.ARGB_8888, Screens.photo(pager, 0).getConfig());
    }

    /** Counts its pending action's runs; its state and readiness are the test's to set. */
    static final class Interstitial extends InterstitialHelperBase implements Runnable
    {
        /**
         * state is compared with the InterstitialState codes, ready answers isReadyToShow, and
         * runs counts how often the pending action ran.
         */
        int state;
        boolean ready;
        int runs;

        @Override public void run() { runs++; }
        @Override protected boolean isEnabled() { return true; }
        @Override protected boolean isLoaded() { return state == InterstitialState.LOADED; }
        @Override protected int getState() { return state; }
        /**
         * showInterstitial returns false, so the test drives the outcome through onAdFailedToShow
         * and onAdClosed.
         */
        @Override protected boolean showInterstitial(Activity context) { return false; }
        @Override protected boolean isReadyToShow() { return ready; }
        @Override protected void loadInterstitial() { }
    }

    private static Interstitial interstitial(int state, boolean ready)
    {
        Interstitial interstitial = new Interstitial();
        interstitial.state = state;
        interstitial.ready = ready;
        return interstitial;
    }

    @Test
    public void interstitialRunsThePendingActionOnceInTheStatesItsRulesName()
    {
        // When not loaded, requestShow returns false and runs the action at once.
        Interstitial notLoaded = interstitial(InterstitialState.NOT_LOADED, false);
        assertFalse(notLoaded.requestShow(notLoaded));
        assertEquals(1, notLoaded.runs);

        // a loaded, ready ad is to be shown first; if it fails to show, the action runs
        Interstitial loaded = interstitial(InterstitialState.LOADED, true);
        // When loaded and ready, requestShow returns true and holds the action back.
        assertTrue(loaded.requestShow(loaded));
        assertEquals(0, loaded.runs);
        loaded.onAdFailedToShow();
        // A second failure must not run the action again, so it runs exactly once.
        loaded.onAdFailedToShow();
        assertEquals(1, loaded.runs);

        Interstitial showing = interstitial(InterstitialState.SHOWING, true);
        // While showing, the action waits for the close, and a repeated close does not run it
        // twice.
        showing.requestShow(showing);
        assertEquals(0, showing.runs);
        showing.onAdClosed();
        showing.onAdClosed();
        assertEquals(1, showing.runs);
    }

    /** The audio service's broadcast; its action and extra names are hidden, so one Intent answers both extras. */
    private static Intent playback(final String state, final AudioItem item)
    {
        // Any extra name gets the same answer: every string extra is the state and every
        // parcelable extra is the item.
        return new Intent("")
        {
            @Override public String getStringExtra(String name) { return state; }
            // The unchecked cast returns item as whatever Parcelable type the caller asks for.
            @SuppressWarnings("unchecked") @Override public <T extends android.os.Parcelable> T getParcelableExtra(String name) { return (T) item; }
        };
    }

    @Test
    public void audioReceiverKeepsThePausedItemOnlyWhileOneIsPending()
    {
        // Both items come from empty parcels; only their identity matters to assertSame.
        AudioItem first = AudioItem.CREATOR.createFromParcel(Parcel.obtain());
        AudioItem later = AudioItem.CREATOR.createFromParcel(Parcel.obtain());
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        // The receiver works on static fields, so they are reset here to hold nothing, with one
        // item pending.
        InterstitialHelperBase.currentAudio = null;
        InterstitialHelperBase.audioPending = true;

        // A Playing broadcast stores nothing.
        receiver.onReceive(Screens.context(), playback("Playing", first));
        assertNull(InterstitialHelperBase.currentAudio);

        // The first Paused broadcast while an item is pending stores that item and clears the
        // pending flag.
        receiver.onReceive(Screens.context(), playback("Paused", first));
        assertSame(first, InterstitialHelperBase.currentAudio);
        assertFalse(InterstitialHelperBase.audioPending);

        // With nothing pending, a later Paused item is ignored and the first item stays.
        receiver.onReceive(Screens.context(), playback("Paused", later));
        assertSame(first, InterstitialHelperBase.currentAudio);
    }
}
