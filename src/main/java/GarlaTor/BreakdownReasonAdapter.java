/*
 * Shows a list of breakdown reasons where each list entry is a JSON object stored as a string,
 * holding an image URL, a title and a numeric id. Holders are inflated once and filled on each
 * bind: the string is parsed, Picasso loads the image, the title is shown, and a tap on the row
 * hands the id and title to the listener given to the constructor.
 */
package GarlaTor;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallalia.app.AppClass;
import com.tallalia.app.Constants;
import com.tallalia.app.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BreakdownReasonAdapter extends RecyclerView.Adapter<BreakdownReasonAdapter.ReasonViewHolder> {
    ArrayList<String> breakdownReasonList;
    public final OnItemClickListener listener;

    public interface OnItemClickListener{
        void onItemClick(int reasonId,String breakdownReason);
    }

    public BreakdownReasonAdapter(ArrayList<String> breakdownReasonList, OnItemClickListener listener) {
        this.breakdownReasonList = breakdownReasonList;
        this.listener = listener;
    }

    @Override
    public ReasonViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View breason_row = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.breason_row, viewGroup, false);
        return new ReasonViewHolder(breason_row);
    }

    @Override
    public void onBindViewHolder(ReasonViewHolder holder, int position) {
        // The entry is parsed again on every bind, and nothing parsed is kept between binds.
        String breakdownTypeStr = breakdownReasonList.get(position);
        try {
            JSONObject breakdownObj = new JSONObject(breakdownTypeStr);

            String imageURL = breakdownObj.getString(Constants.KEY_IMAGE_URL);
            String reason_title = breakdownObj.getString(Constants.KEY_TITLE);
            // If any of the three keys is missing or the id is not a number, the catch below skips
            // the rest. A recycled holder then keeps the image, text and click target of the row
            // it showed before.
            int reason_id = breakdownObj.getInt(Constants.KEY_ID);

            // FIT_XY stretches the image to the view's bounds without keeping its aspect ratio.
            holder.id_iv_breakdown_img.setScaleType(ImageView.ScaleType.FIT_XY);
            Picasso.with(AppClass.appCompatActivity).load(imageURL).into(holder.id_iv_breakdown_img);
            holder.id_tv_reason.setText(reason_title);

            holder.bind(reason_id, reason_title,listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return breakdownReasonList.size();
    }

    public static class ReasonViewHolder extends RecyclerView.ViewHolder{
        protected TextView id_tv_reason;
        protected ImageView id_iv_breakdown_img;

        public ReasonViewHolder(View itemView) {
            super(itemView);
            id_tv_reason = (TextView) itemView.findViewById(R.id.id_tv_reason);
            id_iv_breakdown_img = (ImageView) itemView.findViewById(R.id.id_iv_breakdown_img);
        }

        /**
         * The click listener is replaced on each call, so a tap reports the id and title last
         * passed to this holder.
         */
        public void bind(final int reason_id, final String breakdown_reason, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(reason_id,breakdown_reason);
                }
            });
        }
    }
}
