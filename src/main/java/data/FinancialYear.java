/*
 * Holds one year's value, shown in pickers, and its two tab names.
 */
package data;

/** A financial year the server offers, with the names of its two chart tabs. */
public class FinancialYear {
    public String value, tabOneName, tabTwoName;
}
