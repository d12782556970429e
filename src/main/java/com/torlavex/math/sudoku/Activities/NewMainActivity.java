/*
 * Hosts HomeFragment and HowToPlayFragment in one container and switches between them from the
 * bottom navigation by hiding and showing, not replacing, so each keeps its views. currentFragment
 * tracks the visible one. On first creation both fragments are added; on recreation they are found
 * again by their tags "Home" and "How To Play". onCreate also sets up Adjust and, on API 29 and
 * higher, registers lifecycle callbacks that pass resume and pause on to it.
 */
package com.torlavex.math.sudoku.Activities;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.home.newgame.HomeFragment;
import app.home.newgame.HowToPlayFragment;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.torlavex.math.sudoku.R;

public class NewMainActivity extends AppCompatActivity{


        public BottomNavigationView bottomNav;
        /**
         * Any item other than nav_how_to_play selects the home page.
         */
        public BottomNavigationView.OnNavigationItemSelectedListener navListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem item) {
                        // show the tapped tab's fragment and hide the one shown before
                        Fragment selectedFragment = homeFragment;
                        if (item.getItemId() == R.id.nav_how_to_play) {
                                selectedFragment = howToPlayFragment;
                        }
                        // When the tapped tab is already shown, hiding and showing the same
                        // fragment in one transaction leaves it visible.
                        fragmentManager.beginTransaction().hide(currentFragment).show(selectedFragment).commit();
                        currentFragment = selectedFragment;
                        return true;
                }
        };

        /**
         * Fresh instances are made with each activity, but after a recreation onCreate replaces
         * them with the restored ones.
         */
        public Fragment homeFragment = new HomeFragment();
        public Fragment howToPlayFragment = new HowToPlayFragment();
        public final FragmentManager fragmentManager = getSupportFragmentManager();
        /**
         * Matches the first-start state, where only the home page is left visible.
         */
        public Fragment currentFragment = homeFragment;

        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_new_main);
                bottomNav = findViewById(R.id.bottomNavView);
                bottomNav.setOnNavigationItemSelectedListener(navListener);
                // add the how-to-play page hidden, then the home page
                if (savedInstanceState == null) {
                // The how-to-play page is added and hidden before home is added, so home shows
                // first; these tags are what the restore branch looks up.
                FragmentTransaction howToPlayTransaction = fragmentManager.beginTransaction();
                howToPlayTransaction.add(R.id.container, howToPlayFragment, "How To Play");
                howToPlayTransaction.hide(howToPlayFragment);
                howToPlayTransaction.commit();
                FragmentTransaction homeTransaction = fragmentManager.beginTransaction();
                homeTransaction.add(R.id.container, homeFragment, "Home");
                homeTransaction.commit();
                } else {
                        // a recreated activity gets both pages back from the fragment manager
                        homeFragment = fragmentManager.findFragmentByTag("Home");
                        howToPlayFragment = fragmentManager.findFragmentByTag("How To Play");
                        // If the how-to-play page is hidden, home must be the visible one;
                        // otherwise how-to-play is.
                        currentFragment = howToPlayFragment.isHidden() ? homeFragment : howToPlayFragment;
                }

                // initialize Adjust SDK
                String appToken = "YOUR_ADJUST_APP_TOKEN";
                String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
                AdjustConfig config = new AdjustConfig(this, appToken, environment);
                config.setLogLevel(LogLevel.SUPRESS);
                Adjust.onCreate(config);

                // forward activity pause and resume to Adjust
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // Activity-level registration needs API 29. On older versions no resume or
                        // pause reaches Adjust from this class; HomeFragment passes them on.
                        this.registerActivityLifecycleCallbacks(new NewMainLifecycleCallbacks());
                }
        }

        /**
         * Passes this activity's own resume and pause events on to Adjust, with every other
         * callback left empty.
         */
        public static final class NewMainLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                        Adjust.onResume();
                }

                @Override
                public void onActivityPaused(Activity activity) {
                        Adjust.onPause();
                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
        }
}
