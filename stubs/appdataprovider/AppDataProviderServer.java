/*
 * Stand-in for the AppDataProvider.svc service that the app's ApiInterface calls: a small
 * in-memory server on 127.0.0.1, started by the tests and by the README's start. It is not the
 * real service. Its accounts, transaction fee, today's news and earlier transactions come from
 * data.json beside this file. Every endpoint is a POST of JSON; a refused request gets an HTTP
 * error status with {"ErrorDetails": "<why>"}. The SMS it "sends" wait in an outbox that the
 * caller reads, playing the phone network.
 */
package appdataprovider;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class AppDataProviderServer {
    public static final String SESSION_COOKIE = "ASP.NET_SessionId";
    public static final String SECURE_WALLET = "Secure Wallet";
    private static final String PREFIX = "/AppDataProvider.svc/";
    /** Accepts 2026-12-05 as well as the app's 2026-12-5. */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("y-M-d");
    private static final Set<String> NEED_SESSION = Set.of("getPasswordOTP", "getTransactionOTP",
            "SendToSecure", "MakeTransaction", "getAllTranInfo", "getGlobalTranInfo", "get10TranInfo",
            "getTranFee", "getUserFullInfo", "ChangeTranPassword", "ChangeLoginPassword");

    /** An SMS the service sent: who it goes to and what it says. */
    public static class Sms {
        public final String mobile;
        public final String text;

        Sms(String mobile, String text) {
            this.mobile = mobile;
            this.text = text;
        }
    }

    private static class Account {
        String uid, name, email, mobile, password, tranPassword;
        BigDecimal balance;
        transient BigDecimal secureBalance = BigDecimal.ZERO;
        transient String passwordOtp, transactionOtp;
    }

    /** Shaped as the app's GetAllTranInfoResultBean. */
    private static class Transaction {
        String date, senderId, receiverId, amount;
    }

    private static class Data {
        String tranFee, todayNews;
        List<Account> accounts;
        List<Transaction> transactions;
    }

    private static class Refused extends RuntimeException {
        final int status;

        Refused(int status, String why) {
            super(why);
            this.status = status;
        }
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Path dataFile;
    private final HttpServer http;
    private final Map<String, String> sessions = new HashMap<>();
    private final List<Sms> outbox = new ArrayList<>();
    private Data data;

    private AppDataProviderServer(Path dataFile) throws IOException {
        this.dataFile = dataFile;
        reset();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Loads the data file and serves on a free port of 127.0.0.1. */
    public static AppDataProviderServer start(Path dataFile) throws IOException {
        return new AppDataProviderServer(dataFile);
    }

    /** The base URL for the app's melleria.baseUrl setting. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Back to the data file's state: no sessions, no SMS waiting. */
    public synchronized void reset() throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile)) {
            data = gson.fromJson(reader, Data.class);
        }
        sessions.clear();
        outbox.clear();
    }

    /** The SMS sent since the last call, oldest first. */
    public synchronized List<Sms> takeOutbox() {
        List<Sms> sent = new ArrayList<>(outbox);
        outbox.clear();
        return sent;
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject reply;
        synchronized (this) {
            try {
                String path = exchange.getRequestURI().getPath();
                if (!"POST".equals(exchange.getRequestMethod()) || !path.startsWith(PREFIX)) {
                    throw new Refused(404, "No such service");
                }
                JsonElement body = JsonParser.parseString(
                        new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                reply = handle(path.substring(PREFIX.length()),
                        body.isJsonObject() ? body.getAsJsonObject() : new JsonObject(),
                        exchange.getRequestHeaders().getFirst("Cookie"), exchange.getResponseHeaders());
            } catch (RuntimeException e) {
                // Refused says why; anything else is a body that is not the JSON expected.
                status = e instanceof Refused ? ((Refused) e).status : 400;
                reply = new JsonObject();
                reply.addProperty("ErrorDetails", e instanceof Refused ? e.getMessage() : "Bad request");
            }
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject handle(String endpoint, JsonObject body, String cookie, Headers replyHeaders) {
        String uid = text(body, "uid");
        if (NEED_SESSION.contains(endpoint) && !uid.equals(sessions.get(sessionId(cookie)))) {
            throw new Refused(401, "Session Timeout");
        }
        Account account = account(uid);
        JsonObject reply = new JsonObject();
        switch (endpoint) {
            case "Register":
                reply.add("RegisterResult", register(body));
                break;
            case "Signin":
                boolean signedIn = account != null && account.password.equals(text(body, "password"));
                if (signedIn) {
                    String session = randomDigits(24);
                    sessions.put(session, uid);
                    replyHeaders.add("Set-Cookie", SESSION_COOKIE + "=" + session + "; path=/; HttpOnly");
                }
                reply.addProperty("SigninResult", signedIn);
                break;
            case "SignOut":
                // Ends the session that the cookie names, and only when it is this user's.
                reply.addProperty("SignOutResult", sessions.remove(sessionId(cookie), uid));
                break;
            case "forgetPassword":
                if (account != null) {
                    sms(account, "Your password is " + account.password);
                }
                reply.addProperty("forgetPasswordResult", account != null);
                break;
            case "forgetUserID":
                Account owner = data.accounts.stream()
                        .filter(a -> a.email.equalsIgnoreCase(text(body, "email"))).findFirst().orElse(null);
                if (owner != null) {
                    sms(owner, "Your user id is " + owner.uid);
                }
                reply.addProperty("forgetUserIDResult", owner != null);
                break;
            case "getPasswordOTP":
                account.passwordOtp = randomDigits(6);
                sms(account, "Your password OTP is " + account.passwordOtp);
                reply.addProperty("getPasswordOTPResult", true);
                break;
            case "getTransactionOTP":
                account.transactionOtp = randomDigits(6);
                sms(account, "Your transaction OTP is " + account.transactionOtp);
                reply.addProperty("getTransactionOTPResult", true);
                break;
            case "ChangeLoginPassword":
                checkPasswordChange(account, account.password, text(body, "password"), body);
                account.password = text(body, "newPassword");
                reply.addProperty("ChangeLoginPasswordResult", true);
                break;
            case "ChangeTranPassword":
                checkPasswordChange(account, account.tranPassword, text(body, "tranPassword"), body);
                account.tranPassword = text(body, "newPassword");
                reply.addProperty("ChangeTranPasswordResult", true);
                break;
            case "getTranFee":
                reply.addProperty("getTranFeeResult", data.tranFee);
                break;
            case "MakeTransaction":
                reply.addProperty("MakeTransactionResult", transfer(account, body, false));
                break;
            case "SendToSecure":
                reply.addProperty("SendToSecureResult", transfer(account, body, true));
                break;
            case "getAllTranInfo":
                reply.add("getAllTranInfoResult",
                        transactions(t -> t.senderId.equals(uid) || t.receiverId.equals(uid), body, Integer.MAX_VALUE));
                break;
            case "getGlobalTranInfo":
                reply.add("getGlobalTranInfoResult", transactions(t -> true, body, Integer.MAX_VALUE));
                break;
            case "get10TranInfo":
                reply.add("get10TranInfoResult",
                        transactions(t -> t.senderId.equals(uid) || t.receiverId.equals(uid), new JsonObject(), 10));
                break;
            case "getUserFullInfo":
                JsonObject info = new JsonObject();
                info.addProperty("uid", account.uid);
                info.addProperty("name", account.name);
                info.addProperty("mobile", account.mobile);
                info.addProperty("email", account.email);
                reply.add("getUserFullInfoResult", info);
                break;
            case "getTodayNews":
                reply.addProperty("getTodayNewsResult", data.todayNews);
                break;
            default:
                throw new Refused(404, "No such service");
        }
        return reply;
    }

    private JsonObject register(JsonObject body) {
        Account account = new Account();
        account.name = required(body, "name");
        account.email = required(body, "email");
        account.mobile = required(body, "mobile");
        account.password = required(body, "password");
        account.tranPassword = required(body, "tranPassword");
        if (data.accounts.stream().anyMatch(a -> a.email.equalsIgnoreCase(account.email))) {
            throw new Refused(409, "Email already registered");
        }
        int last = data.accounts.stream().mapToInt(a -> Integer.parseInt(a.uid)).max().orElse(1000);
        account.uid = String.valueOf(last + 1);
        account.balance = BigDecimal.ZERO;
        data.accounts.add(account);
        JsonObject result = new JsonObject();
        result.addProperty("uid", account.uid);
        return result;
    }

    private void checkPasswordChange(Account account, String current, String given, JsonObject body) {
        if (!current.equals(given)) {
            throw new Refused(400, "Invalid password");
        }
        if (account.passwordOtp == null || !account.passwordOtp.equals(text(body, "OTP"))) {
            throw new Refused(400, "Invalid OTP");
        }
        required(body, "newPassword");
    }

    /**
     * MakeTransaction (to another account, fee on top) or SendToSecure (into the user's secure
     * wallet, no fee). The transaction OTP is used up once it matches. False when the balance does
     * not cover the amount.
     */
    private boolean transfer(Account sender, JsonObject body, boolean toSecureWallet) {
        if (!sender.tranPassword.equals(text(body, "tranPassword"))) {
            throw new Refused(400, "Invalid transaction password");
        }
        if (sender.transactionOtp == null || !sender.transactionOtp.equals(text(body, "OTP"))) {
            throw new Refused(400, "Invalid OTP");
        }
        sender.transactionOtp = null;
        Account receiver = toSecureWallet ? null : account(text(body, "touserid"));
        if (!toSecureWallet && (receiver == null || receiver == sender)) {
            throw new Refused(400, "Invalid receiver address");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(text(body, "amount"));
        } catch (NumberFormatException e) {
            throw new Refused(400, "Invalid amount");
        }
        if (amount.signum() <= 0) {
            throw new Refused(400, "Invalid amount");
        }
        BigDecimal debit = toSecureWallet ? amount : amount.add(new BigDecimal(data.tranFee));
        if (sender.balance.compareTo(debit) < 0) {
            return false;
        }
        sender.balance = sender.balance.subtract(debit);
        if (toSecureWallet) {
            sender.secureBalance = sender.secureBalance.add(amount);
        } else {
            receiver.balance = receiver.balance.add(amount);
        }
        Transaction transaction = new Transaction();
        transaction.date = LocalDate.now().toString();
        transaction.senderId = sender.uid;
        transaction.receiverId = toSecureWallet ? SECURE_WALLET : receiver.uid;
        transaction.amount = amount.toPlainString();
        data.transactions.add(transaction);
        return true;
    }

    /** Those that match and fall within fromDate..toDate (an empty bound is open), newest first. */
    private JsonElement transactions(Predicate<Transaction> match, JsonObject body, int most) {
        LocalDate from = day(text(body, "fromDate"), LocalDate.MIN);
        LocalDate to = day(text(body, "toDate"), LocalDate.MAX);
        List<Transaction> found = new ArrayList<>();
        for (Transaction t : data.transactions) {
            LocalDate date = day(t.date, null);
            if (match.test(t) && !date.isBefore(from) && !date.isAfter(to)) {
                found.add(t);
            }
        }
        Collections.reverse(found);
        found.sort((a, b) -> day(b.date, null).compareTo(day(a.date, null)));
        return gson.toJsonTree(found.subList(0, Math.min(most, found.size())));
    }

    private static LocalDate day(String text, LocalDate empty) {
        if (text.isEmpty()) {
            return empty;
        }
        try {
            return LocalDate.parse(text, DAY);
        } catch (DateTimeParseException e) {
            throw new Refused(400, "Invalid date " + text);
        }
    }

    private Account account(String uid) {
        return data.accounts.stream().filter(a -> a.uid.equals(uid)).findFirst().orElse(null);
    }

    private void sms(Account account, String text) {
        outbox.add(new Sms(account.mobile, text));
    }

    private String randomDigits(int count) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < count; i++) {
            digits.append(random.nextInt(10));
        }
        return digits.toString();
    }

    private static String sessionId(String cookie) {
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(SESSION_COOKIE)) {
                    return pair[1];
                }
            }
        }
        return "";
    }

    private static String text(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString().trim();
    }

    private static String required(JsonObject body, String key) {
        String value = text(body, key);
        if (value.isEmpty()) {
            throw new Refused(400, "Please enter " + key);
        }
        return value;
    }
}
