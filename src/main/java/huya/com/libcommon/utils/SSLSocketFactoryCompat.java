/*
 * Builds TLS sockets from a platform SSLContext set up with the caller's trust manager. Each of
 * the five createSocket overloads passes its socket through enable, which adds TLS 1.1 and 1.2 to
 * the socket's enabled protocols when the socket supports them. Cipher suite lists come straight
 * from the wrapped factory.
 */
package huya.com.libcommon.utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * A TLS socket factory that turns on TLS 1.1 and 1.2 where the platform has them but doesn't
 * enable them by default (old Android versions), checking servers with the given trust manager.
 */
public class SSLSocketFactoryCompat extends SSLSocketFactory {

    private final SSLSocketFactory mDelegate;

    public SSLSocketFactoryCompat(X509TrustManager trustManager) throws GeneralSecurityException {
        SSLContext context = SSLContext.getInstance("TLS");
        // With no key managers, no client certificate is offered. The null random source lets the
        // platform use its default. Server certificates are checked only by the given trust
        // manager.
        context.init(null, new TrustManager[]{trustManager}, null);
        mDelegate = context.getSocketFactory();
    }

    /**
     * Keeps the socket's enabled protocols in their order and appends the missing ones. Example:
     * enabled {TLSv1} with supported {TLSv1, TLSv1.1, TLSv1.2} gives {TLSv1, TLSv1.1, TLSv1.2}. A
     * protocol the socket doesn't support is never added, since setEnabledProtocols would reject
     * it. A socket that isn't an SSLSocket comes back untouched.
     */
    private Socket enable(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket ssl = (SSLSocket) socket;
            List<String> supported = Arrays.asList(ssl.getSupportedProtocols());
            // Copied into an ArrayList because the list from Arrays.asList can't grow.
            List<String> enabled = new ArrayList<>(Arrays.asList(ssl.getEnabledProtocols()));
            for (String protocol : new String[]{"TLSv1.1", "TLSv1.2"}) {
                if (supported.contains(protocol) && !enabled.contains(protocol)) {
                    enabled.add(protocol);
                }
            }
            ssl.setEnabledProtocols(enabled.toArray(new String[0]));
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return mDelegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return mDelegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // The delegate makes the socket, and it is returned only after enable has run on it, as in
        // every overload below.
        return enable(mDelegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enable(mDelegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enable(mDelegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enable(mDelegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enable(mDelegate.createSocket(address, port, localAddress, localPort));
    }
}
