/*
 * Displays a single banner image loaded from a URL with Picasso, scaled to fill its ImageView.
 * Instances come from init, which puts the URL into the fragment's arguments, and onViewCreated
 * reads it back from there.
 */
package home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tallalia.app.AppClass;
import com.tallalia.app.R;
import com.squareup.picasso.Picasso;

public class BannerImageFragment extends Fragment {
    
    /**
     * Keeps the URL in the arguments Bundle rather than a field, so it is still there when Android
     * recreates the fragment through its no-argument constructor.
     */
    static BannerImageFragment init(String bannerURL) {
        BannerImageFragment truitonFrag = new BannerImageFragment();
        // Supply image input as an argument.
        Bundle args = new Bundle();
        args.putString("bannerURL",bannerURL);
        truitonFrag.setArguments(args);
        
        return truitonFrag;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_banner_image, container, false);
        
        return view;
    }
    
    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String bannerURL = getArguments().getString("bannerURL");
        ImageView id_iv_banner_image_view = (ImageView)view.findViewById(R.id.id_iv_banner_image_view);
        // With an empty URL Picasso is never called and the ImageView keeps whatever its layout
        // gives it.
        if(bannerURL.length()>0){
            id_iv_banner_image_view.setScaleType(ImageView.ScaleType.FIT_XY);
            Picasso.with(AppClass.appCompatActivity).load(bannerURL).into(id_iv_banner_image_view);
        }
    }
}
