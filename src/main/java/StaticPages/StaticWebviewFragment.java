/*
 * Reads an optional title, an optional image URL and the page URL from the arguments. The title
 * label and the image view are made visible only when their values are non-empty, and Picasso
 * loads the image into its view. The WebView then loads the page URL.
 */
package StaticPages;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tallalia.app.Constants;
import com.tallalia.app.R;

/**
 * Shows the page at the arguments' Constants.KEY_URL. A blog post also hands "title" and
 * "image_url", shown above the page.
 */
public class StaticWebviewFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_static_webview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // A default of "" stands for an absent key, so the length checks below skip that view, and
        // its visibility stays as the layout sets it.
        String title = bundle.getString("title", "");
        String imageURL = bundle.getString("image_url", "");
        TextView id_tv_title = view.findViewById(R.id.id_tv_title);
        ImageView id_iv_image_view = view.findViewById(R.id.id_iv_image_view);
        if (title.length() > 0) {
            id_tv_title.setText(title);
            id_tv_title.setVisibility(View.VISIBLE);
        }
        if (imageURL.length() > 0) {
            id_iv_image_view.setVisibility(View.VISIBLE);
            Picasso.with(getActivity()).load(imageURL).into(id_iv_image_view);
        }
        WebView id_web_view = view.findViewById(R.id.id_web_view);
        // Links open in this view, not in a browser.
        id_web_view.setWebViewClient(new WebViewClient());
        id_web_view.loadUrl(bundle.getString(Constants.KEY_URL));
    }
}
