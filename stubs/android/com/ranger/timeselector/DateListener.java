// Stand-in for the maker's com.ranger.timeselector.DateListener (not published): only the members this app calls.
package com.ranger.timeselector;

public interface DateListener {
    /** Cancel was tapped. */
    void onReturnDate();

    /** Confirm was tapped; date is "yyyy-MM" (type 2) or "yyyy-MM-dd HH:mm" (type 4), month is 1..12. */
    void onReturnDate(String date, int year, int month, int day, int hour, int minute, int second);
}
