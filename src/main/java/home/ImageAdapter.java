/*
 * Serves one BannerImageFragment per banner URL, in list order, to a state-saving pager, with the
 * page count taken from the list size.
 */
package home;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * The banner pager's pages: one BannerImageFragment per banner URL.
 */
public class ImageAdapter extends FragmentStatePagerAdapter {
    private final ArrayList<String> bannerURLArray;

    public ImageAdapter(Context context, ArrayList<String> bannerURLArray) {
        // The context must be an AppCompatActivity or this cast throws.
        super(((AppCompatActivity) context).getSupportFragmentManager());
        this.bannerURLArray = bannerURLArray;
    }

    @Override
    public Fragment getItem(int position) {
        // A fresh fragment is built whenever the pager asks for this position.
        return BannerImageFragment.init(bannerURLArray.get(position));
    }

    @Override
    public int getCount() {
        return bannerURLArray.size();
    }
}
