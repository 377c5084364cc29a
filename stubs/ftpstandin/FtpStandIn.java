package ftpstandin;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Stands in for the payment SDK's two FTP servers (not available), on Apache FtpServer: port 21
 * of 127.0.0.1, where stubs/hosts points both logs.example and tms-server.example. Each server's
 * login gets its own folder under the root folder given:
 * <ul>
 * <li>ftp_user / FTP_PASSWORD (logs.example) may write to logs/, where the trace logs
 * (MobileLogs/MPOS/SDK/TransactionLogs) and the database files (MobileLogs/MPOS/SDK/Database)
 * are stored; both folders are made at the start;</li>
 * <li>FTP_USER / FTP_PASSWORD (tms-server.example) reads tms/, which holds the terminal's files
 * under sp530/ with their list sp530/list.txt.</li>
 * </ul>
 */
public class FtpStandIn {
    public static final int PORT = 21;
    public static final String TRANSACTION_LOGS = "MobileLogs/MPOS/SDK/TransactionLogs";
    public static final String DATABASES = "MobileLogs/MPOS/SDK/Database";

    private final File logs;
    private final File tms;
    private FtpServer server;

    public FtpStandIn(File root) {
        logs = new File(root, "logs");
        tms = new File(root, "tms");
    }

    /** The folder of logs.example's login. */
    public File logs() {
        return logs;
    }

    /** The folder of tms-server.example's login. */
    public File tms() {
        return tms;
    }

    public FtpStandIn start() throws FtpException {
        new File(logs, TRANSACTION_LOGS).mkdirs();
        new File(logs, DATABASES).mkdirs();
        new File(tms, "sp530").mkdirs();
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(PORT);
        factory.addListener("default", listener.createListener());
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        users.save(user("ftp_user", "FTP_PASSWORD", logs, Collections.singletonList(new WritePermission())));
        users.save(user("FTP_USER", "FTP_PASSWORD", tms, Collections.emptyList()));
        factory.setUserManager(users);
        server = factory.createServer();
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    private static BaseUser user(String name, String password, File home, List<Authority> authorities) {
        BaseUser user = new BaseUser();
        user.setName(name);
        user.setPassword(password);
        user.setHomeDirectory(home.getAbsolutePath());
        user.setAuthorities(authorities);
        return user;
    }
}
