// Stand-in for the vendor distributed-file daemon (the system service "DistributedFileService"
// behind IMiDfs, which runs the device's SMB server): starting the daemon starts an SMB server
// (JFileServer) on a free port of this machine's loopback address, sharing this device's storage
// as "sdcard" to the users the file service adds; stopping it shuts the server down. Mounting a
// peer's share (connect) is not supported: nothing is mounted.
package xiaomi.midfs;

import android.os.Environment;

import org.bouncycastle.crypto.digests.MD4Digest;
import org.filesys.server.auth.DefaultUsersInterface;
import org.filesys.server.auth.ISMBAuthenticator;
import org.filesys.server.auth.LocalAuthenticator;
import org.filesys.server.auth.UserAccount;
import org.filesys.server.auth.UserAccountList;
import org.filesys.server.config.CoreServerConfigSection;
import org.filesys.server.config.GlobalConfigSection;
import org.filesys.server.config.SecurityConfigSection;
import org.filesys.server.config.ServerConfiguration;
import org.filesys.server.filesys.DiskDeviceContext;
import org.filesys.server.filesys.DiskSharedDevice;
import org.filesys.server.filesys.FilesystemsConfigSection;
import org.filesys.server.filesys.SrvDiskInfo;
import org.filesys.smb.server.SMBConfigSection;
import org.filesys.smb.server.SMBServer;
import org.filesys.smb.server.SMBSrvSession;
import org.filesys.smb.server.disk.original.JavaFileDiskDriver;
import org.springframework.extensions.config.element.GenericConfigElement;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;

public class MiDfsDaemon extends IMiDfs.Stub {

    private static final String SHARE = "sdcard";

    private final UserAccountList mUsers = new UserAccountList();
    private SMBServer mServer;
    private int mPort;

    @Override
    public String getVersion() {
        return "stand-in";
    }

    @Override
    public void registerCallBack(IMiDfsCallback callback) {
    }

    @Override
    public void unregisterCallBack() {
    }

    /** Starts the SMB server once and answers its port. */
    @Override
    public synchronized int startDfsDaemon() {
        if (mServer != null) {
            return mPort;
        }
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            mPort = socket.getLocalPort();
        } catch (Exception e) {
            return 0;
        }
        try {
            ServerConfiguration config = new ServerConfiguration("midfs");
            new GlobalConfigSection(config);
            CoreServerConfigSection core = new CoreServerConfigSection(config);
            core.setThreadPool(2, 8);
            core.setMemoryPool(new int[] {256, 4096, 16384, 66000}, new int[] {20, 20, 5, 5},
                    new int[] {100, 50, 50, 50});
            SecurityConfigSection security = new SecurityConfigSection(config);
            security.setUserAccounts(mUsers);
            DefaultUsersInterface users = new DefaultUsersInterface();
            users.initializeUsers(config, null);
            security.setUsersInterface(users);
            FilesystemsConfigSection filesystems = new FilesystemsConfigSection(config);
            JavaFileDiskDriver driver = new JavaFileDiskDriver();
            GenericConfigElement args = new GenericConfigElement("disk");
            GenericConfigElement localPath = new GenericConfigElement("LocalPath");
            localPath.setValue(Environment.getExternalStorageDirectory().getAbsolutePath());
            args.addChild(localPath);
            DiskDeviceContext context = (DiskDeviceContext) driver.createContext(SHARE, args);
            context.setShareName(SHARE);
            context.setConfigurationParameters(args);
            context.enableChangeHandler(false);
            context.setDiskInformation(new SrvDiskInfo(2560000, 64, 512, 2304000));
            filesystems.addShare(new DiskSharedDevice(SHARE, driver, context));
            SMBConfigSection smb = new SMBConfigSection(config);
            smb.setServerName("MIDFS");
            smb.setDomainName("WORKGROUP");
            smb.setSessionDebugFlags(EnumSet.noneOf(SMBSrvSession.Dbg.class));
            smb.setTcpipSMB(true);
            smb.setTcpipSMBPort(mPort);
            smb.setNetBIOSSMB(false);
            smb.setWin32NetBIOS(false);
            smb.setSMBBindAddress(InetAddress.getLoopbackAddress());
            LocalAuthenticator authenticator = new LocalAuthenticator();
            authenticator.setAccessMode(ISMBAuthenticator.AuthMode.USER);
            authenticator.initialize(config, new GenericConfigElement("authenticator"));
            smb.setAuthenticator(authenticator);
            mServer = new SMBServer(config);
            config.addServer(mServer);
            mServer.startServer();
            return mPort;
        } catch (Exception e) {
            mServer = null;
            return 0;
        }
    }

    @Override
    public synchronized void stopDfsDaemon() {
        if (mServer != null) {
            mServer.shutdownServer(true);
            mServer = null;
        }
    }

    /** The user's NT password hash is kept, so the server checks it without an MD4 provider. */
    @Override
    public void addOrUpdateUserInfo(String userId, String password) {
        UserAccount account = new UserAccount(userId, password);
        byte[] unicode = password.getBytes(StandardCharsets.UTF_16LE);
        MD4Digest md4 = new MD4Digest();
        md4.update(unicode, 0, unicode.length);
        byte[] hash = new byte[16];
        md4.doFinal(hash, 0);
        account.setMD4Password(hash);
        mUsers.removeUser(userId);
        mUsers.addUser(account);
    }

    @Override
    public void connect(String shareName, String path, String user, String password, String mount, int pid,
            String extra) {
    }

    @Override
    public void disconnect(String sharePath, String clientAddress, int pid) {
    }
}
