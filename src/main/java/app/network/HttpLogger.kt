/*
 * Wraps another SocketFactory, by default the platform one, so that every socket it hands out is
 * tagged for Android traffic accounting. Each of the five createSocket overloads forwards its
 * arguments unchanged to the delegate and passes the new socket through tagSocket before returning
 * it.
 */
package app.network

import android.net.TrafficStats
import java.net.InetAddress
import java.net.Socket
import javax.net.SocketFactory

class HttpLogger(
    private val delegate: SocketFactory = SocketFactory.getDefault(),
) : SocketFactory() {

    override fun createSocket(): Socket {
        return tagSocket(delegate.createSocket())
    }

    override fun createSocket(host: String?, port: Int): Socket {
        return tagSocket(delegate.createSocket(host, port))
    }

    override fun createSocket(
        host: String?,
        port: Int,
        localHost: InetAddress?,
        localPort: Int
    ): Socket {
        return tagSocket(delegate.createSocket(host, port, localHost, localPort))
    }

    override fun createSocket(host: InetAddress?, port: Int): Socket {
        return tagSocket(delegate.createSocket(host, port))
    }

    override fun createSocket(
        address: InetAddress?,
        port: Int,
        localAddress: InetAddress?,
        localPort: Int
    ): Socket {
        return tagSocket(delegate.createSocket(address, port, localAddress, localPort))
    }

    // Tags the socket so its traffic is attributed in the network statistics.
    private fun tagSocket(socket: Socket): Socket {
        // The tag is set on the calling thread first because TrafficStats.tagSocket applies the
        // current thread's statistics tag to the socket. Nothing here clears the tag, so it stays
        // set on that thread afterwards.
        TrafficStats.setThreadStatsTag(THREAD_TAG)
        TrafficStats.tagSocket(socket)
        return socket
    }

    companion object {
        private const val THREAD_TAG = 10
    }
}
