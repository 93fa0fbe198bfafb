/*
 * Shows a titled single-choice list in a dialog, taking the options, title, result code and
 * current choice from the argument bundle. The row equal to the current choice, ignoring case,
 * gets a checked radio icon. A tap checks that row, passes its string and the unchanged result
 * code to the target fragment through PopupDialogFragmentInterface, then dismisses. The target
 * fragment must implement that interface, since onCreateView casts it.
 */
package addcar;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tallalia.app.Constants;
import com.tallalia.app.R;

import java.util.ArrayList;

public class PopupDialogFragment extends DialogFragment {

    /**
     * The target fragment, cast in onCreateView; a target that does not implement the interface
     * throws ClassCastException there.
     */
    PopupDialogFragmentInterface mHost;
    ArrayList<String> optionsArray;
    /**
     * Echoed back with the choice so one host can tell which field the answer is for.
     */
    int resultCode ;
    String selectedOption;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_popup_dialog, container, false);
        mHost = (PopupDialogFragmentInterface) getTargetFragment();
        return rootView;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Empty by default when no arguments are set; replaced by the bundle's list otherwise.
        optionsArray = new ArrayList<>();
        if(getArguments()!=null){
            optionsArray =
                    getArguments().getStringArrayList(Constants.KEY_CAR);
            getDialog().setTitle(getArguments().getString(Constants.KEY_TITLE));
            resultCode = getArguments().getInt(Constants.KEY_RESULT_CODE);
            selectedOption = getArguments().getString(Constants.KEY_SELECTED_OPTION);

        }
        ListView id_lv_popup_list = (ListView) view.findViewById(R.id.id_lv_popup_list);
        id_lv_popup_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageView imageView = (ImageView) view.findViewById(R.id.id_iv_selection);
                imageView.setImageResource(R.mipmap.ic_radio_check);
                // The host is told before dismiss, while the dialog is still attached.
                mHost.dismissDialogFragmentListener(optionsArray.get(position),resultCode);
                dismiss();
            }
        });
        id_lv_popup_list.setAdapter(new ListViewAdapter());
    }
    /**
     * Reads optionsArray and selectedOption straight from the enclosing dialog, so it must be
     * created after onViewCreated has set them.
     */
    public class ListViewAdapter extends BaseAdapter {

        private LayoutInflater inflater=null;
        public ListViewAdapter() {
            inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            return optionsArray.size();
        }

        @Override
        public Object getItem(int position) {
            return optionsArray.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            // Recycled rows are reused; the icon is set in both branches below so a reused row
            // never keeps an earlier check mark.
            if(convertView==null)
                vi = inflater.inflate(R.layout.popup_selection_row, null);
            String titleString = optionsArray.get(position);
            TextView name = (TextView)vi.findViewById(R.id.id_tv_row_title);
            name.setText(titleString);

            ImageView id_iv_selection = (ImageView) vi.findViewById(R.id.id_iv_selection);

            if(selectedOption.equalsIgnoreCase(titleString)){
                id_iv_selection.setImageResource(R.mipmap.ic_radio_check);
            }
            else{
                id_iv_selection.setImageResource(R.mipmap.ic_radio_uncheck);
            }
            return vi;
        }
    }
    public interface PopupDialogFragmentInterface{
        void dismissDialogFragmentListener(String responseString,int resultCode);
    }
}
