/*
 * Stand-in for the app's server (the PHP back end under TAkaPay/), which can't be had here.
 * JDK only. It holds the accounts and helpline contacts of stubs/server-data.properties, takes
 * bill payments, transfers and recharges off the balances, keeps their records while it runs and
 * prints one line for each request and each notification.
 * Start it from the project's root: java stubs/TakaPayServer.java [port]
 * (the default port, 8089, is the one that R.string.MAIN_URL names). The tests start it in-process.
 */
package stubs;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringJoiner;
import java.util.TreeSet;

public class TakaPayServer {
    static final String[] CONTACTS = {"telegram", "call1", "call2", "whatsapp", "whatsapp2", "whatsapp3", "whatsapp4"};

    /** Balance in Tk of each account, by mobile number. */
    public final Map<String, BigDecimal> balances = new LinkedHashMap<>();
    final Map<String, String> names = new LinkedHashMap<>();
    final Properties data = new Properties();
    final List<String> records = new ArrayList<>();

    public TakaPayServer(Path dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile, UTF_8)) {
            data.load(reader);
        }
        for (String key : new TreeSet<>(data.stringPropertyNames())) {
            if (key.startsWith("account.")) {
                String[] account = data.getProperty(key).split(",");
                names.put(key.substring(8), account[0].trim());
                balances.put(key.substring(8), new BigDecimal(account[1].trim()));
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        new TakaPayServer(Path.of("stubs/server-data.properties")).start(port);
        System.out.println("Stand-in server listening on http://localhost:" + port + "/");
    }

    public HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/TAkaPay/", this::handle);
        server.start();
        return server;
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/TAkaPay/".length());
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
        System.out.println((exchange.getRequestMethod() + " " + path + " " + form).replace('\n', ' '));
        String answer;
        synchronized (this) {
            answer = answer(path, form);
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            byte[] body = answer.getBytes(UTF_8);
            boolean json = answer.startsWith("{") || answer.startsWith("[");
            exchange.getResponseHeaders().set("Content-Type", (json ? "application/json" : "text/plain") + "; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    String answer(String path, Map<String, String> form) {
        switch (path) {
            case "accountlist/getUserDetails.php":
                return accounts();
            case "Calculation/payBill.php":
                return debit(form, "Bill paid successfully!");
            case "Calculation/withdraw.php":
                return debit(form, "Withdraw successful!");
            case "Calculation/mobileRecharge.php":
                return debit(form, "Mobile recharge successful!");
            case "Paybill/addData.php":
                return record("bill payment", form);
            case "Withdraw/insertData.php":
                return record("transfer", form);
            case "MobileRecharge/insertDAta.php":
                String message = record("recharge", form);
                return "{\"status\":" + json(message.startsWith("Saved") ? "success" : "error") + ",\"message\":" + json(message) + "}";
            case "Firebase/firebase.php":
                System.out.println(("notification: " + form.get("title") + " | " + form.get("body")).replace('\n', ' '));
                return "Notification sent";
            case "OtherSettings/getfacebook.php":
                StringJoiner contacts = new StringJoiner(",", "{", "}");
                for (String key : CONTACTS) {
                    contacts.add(json(key) + ":" + json(data.getProperty(key, "")));
                }
                return contacts.toString();
            default:
                return null;
        }
    }

    String accounts() {
        StringJoiner list = new StringJoiner(",", "[", "]");
        balances.forEach((mobNum, balance) -> list.add("{\"mobNum\":" + json(mobNum) + ",\"name\":" + json(names.get(mobNum))
                + ",\"balance\":" + json(balance.toPlainString()) + "}"));
        return list.toString();
    }

    /** Takes the amount off account user_id's balance when the account exists, the amount is positive and the balance covers it. */
    String debit(Map<String, String> form, String done) {
        String account = form.get("user_id");
        BigDecimal balance = balances.get(account);
        if (balance == null) {
            return "No account with the number " + account;
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(form.getOrDefault("amount", "").trim());
        } catch (NumberFormatException e) {
            amount = BigDecimal.ZERO;
        }
        if (amount.signum() <= 0) {
            return "Invalid amount: " + form.get("amount");
        }
        if (balance.compareTo(amount) < 0) {
            return "Not enough balance: " + balance.toPlainString() + " Tk available";
        }
        balances.put(account, balance.subtract(amount));
        return done;
    }

    String record(String kind, Map<String, String> form) {
        if (!"insert".equals(form.get("type"))) {
            return "Unknown type: " + form.get("type");
        }
        records.add(kind + " " + form);
        return "Saved " + kind + " no. " + records.size();
    }

    static Map<String, String> form(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return form;
    }

    static String json(String text) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                quoted.append('\\').append(c);
            } else if (c < ' ') {
                quoted.append(String.format("\\u%04x", (int) c));
            } else {
                quoted.append(c);
            }
        }
        return quoted.append('"').toString();
    }
}
