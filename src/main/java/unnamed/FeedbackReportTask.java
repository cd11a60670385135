/*
 * Builds a plain-text diagnostic report on a background task and offers it for sending as an email
 * attachment. The constructor picks a writable directory and opens the log file; doInBackground
 * calls buildReport, which writes a device section, DNS servers, storage sizes, one section per
 * network interface, the active network, DHCP and WiFi details and optionally a logcat dump
 * through writeLine and writeField, then closes the writer and starts a chooser with the file
 * attached through a FileProvider. Because the writer is opened once and closed at the end, each
 * instance produces one report.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.RouteInfo;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Environment;
import android.os.SELinux;
import android.os.StatFs;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import f0.android.AbstractApplication;
import f0.android.Device;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

public final class FeedbackReportTask extends BackgroundTask
{
    /**
     * Single recipient; ccAddress below is optional and is added only when non-empty.
     */
    public final String toAddress;
    public final String ccAddress;
    public final String subject;
    /**
     * Written at the top of the report and reused as the message body, both only when non-empty.
     */
    public final String preamble;
    public final boolean includeLogcat;
    /**
     * Opened by the constructor, shared by writeLine and writeField, and closed by buildReport
     * before the file is attached; writing after that close throws IOException.
     */
    public final BufferedWriter writer;
    public final File logFile;
    
    /**
     * Steps run in a fixed order, and an IOException from any write leaves the report unfinished
     * with no chooser shown, since the exception escapes before the intent is built.
     */
    public final void buildReport() throws IOException {
        final String preamble = this.preamble;
        if (!TextUtils.isEmpty(preamble)) {
            this.writeLine(preamble);
        }
        final String versionName = Device.versionName;
        final String packageName = Device.packageName;
        final String dataDirectory = Device.dataDirectory;
        String countryCode;
        // SystemProperties is not part of the public SDK, so any Throwable, including a missing
        // class or method at run time, turns into an empty value that writeField then omits.
        try {
            countryCode = StringUtils.nullToEmpty(SystemProperties.get("persist.sys.country", ""));
        }
        catch (final Throwable tw) {
            countryCode = "";
        }
        String language;
        try {
            language = StringUtils.nullToEmpty(SystemProperties.get("persist.sys.language", ""));
        }
        catch (final Throwable tw2) {
            language = "";
        }
        final String androidVersion = Build.VERSION.RELEASE;
        final String user = Build.USER;
        final String host = Build.HOST;
        final String id = Build.ID;
        final String fingerprint = Build.FINGERPRINT;
        final long time = Build.TIME;
        final String board = Build.BOARD;
        final String brand = Build.BRAND;
        final String cpu_ABI = Build.CPU_ABI;
        final String cpu_ABI2 = Build.CPU_ABI2;
        final String device = Build.DEVICE;
        final String display = Build.DISPLAY;
        final String manufacturer = Build.MANUFACTURER;
        final String model = Build.MODEL;
        final String product = Build.PRODUCT;
        final String tags = Build.TAGS;
        final String type = Build.TYPE;
        final boolean selinuxEnabled = SELinux.isSELinuxEnabled();
        final boolean selinuxEnforced = SELinux.isSELinuxEnforced();
        final String context = SELinux.getContext();
        final ContentResolver contentResolver = Device.contentResolver;
        final String accessibilityEnabled = Settings.Secure.getString(contentResolver, "accessibility_enabled");
        final String accessibilityServices = Settings.Secure.getString(contentResolver, "enabled_accessibility_services");
        final String adbEnabled = Settings.Secure.getString(contentResolver, "adb_enabled");
        final String bluetoothOn = Settings.Secure.getString(contentResolver, "bluetooth_on");
        String dataRoaming;
        // From API level 33 the data roaming setting is not read and the literal N/A is reported
        // instead.
        if (Build.VERSION.SDK_INT <= 32) {
            dataRoaming = Settings.Secure.getString(contentResolver, "data_roaming");
        }
        else {
            dataRoaming = "N/A";
        }
        final String defaultInputMethod = Settings.Secure.getString(contentResolver, "default_input_method");
        final String httpProxy = Settings.Secure.getString(contentResolver, "http_proxy");
        final String wifiOn = Settings.Secure.getString(contentResolver, "wifi_on");
        final WindowManager windowManager = (WindowManager)Device.app.getSystemService("window");
        Preconditions.checkNotNull(windowManager);
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Starts as width x height in pixels, e.g. 1080x1920; the six listed density buckets pass
        // a label and that size to Strings.concat, while any other density, such as 420 dpi, keeps
        // only the size.
        String displayDensity = displayMetrics.widthPixels + "x" + displayMetrics.heightPixels;
        switch (displayMetrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW: {
                displayDensity = Strings.concat("low ", displayDensity);
                break;
            }
            case DisplayMetrics.DENSITY_MEDIUM: {
                displayDensity = Strings.concat("medium ", displayDensity);
                break;
            }
            case DisplayMetrics.DENSITY_TV: {
                displayDensity = Strings.concat("tv ", displayDensity);
                break;
            }
            case DisplayMetrics.DENSITY_XHIGH: {
                displayDensity = Strings.concat("xhigh ", displayDensity);
                break;
            }
            case DisplayMetrics.DENSITY_HIGH: {
                displayDensity = Strings.concat("high ", displayDensity);
                break;
            }
            case DisplayMetrics.DENSITY_XXHIGH: {
                displayDensity = Strings.concat("xxhigh ", displayDensity);
                break;
            }
        }
        // Every writeField call takes the value first and the label second, and drops the whole
        // line when the value is null or its text is empty.
        this.writeLine("\n======================================== DEVICE\n");
        this.writeField(versionName, "Application Version");
        this.writeField(packageName, "Package");
        this.writeField(dataDirectory, "Data Directory");
        this.writeField(countryCode, "Country");
        this.writeField(language, "Language");
        this.writeField(androidVersion, "Android Version");
        this.writeField(display, "Build ID");
        this.writeField(cpu_ABI, "CPU ABI");
        this.writeField(cpu_ABI2, "CPU ABI2");
        this.writeField(displayDensity, "Display Density");
        this.writeField(device, "Device");
        this.writeField(manufacturer, "Manufacturer");
        this.writeField(model, "Model");
        this.writeField(accessibilityEnabled, "Accessibility Enabled");
        this.writeField(accessibilityServices, "Accessibility Services");
        this.writeField(adbEnabled, "ADB Enabled");
        this.writeField(dataRoaming, "Data Roaming");
        this.writeField(httpProxy, "HTTP proxy");
        this.writeField(defaultInputMethod, "Input Method default");
        this.writeField(wifiOn, "WiFi");
        // Up to three sources fill the DNS list in turn, each consulted only while the list is
        // still empty: the WiFi DHCP record, then the link properties of connected networks, then
        // the output of getprop.
        final ArrayList<String> list = new ArrayList<String>(4);
        if (list.isEmpty()) {
            final DhcpInfo dhcpInfo = Device.wifiManager.getDhcpInfo();
            if (dhcpInfo != null) {
                // A zero entry is skipped rather than formatted as an address, so a DHCP record
                // without DNS servers leaves the list empty for the next source.
                if (dhcpInfo.dns1 != 0) {
                    SystemDnsReader.addIfAbsent(list, IpFormatter.format(IpFormatter.toInetAddress(dhcpInfo.dns1)));
                }
                if (dhcpInfo.dns2 != 0) {
                    SystemDnsReader.addIfAbsent(list, IpFormatter.format(IpFormatter.toInetAddress(dhcpInfo.dns2)));
                }
            }
        }
        if (list.isEmpty()) {
            // DNS servers of networks with a default route are preferred; the others are only a fallback
            final ArrayList<String> arrayList = new ArrayList<String>();
            // Any exception while querying networks abandons the rest of this source silently,
            // keeping addresses already added.
            try {
                final Network[] allNetworks = Device.connectivityManager.getAllNetworks();
                for (int length = allNetworks.length, i = 0; i < length; ++i) {
                    final Network network = allNetworks[i];
                    if (network != null) {
                        final ConnectivityManager connectivityManager = Device.connectivityManager;
                        final NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                        if (networkInfo != null) {
                            // Only connected networks with link properties and a DNS list
                            // contribute; others are passed over.
                            if (networkInfo.isConnected()) {
                                final LinkProperties linkProperties = connectivityManager.getLinkProperties(network);
                                if (linkProperties != null) {
                                    final List<InetAddress> dnsServers = linkProperties.getDnsServers();
                                    if (dnsServers != null) {
                                        // A network counts as default-routed when any one of its
                                        // routes is a default route.
                                        boolean hasDefaultRoute = false;
                                        final Iterator<RouteInfo> routes = linkProperties.getRoutes().iterator();
                                        while (routes.hasNext()) {
                                            if (routes.next().isDefaultRoute()) {
                                                hasDefaultRoute = true;
                                                break;
                                            }
                                        }
                                        final Iterator<InetAddress> iterator2 = dnsServers.iterator();
                                        while (iterator2.hasNext()) {
                                            final InetAddress inetAddress = iterator2.next();
                                            if (inetAddress != null) {
                                                if (hasDefaultRoute) {
                                                    SystemDnsReader.addIfAbsent(list, inetAddress.getHostAddress());
                                                }
                                                else {
                                                    SystemDnsReader.addIfAbsent(arrayList, inetAddress.getHostAddress());
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The fallback servers are copied only when no default-routed network supplied
                // any; in a mixed case they are discarded.
                if (list.isEmpty()) {
                    final Iterator<String> iterator3 = arrayList.iterator();
                    while (iterator3.hasNext()) {
                        SystemDnsReader.addIfAbsent(list, iterator3.next());
                    }
                }
            }
            catch (final Exception ex) {
            }
        }
        if (list.isEmpty()) {
            try {
                // Runs getprop and passes a reader over its output to loadDnsProperties; failure
                // to start the process or to read it is ignored.
                SystemDnsReader.loadDnsProperties(list, new LineNumberReader(new InputStreamReader(Runtime.getRuntime().exec("/system/bin/getprop").getInputStream())));
            }
            catch (final Exception ex2) {
            }
        }
        String[] array;
        // An empty list becomes null and the checks below then write no DNS lines; at most the
        // first four entries are written, as DNS_1 to DNS_4, and any further ones are ignored.
        if (list.isEmpty()) {
            array = null;
        }
        else {
            array = list.toArray(new String[0]);
        }
        if (array != null && 0 < array.length) {
            this.writeField(array[0], "DNS_1");
        }
        if (array != null && 1 < array.length) {
            this.writeField(array[1], "DNS_2");
        }
        if (array != null && 2 < array.length) {
            this.writeField(array[2], "DNS_3");
        }
        if (array != null && 3 < array.length) {
            this.writeField(array[3], "DNS_4");
        }
        // Booleans are written through toString, as true or false.
        this.writeField(selinuxEnabled, "SELinux Enabled");
        this.writeField(selinuxEnforced, "SELinux Enforced");
        final StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        // The block size is widened to long before multiplying so large volumes do not overflow
        // int: 1,000,000 free blocks of 4096 bytes give 4,096,000,000, above the int maximum of
        // 2,147,483,647. Both figures are byte counts for the data partition.
        this.writeField(statFs.getAvailableBlocks() * (long)statFs.getBlockSize(), "Available Memory");
        final StatFs statFs2 = new StatFs(Environment.getDataDirectory().getPath());
        this.writeField(statFs2.getBlockCount() * (long)statFs2.getBlockSize(), "Total Internal Memory");
        // A SocketException ends the listing, so interfaces after the failing one are not
        // reported.
        try {
            // One section per interface that has at least one formatted address or a hardware
            // address; addresses are joined with single spaces and empty formatted ones are
            // dropped, e.g. two addresses give "a b".
            final Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                final NetworkInterface networkInterface = networkInterfaces.nextElement();
                final StringBuilder sb = new StringBuilder();
                final Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                String string9 = "";
                while (inetAddresses.hasMoreElements()) {
                    final String b2 = IpFormatter.format(inetAddresses.nextElement());
                    if (!TextUtils.isEmpty(b2)) {
                        sb.append(string9);
                        sb.append(b2);
                        string9 = " ";
                    }
                }
                final String string10 = sb.toString();
                final String hardwareAddress = MacAddress.hardwareAddress(networkInterface);
                if (TextUtils.isEmpty(string10) && TextUtils.isEmpty(hardwareAddress)) {
                    continue;
                }
                this.writeLine("\n======================================== NETWORK INTERFACE " + networkInterface.getDisplayName() + "\n");
                this.writeField(string10, "Internet Address");
                this.writeField(hardwareAddress, "Hardware Address");
            }
        }
        catch (final SocketException ex3) {
        }
        // A SecurityException skips just this section; sections already written stay in the file.
        try {
            final NetworkInfo activeNetworkInfo = Device.connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                this.writeLine("\n======================================== ACTIVE NETWORK\n");
                this.writeField(activeNetworkInfo.isAvailable(), "Available");
                this.writeField(activeNetworkInfo.getDetailedState(), "Detailed State");
                this.writeField(activeNetworkInfo.isRoaming(), "Roaming");
                this.writeField(activeNetworkInfo.getTypeName(), "Type");
            }
        }
        catch (final SecurityException ex4) {
        }
        try {
            // Unlike the DNS gathering above, zero fields are not filtered here; a field is
            // omitted only when its formatted text is empty.
            final DhcpInfo dhcpInfo2 = Device.wifiManager.getDhcpInfo();
            if (dhcpInfo2 != null) {
                this.writeLine("\n======================================== DHCP\n");
                this.writeField(IpFormatter.format(IpFormatter.toInetAddress(dhcpInfo2.dns1)), "DNS_1");
                this.writeField(IpFormatter.format(IpFormatter.toInetAddress(dhcpInfo2.dns2)), "DNS_2");
                this.writeField(IpFormatter.format(IpFormatter.toInetAddress(dhcpInfo2.gateway)), "Gateway");
                this.writeField(IpFormatter.format(IpFormatter.toInetAddress(dhcpInfo2.ipAddress)), "IP Address");
                this.writeField(IpFormatter.format(IpFormatter.toInetAddress(dhcpInfo2.netmask)), "Netmask");
                // The lease duration is written as the raw int.
                this.writeField(dhcpInfo2.leaseDuration, "Lease Duration");
                this.writeField(IpFormatter.format(IpFormatter.toInetAddress(dhcpInfo2.serverAddress)), "Server Address");
            }
        }
        catch (final SecurityException ex5) {
        }
        try {
            final WifiInfo connectionInfo = Device.wifiManager.getConnectionInfo();
            if (connectionInfo != null) {
                this.writeLine("\n======================================== WIFI\n");
                this.writeField(IpFormatter.format(IpFormatter.toInetAddress(connectionInfo.getIpAddress())), "IP Address");
                // The link speed gets a Mbps suffix, e.g. 72 becomes 72 Mbps.
                this.writeField(connectionInfo.getLinkSpeed() + " Mbps", "Speed");
                this.writeField(connectionInfo.getSSID(), "SSID");
            }
        }
        catch (final SecurityException ex6) {
        }
        if (this.includeLogcat) {
            this.writeLine("\n======================================== LOGCAT\n");
            try {
                // logcat -d dumps the current log and exits, so readLine reaches end of stream;
                // standard error is merged into the same stream so error output is captured and
                // cannot fill up unread.
                final ProcessBuilder processBuilder = new ProcessBuilder("/system/bin/logcat", "-d");
                processBuilder.redirectErrorStream(true);
                final Process start = processBuilder.start();
                final InputStream inputStream = start.getInputStream();
                // The process gets no input, so its standard input is closed straight away.
                start.getOutputStream().close();
                final InputStreamReader in = new InputStreamReader(inputStream, Device.utf8);
                final BufferedReader bufferedReader = new BufferedReader(in);
                while (true) {
                    final String line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    // Blank log lines are dropped because writeLine skips empty text.
                    this.writeLine(line);
                }
                bufferedReader.close();
                in.close();
                inputStream.close();
            }
            catch (final Throwable t) {
                // Any failure, including one partway through reading, writes a failure section
                // with the message and each stack frame; a null message writes nothing.
                this.writeLine("\n======================================== LOGCAT FAILURE\n");
                this.writeLine(t.getMessage());
                for (final StackTraceElement obj : t.getStackTrace()) {
                    this.writeLine(obj);
                }
            }
        }
        // Closing flushes the buffered text to the file; it must happen before the file is
        // offered, or the attachment may be incomplete.
        this.writer.close();
        final Intent intent = new Intent("android.intent.action.SEND");
        // The email extras expect string arrays, hence the one-element arrays for recipient and
        // CC.
        intent.putExtra("android.intent.extra.EMAIL", new String[] { this.toAddress });
        final String cc = this.ccAddress;
        if (!TextUtils.isEmpty(cc)) {
            intent.putExtra("android.intent.extra.CC", new String[] { cc });
        }
        intent.putExtra("android.intent.extra.SUBJECT", this.subject);
        final AbstractApplication app = Device.app;
        // The authority is the package name plus .provider and must match a FileProvider declared
        // by the app whose paths cover the chosen directory, or getUriForFile throws
        // IllegalArgumentException.
        intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(app, Strings.concat(new StringBuilder(), Device.packageName, ".provider"), this.logFile));
        // The body is empty without a preamble, otherwise the preamble followed by one newline.
        if (TextUtils.isEmpty(preamble)) {
            intent.putExtra("android.intent.extra.TEXT", "");
        }
        else {
            intent.putExtra("android.intent.extra.TEXT", preamble + "\n");
        }
        // The message/rfc822 type marks the intent as an email message for the chooser.
        intent.setType("message/rfc822");
        final Intent backgroundIntent = Intent.createChooser(intent, "Sending feedback");
        if (backgroundIntent != null) {
            app.startActivityOnNewTask(backgroundIntent);
        }
    }
    
    @Override
    public final Object doInBackground(final Object[] array) {
        try {
            this.buildReport();
        }
        catch (final IOException ex) {
        }
        return null;
    }
    
    /**
     * Writes the object's text plus a newline; null or empty text writes nothing, not even the
     * newline.
     */
    public final void writeLine(final Object o) throws IOException {
        if (o == null) {
            return;
        }
        final String s = o.toString();
        if (s.isEmpty()) {
            return;
        }
        this.writer.write(s);
        this.writer.write("\n");
    }
    
    /**
     * Writes one line as label, space, colon, two spaces, value, e.g. "WiFi :  1"; a null or empty
     * value omits the line, label included.
     */
    public final void writeField(final Object o, final String s) throws IOException {
        if (o == null) {
            return;
        }
        final String s2 = o.toString();
        if (TextUtils.isEmpty(s2)) {
            return;
        }
        this.writer.write(s);
        this.writer.write(" :  ");
        this.writer.write(s2);
        this.writer.write("\n");
    }
    
    /**
     * Builds a task with the fixed support recipient, no CC and the given preamble, and runs it
     * through AbstractApplication.run; if the log file cannot be opened the constructor's
     * IOException is swallowed and nothing is sent.
     */
    public static void send(final String s) {
        try {
            AbstractApplication.run(new FeedbackReportTask("feedback@support.example", null, s), new Void[0]);
        }
        catch (final IOException ex) {
        }
    }
    
    private FeedbackReportTask(final String toAddress, final String ccAddress, final String s) throws IOException {
        // The subject is a fixed prefix followed by the package name, and logcat is always
        // included on this path.
        this(toAddress, ccAddress, "Android Application Feedback: " + Device.packageName, s, true);
    }
    
    private FeedbackReportTask(final String toAddress, final String ccAddress, final String subject, final String s, final boolean includeLogcat) throws IOException {
        super();
        this.toAddress = toAddress;
        this.ccAddress = ccAddress;
        this.subject = subject;
        this.preamble = s;
        this.includeLogcat = includeLogcat;
        // first usable external cache directory, then increasingly general fallbacks
        File externalCacheDir = null;
        final File[] externalCacheDirs = ContextCompat.getExternalCacheDirs(Device.app);
        if (externalCacheDirs != null) {
            for (final File externalCacheDir2 : externalCacheDirs) {
                // The first cache directory for which FileUtils.checkDirectory returns non-null is
                // taken; null entries in the array are passed to it as well.
                if (FileUtils.checkDirectory(externalCacheDir2) != null) {
                    externalCacheDir = externalCacheDir2;
                    break;
                }
            }
        }
        if (externalCacheDir == null) {
            externalCacheDir = FileUtils.checkDirectory(Device.app.getExternalCacheDir());
            if (externalCacheDir == null) {
                externalCacheDir = FileUtils.checkDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
                if (externalCacheDir == null) {
                    externalCacheDir = FileUtils.checkDirectory(Environment.getExternalStorageDirectory());
                    if (externalCacheDir == null) {
                        externalCacheDir = FileUtils.checkDirectory(Environment.getDataDirectory());
                        if (externalCacheDir == null) {
                            // The last fallback, the app data directory path, is used without any
                            // check.
                            externalCacheDir = new File(Device.dataDirectory);
                        }
                    }
                }
            }
        }
        // The file is named from feedback-, the package name and .log; FileWriter truncates an
        // existing file, so each report replaces the previous one in that directory.
        this.writer = new BufferedWriter(new FileWriter(this.logFile = new File(externalCacheDir, Strings.concat(new StringBuilder("feedback-"), Device.packageName, ".log"))));
    }
}
