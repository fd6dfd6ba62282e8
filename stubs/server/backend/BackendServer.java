/*
 * Stand-in for the app's backend server, which can't be had here. It listens on this machine at
 * AppConfig.serverUrl, answers every URL of AppConfig from stubs/server/backend-data.json and keeps
 * what requests send (OTPs, complaints, balances, orders) for as long as it runs.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import config.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackendServer {
    public static final String[] MONTH_KEYS = {"apr", "may", "jun", "jul", "aug", "sep", "oct", "nov", "dec", "jan", "feb", "mar"};
    public static final String[] MONTH_NAMES = {"April", "May", "June", "July", "August", "September", "October",
            "November", "December", "January", "February", "March"};

    public final JSONObject data;
    public final HttpServer server;
    public final Map<String, String> otps = new HashMap<>();
    public final Map<String, byte[]> files = new HashMap<>();
    public final JSONArray qualityComplaints = new JSONArray();
    /** The Cn/Dn pages asked for, in order: type and page number, as "CN 1". */
    public final List<String> cnDnPages = new CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();

    /** Starts the server on the port of AppConfig.serverUrl, with the data file's contents. */
    public static BackendServer start() throws Exception {
        return new BackendServer(new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/backend-data.json")), StandardCharsets.UTF_8)));
    }

    public BackendServer(JSONObject data) throws Exception {
        this.data = data;
        URI base = new URI(AppConfig.serverUrl);
        server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The OTP last sent to this employee code, as the SMS would show it. */
    public String otpFor(String empCode) {
        return otps.get(empCode);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        String type = "application/json";
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            Map<String, String> in = params(exchange);
            if (path.startsWith("files/") && files.containsKey(path.substring(6))) {
                body = files.get(path.substring(6));
                type = path.endsWith(".pdf") ? "application/pdf" : "image/jpeg";
            } else if (path.equals("faq") || path.startsWith("payment")) {
                body = page(path).getBytes(StandardCharsets.UTF_8);
                type = "text/html";
            } else {
                body = reply(path, in).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            body = new byte[0];
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The form fields of a URL-encoded or multipart request; a multipart file is kept in files. */
    private Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (contentType.startsWith("multipart/form-data")) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                int nameAt = part.indexOf("name=\"");
                if (split < 0 || nameAt < 0) continue;
                String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
                String value = part.substring(split + 4, part.length() - 2);
                if (part.substring(0, split).contains("filename=\"")) {
                    String file = "upload_" + (files.size() + 1) + ".jpg";
                    files.put(file, value.getBytes(StandardCharsets.ISO_8859_1));
                    value = AppConfig.serverUrl + "files/" + file;
                } else {
                    value = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                }
                params.put(name, value);
            }
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static JSONObject status(boolean ok, String message) throws Exception {
        return new JSONObject().put("process_status", ok ? "yes" : "no").put("process_message", message);
    }

    /** The user whose employee code, or broker code, is code; null when there is none. */
    private JSONObject user(String code) {
        JSONArray users = data.optJSONArray("users");
        for (int i = 0; code != null && !code.isEmpty() && i < users.length(); i++) {
            JSONObject user = users.optJSONObject(i);
            if (code.equals(user.optString("emp_code")) || code.equals(user.optString("broker_code"))) return user;
        }
        return null;
    }

    /** The code the app keys this user's data by: the broker code for brokers. */
    private static String keyOf(JSONObject user) {
        return user.optString("user_type").equalsIgnoreCase("broker") ? user.optString("broker_code") : user.optString("emp_code");
    }

    /** The rows of list whose field key equals value. */
    private static JSONArray where(JSONArray list, String key, String value) {
        JSONArray rows = new JSONArray();
        for (int i = 0; i < list.length(); i++) if (list.optJSONObject(i).optString(key).equals(value)) rows.put(list.optJSONObject(i));
        return rows;
    }

    private static String date(int daysAgo) {
        return LocalDate.now().minusDays(daysAgo).toString();
    }

    /** Whether the date daysAgo days back lies in [from, to], both "yyyy-MM-dd". */
    private static boolean inRange(int daysAgo, Map<String, String> in) {
        String day = date(daysAgo);
        return day.compareTo(in.getOrDefault("from_date", "")) >= 0 && day.compareTo(in.getOrDefault("to_date", "")) <= 0;
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private JSONObject reply(String path, Map<String, String> in) throws Exception {
        String code = in.containsKey("emp_code") ? in.get("emp_code") : in.get("customer_code");
        JSONObject user = user(code);
        if (user == null) return status(false, "No user is registered with code " + code + ".");
        String key = keyOf(user);
        switch (path) {
            case "login": {
                String otp = String.format(Locale.US, "%04d", random.nextInt(10000));
                otps.put(code, otp);
                // No SMS is sent, though the reply below says one was: the OTP only reaches this
                // console and otpFor.
                System.out.println("[stand-in server] OTP for " + code + ": " + otp);
                return status(true, "An OTP has been sent to the mobile number of " + code + ".");
            }
            case "verify_otp": {
                if (!in.getOrDefault("otp", "").equals(otps.get(code))) return status(false, "The OTP is not correct.");
                otps.remove(code);
                JSONObject userData = new JSONObject(user, new String[]{"user_type", "emp_code", "broker_code", "broker_name",
                        "broker_lob", "branch_code", "customer_name", "address", "phone_no"});
                return status(true, "Welcome " + user.optString("customer_name")).put("user_data", userData)
                        .put("destination_data", data.getJSONArray("destinations"))
                        .put("sub_dealer_data", where(data.getJSONArray("sub_dealers"), "owner", key))
                        .put("dump_data", data.getJSONArray("dumps"));
            }
            case "financial_year":
                return status(true, "").put("fy_data", data.getJSONArray("financial_years"));
            case "lob":
                return status(true, "").put("lob_data", user.getJSONArray("lobs"));
            case "lob_product":
                return status(true, "").put("lob_data", data.getJSONObject("natures").names()).put("product_data", data.getJSONArray("products"));
            case "nature_of_complaint": {
                JSONArray natures = data.getJSONObject("natures").optJSONArray(in.getOrDefault("the_lob", ""));
                return natures == null ? status(false, "No natures for this LOB.") : status(true, "").put("nature_of_complaint_data", natures);
            }
            case "performance":
                return performance(key, in.getOrDefault("the_lob", ""), yearValue(in.get("the_year")));
            case "performance_details":
                return details(key, user.getJSONArray("lobs"), in.getOrDefault("month", ""));
            case "value_graph":
                return valueGraph(key, user.getJSONArray("lobs"), yearValue(in.get("the_year")));
            case "scheme":
                return scheme(key, user.getJSONObject("scheme"));
            case "quarterly_balance":
                return status(true, "").put("quarter_ledger_balance", where(data.getJSONArray("quarter_balances"), "code", key));
            case "submit_balance":
                return submitBalance(key, in);
            case "pending_orders":
                return pendingOrders(key, in);
            case "track_order":
                return trackOrders(key, in);
            case "place_order":
                return placeOrder(key, in);
            case "track_cn_dn":
                return cnDn(key, in);
            case "complaint":
                return complaint(key, in);
            case "grievance_list":
                return status(true, "").put("grievance_data", where(data.getJSONArray("grievances"), "code", key));
            default:
                return status(false, "Unknown request " + path);
        }
    }

    private String currentYear() throws Exception {
        return data.getJSONArray("financial_years").getJSONObject(0).getString("value");
    }

    /** The value of the financial year given by its value or its label ("2025-26"); the current one when none is given. */
    private String yearValue(String year) throws Exception {
        JSONArray years = data.getJSONArray("financial_years");
        for (int i = 0; year != null && i < years.length(); i++) {
            if (years.getJSONObject(i).getString("year").equals(year)) return years.getJSONObject(i).getString("value");
        }
        return year == null ? currentYear() : year;
    }

    /** The monthly target and achievement rows of code, lob and year; zeros where none are stored. */
    private double[][] figures(String code, String lob, String year) throws Exception {
        double[][] figures = new double[2][12];
        JSONArray all = data.getJSONArray("performance");
        for (int i = 0; i < all.length(); i++) {
            JSONObject row = all.getJSONObject(i);
            if (!row.getString("code").equals(code) || !row.getString("lob").equals(lob) || !row.getString("year").equals(year)) continue;
            for (int m = 0; m < 12; m++) {
                figures[0][m] = row.getJSONArray("target").getDouble(m);
                figures[1][m] = row.getJSONArray("achievement").getDouble(m);
            }
        }
        return figures;
    }

    private JSONObject performance(String code, String lob, String year) throws Exception {
        double[][] current = figures(code, lob, year);
        double[][] previous = figures(code, lob, String.valueOf(Integer.parseInt(year) - 1));
        JSONArray currYear = new JSONArray(), currPrev = new JSONArray();
        for (int m = 0; m < 12; m++) {
            String k = MONTH_KEYS[m];
            currYear.put(new JSONObject().put(k + "_target", money(current[0][m])).put(k + "_achievement", money(current[1][m])));
            currPrev.put(new JSONObject().put(k + "_curr_achievement", money(current[1][m])).put(k + "_prev_achievement", money(previous[1][m])));
        }
        return status(true, "Success.").put("curr_year_data", currYear).put("curr_prev_year_achievement_data", currPrev);
    }

    /** Each LOB's achievement against target over the months named in label ("April" or "April, May, June"). */
    private JSONObject details(String code, JSONArray lobs, String label) throws Exception {
        JSONArray rows = new JSONArray();
        for (int l = 0; l < lobs.length(); l++) {
            double[][] figures = figures(code, lobs.getString(l), currentYear());
            double target = 0, achievement = 0;
            for (int m = 0; m < 12; m++) {
                if (!(", " + label + ",").contains(", " + MONTH_NAMES[m] + ",")) continue;
                target += figures[0][m];
                achievement += figures[1][m];
            }
            rows.put(new JSONObject().put("particular", lobs.getString(l)).put("value", money(achievement) + " of " + money(target)));
        }
        return status(true, "").put("details_data", rows);
    }

    private JSONObject valueGraph(String code, JSONArray lobs, String year) throws Exception {
        JSONArray months = new JSONArray();
        for (int m = 0; m < 12; m++) {
            double value = 0;
            for (int l = 0; l < lobs.length(); l++) value += figures(code, lobs.getString(l), year)[1][m];
            months.put(new JSONObject().put("month", MONTH_NAMES[m].substring(0, 3)).put("value", money(value)));
        }
        return status(true, "").put("value_data", months);
    }

    private JSONObject scheme(String code, JSONObject scheme) throws Exception {
        String type = scheme.getString("type");
        String value = scheme.getString("text");
        if (type.equals("PDF")) {
            files.put("scheme_" + code + ".pdf", pdf(value));
            value = AppConfig.serverUrl + "files/scheme_" + code + ".pdf";
        } else if (!type.equals("TEXT")) {
            files.put("scheme_" + code + ".png", Files.readAllBytes(Paths.get("src/main/res/drawable/default_.png")));
            value = AppConfig.serverUrl + "files/scheme_" + code + ".png";
        }
        return status(true, "").put("scheme_type", type).put("scheme_val", value);
    }

    /** A one-page PDF showing text. */
    private static byte[] pdf(String text) {
        String content = "BT /F1 14 Tf 40 780 Td (" + text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)") + ") Tj ET";
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format(Locale.US, "%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private JSONObject submitBalance(String code, Map<String, String> in) throws Exception {
        JSONArray quarters = where(data.getJSONArray("quarter_balances"), "code", code);
        for (int i = 0; i < quarters.length(); i++) {
            JSONObject quarter = quarters.getJSONObject(i);
            if (quarter.getString("quarter_key").equals(in.get("quarter_key")) && quarter.getString("the_year").equals(in.get("the_year"))) {
                quarter.put("curr_sts", in.getOrDefault("the_status", "")).put("remark", in.getOrDefault("remark", ""));
                return status(true, "The balance of " + quarter.getString("quarter_name") + " is marked " + quarter.getString("curr_sts") + ".");
            }
        }
        return status(false, "No such quarter.");
    }

    private JSONObject pendingOrders(String code, Map<String, String> in) throws Exception {
        JSONArray rows = new JSONArray(), orders = where(data.getJSONArray("pending_orders"), "code", code);
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.getJSONObject(i);
            if (!inRange(order.getInt("days_ago"), in)) continue;
            int pending = 0;
            JSONArray items = order.optJSONArray("items");
            for (int j = 0; items != null && j < items.length(); j++) pending += items.getJSONObject(j).getInt("pending_quantity");
            String day = date(order.getInt("days_ago"));
            rows.put(new JSONObject().put("sales_document", order.getString("sales_document")).put("LOB", order.getString("LOB"))
                    .put("ord_delivery_date", day).put("doc", order.getString("sales_document")).put("doc_desc", "Sales order")
                    .put("inv_no", "").put("doc_no", order.getString("sales_document")).put("particular", order.getString("LOB") + " order")
                    .put("business_area", user(code).getString("branch_code")).put("amount_dr", order.getString("balance")).put("amount_cr", "0.00")
                    .put("dr_cr", "DR").put("balance", order.getString("balance")).put("entry_date", day)
                    .put("total_pending_quantity", String.valueOf(pending)).put("order_item_arr", items));
        }
        return status(true, rows.length() + " pending orders").put("track_order_data", rows);
    }

    private JSONObject trackOrders(String code, Map<String, String> in) throws Exception {
        JSONArray rows = new JSONArray(), orders = where(data.getJSONArray("orders"), "code", code);
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.getJSONObject(i);
            if (!inRange(order.getInt("days_ago"), in)) continue;
            String day = date(order.getInt("days_ago"));
            JSONArray challans = new JSONArray(), stored = order.getJSONArray("challans");
            for (int j = 0; j < stored.length(); j++) {
                JSONObject challan = stored.getJSONObject(j);
                challans.put(new JSONObject().put("apporderno", order.getString("apporderno")).put("challandt", date(challan.getInt("days_ago")))
                        .put("challanno", challan.getString("challanno")).put("challanqty", challan.getString("challanqty"))
                        .put("driverno", challan.getString("driverno")).put("erporderdt", day).put("erporderno", order.getString("erporderno"))
                        .put("prod_code", order.getString("prod_code")).put("qty", order.getString("qty"))
                        .put("truckno", challan.getString("truckno")).put("prod_display_name", order.getString("prod_display_name")));
            }
            rows.put(new JSONObject().put("apporderno", order.getString("apporderno")).put("erporderno", order.getString("erporderno"))
                    .put("customer_code", code).put("dns_customer_code", code).put("erporderdt", day).put("order_for", order.getString("order_for"))
                    .put("status", order.getString("status")).put("prod_code", order.getString("prod_code")).put("dns_prod_code", order.getString("prod_code"))
                    .put("prod_display_name", order.getString("prod_display_name")).put("qty", order.getString("qty"))
                    .put("order_full_date_time", day + " 10:00:00").put("order_challan_data", challans));
        }
        return status(true, "").put("order_data", rows);
    }

    private JSONObject placeOrder(String code, Map<String, String> in) throws Exception {
        JSONArray orders = data.getJSONArray("orders");
        String number = "APP" + (300 + orders.length());
        orders.put(new JSONObject().put("code", code).put("apporderno", number).put("erporderno", "").put("days_ago", 0)
                .put("order_for", in.getOrDefault("order_for_type", "")).put("status", "Booked").put("prod_code", in.getOrDefault("freight", ""))
                .put("prod_display_name", "To " + in.getOrDefault("destination_address", "")).put("qty", "0").put("challans", new JSONArray()));
        return status(true, "Your order " + number + " for " + in.getOrDefault("consignee", "") + " is placed.");
    }

    private JSONObject cnDn(String code, Map<String, String> in) throws Exception {
        JSONObject cndn = data.getJSONObject("cndn");
        JSONArray rows = new JSONArray();
        JSONArray entries = code.equals(cndn.getString("owner")) ? cndn.getJSONArray("entries") : new JSONArray();
        int page = Integer.parseInt(in.getOrDefault("page_no", "1")), seen = 0;
        cnDnPages.add(in.get("cndn_type") + " " + page);
        for (int i = 0; i < entries.length(); i++) {
            JSONArray entry = entries.getJSONArray(i);
            if (!entry.getString(0).equalsIgnoreCase(in.getOrDefault("cndn_type", "")) || !inRange(entry.getInt(1), in)) continue;
            if (seen++ / 10 + 1 != page) continue;
            rows.put(new JSONObject().put("doc_no", entry.getString(0) + (1000 + i)).put("doc_date", date(entry.getInt(1)))
                    .put("amount", entry.getString(2)).put("particular", entry.getString(3)));
        }
        return status(true, "").put("cndn_data", rows);
    }

    private JSONObject complaint(String code, Map<String, String> in) throws Exception {
        boolean grievance = "GRIEVANCE".equals(in.get("entry_type"));
        JSONArray list = grievance ? data.getJSONArray("grievances") : qualityComplaints;
        String number = (grievance ? "GR" : "QC") + (100 + list.length());
        JSONObject row = new JSONObject().put("code", code).put("sl_no", number).put("current_status", "Registered")
                .put("initial_finding", "").put("actual_action_taken", "");
        for (Map.Entry<String, String> field : in.entrySet()) if (!field.getKey().equals("emp_code")) row.put(field.getKey(), field.getValue());
        list.put(row);
        return status(true, "Your complaint is registered as " + number + ".");
    }

    private String page(String path) throws Exception {
        StringBuilder html = new StringBuilder("<html><body>");
        if (path.equals("faq")) {
            JSONArray faq = data.getJSONArray("faq");
            for (int i = 0; i < faq.length(); i++) {
                html.append("<h3>").append(faq.getJSONObject(i).getString("q")).append("</h3><p>").append(faq.getJSONObject(i).getString("a")).append("</p>");
            }
        } else if (path.equals("payment")) {
            // No payment can be taken here; the page only links to AppConfig.paymentCancelUrl.
            html.append("<h3>Online payment is not available here</h3><a href=\"").append(AppConfig.paymentCancelUrl).append("\">Go back</a>");
        } else {
            html.append("<h3>Payment cancelled</h3>");
        }
        return html.append("</body></html>").toString();
    }
}
