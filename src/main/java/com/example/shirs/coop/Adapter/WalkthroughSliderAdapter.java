/*
 * Pages walkthrough slides in a ViewPager. Each page inflates walkthroug_layout_slider, sets the
 * slide's text and loads its image through Picasso into an ImageView sized from the screen.
 * instantiateItem adds the page view to the container and returns that same view as the page key.
 * isViewFromObject compares against that key by identity, and destroyItem removes the view again.
 */
package com.example.shirs.coop.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shirs.coop.Model.walkthroughclass;
import com.example.shirs.coop.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class WalkthroughSliderAdapter extends PagerAdapter {
    ArrayList<walkthroughclass> image_arraylist;
    Activity activity;
    private LayoutInflater layoutInflater;

    public WalkthroughSliderAdapter(Activity activity, ArrayList<walkthroughclass> image_arraylist) {
        this.activity = activity;
        this.image_arraylist = image_arraylist;
    }

    @Override
    public int getCount() {
        return image_arraylist.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The screen size is read afresh for each page. The image gets half the width less 30 px
        // and half the height less 100 px, so a 1080 by 1920 display gives 510 by 860.
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int mWidth = size.x;
        int mHeight = size.y;
        Log.e("Width", "" + mWidth);
        Log.e("height", "" + mHeight);
        // The inflater field is replaced on every call and is used only within this method.
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.walkthroug_layout_slider, container, false);
        TextView textView = (TextView) view.findViewById(R.id.walktext);
        textView.setText(image_arraylist.get(position).getWalkthroughText1());
        ImageView imageView = (ImageView) view.findViewById(R.id.im_slider);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(mWidth / 2 - 30, mHeight / 2 - 100));
        // Picasso loads asynchronously, so the image can appear after the page has already been
        // added to the container.
        Picasso.get().load(image_arraylist.get(position).getImage())
                .into(imageView);
        container.addView(view);

        return view;
    }
}
