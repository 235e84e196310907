/*
 * Stand-in for the collector SFTP server: an Apache MINA SSHD SFTP server on 127.0.0.1 with one
 * user and password, whose root is a local folder.
 */
package standin.sftp;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.util.Collections;

import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

/**
 * An SFTP server for runs and tests. Run alone:
 * {@code SftpServerStandIn <root folder> <port> <user> <password>}; it prints the known_hosts line
 * of its host key and serves until stopped. Its host key is kept in the data folder
 * (sqm.data.dir, default "data"), so the line stays valid across restarts.
 */
public class SftpServerStandIn implements AutoCloseable {
    private static final String HOST = "127.0.0.1";

    private final SshServer server;

    /**
     * @param root the folder the SFTP user sees as "/"
     * @param hostKeyFile where the host key is kept; null keeps a new one in memory only
     * @param user the one user name accepted
     * @param password that user's password
     */
    public SftpServerStandIn(Path root, Path hostKeyFile, String user, String password) {
        SimpleGeneratorHostKeyProvider keys = new SimpleGeneratorHostKeyProvider(hostKeyFile);
        keys.setAlgorithm(KeyUtils.EC_ALGORITHM);
        server = SshServer.setUpDefaultServer();
        server.setHost(HOST);
        server.setKeyPairProvider(keys);
        server.setPasswordAuthenticator((name, pass, session) -> user.equals(name) && password.equals(pass));
        server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        server.setFileSystemFactory(new VirtualFileSystemFactory(root.toAbsolutePath()));
    }

    /**
     * Starts listening on 127.0.0.1.
     *
     * @param port the port, 0 for any free one
     * @return the port listened on
     */
    public int start(int port) throws IOException {
        server.setPort(port);
        server.start();
        return server.getPort();
    }

    /**
     * The known_hosts line for this server, "[127.0.0.1]:port keytype key".
     */
    public String knownHostsLine() throws IOException, GeneralSecurityException {
        KeyPair key = server.getKeyPairProvider().loadKeys(null).iterator().next();
        return "[" + HOST + "]:" + server.getPort() + " " + PublicKeyEntry.toString(key.getPublic());
    }

    @Override
    public void close() throws IOException {
        server.stop(true);
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 4) {
            System.err.println("usage: SftpServerStandIn <root folder> <port> <user> <password>");
            System.exit(2);
        }
        Path root = Files.createDirectories(Paths.get(args[0]));
        Path dataDir = Files.createDirectories(Paths.get(System.getProperty("sqm.data.dir", "data")));
        SftpServerStandIn standIn = new SftpServerStandIn(root, dataDir.resolve("sftp-hostkey"), args[2], args[3]);
        int port = standIn.start(Integer.parseInt(args[1]));
        System.out.println("SFTP stand-in on " + HOST + ":" + port + ", root " + root.toAbsolutePath());
        System.out.println(standIn.knownHostsLine());
        Thread.currentThread().join();
    }
}
