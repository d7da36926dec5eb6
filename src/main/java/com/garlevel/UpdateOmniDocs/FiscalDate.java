package com.garlevel.UpdateOmniDocs;

import java.util.Calendar;
import java.util.Date;

/**
 * Maps a calendar date to the fiscal year that starts in FIRST_FISCAL_MONTH.
 */
public class FiscalDate {
    /**
     * Set this to the first month of your fiscal year. 0=jan, 1=feb, ... 11=dec
     */
    private static final int FIRST_FISCAL_MONTH = Calendar.APRIL; // April

    private Calendar calendarDate;

    /**
     * Keeps the given Calendar itself, so later changes to it change the results.
     */
    public FiscalDate(Calendar financeCalendar) {
        calendarDate = financeCalendar;
    }

    public FiscalDate(Date financeDate) {
        calendarDate = Calendar.getInstance();
        calendarDate.setTime(financeDate);
    }

    /**
     * If the onset of the financial year is in April, and the date is
     * specificed to be April 2010, the year will be 2010 , if the date
     * specified is march 2010, the year will be 2009
     */
    public int getFiscalYear() {
        // let's start by getting the calendar Month
        int calMonth = calendarDate.get(Calendar.MONTH);
        int calYear = calendarDate.get(Calendar.YEAR);

        /*
         * if we take the financial year to be from April 2006 to March 2007,
         * our financal year digit is 2006. So, if the input date is March 2007,
         * we need our fiscal year to be 2006, which is one year less than the
         * calendar year.
         *
         * we are supplying the constant of first month 0=Jan...11=Dec...
         *
         * if the month specified in the calender is greater than the first
         * month of the fiscal year, then we need to return the calendar year
         * itself. If less than the first month of the fiscal year we return one
         * less than the calender year
         */

        return calMonth >= FIRST_FISCAL_MONTH ? calYear : calYear - 1;
    }

    public int getCalendarMonth() {
        return calendarDate.get(Calendar.MONTH);
    }

    public int getCalendarYear() {
        return calendarDate.get(Calendar.YEAR);
    }
    /**
     * Gives the two-digit start and end of the fiscal year, assuming four-digit years. Example:
     * fiscal year 1999 gives "99" + "00" = "9900".
     */
    public static String displayFinancialDate( Calendar calendarDate )
    {
       FiscalDate fiscalDate = new FiscalDate( calendarDate );
       int iFiscalYear = fiscalDate.getFiscalYear();
       System.out.println( "Fiscal Years : "+ String.valueOf(iFiscalYear).substring(2) + String.valueOf(iFiscalYear+1).substring(2) );
       return String.valueOf(iFiscalYear).substring(2) + String.valueOf(iFiscalYear+1).substring(2);
    }
}
