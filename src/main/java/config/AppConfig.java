/*
 * Keeps the endpoints and the shared state in static fields, so any screen can read or write them
 * and the values last as long as the process. Pickers write codes such as dumpCode and
 * subDealerCode. GrievanceFragment reads and clears complaintRegistered.
 */
package config;

/**
 * The app's settings and the choices its screens share. Every server URL is made from serverUrl,
 * which points at this machine, where the stand-in backend listens.
 */
public class AppConfig {
    public static String serverUrl = "http://127.0.0.1:8089/";

    /**
     * Each URL is built once when the class loads, so changing serverUrl afterwards leaves these
     * at the old address.
     */
    public static String loginUrl = serverUrl + "login";
    public static String otpUrl = serverUrl + "verify_otp";
    public static String schemeUrl = serverUrl + "scheme";
    public static String quarterlyBalanceUrl = serverUrl + "quarterly_balance";
    public static String submitBalanceUrl = serverUrl + "submit_balance";
    public static String pendingOrdersUrl = serverUrl + "pending_orders";
    public static String trackCnDnUrl = serverUrl + "track_cn_dn";
    public static String trackOrderUrl = serverUrl + "track_order";
    public static String placeOrderUrl = serverUrl + "place_order";
    public static String grievanceUrl = serverUrl + "complaint";
    public static String complaintUrl = serverUrl + "complaint";
    public static String grievanceListUrl = serverUrl + "grievance_list";
    public static String natureOfComplaintUrl = serverUrl + "nature_of_complaint";
    public static String lobProductUrl = serverUrl + "lob_product";
    public static String lobUrl = serverUrl + "lob";
    public static String performanceUrl = serverUrl + "performance";
    public static String performanceDetailsUrl = serverUrl + "performance_details";
    public static String financialYearUrl = serverUrl + "financial_year";
    public static String performanceGraphUrl = serverUrl + "financial_year";
    public static String valueGraphUrl = serverUrl + "value_graph";
    public static String faqUrl = serverUrl + "faq";
    public static String paymentUrl = serverUrl + "payment";
    public static String paymentSuccessUrl = serverUrl + "payment_success";
    public static String paymentCancelUrl = serverUrl + "payment_cancel";

    /** The user's code: the broker code for brokers, else the employee code. */
    public static String employeeCode = "";
    public static String tempEmpCode = "";
    public static String branchCode = "";
    public static String currentDate = "";
    public static boolean launchFlag = false;
    public static boolean refreshRequired = false;
    /**
     * GrievanceFragment.onResume reloads its list after the first load only while this is true,
     * and sets it back to false.
     */
    public static boolean complaintRegistered = false;

    public static String consigneeLabel = "";
    public static String freightType = "";
    /**
     * Written by DumpItemClickListener when a dump is picked.
     */
    public static String dumpCode = "";
    /**
     * Written by SubDealerItemClickListener with the picked dealer's destinationCode.
     */
    public static String subDealerCode = "";
    public static String dealerTruck = "";
    public static String orderForType = "";
    public static String selectedDestinationName = "";
    public static String selectedDestinationCode = "";
}
