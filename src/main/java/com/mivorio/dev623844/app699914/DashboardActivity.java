/*
 * Base dashboard screen whose subclasses choose, through the two abstract methods, whether the
 * action bar is hidden and a content banner is loaded. When the bar is shown, it finds its own
 * position in getActivityClasses(). It also adds an always-visible share action to the options
 * menu. Items not handled here go to AppConfig and then to the superclass.
 */
package com.mivorio.dev623844.app699914;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
  private ImageView imageView;
  /**
   * Stays -1 when the bar is hidden or no entry matches. Example: with package com.x and entries
   * Home and Map, class com.x.Map gets 1.
   */
  int selectedIndex = -1;

  protected abstract boolean shouldHideActionBar();

  protected abstract boolean shouldShowAd();

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (shouldHideActionBar()) {
      ActionBar ab = getSupportActionBar();

      if (ab != null) {
        ab.hide();
      }
    } else {
      int result = -1;

      // Looked up once, and only when the action bar is shown. The index is the position in
      // getActivityClasses() whose entry, prefixed with the package name and a dot, equals this
      // class name. It stays -1 if none matches.
      if (this.selectedIndex == -1) {
        String[] values = getActivityClasses();
        String className = getClass().getName();
        String compareTo = getPackageName() + '.';
        int i = 0;
        int stop = values.length;

        while (true) {
          if (i >= stop) {
            break;
          } else if (className.equals(compareTo + values[i])) {
            result = i;
            break;
          } else {
            ++i;
          }
        }
        this.selectedIndex = result;
      }
    }
    if (shouldShowAd()) {
      // findViewById runs after super.onCreate, so the ad container is found only if the content
      // view is set by then.
      AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.Placements.CONTENT);
    }
    AdLoader.onActivityCreated();
  }

  public void onDestroy() {
    super.onDestroy();
    if (this.imageView != null) {
      // Clears the drawables so the view stops holding its images after the activity is gone.
      this.imageView.setImageDrawable(null);
      this.imageView.setBackgroundDrawable(null);
      this.imageView = null;
    }
  }

  public void onStart() {
    super.onStart();
  }

  public void onStop() {
    super.onStop();
  }

  public void onPause() {
    super.onPause();
  }

  public void onBackPressed() {
    super.onBackPressed();
  }

  public void onResume() {
    super.onResume();
  }

  public boolean onCreateOptionsMenu(Menu menu) {
    MenuItem share;
    MenuInflater inflater = getMenuInflater();
    if (inflater != null) {
      inflater.inflate(R.menu.dashboard_options_menu, menu);
    }
    // Added after the menu resource is inflated, so the share item comes after its entries.
    share = menu.add(0, R.id.share, 0, R.string.options_menu_share);
    if (share != null) {
      share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
      share.setIcon(R.drawable.ic_share_black_24dp);
    }
    return super.onCreateOptionsMenu(menu);
  }

  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.share) {
      // Share is checked first and consumes the selection.
      startActivity(Capabilities.getShareIntent(this));
      return true;
    }
    // The superclass is asked only when AppConfig returns false.
    return AppConfig.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
  }
}
