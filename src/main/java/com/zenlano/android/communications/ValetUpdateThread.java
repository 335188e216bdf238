/*
 * Runs a valet update check for one server key. checkForUpdates compares the version the valet
 * servers report with the running program version and downloads the package when they differ.
 * Then, depending on the DownloadType, it replaces the two FDB database files using an access
 * token and the injected ICDNApi. fetch is the shared HTTP GET that tries each configured valet
 * server in turn. Progress and status go to the IValetPresenter, and every failure ends as
 * Result.FAILED with a message box.
 */
package com.zenlano.android.communications;

import com.zenlano.android.communications.network.ICDNApi;
import com.zenlano.android.communications.token.HttpTokenUtils;
import com.zenlano.android.communications.token.TokenClient;
import com.zenlano.android.communications.token.TokenType;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.ISettings;
import com.zenlano.interfaces.ISystemAPI;
import com.zenlano.interfaces.IValetPresenter;
import com.zenlano.interfaces.constants.HCHBApplications;
import com.zenlano.pc.interfaces.IPCApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import javax.inject.Inject;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Valet: asks the valet servers (VALET_URL) for the agency's current program version and fetches
 * what is out of date: the program package from the valet server, the FDB drug databases from the
 * content delivery service. A fetched package is left next to the installed one for the installer.
 */
public class ValetUpdateThread
{
    /**
     * Chooses what checkForUpdates fetches and carries the texts shown for that choice.
     * DOWNLOAD_FDB skips the version check, DOWNLOAD_APK skips the FDB files, and DOWNLOAD_ALL
     * does both.
     */
    public enum DownloadType
    {
        DOWNLOAD_APK("Update PointCare", "PointCare is up to date.", "The PointCare update was downloaded."),
        DOWNLOAD_FDB("Update FDB", "The FDB files are up to date.", "The FDB files were updated."),
        DOWNLOAD_ALL("Update PointCare and FDB", "PointCare and the FDB files are up to date.", "The updates were downloaded.");

        private final String _buttonText;
        private final String _upToDateMessage;
        private final String _installedMessage;

        DownloadType(String buttonText, String upToDateMessage, String installedMessage)
        {
            _buttonText = buttonText;
            _upToDateMessage = upToDateMessage;
            _installedMessage = installedMessage;
        }

        public String getButtonText()
        {
            return _buttonText;
        }

        public String getUpToDateMessage()
        {
            return _upToDateMessage;
        }

        public String getInstalledMessage()
        {
            return _installedMessage;
        }
    }

    /**
     * UPTODATE when nothing was fetched, INSTALLED when anything was written, FAILED on any
     * exception.
     */
    public enum Result
    {
        UPTODATE,
        INSTALLED,
        FAILED
    }

    private static final String LOG_TAG = "Valet";
    private static final String LAST_MIN_VERSION_SETTING = "VALET_LAST_MIN_VERSION_INSTALLED";
    /**
     * Connect and read timeout per valet server, so a server that does not answer delays the next
     * attempt by up to 30 seconds per step.
     */
    private static final int TIMEOUT_MILLIS = 30000;

    /**
     * Set through ValetUpdateThread_MembersInjector or NetworkServiceComponent.inject and null
     * until then. downloadFdb uses it, so injection must come before an FDB download.
     */
    @Inject
    ICDNApi icdnApi;

    private final DownloadType _downloadType;
    private final IValetPresenter _presenter;
    private final ISystemAPI _system;
    private final IPCApplication _application;
    private final String _apkPath;
    private final String _serverKey;

    public ValetUpdateThread(DownloadType downloadType, IValetPresenter presenter, ISystemAPI system, IPCApplication application,
                             String apkPath, String serverKey)
    {
        _downloadType = downloadType;
        _presenter = presenter;
        _system = system;
        _application = application;
        _apkPath = apkPath;
        _serverKey = serverKey;
    }

    /** The agency's current program version, from the first valet server that answers. */
    public static String getLatestVersion(ISystemAPI system, String serverKey, int maxServerKeyLength)
            throws ValetCouldNotFindAgencyException, IOException
    {
        // Keeps at most maxServerKeyLength + 2 characters: with a limit of 8, "ABCDEFGHIJKL"
        // becomes "ABCDEFGHIJ".
        String key = serverKey.length() > maxServerKeyLength + 2 ? serverKey.substring(0, maxServerKeyLength + 2) : serverKey;
        // The body is read as UTF-8 and trimmed, so surrounding whitespace does not upset the
        // exact comparison in checkForUpdates.
        return new String(fetch(system, "/valet/version?serverKey=" + URLEncoder.encode(key, "UTF-8")), StandardCharsets.UTF_8).trim();
    }

    /** Records the running program version as the last one valet installed. */
    public static void saveLastMinVersionInstalled(ISettings settings)
    {
        // Reads the version from BasePresenter's system API, not from an instance passed in.
        settings.setValue(LAST_MIN_VERSION_SETTING, com.zenlano.business.BasePresenter.getSystemAPI().Application().getProgramVersion(),
                ISettings.SettingType.CONFIG);
    }

    private static byte[] fetch(ISystemAPI system, String path) throws ValetCouldNotFindAgencyException, IOException
    {
        // Thrown as it is when the server list is empty. Otherwise each server's failure replaces
        // it, so the last failure is the one thrown.
        IOException last = new IOException("No valet server is configured");
        for (String host : system.Application().getValetServers())
        {
            String base = host.trim().contains("://") ? host.trim() : "https://" + host.trim();
            try
            {
                HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
                connection.setConnectTimeout(TIMEOUT_MILLIS);
                connection.setReadTimeout(TIMEOUT_MILLIS);
                try
                {
                    // ValetCouldNotFindAgencyException is not an IOException, so the catch below
                    // does not take it: a 404 from any server ends the loop at once instead of
                    // trying the next.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND)
                        throw new ValetCouldNotFindAgencyException("Valet knows no agency for this server code");
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                        throw new IOException("Valet server answered HTTP " + connection.getResponseCode());
                    try (InputStream in = connection.getInputStream())
                    {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        byte[] buffer = new byte[16384];
                        for (int n; (n = in.read(buffer)) > 0; )
                            bytes.write(buffer, 0, n);
                        return bytes.toByteArray();
                    }
                }
                finally
                {
                    connection.disconnect();
                }
            }
            catch (IOException e)
            {
                // Any other failure is logged and the next server is tried.
                Logger.warning(LOG_TAG, e);
                last = e;
            }
        }
        throw last;
    }

    public Result checkForUpdates()
    {
        try
        {
            boolean fetched = false;
            if (_downloadType != DownloadType.DOWNLOAD_FDB)
            {
                _presenter.updateText("Checking the PointCare version...");
                // The key's own length is passed as the limit, so the whole key is sent.
                String latest = getLatestVersion(_system, _serverKey, _serverKey.length());
                // Any difference, older or newer, counts as out of date.
                if (!latest.equals(_system.Application().getProgramVersion()))
                {
                    _presenter.updateText("Downloading PointCare " + latest + "...");
                    // The package is written beside _apkPath: with /data/app/base.apk and version
                    // 5.2 it becomes /data/app/PointCare-5.2.apk, overwriting a file of that name.
                    write(fetch(_system, "/valet/apk?serverKey=" + URLEncoder.encode(_serverKey, "UTF-8")),
                            new File(new File(_apkPath).getParentFile(), "PointCare-" + latest + ".apk"));
                    fetched = true;
                }
            }
            // Reported even when the package step was skipped or found nothing to fetch.
            _presenter.updateProgress(50);
            if (_downloadType != DownloadType.DOWNLOAD_APK)
            {
                _presenter.updateText("Downloading the FDB files...");
                // downloadFdb returns true whenever it finishes, so any FDB run that does not
                // throw ends as INSTALLED.
                fetched |= downloadFdb();
            }
            _presenter.updateProgress(100);
            return fetched ? Result.INSTALLED : Result.UPTODATE;
        }
        catch (Exception e)
        {
            // Every exception ends here, a missing agency, an HTTP error or a file write failure
            // alike, and the caller sees only FAILED.
            Logger.error(LOG_TAG, e);
            _presenter.showMessageBox("The update failed: " + e.getMessage(), IBaseView.IconType.ERROR);
            return Result.FAILED;
        }
    }

    /** Replaces the FDB drug databases with the content service's current files. */
    private boolean downloadFdb() throws IOException
    {
        // A trailing _A is dropped for the token request, so "ABC_A" gives "ABC"; other keys pass
        // unchanged.
        String serverCode = _serverKey.endsWith("_A") ? _serverKey.substring(0, _serverKey.length() - 2) : _serverKey;
        TokenClient tokenClient = new TokenClient(_system.Application(), _application, HCHBApplications.Pointcare.applicationID(), serverCode);
        // One token serves both downloads.
        String token = tokenClient.getAccessToken(TokenType.FDB_CDN, new HttpTokenUtils(new URL(tokenClient.getTokenURL()).openConnection()));
        // Each pair holds the name asked of the content service and the local database path it
        // overwrites.
        String[][] files = { { "fdb_di", _application.getFDB_DI().getDatabasePath() }, { "fdb_pem", _application.getFDB_PEM().getDatabasePath() } };
        for (String[] file : files)
        {
            Response<ResponseBody> response = icdnApi.download(Collections.singletonMap("Authorization", "Bearer " + token), file[0]).execute();
            // A failed code or an empty body stops the loop; a file already written before that
            // stays replaced.
            if (!response.isSuccessful() || response.body() == null)
                throw new IOException("The content service answered HTTP " + response.code() + " for " + file[0]);
            write(response.body().bytes(), new File(file[1]));
        }
        return true;
    }

    /**
     * Creates or truncates the file and writes all the bytes in one call.
     */
    private static void write(byte[] content, File file) throws IOException
    {
        try (OutputStream out = new FileOutputStream(file))
        {
            out.write(content);
        }
    }
}
