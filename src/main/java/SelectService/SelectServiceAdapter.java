package SelectService;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.tallalia.app.Constants;
import com.tallalia.app.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists one row per service in carServicesJsonArray, followed by a single free-text row. Every
 * position is its own view type, so each row is built once in onCreateViewHolder and
 * onBindViewHolder has nothing to do. Selected service ids are collected in serviceListArray.
 */
public class SelectServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //JSONArray holding the car services data
    JSONArray carServicesJsonArray ;

    //Integer to store item length in the Adapter
    int itemLength;

    //string Arraylist to store the selected service id's
    public ArrayList<String> serviceListArray;

    //Object of EditText
    public EditText _id_et_extra_text;

    /*
    Constructor to initiate Adapter
    _carServicesJsonArray-->Used to pass the JsonArray data to adapter
    */

    public SelectServiceAdapter(JSONArray _carServicesJsonArray) {

        //Assign the data to the object of adapter
        carServicesJsonArray = _carServicesJsonArray;

        //One row per service plus the extra text row at the end
        itemLength = carServicesJsonArray.length() + 1;

        //initialize serviceListArray
        serviceListArray = new ArrayList<>();

        //Object to store the editText, Initially as null
        _id_et_extra_text = null;
    }

    //Method to create the view for adapter
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        //Get the layout id from inflating layout
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_service_row, parent, false);

        //Passing the data to view holder object
        SelectServiceViewHolder selectServiceViewHolder = new SelectServiceViewHolder(v);

        // viewType is the position (see getItemViewType), so this matches only the last row, the
        // one after all services. With 3 services itemLength is 4 and position 3 is the free-text
        // row.
        if (viewType == (itemLength - 1)) {
            //make edit text visible
            selectServiceViewHolder.id_ll_row.setVisibility(View.GONE);
            selectServiceViewHolder.id_ll_other_row.setVisibility(View.VISIBLE);

            selectServiceViewHolder.id_et_extra_text = (EditText) v.findViewById(R.id.id_et_extra_text);
            // Public so code holding the adapter can read the free text; it stays null until
            // RecyclerView has created this last row.
            _id_et_extra_text  = selectServiceViewHolder.id_et_extra_text;
        } else {
            //Show the service row and hide the extra text row
            selectServiceViewHolder.id_ll_row.setVisibility(View.VISIBLE);
            selectServiceViewHolder.id_ll_other_row.setVisibility(View.GONE);

            //Get the LinearLayout layout where those difernt services are listed
            LinearLayout rowLayout = (LinearLayout) v.findViewById(R.id.id_ll_row);
            // A bad service object leaves the title unset, but the switch and row click handlers
            // below are still attached.
            try {

                //Get the data  from JSONArray using the viewType(Position)
                JSONObject carServiceJsonObj = carServicesJsonArray.getJSONObject(viewType);

                //Setting th title of the serivice
                selectServiceViewHolder.id_tv_title.setText(carServiceJsonObj.getString(Constants.KEY_NAME));
                // Descriptions are optional: a missing desc key is caught here and the row keeps
                // its title.
                try {
                    //Getting the edscriptions
                    JSONArray descriptionJsonArray = carServiceJsonObj.getJSONArray("desc");

                    if (descriptionJsonArray.length() > 0) {
                        for (int i = 0; i < descriptionJsonArray.length(); i++) {

                            //Inflatinf the parent View
                            View popup = View.inflate(parent.getContext(), R.layout.select_service_additional_item_row, null);

                            //Set the Tag in the parent View Container
                            popup.setTag(viewType);
                            //Get the TextView by using the additional Item row View container
                            TextView descRow = (TextView) popup.findViewById(R.id.id_tv_desc_row);

                            //Setting the text to TextView
                            descRow.setText(descriptionJsonArray.getString(i));

                            //Adding the view container to the linear layout
                            rowLayout.addView(popup);

                            // Tapping a description line toggles the service switch. The tag holds
                            // the service index into carServicesJsonArray, and the switch is
                            // looked up from the line's parent, the row layout it was added to.
                            popup.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    //Getting the tag
                                    int getTag = (int) v.getTag();
                                    View parentView = (View) v.getParent();
                                    Log.v("TAG ", "getTag = " + getTag);
                                    try {
                                        //Getting the servicejsonObject by using the tags
                                        JSONObject carServiceJsonObj = carServicesJsonArray.getJSONObject(getTag);

                                        //Getting The service id
                                        String serviceID = carServiceJsonObj.getString(Constants.KEY_ID);

                                        //Setting the switch button of the service
                                        Switch switchButton = (Switch) parentView.findViewById(R.id.id_switch_btn);

                                        //If the switch button not null
                                        if (switchButton != null) {

                                            //If the switch button ischecked
                                            if (switchButton.isChecked()) {

                                                //Removing the element from the list (serviceListArray) which the page should consider as service
                                                try {
                                                    serviceListArray.remove(serviceID);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }

                                                //Setting the switch as checked false
                                                switchButton.setChecked(false);
                                            } else {

                                                //If the Switch is false setting the isChecked to true
                                                try {
                                                    serviceListArray.add(serviceID);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                                switchButton.setChecked(true);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //Getting the switch object
            selectServiceViewHolder.id_switch_btn = (Switch) v.findViewById(R.id.id_switch_btn);

            //Setting the tag to switch button
            selectServiceViewHolder.id_switch_btn.setTag(viewType);

            //Getting the RelativeLayout of the service row
            selectServiceViewHolder.id_rl_service_row_layout = (RelativeLayout) v.findViewById(R.id.id_rl_service_row_layout);

            //Setting the view Tag
            selectServiceViewHolder.id_rl_service_row_layout.setTag(viewType);

            //Onclick event for the relative layout of the service
            selectServiceViewHolder.id_rl_service_row_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //get the view tag
                    int getTag = (int) v.getTag();
                    Log.v("TAG ", "getTag = " + getTag);
                    // Tapping anywhere on the service row flips its switch, the same as tapping a
                    // description line; the tag is the service index.
                    try {

                        //Getting the JsonObject of the cater service
                        JSONObject carServiceJsonObj = carServicesJsonArray.getJSONObject(getTag);

                        //Getting the serviceID
                        String serviceID = carServiceJsonObj.getString(Constants.KEY_ID);

                        //Getting the Switch button
                        Switch switchButton = (Switch) v.findViewById(R.id.id_switch_btn);
                        if (switchButton.isChecked()) {
                            try {

                                //Removing the serviceId from the selected services
                                serviceListArray.remove(serviceID);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            //Setting the switch to false
                            switchButton.setChecked(false);
                        } else {
                            try {
                                serviceListArray.add(serviceID);

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            //Setting the switch to true
                            switchButton.setChecked(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            //On Switch State Change Listner
            selectServiceViewHolder.id_switch_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton cb, boolean on) {
                    // Keeps serviceListArray in step with the switch: checked adds the service id,
                    // unchecked removes it. The tag set above is the index into
                    // carServicesJsonArray.
                    int getTag = (int) cb.getTag();
                    try {
                        JSONObject carServiceJsonObj = carServicesJsonArray.getJSONObject(getTag);
                        String serviceID = carServiceJsonObj.getString(Constants.KEY_ID);
                        if (on) {
                            // the row and description taps have added it already
                            if (!serviceListArray.contains(serviceID)) serviceListArray.add(serviceID);

                        } else {
                            serviceListArray.remove(serviceID);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        return selectServiceViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a created holder is only
        // ever reused for the same position and its content never needs rebinding.
        return position;
    }

    /**
     * Intentionally empty: content and listeners are set when the holder is created.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // Fixed at construction from the array length plus the free-text row, so later changes to
        // the array are not reflected.
        return itemLength;
    }

    /**
     * Holds the row's views, looked up once when the row is created.
     */
    class SelectServiceViewHolder extends RecyclerView.ViewHolder {
        TextView id_tv_title;
        LinearLayout id_ll_row;
        LinearLayout id_ll_other_row;
        Switch id_switch_btn;
        EditText id_et_extra_text;
        RelativeLayout id_rl_service_row_layout;

        //Constructor to  initiate the view
        public SelectServiceViewHolder(View itemView) {
            super(itemView);
            id_tv_title = (TextView) itemView.findViewById(R.id.id_tv_title);
            id_ll_row = (LinearLayout) itemView.findViewById(R.id.id_ll_row);
            id_ll_other_row = (LinearLayout) itemView.findViewById(R.id.id_ll_other_row);
            id_switch_btn = (Switch) itemView.findViewById(R.id.id_switch_btn);
            id_et_extra_text = (EditText) itemView.findViewById(R.id.id_et_extra_text);
            id_rl_service_row_layout = (RelativeLayout) itemView.findViewById(R.id.id_rl_service_row_layout);
        }
    }
}
