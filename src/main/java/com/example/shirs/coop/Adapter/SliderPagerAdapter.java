/*
 * Supplies pages to a ViewPager, one per string in the list passed in. Each page inflates
 * layout_slider, and Picasso loads the string at that position, taken as an image path or URL,
 * into the page's ImageView. The page view itself is returned as the key object, and it is removed
 * again when the pager destroys that page.
 */
package com.example.shirs.coop.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.shirs.coop.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SliderPagerAdapter extends PagerAdapter {
    Context activity;
    ArrayList<String> image_arraylist;
    private LayoutInflater layoutInflater;
    public SliderPagerAdapter(Context activity, ArrayList<String> image_arraylist) {
        this.activity = activity;
        this.image_arraylist = image_arraylist;
    }
    @Override
    public int getCount() {
        // One page per string in the list.
        return image_arraylist.size();
    }
    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as its key, so an identity comparison
        // matches a page to its view.
        return view == o;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.layout_slider, container, false);
        ImageView imageView = view.findViewById(R.id.im_slider);

        Picasso.get().load(image_arraylist.get(position))
                .into(imageView);
        // PagerAdapter leaves adding the page to the container to instantiateItem, so without this
        // the page would not appear.
        container.addView(view);
        return view;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Undoes the addView from instantiateItem, using the view returned there as the key.
        container.removeView((View) object);
    }
}
