/*
 * Runs a four-page intro in a ViewPager with a row of dots and a button. Each tap moves to the
 * next page; a tap on the last page stores "first_game_state" as true and closes the intro.
 * pageChangeListener reacts to each selected page by redrawing the dots and setting the button
 * text. The adapter reads the same slideLayouts array, so that array must be filled in before
 * setAdapter.
 */
package com.torlavex.math.sudoku.Activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;

import com.torlavex.math.sudoku.R;

public class ActivityIntroSlider extends AppCompatActivity {

    /**
     * Only page selection matters; scroll callbacks are left empty.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            updateDots(position);

            // The last index is length - 1, which is 3 for four slides, and there the button reads
            // "START".
            if (position == slideLayouts.length - 1) {
                nextButton.setText("START");
            } else {
                nextButton.setText("NEXT");
            }
        }
    };

    public int[] slideLayouts;

    public TextView[] dots;
    public ViewPager viewPager;
    public LinearLayout nextLayout;
    public TextView nextButton;
    public LinearLayout dotsLayout;
    public IntroPagerAdapter introAdapter;

    public static final int defaultIndex = 0;

    /**
     * An inner class, so it reads the activity's slideLayouts for its page count and layouts.
     */
    public class IntroPagerAdapter extends PagerAdapter {
        public LayoutInflater inflater;

        @Override
        public int getCount() {
            return slideLayouts.length;
        }
        // number of slides

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without attaching, then added by hand; the returned view is the key that
            // isViewFromObject compares by identity.
            View view = inflater.inflate(slideLayouts[position], container, false);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages the pager drops are taken out of the container again.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_slider);

        //binding ui controls
        nextButton = findViewById(R.id.txtNext);
        nextLayout = findViewById(R.id.layoutNext);
        dotsLayout = findViewById(R.id.layoutDots);
        viewPager = findViewById(R.id.viewPager);

        //layouts of each slide
        slideLayouts = new int[]{ R.layout.intro_one, R.layout.intro_two, R.layout.intro_three, R.layout.intro_four };

        //button action to shift slides
        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int nextPage = nextPage();

                // On the last page, nextPage is 4, which equals the slide count, so the intro ends
                // instead of moving on.
                if (nextPage < slideLayouts.length) {
                    // shift to next slide
                    viewPager.setCurrentItem(nextPage);
                } else {
                    // introduction completed

                    // update shared preferences to track firstgame state
                    SharedPreferences.Editor editor = getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("first_game_state", true);
                    editor.apply();
                    finish();
                }
            }
        });

        introAdapter = new IntroPagerAdapter();
        viewPager.setAdapter(introAdapter);

        // register the page change listener on the pager
        viewPager.addOnPageChangeListener(pageChangeListener);

        // The pager does not report the first page as selected, so the dots for page 0 are drawn
        // here.
        updateDots(defaultIndex);
    }

    /**
     * Rebuilds every dot on each call. Both colour arrays are indexed by the selected page, so
     * each needs an entry for every slide; all dots get that page's inactive colour, then the
     * selected dot its active one.
     */
    public final void updateDots(int index) {
        dots = new TextView[slideLayouts.length];
        int[] colorsActive = getResources().getIntArray(R.array.active);
        int[] colorsInactive = getResources().getIntArray(R.array.inactive);

        // remove dots when new dots are added
        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226"));
            dots[i].setTextSize(25);
            dots[i].setTextColor(colorsInactive[index]);
            dotsLayout.addView(dots[i]);
        }

        // The check skips the colour lookup when there are no slides.
        if (dots.length > 0) {
            dots[index].setTextColor(colorsActive[index]);
        }

    }

    public final int nextPage() {
        return viewPager.getCurrentItem() + 1;
        //  return index of next slide
    }
}
