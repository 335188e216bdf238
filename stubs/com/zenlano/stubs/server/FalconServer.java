// Stand-in for the agency's servers, on one loopback HTTPS port: the Falcon sync server (POST
// /falcon, the protocol of com.zenlano.android.communications.FalconSessionStateV19), the token
// server (/connect/token), the EVV upload (/connect/visits/voiceverification/v1/files/{name}), visit
// recommendations (/connect/visit-predictions/v1/recommendations), valet (/valet/...), the content
// service (/cdn/resources/{name}) and the teaching guides' web pages (/guides/{name}, from stubs/guides). Answers are computed from the ServerStore and the request. The
// certificate is made by the JDK's keytool at start; trustServerCertificate() makes this JVM trust it.
package com.zenlano.stubs.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.zenlano.android.communications.messages.Messages;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class FalconServer
{
    /** A signed-in device: who it is and the rows uploaded in its open upload session. */
    private static final class Session
    {
        String serverCode;
        String username;
        int agentId;
        final Map<String, Object[]> staged = new HashMap<String, Object[]>();
        /** The last upload was a sync's (it sent PatientStatus): the device keeps its paused visits' episodes through the download. */
        boolean pausedKept;
    }

    private static final char[] STORE_PASSWORD = "falconstub".toCharArray();
    private static final long TOKEN_SECONDS = 3600;

    private final ServerStore _store;
    private final HttpsServer _server;
    private final SSLContext _ssl;
    private final File _keyStore;
    private final byte[] _tokenSecret = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);
    private final Map<String, Session> _sessions = new ConcurrentHashMap<String, Session>();
    private final Gson _gson = new Gson();

    public FalconServer(ServerStore store, int port, File workDirectory) throws Exception
    {
        _store = store;
        _keyStore = new File(workDirectory, "falcon-stub.p12");
        if (!_keyStore.exists())
        {
            Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
                    "-keyalg", "RSA", "-keysize", "2048", "-alias", "falcon", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
                    "-validity", "3650", "-storetype", "PKCS12", "-keystore", _keyStore.getPath(),
                    "-storepass", new String(STORE_PASSWORD)).redirectErrorStream(true).start();
            if (keytool.waitFor() != 0)
                throw new IOException("keytool failed: " + new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(_keyStore))
        {
            keys.load(in, STORE_PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, STORE_PASSWORD);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(keys);
        _ssl = SSLContext.getInstance("TLS");
        _ssl.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);

        _server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        _server.setHttpsConfigurator(new HttpsConfigurator(_ssl));
        _server.createContext("/falcon", this::handleFalcon);
        _server.createContext("/connect/token", this::handleToken);
        _server.createContext("/connect/visits/voiceverification/v1/files/", this::handleEvv);
        _server.createContext("/connect/visit-predictions/v1/recommendations", this::handleRecommendation);
        _server.createContext("/valet/", this::handleValet);
        _server.createContext("/cdn/resources/", this::handleCdn);
        _server.createContext("/guides/", this::handleGuide);
    }

    public void start()
    {
        _server.start();
    }

    public void stop()
    {
        _server.stop(0);
    }

    public int getPort()
    {
        return _server.getAddress().getPort();
    }

    /** Makes HTTPS clients of this JVM (HttpsURLConnection, OkHttp) trust the stand-in's certificate. */
    public void trustServerCertificate()
    {
        HttpsURLConnection.setDefaultSSLSocketFactory(_ssl.getSocketFactory());
        SSLContext.setDefault(_ssl);
        System.setProperty("javax.net.ssl.trustStore", _keyStore.getPath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", new String(STORE_PASSWORD));
    }

    //---------------------------------------------------------------------------------------------
    // Falcon
    //---------------------------------------------------------------------------------------------
    private void handleFalcon(HttpExchange exchange) throws IOException
    {
        Map<String, String> responseHeaders = new HashMap<String, String>();
        Messages answer;
        byte[] body;
        try
        {
            Messages request = Messages.lookupCode(Integer.parseInt(exchange.getRequestHeaders().getFirst("Falcon-Message")));
            byte[] content = exchange.getRequestBody().readAllBytes();
            Object[] result = answer(exchange, request, content, responseHeaders);
            answer = (Messages) result[0];
            body = (byte[]) result[1];
        }
        catch (RuntimeException e)
        {
            answer = Messages.Error;
            body = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
        }
        responseHeaders.put("Falcon-Message", Integer.toString(answer.getCode()));
        for (Map.Entry<String, String> header : responseHeaders.entrySet())
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        send(exchange, 200, body);
    }

    private static Object[] reply(Messages type, byte[] body)
    {
        return new Object[] { type, body == null ? new byte[0] : body };
    }

    private static Object[] reply(Messages type, String body)
    {
        return reply(type, body.getBytes(StandardCharsets.UTF_8));
    }

    private Map<String, Object> json(byte[] content)
    {
        return _gson.fromJson(new String(content, StandardCharsets.UTF_8), new TypeToken<Map<String, Object>>() {}.getType());
    }

    private Object[] answer(HttpExchange exchange, Messages request, byte[] content, Map<String, String> headers)
    {
        String serverCode = exchange.getRequestHeaders().getFirst("Falcon-Server");
        switch (request)
        {
            case RtcRequest:
                headers.put("ServerTime", Long.toString(System.currentTimeMillis()));
                return reply(Messages.RtcResponse, "");
            case RegisterUserRequest:
                return registerUser(serverCode, content, headers);
            case AuthenticateRequest:
            {
                Map<String, Object> fields = json(content);
                String username = (String) fields.get("username");
                if (!_store.checkPassword(serverCode, username, (String) fields.get("password")))
                    return reply(Messages.Error, "The user name or password is not valid for server code " + serverCode + ".");
                Session session = new Session();
                session.serverCode = serverCode;
                session.username = username;
                session.agentId = _store.findAgent(serverCode, username);
                String token = UUID.randomUUID().toString();
                _sessions.put(token, session);
                headers.put("Session", token);
                headers.put("GroupId", Integer.toString(session.agentId));
                headers.put("PWForceChange", String.valueOf(_store.getUserValue(serverCode, username, "pwForceChange")));
                return reply(Messages.AuthenticateResponse, "");
            }
            case ChangePasswordRequest:
            {
                Map<String, Object> fields = json(content);
                if (!_store.checkPassword(serverCode, (String) fields.get("username"), (String) fields.get("oldPassword")))
                    return reply(Messages.Error, "The current password is not correct.");
                _store.setPassword(serverCode, (String) fields.get("username"), (String) fields.get("newPassword"));
                return reply(Messages.ChangePasswordResponse, "");
            }
            case ResetPasswordRequest:
            {
                Map<String, Object> fields = json(content);
                byte[][] keys = _store.redeemSetupCode(serverCode, (String) fields.get("username"), (String) fields.get("registrationCode"),
                        (String) fields.get("newPassword"));
                if (keys == null)
                    return reply(Messages.Error, "The setup code is not valid for this user.");
                return reply(Messages.ResetPasswordResponse, keyPayload(keys));
            }
            default:
                break;
        }
        Session session = _sessions.get(String.valueOf(exchange.getRequestHeaders().getFirst("Falcon-Session")));
        if (session == null)
            return reply(Messages.Error, "The session is not authenticated.");
        String table = exchange.getRequestHeaders().getFirst("Table");
        switch (request)
        {
            case CheckVersionRequest:
                headers.put("SchemaVersion", Integer.toString(_store.getSchema().getSchemaVersion()));
                return reply(Messages.CheckVersionResponse, "");
            case ValetRequest:
            {
                String message = _store.getAgencyValue(session.serverCode, "valetMessage");
                return reply(Messages.ValetResponse, message == null ? "" : message);
            }
            case UploadSessionRequest:
                session.staged.clear();
                session.pausedKept = ((List<?>) json(content).get("tables")).contains("PatientStatus");
                // a table sent whole goes up even when the device holds none of its rows (it sends no data then): it is emptied
                for (Object name : (List<?>) json(content).get("tables"))
                    if (_store.isReplacedWhole((String) name))
                        session.staged.put((String) name, new Object[] { new ArrayList<String>(), new ArrayList<Object>() });
                return reply(Messages.AcknowledgmentResponse, "");
            case UploadData:
            {
                Map<String, Object> fields = json(content);
                session.staged.put((String) fields.get("table"), new Object[] { fields.get("columns"), fields.get("rows") });
                return reply(Messages.UploadDataResponse, "");
            }
            case UploadSessionComplete:
                // an episode's set the device sends whole replaces the one held, as the server knew its paused visits before this upload
                for (Map.Entry<String, Object[]> staged : session.staged.entrySet())
                    _store.dropEpisodeRows(staged.getKey(), toStrings(staged.getValue()[0]), toRows(staged.getValue()[1]));
                // the visits sent again come as they are now: their paused rows an earlier backup left here go first (a row deleted since is gone)
                if (session.staged.containsKey("Patients1"))
                    _store.dropPausedRows((List<?>) json(content).get("tables"), toStrings(session.staged.get("Patients1")[0]), toRows(session.staged.get("Patients1")[1]));
                for (Map.Entry<String, Object[]> staged : session.staged.entrySet())
                    _store.storeRows(staged.getKey(), toStrings(staged.getValue()[0]), toRows(staged.getValue()[1]));
                _store.storeOutsideVisitCarePlans(); // once all are stored: the device sends its primary care plans whole too
                _store.storeVisitAideCarePlans();
                _store.storeNewWounds();
                _store.storeTherapyAnswers();
                _store.storeAnswerHistory(session.agentId);
                _store.storeInterventionsAndGoals(session.agentId);
                _store.storeSignedIDGMeetings(session.agentId);
                _store.processSupplyOrders();
                _store.followNumbered();
                _store.storeBereavementRiskAssessments(session.agentId); // once its contact is named by the server's id
                session.staged.clear();
                headers.put("ReadOnly", "Y".equals(_store.getAgencyValue(session.serverCode, "readOnly")) ? "Y" : "N");
                return reply(Messages.AcknowledgmentResponse, "");
            case DownloadSessionRequest:
            case DownloadSessionComplete:
                return reply(Messages.AcknowledgmentResponse, "");
            case DownloadDataRequest:
            case DownloadRestoreDataRequest:
            {
                // a restore reads the rows the store holds now, for a backup session the store knows
                if (request == Messages.DownloadRestoreDataRequest && !_store.hasBackupSession(exchange.getRequestHeaders().getFirst("BackupSession")))
                    return reply(Messages.Error, "No online backup session " + exchange.getRequestHeaders().getFirst("BackupSession") + " is stored.");
                Object[] data = request == Messages.DownloadDataRequest ? _store.readDownloadTable(table, session.pausedKept) : _store.readTable(table);
                Map<String, Object> answer = new HashMap<String, Object>();
                answer.put("columns", data[0]);
                answer.put("rows", data[1]);
                return reply(request == Messages.DownloadDataRequest ? Messages.DownloadDataResponse : Messages.DownloadRestoreDataResponse,
                        _gson.toJson(answer));
            }
            case DownloadJSONRequest:
            {
                String authorization = exchange.getRequestHeaders().getFirst("Authorization");
                if (com.zenlano.android.communications.json.JSONDataType.getFromTableName(table).tokenType != null
                        && (authorization == null || !validToken(authorization.substring("Bearer ".length()))))
                    return reply(Messages.Error, "A valid access token is required for " + table + ".");
                // the agency's care-plan template is one document; the other JSON tables are lists of documents
                String json = _store.readJSON(table);
                if (com.zenlano.android.communications.json.JSONDataType.getFromTableName(table) == com.zenlano.android.communications.json.JSONDataType.CarePlanProblems)
                    json = json.length() > 2 ? json.substring(1, json.length() - 1) : "{\"contents\":[]}";
                return reply(Messages.DownloadJSONResponse, json);
            }
            case CommunicationsMetrics:
                _store.storeMetrics(session.agentId, new String(content, StandardCharsets.UTF_8));
                return reply(Messages.AcknowledgmentResponse, "");
            case UploadLogFile:
            case UploadFile:
                _store.storeFile(session.agentId, request == Messages.UploadLogFile ? "log" : exchange.getRequestHeaders().getFirst("FileType"),
                        exchange.getRequestHeaders().getFirst("FileName"), content);
                return reply(Messages.AcknowledgmentResponse, "");
            case DownloadAttachment:
            {
                byte[] document = _store.readAttachment(exchange.getRequestHeaders().getFirst("AttachmentId"));
                if (document == null)
                    return reply(Messages.Error, "No attachment " + exchange.getRequestHeaders().getFirst("AttachmentId") + " is stored.");
                return reply(Messages.DownloadAttachmentResponse, document);
            }
            default:
                return reply(Messages.Error, "Unsupported message " + request);
        }
    }

    private Object[] registerUser(String serverCode, byte[] content, Map<String, String> headers)
    {
        Map<String, String> factors = new HashMap<String, String>();
        java.nio.ByteBuffer in = java.nio.ByteBuffer.wrap(content);
        for (int count = in.getInt(); count > 0; count--)
        {
            byte[] name = new byte[in.getInt()];
            in.get(name);
            byte[] value = new byte[in.getInt()];
            in.get(value);
            factors.put(new String(name, StandardCharsets.UTF_8), new String(value, StandardCharsets.UTF_8));
        }
        String username = factors.get("Username");
        byte[][] keys = _store.redeemSetupCode(serverCode, username, factors.get("OneTimePassword"), factors.get("Password"));
        if (keys == null)
            return reply(Messages.Error, "The setup code is not valid for user " + username + " on server " + serverCode + ".");
        _store.getDatabase().execNonQuery(deviceInsert(_store.findAgent(serverCode, username), factors.get("DeviceId"), factors.get("DevicePersistentInfo")));
        headers.put("UserId", Integer.toString(_store.findAgent(serverCode, username)));
        headers.put("PWForceChange", String.valueOf(_store.getUserValue(serverCode, username, "pwForceChange")));
        return reply(Messages.RegisterUserResponse, keyPayload(keys));
    }

    private IQuery deviceInsert(int agentId, String deviceId, String info)
    {
        IQuery insert = _store.getDatabase().createQuery(
                "INSERT INTO FalconDevices (agentId, deviceId, info, registered) VALUES (@agent, @device, @info, @time)");
        insert.addParameter("@agent", agentId);
        insert.addParameter("@device", deviceId);
        insert.addParameter("@info", info);
        insert.addParameter("@time", System.currentTimeMillis());
        return insert;
    }

    /** The keys in the payload layout the client reads (count, then name and value pairs). */
    private static byte[] keyPayload(byte[][] keys)
    {
        String[] names = { "UserEncryptionKey", "UserSignatureKey", "UserDatabaseKey" };
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes))
        {
            out.writeInt(names.length);
            for (int i = 0; i < names.length; i++)
            {
                byte[] name = names[i].getBytes(StandardCharsets.UTF_8);
                out.writeInt(name.length);
                out.write(name);
                out.writeInt(keys[i].length);
                out.write(keys[i]);
            }
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    @SuppressWarnings("unchecked")
    private static List<String> toStrings(Object columns)
    {
        return (List<String>) columns;
    }

    @SuppressWarnings("unchecked")
    private static List<String[]> toRows(Object rows)
    {
        List<String[]> result = new ArrayList<String[]>();
        for (List<Object> row : (List<List<Object>>) rows)
        {
            String[] values = new String[row.size()];
            for (int i = 0; i < values.length; i++)
                values[i] = row.get(i) == null ? null : row.get(i).toString();
            result.add(values);
        }
        return result;
    }

    //---------------------------------------------------------------------------------------------
    // token, EVV, visit recommendation, valet, content service
    //---------------------------------------------------------------------------------------------
    private void handleToken(HttpExchange exchange) throws IOException
    {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&"))
        {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        if (form.get("serverCode") == null || form.get("serverCode").isEmpty())
        {
            // the user's own token (TokenClient's two-argument getAccessToken) names no server: the worker's account does
            IQuery server = _store.getDatabase().createQuery(
                    "SELECT serverCode FROM FalconUsers WHERE agentId = @agent AND username = @user COLLATE NOCASE");
            server.addParameter("@agent", form.get("workerId"));
            server.addParameter("@user", form.get("userName"));
            form.put("serverCode", _store.getDatabase().execStringScalar(server));
        }
        IQuery query = _store.getDatabase().createQuery(
                "SELECT username FROM FalconUsers WHERE agentId = @agent AND serverCode = @server COLLATE NOCASE");
        query.addParameter("@agent", form.get("workerId"));
        query.addParameter("@server", form.get("serverCode"));
        String username = _store.getDatabase().execStringScalar(query);
        if (username == null || !_store.checkPassword(form.get("serverCode"), username, form.get("password")))
        {
            send(exchange, 401, "{\"error\":\"invalid_grant\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String payload = _gson.toJson(Map.of("sub", form.get("workerId"), "scope", String.valueOf(form.get("scope")).split(" "),
                "exp", System.currentTimeMillis() / 1000 + TOKEN_SECONDS));
        String unsigned = base64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}") + "." + base64(payload);
        send(exchange, 200, ("{\"access_token\":\"" + unsigned + "." + sign(unsigned) + "\",\"token_type\":\"Bearer\"}").getBytes(StandardCharsets.UTF_8));
    }

    private static String base64(String text)
    {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private String sign(String unsigned)
    {
        try
        {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(_tokenSecret, "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(unsigned.getBytes(StandardCharsets.UTF_8)));
        }
        catch (java.security.GeneralSecurityException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** A token this server signed that has not expired. */
    private boolean validToken(String token)
    {
        int dot = token.lastIndexOf('.');
        if (dot < 0 || !sign(token.substring(0, dot)).equals(token.substring(dot + 1)))
            return false;
        String payload = new String(Base64.getUrlDecoder().decode(token.substring(token.indexOf('.') + 1, dot)), StandardCharsets.UTF_8);
        return ((Number) json(payload.getBytes(StandardCharsets.UTF_8)).get("exp")).longValue() > System.currentTimeMillis() / 1000;
    }

    private boolean authorized(HttpExchange exchange)
    {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        return authorization != null && authorization.startsWith("Bearer ") && validToken(authorization.substring(7));
    }

    private void handleEvv(HttpExchange exchange) throws IOException
    {
        if (!authorized(exchange))
        {
            send(exchange, 401, "Unauthorized".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String path = exchange.getRequestURI().getPath();
        _store.storeFile(0, "evv", path.substring(path.lastIndexOf('/') + 1), exchange.getRequestBody().readAllBytes());
        send(exchange, 201, "Created".getBytes(StandardCharsets.UTF_8));
    }

    /** Recommends the visits the episode's calendar in the store holds, as "Nursing" (SN) and "Therapy" (OT, PT, ST), the groups the app reads. */
    private void handleRecommendation(HttpExchange exchange) throws IOException
    {
        if (!authorized(exchange))
        {
            send(exchange, 401, "Unauthorized".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, Object> request = json(exchange.getRequestBody().readAllBytes());
        Map<String, Object> answer = new HashMap<String, Object>();
        answer.put("status", "Success");
        answer.put("statusMessages", new String[0]);
        answer.put("requestId", UUID.randomUUID().toString());
        answer.put("oasisKey", request.get("oasisKey"));
        answer.put("episodeKey", request.get("episodeKey"));
        answer.put("patientKey", request.get("patientKey"));
        IQuery query = _store.getDatabase().createQuery("SELECT discipline, count(*) FROM PatientCalendar WHERE epiid = @epiid GROUP BY discipline ORDER BY discipline");
        query.addParameter("@epiid", Integer.valueOf(String.valueOf(request.get("episodeKey"))));
        Map<String, Integer> groups = new TreeMap<String, Integer>();
        int total = 0;
        IQueryResult rows = _store.getDatabase().execQuery(query);
        while (rows.moveNext())
        {
            String group = "SN".equals(rows.getStringAt(0)) ? "Nursing" : Arrays.asList("OT", "PT", "ST").contains(rows.getStringAt(0)) ? "Therapy" : null;
            if (group == null)
                continue;
            groups.merge(group, rows.getIntAt(1), Integer::sum);
            total += rows.getIntAt(1);
        }
        rows.close();
        List<Map<String, Object>> visits = new ArrayList<Map<String, Object>>();
        for (Map.Entry<String, Integer> group : groups.entrySet())
            visits.add(Map.of("disciplineTypeDescription", group.getKey(), "numberOfVisits", group.getValue()));
        answer.put("totalVisitsCount", total);
        answer.put("visitsByDisciplineType", visits);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        send(exchange, 200, _gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private void handleValet(HttpExchange exchange) throws IOException
    {
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        String serverKey = query.startsWith("serverKey=") ? URLDecoder.decode(query.substring(10), "UTF-8") : "";
        String serverCode = serverKey.endsWith("_A") ? serverKey.substring(0, serverKey.length() - 2) : serverKey;
        String version = _store.getAgencyValue(serverCode, "programVersion");
        if (version == null)
            send(exchange, 404, "Unknown agency".getBytes(StandardCharsets.UTF_8));
        else if (exchange.getRequestURI().getPath().endsWith("/version"))
            send(exchange, 200, version.getBytes(StandardCharsets.UTF_8));
        else
            send(exchange, 404, "No package is stored".getBytes(StandardCharsets.UTF_8));
    }

    private void handleCdn(HttpExchange exchange) throws IOException
    {
        send(exchange, authorized(exchange) ? 404 : 401, "No such resource".getBytes(StandardCharsets.UTF_8));
    }

    /** A page of the teaching guides (stubs/guides, beside the seed), open to a browser as the agency's web site is. */
    private void handleGuide(HttpExchange exchange) throws IOException
    {
        File page = new File("stubs/guides", new File(exchange.getRequestURI().getPath()).getName());
        if (!page.isFile())
        {
            send(exchange, 404, "No such page".getBytes(StandardCharsets.UTF_8));
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        send(exchange, 200, java.nio.file.Files.readAllBytes(page.toPath()));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException
    {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
        exchange.close();
    }
}
