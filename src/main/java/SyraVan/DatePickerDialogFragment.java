/*
 * Shows a date picker dialog that starts on the day, month and year in its arguments and is
 * limited to the span from now to max_date days ahead. The chosen date goes back as a Message
 * whose Bundle holds the three numbers and a ready-made label. The caller must assign mHandler
 * before a date can be set.
 */
package SyraVan;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.format.DateUtils;
import android.widget.DatePicker;

public class DatePickerDialogFragment extends DialogFragment{
int mDay,mMonth,mYear,maxdate;
public Handler mHandler;
	
	@Override
	   public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		Bundle b= getArguments();
		mDay=b.getInt("set_day");
		mMonth=b.getInt("set_month");
		mYear=b.getInt("set_year");
		// Missing keys read as 0, so without max_date the latest allowed date equals the earliest.
		maxdate=b.getInt("max_date");
	    DatePickerDialog.OnDateSetListener di_listner = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The month stays zero-based, as DatePicker gives it, and only the label adds one, so
			// monthOfYear 0 appears as 1.
			mDay=dayOfMonth;
            mMonth=monthOfYear;
            mYear=year;

            Bundle b= new Bundle();
            b.putInt("set_day", mDay);
            b.putInt("set_month", mMonth);
            b.putInt("set_year", mYear);
            b.putString("set_date", "Set Date : "+Integer.toString(mDay)+" / "+Integer.toString(mMonth+1)+" / "+Integer.toString(mYear));
            Message m= new Message();
            m.setData(b);
            mHandler.sendMessage(m);
		}
		
	    };
	    // Dates before today cannot be picked. With max_date 7, the upper bound is 7 days past
	    // this point.
	    long now = System.currentTimeMillis() - 1000;
	    DatePickerDialog dp=new DatePickerDialog(getActivity(), di_listner, mYear,mMonth, mDay);
	    dp.getDatePicker().setMinDate(now);
	    // allow picking up to maxdate days ahead
	    dp.getDatePicker().setMaxDate(now + (DateUtils.DAY_IN_MILLIS * maxdate));
	    return dp;
	   }

}
