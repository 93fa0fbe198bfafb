/*
 * Shows a simple alert dialog built from a title, a message and two button labels. newInstance
 * stores these in the fragment's argument bundle, and onCreateDialog reads them back by the same
 * four keys.
 */
package apihandler;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class AlertDFragment extends DialogFragment {

    public AlertDFragment() {
        // Empty constructor is required for DialogFragment
        // Make sure not to add arguments to the constructor
        // Use `newInstance` instead as shown below
    }

    /**
     * Use this factory, not the constructor. The keys written here must match the ones read in
     * onCreateDialog; if one side is renamed, the lookup returns null and that text is missing
     * from the dialog.
     */
    public static AlertDFragment newInstance(String title,String messageString,String postiveButton,String negativeButton) {
        AlertDFragment frag = new AlertDFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("positivebutton", postiveButton);
        args.putString("negativebutton", negativeButton);

        args.putString("messagestring", messageString);
        // The argument bundle is kept by the fragment framework, so the same texts are available
        // again when the dialog is recreated, for example after a rotation.
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString("title");
        String positiveButton = getArguments().getString("positivebutton");
        String negativeButton = getArguments().getString("negativebutton");
        String messageString = getArguments().getString("messagestring");

        return new AlertDialog.Builder(getActivity())
                .setIcon(null)
                .setTitle(title)
                    .setMessage(messageString)
                .setPositiveButton(positiveButton,
                        new DialogInterface.OnClickListener() {
                            // Both listeners are empty, so a click on either button only closes
                            // the dialog, which AlertDialog does by default.
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }
                )
                .setNegativeButton(negativeButton,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }
                )
                .create();
    }
}
