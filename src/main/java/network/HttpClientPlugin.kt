/*
 * A socket factory that passes every creation call, unchanged, to a delegate factory; the delegate
 * defaults to the platform's default SocketFactory, so the sockets behave exactly like the
 * delegate's.
 */
package network

import java.net.InetAddress
import java.net.Socket
import javax.net.SocketFactory

/**
 * The socket factory of the content manager's HTTP client: plain sockets from the platform's
 * default factory.
 */
class HttpClientPlugin(private val delegate: SocketFactory = getDefault()) : SocketFactory() {
    /**
     * Each overload passes its arguments straight through, so timeouts and errors such as an
     * unknown host come from the delegate and are not caught here.
     */
    override fun createSocket(): Socket = delegate.createSocket()

    override fun createSocket(host: String, port: Int): Socket = delegate.createSocket(host, port)

    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int): Socket =
        delegate.createSocket(host, port, localHost, localPort)

    override fun createSocket(host: InetAddress, port: Int): Socket = delegate.createSocket(host, port)

    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket =
        delegate.createSocket(address, port, localAddress, localPort)
}
