/*
 * Stateless static helpers for the UI: relative time strings, bitmaps with rounded top corners,
 * email format checks, and resizing a pull-to-refresh list so it shows every row without
 * scrolling.
 */
package com.pelrenix.diveapp.uihelper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class is utility class
 */
public class Util {
	/**
	 * Returns an empty string for null. A month is counted as 4 weeks (28 days), so 40 days gives
	 * 40 / 28 = 1, "1 month ago", while 20 days gives "2 weeks ago".
	 */
	public static String getTimeAgo(Date date) {
		long oneDayTimeStamp = 24 * 3600 * 1000;
		long oneWeekTimeStamp = 7 * oneDayTimeStamp;
		// Computed as long because oneWeekTimeStamp is long; 4 weeks is 2419200000 ms, which is
		// beyond the int range.
		long oneMonthTimeStamp = 4 * oneWeekTimeStamp;
		String timeAgoString = "";
		if (date != null) {
			long currentTimeStamp = System.currentTimeMillis();
			long timeDifference = currentTimeStamp - date.getTime();
			if (timeDifference > oneMonthTimeStamp) {
				int monthAgo = (int) (timeDifference / oneMonthTimeStamp);
				if (monthAgo > 1) {
					timeAgoString = monthAgo + " months ago";
				} else {
					timeAgoString = monthAgo + " month ago";
				}
			}else if(timeDifference > oneWeekTimeStamp) {
				int weekAgo = (int) (timeDifference / oneWeekTimeStamp);
				if (weekAgo > 1) {
					timeAgoString = weekAgo + " weeks ago";
				} else {
					timeAgoString = weekAgo + " week ago";
				}
			} else if(timeDifference > oneDayTimeStamp){
				int dayAgo = (int) (timeDifference / oneDayTimeStamp);
				if (dayAgo > 1) {
					timeAgoString = dayAgo + " days ago";
				} else {
					timeAgoString = dayAgo + " day ago";
				}
			} else{
				// One day or less, including future dates whose difference is negative, falls to
				// DateUtils with a minimum resolution of 0 ms, giving text such as "5 minutes
				// ago".
				timeAgoString = DateUtils.getRelativeTimeSpanString(date.getTime(), currentTimeStamp, 0).toString();
			}
		}
		return timeAgoString;
	}

	/**
	 * This method is used for making rounded corners image.  
	 * @param bitmap source image
	 * @param pixels corner radius
	 * @return the rounded image, or null if bitmap is null
	 */
	public static Bitmap roundedCornersImage(Bitmap bitmap, float pixels) {
		Bitmap output = null;
		if(bitmap == null){
			return null;
		}else{
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			final int color = 0xff000000;
			final Paint paint = new Paint();
			paint.setColor(color);
			final Rect rect = new Rect(0, 0, width, height);
			final RectF rectF = new RectF(rect);
			final float roundPx = pixels;
			paint.setAntiAlias(true);
			// Clears the new bitmap to fully transparent, so only the mask drawn next is opaque.
			canvas.drawARGB(0, 0, 0, 0);
			// Draws an opaque rounded rectangle that serves as the mask.
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
			// Together with the next rect, this fills the whole bottom half square, so only the
			// two top corners stay rounded.
			canvas.drawRect(0, height/2, width/2, height, paint);	//bottom left
			canvas.drawRect(width/2, height/2, width, height, paint);
			// SRC_IN keeps source pixels only where the mask is opaque, which cuts the image to
			// the mask's shape.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, 0, 0, paint);
		}
		return output;

	}
	
	
	public static boolean checkEmail(String email) {
		if(email != null && email.length()>0){
			Pattern emailPattern = Pattern.compile(
				"[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
				"\\@" +
				"[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
				"(" +
				"\\." +
				"[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
				")+",Pattern.CASE_INSENSITIVE);
			
			Matcher emailMatcher = emailPattern.matcher(email);
            return emailMatcher.matches();
		}else{
			return false;
		}
    }
	
	/**
	 * Sums each row's measured height, then adds the divider and spacing between rows; 3 rows of
	 * 100 px with a divider of 2 and spacing of 4 give 300 + (2 + 4) * 2 = 312. A null adapter
	 * leaves the layout unchanged.
	 */
	public static void setListViewHeightBasedOnChildren(PullToRefreshListView ptrListView, ListAdapter listAdapter, int itemSpacingHeight) {
		ListView listView = ptrListView.getRefreshableView();
        if (listAdapter != null) {
 
            int totalHeight = 0;
            int count = listAdapter.getCount();
            for (int i = 0; i < count; i++) {
                View listItem = listAdapter.getView(i, null, ptrListView);
                // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height,
                // not a height constrained by the list.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
 
            ViewGroup.LayoutParams params = ptrListView.getLayoutParams();
            params.height = totalHeight+ (listView.getDividerHeight()+itemSpacingHeight) * (listAdapter.getCount() - 1);
            ptrListView.setLayoutParams(params);
            ptrListView.requestLayout();
            
        }
    }
	
	public static void setListViewHeightBasedOnChildren(PullToRefreshListView ptrListView, ListAdapter listAdapter) {
		// Same sizing with no extra spacing between rows.
		setListViewHeightBasedOnChildren(ptrListView, listAdapter, 0);
    }
	
}
