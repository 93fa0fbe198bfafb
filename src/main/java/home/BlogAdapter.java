/*
 * Lists blog entries in a RecyclerView, each entry a map read by the keys image_url, title and
 * url. Each row loads its image with Picasso and shows the title. Tapping the image copies that
 * entry's three values into a Bundle and opens a StaticWebviewFragment through
 * MainActivity.addFragment.
 */
package home;

import StaticPages.StaticWebviewFragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tallalia.app.MainActivity;
import com.tallalia.app.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class BlogAdapter extends RecyclerView.Adapter<BlogAdapter.BlogViewHolder> {
    /**
     * The caller's list itself is held, not a copy, so changes made to it later show up here once
     * the RecyclerView rebinds.
     */
    ArrayList<HashMap<String,String>> blogDataArray;
    /**
     * Taken from the parent in onCreateViewHolder and used for Picasso and for opening the page;
     * the click handler casts it to MainActivity, so the list must be hosted by that activity.
     */
    Context context;
    public BlogAdapter (ArrayList<HashMap<String,String>> _blogDataArray){
        blogDataArray = _blogDataArray;
    }
    
    @Override
    public BlogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.blog_row, parent, false);
        context = parent.getContext();
        
        
        return new BlogViewHolder(itemView);
    }
    
    @Override
    public void onBindViewHolder(BlogViewHolder holder, final int position) {
        HashMap<String,String> blogItemHashMap = blogDataArray.get(position);
        String imageURL = blogItemHashMap.get("image_url");
        Log.v("imageURL",imageURL);
        holder.id_iv_image_view.setScaleType(ImageView.ScaleType.FIT_XY);
        Picasso.with(context).load(imageURL).into(holder.id_iv_image_view);
        holder.id_appcompat_tv_title.setText(blogItemHashMap.get("title"));
        // The position is stored on the view so the shared listener reads the current index; a
        // reused row rebound from position 2 to 7 gets tag 7 and opens entry 7.
        holder.id_iv_image_view.setTag(position);
        holder.id_iv_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (int)v.getTag();
                Bundle bundle = new Bundle();
                bundle.putString("image_url",blogDataArray.get(tag).get("image_url"));
                bundle.putString("url",blogDataArray.get(tag).get("url"));
                bundle.putString("title",blogDataArray.get(tag).get("title"));
                StaticWebviewFragment staticWebviewFragment = new StaticWebviewFragment();
                staticWebviewFragment.setArguments(bundle);
                ((MainActivity)context).addFragment(staticWebviewFragment, true, true);
            }
        });
    }
    
    @Override
    public int getItemCount() {
        return blogDataArray.size();
    }
    
    /**
     * Looks up the image and title views once per inflated row, so binding does not repeat
     * findViewById.
     */
    public static class BlogViewHolder extends RecyclerView.ViewHolder {
    
        protected ImageView id_iv_image_view;
        protected AppCompatTextView id_appcompat_tv_title;
    
        public BlogViewHolder(View itemView) {
            super(itemView);
            id_iv_image_view = (ImageView)itemView.findViewById(R.id.id_iv_image_view);
            id_appcompat_tv_title = (AppCompatTextView)itemView.findViewById(R.id.id_appcompat_tv_title);
        }
    }
}
