// Stand-in for the benefits server the app talks to, which can't be had here: a small HTTPS
// server on this machine that answers every call the app makes from stubs/server/data.xml and
// from what the app sends. Started by the tests and by the README's start command.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class StubServer {

    /** The protocol values the app reads from its settings, read back from the same file. */
    static final Map<String, String> APP_STRINGS = appStrings(new File("src/main/res/values/strings.xml"));
    static final String ACCEPT_SCREEN = APP_STRINGS.get("CommunicationLh1AcceptHeaderScreen");
    static final int ACTIVITY_PAGE_SIZE = 3;
    static final double MAX_AMOUNT = 5000;
    static final int MIN_PASSWORD_LENGTH = 6;
    /** The permissions this server can grant, by the status that asks for them. */
    static final String HSA_PERMISSIONS = "HSATransactionPermissionsRequired";

    private final int port;
    private final Document data;
    private HttpsServer server;

    private final Map<String, Element> idpTokens = new ConcurrentHashMap<>();
    private final Map<String, Element> consumerTokens = new ConcurrentHashMap<>();
    /** The status whose permissions each elevated token holds. */
    private final Map<String, String> elevatedTokens = new ConcurrentHashMap<>();
    private final Map<String, Element> tickets = new ConcurrentHashMap<>();
    private final Map<String, byte[]> receipts = new ConcurrentHashMap<>();
    private final Map<String, Integer> failures = new ConcurrentHashMap<>();
    /** Product settings the startup bundle hands the app, such as CredentialType. */
    public final Map<String, String> settings = new LinkedHashMap<>();
    /** Every request as "METHOD path?query", so a test can see what the app called. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** The last form posted to each path. */
    public final Map<String, Map<String, String>> forms = new ConcurrentHashMap<>();
    /** The headers of the last request to each path. */
    public final Map<String, Map<String, List<String>>> headers = new ConcurrentHashMap<>();

    public StubServer(int port, File dataFile) throws Exception {
        this.port = port;
        this.data = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(dataFile);
    }

    public String base() {
        return "https://localhost:" + port;
    }

    public void start() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/resources/stub-server.p12")) {
            keys.load(in, "stubserver".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "stubserver".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.setExecutor(Executors.newFixedThreadPool(2));
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public Element user(String name) {
        for (Element user : children(data.getDocumentElement(), "User")) {
            if (user.getAttribute("name").equals(name)) {
                return user;
            }
        }
        return null;
    }

    //region Dispatch

    static class Reply {
        int status = 200;
        String type = "application/xml; charset=utf-8";
        byte[] body;

        static Reply xml(String xml) {
            Reply reply = new Reply();
            reply.body = xml.getBytes(StandardCharsets.UTF_8);
            return reply;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            URI uri = exchange.getRequestURI();
            requests.add(exchange.getRequestMethod() + " " + uri);
            headers.put(uri.getPath(), exchange.getRequestHeaders());
            byte[] body = readAll(exchange.getRequestBody());
            if (new String(body, StandardCharsets.UTF_8).contains("<Form")) {
                forms.put(uri.getPath(), form(body));
            }
            reply = route(exchange, uri.getPath(), query(uri.getRawQuery()), body);
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply();
            reply.status = 500;
            reply.body = fault("Undefined", String.valueOf(e)).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(HttpExchange exchange, String path, Map<String, String> query, byte[] body) throws Exception {
        String method = exchange.getRequestMethod();
        if (path.equals("/consumer/startup")) return Reply.xml(startupBundle());
        if (path.equals("/idp/rsa")) return rsaPage(exchange);
        if (path.startsWith("/idp/")) return idp(exchange, path.substring(5), query, body);
        if (path.startsWith("/authorization/tokens")) return authorization(exchange, path, query, body);
        if (path.startsWith("/consumer/")) {
            String token = bearer(exchange);
            Element user = token == null ? null : consumerTokens.get(token);
            if (user == null) {
                return status401();
            }
            return consumer(user, token, method, path.substring(10), query, body);
        }
        Reply reply = new Reply();
        reply.status = 404;
        reply.body = new byte[0];
        return reply;
    }

    private static Reply status401() {
        Reply reply = Reply.xml(fault("InvalidToken", "Your session has ended. Please log in again."));
        reply.status = 500;
        return reply;
    }

    //endregion

    //region Sign-in

    private String startupBundle() {
        Element startup = child(data.getDocumentElement(), "Startup");
        StringBuilder parameters = new StringBuilder();
        for (Map.Entry<String, String> setting : settings.entrySet()) {
            parameters.append("<MobileProductInstanceParameter>").append(el("Name", setting.getKey()))
                    .append(el("Value", setting.getValue())).append("</MobileProductInstanceParameter>");
        }
        return "<StartupBundle>"
                + (settings.isEmpty() ? "" : "<MobileProductInstanceBundle><MobileProductInstanceId>stub</MobileProductInstanceId><Parameters>"
                        + parameters + "</Parameters></MobileProductInstanceBundle>")
                + "<ExternalLinkBundle>" + el("Url", startup.getAttribute("externalLinkUrl"))
                + el("Label", startup.getAttribute("externalLinkLabel")) + el("IconId", startup.getAttribute("externalLinkIcon"))
                + "</ExternalLinkBundle>"
                + "<ForgotUsernamePasswordBundle>" + el("ForgotPasswordPortalUrl", startup.getAttribute("forgotPasswordUrl"))
                + el("ForgotUsernamePortalUrl", startup.getAttribute("forgotUsernameUrl")) + "</ForgotUsernamePasswordBundle>"
                + "</StartupBundle>";
    }

    /** The Basic user name is the security domain, a backslash, then the user's name. */
    private Element basicUser(HttpExchange exchange, boolean countFailure, StringBuilder status) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Basic ")) {
            status.append("MissingOrMalformedBasicAuthenticationCredentials");
            return null;
        }
        String decoded = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8);
        int colon = decoded.indexOf(':');
        String name = decoded.substring(0, colon);
        name = name.substring(name.indexOf('\\') + 1);
        String password = decoded.substring(colon + 1);
        Element user = user(name);
        if (user == null) {
            status.append("InvalidCredentials");
            return null;
        }
        int failed = failures.getOrDefault(name, 0);
        if (failed >= Integer.parseInt(user.getAttribute("maxFailures"))) {
            status.append("MobileLockout");
            return null;
        }
        if (!user.getAttribute("password").equals(password)) {
            if (countFailure) {
                failures.put(name, failed + 1);
            }
            status.append(failed + 1 >= Integer.parseInt(user.getAttribute("maxFailures")) ? "MobileLockout" : "InvalidCredentials");
            return null;
        }
        failures.remove(name);
        return user;
    }

    private static String statusMessage(String status) {
        switch (status) {
            case "MobileLockout": return "Your account is locked. Please contact your administrator.";
            case "InvalidCredentials": return "The username or password is incorrect.";
            case "InvalidTicket": return "The passcode is incorrect.";
            default: return "Please provide your username and password.";
        }
    }

    private Reply idp(HttpExchange exchange, String path, Map<String, String> query, byte[] body) throws Exception {
        StringBuilder status = new StringBuilder();
        switch (path) {
            case "loginresult/password": {
                Element user = basicUser(exchange, true, status);
                if (user == null) {
                    return Reply.xml(loginResult(false, status.toString(), statusMessage(status.toString()), ""));
                }
                if (!user.getAttribute("challenge").isEmpty()) {
                    return Reply.xml(loginResult(false, challengeStatus(user), null, authInfoBundle(user)));
                }
                return Reply.xml(signedIn(user));
            }
            case "loginresult/ticket": {
                Element user = ticketUser(exchange);
                if (user == null) {
                    return Reply.xml(loginResult(false, "InvalidTicket", statusMessage("InvalidTicket"), ""));
                }
                return Reply.xml(signedIn(user));
            }
            case "tickets": {
                Element user = basicUser(exchange, false, status);
                String pin = exchange.getRequestHeaders().getFirst("lh1-pin");
                if (user == null || pin == null || !pin.matches("\\d{4}")) {
                    Reply reply = Reply.xml(fault("InvalidPasscode", "A passcode needs four digits."));
                    reply.status = 500;
                    return reply;
                }
                String ticket = UUID.randomUUID().toString();
                tickets.put(ticket, user);
                user.setAttribute("pin", pin);
                Reply reply = new Reply();
                reply.type = "text/plain";
                reply.body = ticket.getBytes(StandardCharsets.UTF_8);
                return reply;
            }
            case "challenge": {
                Element user = basicUser(exchange, false, status);
                Map<String, String> form = form(body);
                String answer = form.get(challengeContent(user));
                if (user == null || answer == null || answer.isEmpty()
                        || (!user.getAttribute("answer").isEmpty() && !user.getAttribute("answer").equalsIgnoreCase(answer))) {
                    return Reply.xml(loginResult(false, "FormValidationFailed", "The answer is not right.",
                            "<Reasons><Reason><Content>" + challengeContent(user) + "</Content><Message>The answer is not right.</Message></Reason></Reasons>"));
                }
                String kind = user.getAttribute("challenge");
                user.setAttribute("challenge", "");
                if (kind.equals("LoginInformation")) {
                    user.setAttribute("password", answer);
                    return Reply.xml(loginResult(true, "Success", "Your password was changed. Please log in again.", ""));
                }
                if (kind.equals("RsaSecurityChallenge")) {
                    String idpToken = UUID.randomUUID().toString();
                    idpTokens.put(idpToken, user);
                    return Reply.xml(loginResult(true, "Success", null, el("IdpToken", idpToken)));
                }
                return Reply.xml(loginResult(true, "Success", "Thank you. Your answers were saved.", ""));
            }
            default:
                return status401();
        }
    }

    private Element ticketUser(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("lh1-mobile-credentials");
        if (header == null) {
            return null;
        }
        Map<String, String> values = new HashMap<>();
        for (String pair : header.split(";")) {
            String[] parts = pair.trim().split(":", 2);
            if (parts.length == 2) {
                values.put(parts[0], parts[1]);
            }
        }
        Element user = tickets.get(String.valueOf(values.get("Ticket")));
        return user != null && user.getAttribute("pin").equals(values.get("Pin")) ? user : null;
    }

    private String signedIn(Element user) {
        String idpToken = UUID.randomUUID().toString();
        idpTokens.put(idpToken, user);
        return loginResult(true, "Success", null, el("IdpToken", idpToken)
                + el("ConsumerFullName", user.getAttribute("fullName"))
                + el("LastLoginDisplayMessage", user.getAttribute("lastLogin")));
    }

    private static String challengeStatus(Element user) {
        switch (user.getAttribute("challenge")) {
            case "SecurityQuestions": return "RequiredToAnswerSecurityQuestions";
            case "LoginInformation": return "PasswordChangeRequired";
            default: return "SecurityQuestionChallenge";
        }
    }

    private static String challengeContent(Element user) {
        switch (user == null ? "" : user.getAttribute("challenge")) {
            case "SecurityQuestions": return "SecurityQuestionsOptionsEnhancedSecurityQuestionAndAnswer";
            case "LoginInformation": return "LoginInformationOptionsPasswordNew";
            default: return "RsaSecurityChallengeOptionsEnhancedSecurityQuestionAndAnswer";
        }
    }

    private String authInfoBundle(Element user) {
        String kind = user.getAttribute("challenge");
        String content = kind.equals("RsaSecurityChallenge") ? "RsaSecurityChallengeOptions" : kind + "Options";
        String input = kind.equals("LoginInformation")
                ? "<Input><Title>New password</Title><Required>true</Required><TextField><Hint>New password</Hint><Format>Password</Format></TextField></Input>"
                : "<Input><Title>Answer</Title><Required>true</Required><TextField><Hint>Answer</Hint><Format>Text</Format></TextField></Input>";
        String item = "<ListItem><Content>" + challengeContent(user) + "</Content>" + lines(line(user.getAttribute("question"), "Title")) + input + "</ListItem>";
        String screen = screen(content, user.getAttribute("question"), null, base() + "/idp/challenge",
                list(null, null, item));
        String bundle = kind.equals("RsaSecurityChallenge") ? "RsaSecurityChallengeBundle" : kind + "Bundle";
        return "<AuthInfoBundle><" + bundle + ">" + screen + "</" + bundle + "></AuthInfoBundle>";
    }

    /** The RSA IdP's page: it signs the user in from the query and hands the token to the app. */
    private Reply rsaPage(HttpExchange exchange) {
        String fingerprintHeader = exchange.getRequestHeaders().getFirst(APP_STRINGS.get("IdpTokenWebSiteRsaFingerprintKey"));
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        Element user = user(query.getOrDefault("user", ""));
        String html;
        if (fingerprintHeader == null || user == null || !user.getAttribute("password").equals(query.get("password"))) {
            html = "<html><body><form action=\"/idp/rsa\"><input name=\"user\"/><input name=\"password\" type=\"password\"/></form></body></html>";
        } else {
            String result = signedIn(user);
            String token = result.replaceAll("(?s).*<IdpToken>(.*?)</IdpToken>.*", "$1");
            html = "<html><body><input type=\"hidden\" name=\"" + APP_STRINGS.get("IdpTokenWebSiteIdpTokenKey") + "\" value=\"" + token + "\"/>"
                    + "<input type=\"hidden\" name=\"" + APP_STRINGS.get("IdpTokenWebSiteConsumerLoginResultKey") + "\" value=\""
                    + escape(result) + "\"/></body></html>";
        }
        Reply reply = new Reply();
        reply.type = "text/html; charset=utf-8";
        reply.body = html.getBytes(StandardCharsets.UTF_8);
        return reply;
    }

    private Reply authorization(HttpExchange exchange, String path, Map<String, String> query, byte[] body) throws Exception {
        String token = bearer(exchange);
        Element user = token == null ? null : idpTokens.get(token);
        if (user == null) {
            return status401();
        }
        if (path.equals("/authorization/tokens/signin")) {
            String consumerToken = UUID.randomUUID().toString();
            consumerTokens.put(consumerToken, user);
            if (elevatedTokens.containsKey(token)) {
                elevatedTokens.put(consumerToken, elevatedTokens.get(token));
            }
            return Reply.xml(stringToken(consumerToken));
        }
        if (query.containsKey("elevatePermissions")) {
            String status = query.get("elevatePermissions");
            if (!status.equals(HSA_PERMISSIONS)) {
                Reply reply = Reply.xml(fault("Undefined", "No permissions for " + status + "."));
                reply.status = 500;
                return reply;
            }
            if ("POST".equals(exchange.getRequestMethod())) {
                String answer = form(body).get("ElevatePermissionsOptionsEnhancedSecurityQuestionAndAnswer");
                if (answer == null || !answer.equalsIgnoreCase(user.getAttribute("elevatedAnswer"))) {
                    return Reply.xml(loginResult(false, "TwoFactorAuthAnswerStatusAnswerIncorrect", "The answer is not right.", ""));
                }
                String elevated = UUID.randomUUID().toString();
                idpTokens.put(elevated, user);
                elevatedTokens.put(elevated, status);
                return Reply.xml(loginResult(true, "Success", null, el("IdpToken", elevated)));
            }
            String item = "<ListItem><Content>ElevatePermissionsOptionsEnhancedSecurityQuestionAndAnswer</Content>"
                    + lines(line(user.getAttribute("elevatedQuestion"), "Title"))
                    + "<Input><Title>Answer</Title><Required>true</Required><TextField><Hint>Answer</Hint></TextField></Input></ListItem>";
            return Reply.xml(screen("ElevatePermissionsOptions", texts().getAttribute("elevateTitle"), null,
                    base() + "/authorization/tokens?elevatePermissions=" + status, list(null, null, item)));
        }
        String consumerToken = UUID.randomUUID().toString();
        consumerTokens.put(consumerToken, user);
        return Reply.xml(stringToken(consumerToken));
    }

    private static String stringToken(String token) {
        return "<string xmlns=\"http://schemas.microsoft.com/2003/10/Serialization/\">" + token + "</string>";
    }

    //endregion

    //region Consumer services

    private Reply consumer(Element user, String token, String method, String path, Map<String, String> query, byte[] body) throws Exception {
        String[] parts = path.split("/");
        switch (parts[0]) {
            case "accounts":
                if (parts.length == 1) return Reply.xml(home(user));
                Element account = byId(user, "Account", parts[1]);
                if (parts.length == 3) return Reply.xml(activityList(account, Integer.parseInt(query.get("page"))));
                return Reply.xml(accountDetails(account));
            case "quickview":
                return Reply.xml(charts(user));
            case "dashboard":
                return Reply.xml(dashboard(user));
            case "payees":
                return Reply.xml(payees(user, "RequestPaymentWithPayee"));
            case "workflows":
                if (method.equals("POST")) return Reply.xml(formPosted(user, "claim", body));
                if (parts[1].endsWith("WithPayee") && parts.length == 2) return Reply.xml(payees(user, parts[1]));
                return Reply.xml(claimForm(parts[1]));
            case "expenses":
                return expenses(user, method, parts, body);
            case "claims":
                Element claim = byId(user, "Claim", parts[1]);
                if (method.equals("POST")) return Reply.xml(addReceipt(claim, body));
                return Reply.xml(claimScreen(claim));
            case "receipts":
                Reply image = new Reply();
                image.type = "image/jpeg";
                image.body = receipts.get(parts[1]);
                return image;
            case "messages":
                return Reply.xml(messageCenter(user));
            case "documents":
                if (parts.length == 2) return Reply.xml(document(user, parts[1]));
                return Reply.xml(documents(user));
            case "logininfo":
                if (method.equals("POST")) return Reply.xml(loginInfoPosted(user, body));
                return Reply.xml(loginInfoForm());
            case "debitcards":
                return debitCards(user, method, parts);
            case "hsa":
                return hsa(user, token, method, parts, query, body);
            default:
                return status401();
        }
    }

    private String home(Element user) {
        String c = base() + "/consumer/";
        StringBuilder accounts = new StringBuilder();
        for (Element account : children(user, "Account")) {
            accounts.append("<ListItem><Content>Account</Content><Uri>").append(c).append("accounts/").append(account.getAttribute("id"))
                    .append("</Uri><ScreenTitle>").append(escape(account.getAttribute("name"))).append("</ScreenTitle>")
                    .append(mediaType()).append(lines(line(account.getAttribute("name"), "Title", account.getAttribute("balance")), line(account.getAttribute("type"), null)))
                    .append("</ListItem>");
        }
        StringBuilder workflows = new StringBuilder();
        for (Element workflow : children(user, "Workflow")) {
            workflows.append("<Workflow><Content>").append(workflow.getAttribute("content")).append("</Content><Uri>").append(c)
                    .append("workflows/").append(workflow.getAttribute("content")).append("</Uri><ScreenTitle>")
                    .append(escape(workflow.getAttribute("text"))).append("</ScreenTitle><Text>").append(escape(workflow.getAttribute("text")))
                    .append("</Text></Workflow>");
        }
        StringBuilder items = new StringBuilder();
        if (!children(user, "Expense").isEmpty()) {
            items.append(item("Dashboard", c + "dashboard", "Expenses", true, line("Expenses", "Title")));
        }
        if (!children(user, "DebitCard").isEmpty()) {
            items.append(item("DebitCard", c + "debitcards", "Debit cards", false, line("Debit cards", "Title")));
            items.append(item("LostStolenDetails", c + "debitcards/loststolen", null, false, line("Lost or stolen", null)));
            items.append(item("ReportLostStolen", c + "debitcards/report", null, false, line("Report", null)));
        }
        items.append(item("StartupBundleLoginInformationAdHoc", c + "logininfo", "Login information", false, line("Login information", null)));
        if (child(user, "Hsa") != null) {
            items.append(item("IsHSATransactionAllowed", c + "hsa/accounts", null, false, line("HSA transfer", null)));
        }
        if (!children(user, "Chart").isEmpty()) {
            items.append(item("QuickView", c + "quickview", "Quick view", false, line("Quick view", null)));
        }
        items.append(item("IsCameraRollEnabled", null, null, false, line("Camera roll", null)));
        if ("true".equals(user.getAttribute("useExternalCamera"))) {
            items.append(item("UseExternalCamera", null, null, false, line("External camera", null)));
        }
        Element startup = child(data.getDocumentElement(), "Startup");
        items.append(item("ExternalLink", startup.getAttribute("externalLinkUrl"), startup.getAttribute("externalLinkLabel"), false,
                line(startup.getAttribute("externalLinkIcon"), null)));
        if (!workflows.toString().isEmpty()) {
            items.append("<ListItem><Content>NewClaim</Content>").append(lines(line("Request payment", "Title")))
                    .append("<Workflows>").append(workflows).append("</Workflows></ListItem>");
        }
        String messages = item("ReceiptsRequired", c + "messages", "Message Center", true,
                line(claimsNeedingReceipts(user).size() + " claims need receipts", null));
        return screen("Unspecified", "Home", null, null,
                list("Accounts", null, accounts.toString()) + list("DashboardActions", null, items.toString())
                        + list("ActionRequired", null, messages));
    }

    private String accountDetails(Element account) {
        String items = item("AvailableBalance", null, null, false, line("Available balance", null, account.getAttribute("balance")))
                + item("AvailableCashBalance", null, null, false, line("Available cash", null, account.getAttribute("cash")))
                + item("InvestmentBalance", null, null, false, line("Investments", null, account.getAttribute("investment")))
                + item("FinalServiceDate", null, null, false, line("Final service date", null, account.getAttribute("finalServiceDate")))
                + item("FinalFilingDate", null, null, false, line("Final filing date", null, account.getAttribute("finalFilingDate")));
        return screen("AccountDetails", account.getAttribute("name"), account.getAttribute("name"), null,
                list("Unspecified", "Balances", items) + activityList(account, 0).replace("<List>", "<List><Title>Activity</Title>"));
    }

    /** One page of activity, with a next-page row while more remain. */
    private String activityList(Element account, int page) {
        List<Element> activity = children(account, "Activity");
        StringBuilder items = new StringBuilder();
        int end = Math.min(activity.size(), (page + 1) * ACTIVITY_PAGE_SIZE);
        for (int i = page * ACTIVITY_PAGE_SIZE; i < end; i++) {
            Element entry = activity.get(i);
            items.append(item("AccountActivity", null, null, false,
                    line(entry.getAttribute("description"), "Title", entry.getAttribute("amount")), line(entry.getAttribute("date"), null)));
        }
        if (activity.isEmpty()) {
            items.append(item("NoAccountActivity", null, null, false, line("No activity", null)));
        }
        if (end < activity.size()) {
            items.append("<ListItem><Content>NextPage</Content><Style>NextPage</Style><Uri>").append(base())
                    .append("/consumer/accounts/").append(account.getAttribute("id")).append("/activity?page=").append(page + 1)
                    .append("</Uri>").append(lines(line("Older Transactions", null))).append("</ListItem>");
        }
        return list("AccountActivity", null, items.toString());
    }

    private String charts(Element user) {
        StringBuilder pies = new StringBuilder();
        StringBuilder percentages = new StringBuilder();
        for (Element chart : children(user, "Chart")) {
            String html = "<html><head><script src=\"jquery.min.js\"></script><script src=\"highcharts.js\"></script></head><body>"
                    + "<div id=\"chart\" data-series=\"" + escape(chart.getAttribute("data")) + "\"></div></body></html>";
            String entry = "<" + chart.getAttribute("kind") + "Chart>" + el("Title", chart.getAttribute("title"))
                    + "<HtmlTemplate><![CDATA[" + html + "]]></HtmlTemplate></" + chart.getAttribute("kind") + "Chart>";
            (chart.getAttribute("kind").equals("Pie") ? pies : percentages).append(entry);
        }
        return "<ChartBundle><PieCharts>" + pies + "</PieCharts><PercentageCharts>" + percentages + "</PercentageCharts></ChartBundle>";
    }

    private String dashboard(Element user) {
        String c = base() + "/consumer/";
        StringBuilder expenses = new StringBuilder();
        for (Element expense : children(user, "Expense")) {
            expenses.append(item("DashboardExpense", c + "expenses/" + expense.getAttribute("id"), expense.getAttribute("name"), true,
                    line(expense.getAttribute("name"), "Title", "$" + expense.getAttribute("amount")), line(expense.getAttribute("provider"), null)));
        }
        String content = expenses.length() == 0 ? "DashboardExpensesEmpty" : "DashboardExpenses";
        if (expenses.length() == 0) {
            expenses.append(item("DashboardExpenseEmpty", null, null, false, line("No expenses", null)));
        }
        String actions = item("NewExpense", c + "expenses/new", "New expense", true, line("New expense", "Title"));
        return screen("Dashboard", "Expenses", null, null, list("DashboardActions", null, actions) + list(content, "Expenses", expenses.toString()));
    }

    /** The payees of a workflow that pays a provider; its action opens the claim form of that workflow. */
    private String payees(Element user, String workflow) {
        StringBuilder payees = new StringBuilder();
        for (Element payee : children(user, "Payee")) {
            payees.append(item("PayeeItem", null, null, false, line(payee.getAttribute("name"), "Title", payee.getAttribute("account"))));
        }
        String actions = item("NewPayee", base() + "/consumer/workflows/" + workflow + "/claim", "Pay a provider", true, line("New payee", "Title"));
        return screen("Unspecified", "Payees", null, null, list("PayeesActions", null, actions) + list("PayeesList", "Payees", payees.toString()));
    }

    private static String expenseInputs(String prefix, Element expense) {
        return textInput(prefix + "Name", "Name", "Text", expense == null ? null : expense.getAttribute("name"), true)
                + textInput(prefix + "Provider", "Provider", "Text", expense == null ? null : expense.getAttribute("provider"), false)
                + textInput(prefix + "Amount", "Amount", "Currency", expense == null ? null : expense.getAttribute("amount"), true)
                + "<ListItem><Content>" + prefix + "DateOfService</Content>" + lines(line("Date of service", "Title"))
                + "<Input><Title>Date of service</Title><Required>true</Required><DatePicker>"
                + (expense == null ? "" : el("DefaultValue", expense.getAttribute("date") + "T00:00:00")) + "</DatePicker></Input></ListItem>";
    }

    private String receiptsList(String content, String prefix) {
        return list(content, "Receipts", "<ListItem><Content>" + prefix + "HasAttachedReceipt</Content>" + lines(line("Add receipt", "Title"))
                + "<Input><Title>Receipt</Title><Required>false</Required><LinkedResource><IsLinkedResourceRequired>false</IsLinkedResourceRequired></LinkedResource></Input></ListItem>");
    }

    private Reply expenses(Element user, String method, String[] parts, byte[] body) throws Exception {
        String c = base() + "/consumer/";
        if (parts[1].equals("new")) {
            if (method.equals("POST")) return Reply.xml(formPosted(user, "expense", body));
            return Reply.xml(screen("ExpenseOptions", "New expense", null, c + "expenses/new",
                    list("Unspecified", "Expense", expenseInputs("ExpenseOption", null)) + receiptsList("ExpenseOptionsReceipts", "ExpenseOption")));
        }
        Element expense = byId(user, "Expense", parts[1]);
        if (parts.length == 2) {
            StringBuilder receiptItems = new StringBuilder();
            for (Element receipt : children(expense, "Receipt")) {
                receiptItems.append("<ListItem><Content>ExpenseReceipt</Content><Uri>").append(c).append("receipts/").append(receipt.getAttribute("id"))
                        .append("</Uri><UriContentTypes><UriContentType><MediaType>image/jpeg</MediaType></UriContentType></UriContentTypes>")
                        .append(lines(line("Receipt " + receipt.getAttribute("id"), null))).append("</ListItem>");
            }
            String details = item("ExpenseName", null, null, false, line("Name", null, expense.getAttribute("name")))
                    + item("ExpenseProvider", null, null, false, line("Provider", null, expense.getAttribute("provider")))
                    + item("ExpenseAmount", null, null, false, line("Amount", null, "$" + expense.getAttribute("amount")))
                    + item("ExpenseDateOfService", null, null, false, line("Date of service", null, expense.getAttribute("date")))
                    + (expense.getAttribute("note").isEmpty() ? "" : "<ListItem><Content>ExpenseNote</Content>" + lines(line("Note", null))
                            + "<Message>" + el("Title", "Note") + el("Text", expense.getAttribute("note")) + "</Message></ListItem>")
                    + item("DashboardExpensePayFromAccountGoToPayees", c + "payees", "Payees", true, line("Pay from account", null));
            String actions = item("ExpenseActionsUpdate", c + "expenses/" + parts[1] + "/update", "Update expense", true, line("Update", "Title"))
                    + item("ExpenseActionsDelete", c + "expenses/" + parts[1] + "/delete", null, false, line("Delete", "Title"));
            return Reply.xml(screen("Unspecified", expense.getAttribute("name"), null, null,
                    list("ExpensesActions", "Actions", actions) + list("Expenses", "Details", details)
                            + (receiptItems.length() == 0 ? "" : list("Unspecified", "Receipts", receiptItems.toString()))));
        }
        switch (parts[2]) {
            case "update":
                if (method.equals("POST")) return Reply.xml(formPosted(user, "update:" + parts[1], body));
                return Reply.xml(screen("ExpenseOptionsUpdate", "Update expense", null, c + "expenses/" + parts[1] + "/update",
                        list("Unspecified", "Expense", expenseInputs("ExpenseOption", expense)) + receiptsList("ExpenseOptionsReceipts", "ExpenseOption")));
            case "delete":
                expense.getParentNode().removeChild(expense);
                return Reply.xml(loginResult(true, "Success", "The expense was deleted.", ""));
            default:
                return Reply.xml(addReceipt(expense, body));
        }
    }

    /** A posted form: checked against the rules, then it changes the data. */
    private String formPosted(Element user, String kind, byte[] body) throws Exception {
        Map<String, String> form = form(body);
        StringBuilder reasons = new StringBuilder();
        String amountKey = kind.equals("claim") ? "ClaimOptionAmount" : "ExpenseOptionAmount";
        String amount = form.get(amountKey);
        if (amount == null || !amount.replace(",", "").matches("\\d+(\\.\\d{1,2})?")
                || Double.parseDouble(amount.replace(",", "")) <= 0 || Double.parseDouble(amount.replace(",", "")) > MAX_AMOUNT) {
            reasons.append("<Reason><Content>").append(amountKey).append("</Content><Message>Enter an amount from 0.01 to 5,000.00.</Message></Reason>");
        }
        if (reasons.length() > 0) {
            return loginResult(false, "FormValidationFailed", "Please correct the marked fields.", "<Reasons>" + reasons + "</Reasons>");
        }
        Element expense;
        if (kind.startsWith("update:")) {
            expense = byId(user, "Expense", kind.substring(7));
        } else {
            expense = data.createElement("Expense");
            expense.setAttribute("id", (kind.equals("claim") ? "claim" : "e") + (children(user, "Expense").size() + children(user, "Claim").size() + 1));
            user.appendChild(expense);
        }
        String prefix = kind.equals("claim") ? "ClaimOption" : "ExpenseOption";
        expense.setAttribute("name", form.getOrDefault(prefix + "Name", form.getOrDefault("ClaimOptionProvider", "Claim")));
        expense.setAttribute("provider", form.getOrDefault(prefix + "Provider", ""));
        expense.setAttribute("amount", amount);
        String date = form.getOrDefault(prefix + "DateOfService", "");
        expense.setAttribute("date", date.length() >= 10 ? date.substring(0, 10) : date);
        return loginResult(true, "Success", kind.equals("claim") ? "Your claim was submitted." : "The expense was saved.",
                el("LinkedResourceClaimReceiptUri", base() + "/consumer/expenses/" + expense.getAttribute("id") + "/receipts"));
    }

    private String claimForm(String workflow) {
        String items = textInput("ClaimOptionProvider", "Provider", "Text", null, true)
                + textInput("ClaimOptionAmount", "Amount", "Currency", null, true)
                + textInput("ClaimOptionMileage", "Miles", "Integer", null, false).replace("</TextField>", "<MinValue>0</MinValue><MaxValue>500</MaxValue></TextField>")
                + "<ListItem><Content>ClaimOptionDateOfService</Content>" + lines(line("Date of service", "Title"))
                + "<Input><Title>Date of service</Title><Required>true</Required><DatePicker/></Input></ListItem>"
                + "<ListItem><Content>ClaimOptionCategoryAndType</Content>" + lines(line("Category", "Title"))
                + "<Input><Title>Category</Title><Required>true</Required><Chooser><ValueSet><Style>SingleChoice</Style><Values>"
                + "<Value><Name>Medical</Name><Data>MED</Data></Value><Value><Name>Dental</Name><Data>DEN</Data></Value>"
                + "<Value><Name>Vision</Name><Data>VIS</Data></Value></Values></ValueSet></Chooser></Input></ListItem>";
        return screen("ClaimOptions", "Request payment", null, base() + "/consumer/workflows/" + workflow,
                list("Unspecified", "Claim", items) + receiptsList("ClaimOptionsReceipts", "ClaimOption"));
    }

    private String addReceipt(Element owner, byte[] body) {
        if (body.length < 3 || (body[0] & 0xff) != 0xff || (body[1] & 0xff) != 0xd8) {
            return loginResult(false, "UnsupportedMediaType", "Only JPEG receipts can be uploaded.", "");
        }
        String id = "r" + (receipts.size() + 1);
        receipts.put(id, body);
        Element receipt = data.createElement("Receipt");
        receipt.setAttribute("id", id);
        owner.appendChild(receipt);
        return loginResult(true, "Success", "The receipt was uploaded.", "");
    }

    private String claimScreen(Element claim) {
        String c = base() + "/consumer/claims/" + claim.getAttribute("id");
        StringBuilder receiptItems = new StringBuilder();
        for (Element receipt : children(claim, "Receipt")) {
            receiptItems.append("<ListItem><Content>Receipt</Content><Uri>").append(base()).append("/consumer/receipts/")
                    .append(receipt.getAttribute("id")).append("</Uri>").append(lines(line("Receipt " + receipt.getAttribute("id"), null)))
                    .append("</ListItem>");
        }
        if (receiptItems.length() == 0) {
            receiptItems.append(item("NoReceipts", null, null, false, line("No receipts", null)));
        }
        return screen("Unspecified", claim.getAttribute("title"), claim.getAttribute("title"), null,
                list("ReceiptsRequired", "Receipt required", item("NewReceipt", c + "/receipts", null, false, line("Upload a receipt", "Title")))
                        + list("Unspecified", "Receipts", receiptItems.toString()));
    }

    /** The user's claims that have no receipt yet. */
    private static List<Element> claimsNeedingReceipts(Element user) {
        List<Element> claims = new ArrayList<>();
        for (Element claim : children(user, "Claim")) {
            if (children(claim, "Receipt").isEmpty()) {
                claims.add(claim);
            }
        }
        return claims;
    }

    private String messageCenter(Element user) {
        StringBuilder claims = new StringBuilder();
        for (Element claim : claimsNeedingReceipts(user)) {
            claims.append("<ListItem><Content>ClaimRequiringReceipt</Content><Uri>").append(base()).append("/consumer/claims/")
                    .append(claim.getAttribute("id")).append("</Uri><ScreenTitle>").append(escape(claim.getAttribute("title")))
                    .append("</ScreenTitle>").append(lines(line(claim.getAttribute("reason"), null), line(claim.getAttribute("title"), "Title")))
                    .append("</ListItem>");
        }
        if (claims.length() == 0) {
            claims.append(item("NoClaimsRequiringReceipts", null, null, false, line("No claims require receipts", null)));
        }
        return screen("Unspecified", "Message Center", null, null, list("ClaimsRequiringReceipts", null, claims.toString()));
    }

    private String documents(Element user) {
        StringBuilder items = new StringBuilder();
        for (Element document : children(user, "Document")) {
            items.append(item(document.getAttribute("content"), base() + "/consumer/documents/" + document.getAttribute("content"),
                    document.getAttribute("title"), true, line(document.getAttribute("title"), "Title")));
        }
        return screen("Unspecified", "Documents", null, null, list("Settings", null, items.toString()));
    }

    private String document(Element user, String content) {
        for (Element document : children(user, "Document")) {
            if (document.getAttribute("content").equals(content)) {
                String html = "<ListItem><Content>" + content + "</Content><HtmlContent>"
                        + escape("<b>" + document.getAttribute("title") + "</b><p>" + document.getAttribute("text") + "</p>")
                        + "</HtmlContent></ListItem>";
                return screen("Unspecified", document.getAttribute("title"), null, null, list(null, null, html));
            }
        }
        throw new IllegalArgumentException("Document " + content + " not found");
    }

    private String loginInfoForm() {
        String items = textInput("LoginInformationOptionsChangeUsernameNew", "New username", "Text", null, false)
                + textInput("LoginInformationOptionsPasswordCurrent", "Current password", "Password", null, true)
                + textInput("LoginInformationOptionsPasswordNew", "New password", "Password", null, false);
        return screen("LoginInformationOptions", "Login information", null, base() + "/consumer/logininfo", list("Unspecified", null, items));
    }

    private String loginInfoPosted(Element user, byte[] body) throws Exception {
        Map<String, String> form = form(body);
        if (!user.getAttribute("password").equals(form.get("LoginInformationOptionsPasswordCurrent"))) {
            return loginResult(false, "FormValidationFailed", "The current password is incorrect.",
                    "<Reasons><Reason><Content>LoginInformationOptionsPasswordCurrent</Content><Message>The current password is incorrect.</Message></Reason></Reasons>");
        }
        String newName = form.getOrDefault("LoginInformationOptionsChangeUsernameNew", "");
        String newPassword = form.getOrDefault("LoginInformationOptionsPasswordNew", "");
        if (!newPassword.isEmpty() && newPassword.length() < MIN_PASSWORD_LENGTH) {
            return loginResult(false, "InvalidPassword", "The new password is too short.", "");
        }
        if (!newName.isEmpty()) user.setAttribute("name", newName);
        if (!newPassword.isEmpty()) user.setAttribute("password", newPassword);
        return loginResult(true, "Success", "Your login information was changed. Please log in again.", "");
    }

    private Reply debitCards(Element user, String method, String[] parts) {
        if (parts.length == 1) {
            StringBuilder cards = new StringBuilder();
            for (Element card : children(user, "DebitCard")) {
                cards.append(card(card));
            }
            return Reply.xml("<DebitCardCollectionDto><DebitCards>" + cards + "</DebitCards></DebitCardCollectionDto>");
        }
        if (parts[1].equals("loststolen")) {
            Element card = byId(user, "DebitCard", parts[2]);
            Element texts = texts();
            return Reply.xml("<LostStolenDetailsDto>" + card(card).replace("DebitCardDto", "DebitCard")
                    + "<ShippingAddress>" + el("AddressLine1", card.getAttribute("addressLine1"))
                    + el("AddressLine2", card.getAttribute("addressLine2")) + el("AddressLine3", card.getAttribute("addressLine3"))
                    + el("AddressLine4", card.getAttribute("addressLine4")) + el("City", card.getAttribute("city"))
                    + el("StateCode", card.getAttribute("state")) + el("ZipCode", card.getAttribute("zip")) + "</ShippingAddress>"
                    + el("IssuanceFee", card.getAttribute("fee")) + el("FraudMessage", texts.getAttribute("fraudMessage"))
                    + el("AddressMessage", texts.getAttribute("addressMessage"))
                    + el("ConfirmationMessage", texts.getAttribute("confirmationMessage")) + "</LostStolenDetailsDto>");
        }
        if (parts[1].equals("report")) {
            Element card = byId(user, "DebitCard", parts[2]);
            card.setAttribute("status", "Lost/Stolen");
            card.setAttribute("canReportLostStolen", "false");
            return Reply.xml(loginResult(true, "Success", "The card was reported lost or stolen.", ""));
        }
        return Reply.xml(card(byId(user, "DebitCard", parts[1])));
    }

    private static String card(Element card) {
        return "<DebitCardDto>" + el("CardId", card.getAttribute("id")) + el("CardNumber", card.getAttribute("number"))
                + el("CardholderName", card.getAttribute("holder")) + el("CardStatus", card.getAttribute("status"))
                + el("MailDate", card.getAttribute("mailDate")) + el("EffectiveDate", card.getAttribute("effectiveDate"))
                + el("ExpirationDate", card.getAttribute("expirationDate")) + el("CanReportLostStolen", card.getAttribute("canReportLostStolen"))
                + "</DebitCardDto>";
    }

    private Reply hsa(Element user, String token, String method, String[] parts, Map<String, String> query, byte[] body) throws Exception {
        Element hsa = child(user, "Hsa");
        String c = base() + "/consumer/hsa/";
        String accounts = "?fromId=" + query.getOrDefault("fromId", "") + "&amp;toId=" + query.getOrDefault("toId", "");
        switch (parts[1]) {
            case "accounts": {
                StringBuilder from = new StringBuilder();
                for (Element source : children(hsa, "ContributionFrom")) {
                    from.append("<HSAContributionAccountDto>").append(el("AccountId", source.getAttribute("id"))).append(el("AccountType", "Bank"))
                            .append(el("IsUsable", "true")).append(el("Name", source.getAttribute("name"))).append("</HSAContributionAccountDto>");
                }
                StringBuilder to = new StringBuilder();
                for (Element target : children(hsa, "DistributionTo")) {
                    to.append("<HSADistributionAccountDto>").append(el("AccountId", target.getAttribute("id")))
                            .append(el("AccountType", target.getAttribute("type"))).append(el("FormUrl", "")).append(el("IsUsable", "true"))
                            .append(el("Name", target.getAttribute("name"))).append("</HSADistributionAccountDto>");
                }
                return Reply.xml("<HSATransactionAccountsDto>"
                        + "<ContributionFromAccounts>" + from + "</ContributionFromAccounts>"
                        + "<DistributionToAccounts>" + to + "</DistributionToAccounts>"
                        + "<FundedAccounts><FundedAccountDto>" + el("AccountId", hsa.getAttribute("fundedId")) + el("AccountType", "HSA")
                        + el("Name", hsa.getAttribute("fundedName")) + el("ContributionFormUrl", c + "transfer/contribution")
                        + el("DistributionFormUrl", c + "transfer/distribution") + el("IsHSAContributionAllowed", "true")
                        + el("IsHSADistributionAllowed", "true") + "</FundedAccountDto></FundedAccounts>"
                        + el("IsHSAContributionAllowed", String.valueOf(!"false".equals(hsa.getAttribute("contributionAllowed"))))
                        + el("IsHSADistributionAllowed", "true") + "</HSATransactionAccountsDto>");
            }
            case "transfer": {
                String kind = parts[2].equals("contribution") ? "Contribution" : "Distribution";
                if (method.equals("POST")) {
                    String amount = form(body).get("Hsa" + kind + "OptionsDetailsAmount");
                    if (amount == null || !amount.replace(",", "").matches("\\d+(\\.\\d{1,2})?")) {
                        return Reply.xml(loginResult(false, "FormValidationFailed", "Enter an amount.",
                                "<Reasons><Reason><Content>Hsa" + kind + "OptionsDetailsAmount</Content><Message>Enter an amount.</Message></Reason></Reasons>"));
                    }
                    return Reply.xml(loginResult(true, "Success", null, "<Link><Uri>" + c + "disclaimer/" + parts[2] + accounts + "</Uri>"
                            + el("ScreenTitle", kind + " disclaimer") + "</Link>"));
                }
                String elevation = hsa.getAttribute("elevation");
                if (!elevation.isEmpty() && !elevation.equals(elevatedTokens.get(token))) {
                    Reply reply = Reply.xml(fault(elevation, "Please answer your security question."));
                    reply.status = 500;
                    return reply;
                }
                String item = textInput("Hsa" + kind + "OptionsDetailsAmount", "Amount", "Currency", null, true);
                String from = query.getOrDefault("fromId", "") + " to " + query.getOrDefault("toId", "");
                return Reply.xml(screen("Hsa" + kind + "Options", "HSA " + kind.toLowerCase(), null, c + "transfer/" + parts[2] + accounts,
                        list("Unspecified", null, item(null, null, null, false, line(from, "Title")) + item)));
            }
            case "disclaimer": {
                if (method.equals("POST")) {
                    String amount = form(body).get(parts[2].equals("contribution") ? "HsaContributionOptionsDetailsAmount" : "HsaDistributionOptionsDetailsAmount");
                    Element transfer = data.createElement("Transfer");
                    transfer.setAttribute("kind", parts[2]);
                    transfer.setAttribute("amount", String.valueOf(amount));
                    transfer.setAttribute("fromId", query.getOrDefault("fromId", ""));
                    transfer.setAttribute("toId", query.getOrDefault("toId", ""));
                    hsa.appendChild(transfer);
                    return Reply.xml(loginResult(true, "Success", "Your transfer was submitted.", ""));
                }
                StringBuilder disclaimers = new StringBuilder();
                for (Element term : children(hsa, "Term")) {
                    disclaimers.append("<HsaDisclaimerDto>").append(el("Header", term.getAttribute("header")))
                            .append(el("Text", term.getAttribute("text"))).append("</HsaDisclaimerDto>");
                }
                return Reply.xml("<HSATransactionDisclaimersDto><Disclaimers>" + disclaimers + "</Disclaimers>"
                        + "<HsaTransactionDisclaimersImageDto>" + el("DisclaimerItemsAsHtmlString", "<p>Terms</p>")
                        + el("DisclaimerItemsAsImageAsBase64String", Base64.getEncoder().encodeToString(disclaimerImage()))
                        + "</HsaTransactionDisclaimersImageDto><SubmitUrl>" + c + "disclaimer/" + parts[2] + accounts + "</SubmitUrl></HSATransactionDisclaimersDto>");
            }
            default:
                return status401();
        }
    }

    /** The transfers made during this run. */
    public List<Element> transfers(String userName) {
        return children(child(user(userName), "Hsa"), "Transfer");
    }

    //endregion

    //region XML

    static String loginResult(boolean success, String status, String message, String more) {
        return "<ConsumerLoginResult>" + el("IsSuccessful", String.valueOf(success)) + el("Status", status)
                + (message == null ? "" : el("Message", message)) + more + "</ConsumerLoginResult>";
    }

    static String fault(String status, String message) {
        return "<Fault><Code>Server</Code><Reason>" + escape(message) + "</Reason><Detail>"
                + loginResult(false, status, message, "") + "</Detail></Fault>";
    }

    static String screen(String content, String title, String heading, String submitUri, String lists) {
        String actions = submitUri == null ? "" : "<Actions><Action><Name>Submit</Name><Uri>" + submitUri
                + "</Uri><Behavior>Submit</Behavior><SubmitFailureMessage>" + escape(title) + " could not be submitted."
                + "</SubmitFailureMessage></Action></Actions>";
        return "<Screen><Content>" + content + "</Content>" + el("Title", title) + (heading == null ? "" : el("Heading", heading))
                + actions + "<Lists>" + lists + "</Lists><MenuItems/></Screen>";
    }

    static String list(String content, String title, String items) {
        return "<List>" + (title == null ? "" : el("Title", title)) + (content == null ? "" : el("Content", content))
                + "<ListItems>" + items + "</ListItems></List>";
    }

    static String item(String content, String uri, String screenTitle, boolean isScreen, String... lines) {
        return "<ListItem>" + (content == null ? "" : el("Content", content)) + (uri == null ? "" : el("Uri", uri))
                + (screenTitle == null ? "" : el("ScreenTitle", screenTitle)) + (isScreen ? mediaType() : "")
                + lines(lines) + "</ListItem>";
    }

    static String mediaType() {
        return "<UriContentTypes><UriContentType><MediaType>" + ACCEPT_SCREEN + "</MediaType></UriContentType></UriContentTypes>";
    }

    static String textInput(String content, String title, String format, String value, boolean required) {
        return "<ListItem><Content>" + content + "</Content>" + lines(line(title, "Title")) + "<Input><Title>" + title
                + "</Title><Required>" + required + "</Required><TextField><Hint>" + title + "</Hint><Format>" + format + "</Format>"
                + (value == null ? "" : el("DefaultValue", value)) + "</TextField></Input></ListItem>";
    }

    static String lines(String... lines) {
        return "<Lines>" + String.join("", lines) + "</Lines>";
    }

    static String line(String name, String style, String... value) {
        return "<Line>" + el("Name", name) + (value.length > 0 ? el("Value", value[0]) : "") + (style == null ? "" : el("Style", style)) + "</Line>";
    }

    static String el(String name, String value) {
        return "<" + name + ">" + escape(value) + "</" + name + ">";
    }

    static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static Map<String, String> form(byte[] body) throws Exception {
        Map<String, String> form = new LinkedHashMap<>();
        if (body.length == 0) {
            return form;
        }
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new java.io.ByteArrayInputStream(body));
        NodeList pairs = document.getElementsByTagName("KeyValuePair");
        for (int i = 0; i < pairs.getLength(); i++) {
            Element pair = (Element) pairs.item(i);
            form.put(pair.getElementsByTagName("Key").item(0).getTextContent(), pair.getElementsByTagName("Value").item(0).getTextContent());
        }
        return form;
    }

    //endregion

    //region Helpers

    static Map<String, String> appStrings(File file) {
        Map<String, String> strings = new HashMap<>();
        try {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName("string");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element string = (Element) nodes.item(i);
                strings.put(string.getAttribute("name"), string.getTextContent());
            }
        } catch (Exception e) {
            throw new IllegalStateException("The app's settings could not be read", e);
        }
        return strings;
    }

    public static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<>();
        for (org.w3c.dom.Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && node.getNodeName().equals(name)) {
                list.add((Element) node);
            }
        }
        return list;
    }

    static Element child(Element parent, String name) {
        List<Element> list = children(parent, name);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The server's own texts in the data file. */
    Element texts() {
        return child(data.getDocumentElement(), "Texts");
    }

    static Element byId(Element user, String name, String id) {
        for (Element element : children(user, name)) {
            if (element.getAttribute("id").equals(id)) {
                return element;
            }
        }
        throw new IllegalArgumentException(name + " " + id + " not found");
    }

    static String bearer(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        return header != null && header.toLowerCase().startsWith("bearer ") ? header.substring(7) : null;
    }

    static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** The disclaimers as a small JPEG image. */
    static byte[] disclaimerImage() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(60, 80, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    //endregion
}
