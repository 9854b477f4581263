// Stand-in for Facebook's web server, for runs and tests on this machine (127.0.0.1, a free port).
// A post path is answered with a page in the public video page's form (script addresses and og:
// meta tags) whose addresses point back at this server, all built from the path; a path holding
// "private" gets a page without a video. /video/... serves bytes computed from the path (a path
// holding "slow" trickles them), /image/... a small PNG, and /fail/... an error.
package fbstub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.util.zip.CRC32
import java.util.zip.Deflater

class FacebookServer : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val address get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange ->
            exchange.use { handle(it) }
        }
        server.executor = java.util.concurrent.Executors.newCachedThreadPool()
        server.start()
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        when {
            path.startsWith("/fail/") -> exchange.sendResponseHeaders(500, -1)
            path.startsWith("/video/") -> {
                val bytes = videoBytes(path)
                exchange.responseHeaders.add("Content-Type", "video/mp4")
                exchange.sendResponseHeaders(200, bytes.size.toLong())
                val chunk = if (path.contains("slow")) 4096 else bytes.size
                for (start in bytes.indices step chunk) {
                    exchange.responseBody.write(bytes, start, minOf(chunk, bytes.size - start))
                    exchange.responseBody.flush()
                    if (path.contains("slow")) Thread.sleep(100)
                }
            }
            path.startsWith("/image/") -> send(exchange, "image/png", png(path.hashCode()))
            else -> send(exchange, "text/html; charset=utf-8", page(path).toByteArray())
        }
    }

    private fun send(exchange: HttpExchange, type: String, body: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.write(body)
    }

    /** The post page: its title, caption and image, and the SD and HD addresses unless private. */
    fun page(path: String): String {
        val name = path.trim('/').replace('/', '-')
        val video = if (path.contains("private")) "" else
            """<script>{"playable_url":"${escape("$address/video/$name/sd.mp4")}","playable_url_quality_hd":"${escape("$address/video/$name/hd.mp4")}"}</script>"""
        return """<html><head>
            <meta property="og:title" content="Video $name" />
            <meta property="og:description" content="Caption of $name https://www.facebook.com$path" />
            <meta property="og:image" content="$address/image/$name.png" />
            </head><body>$video</body></html>"""
    }

    private fun escape(url: String) = url.replace("/", "\\/")

    override fun close() = server.stop(0)

    companion object {
        /** The bytes served for a video path: 96 KiB, each computed from the path. */
        fun videoBytes(path: String): ByteArray {
            val seed = path.hashCode()
            return ByteArray(96 * 1024) { (seed + it * 31).toByte() }
        }

        /** A 4x4 PNG of one colour computed from the seed. */
        fun png(seed: Int): ByteArray {
            val rgb = byteArrayOf((seed shr 16).toByte(), (seed shr 8).toByte(), seed.toByte())
            val raw = ByteArrayOutputStream()
            repeat(4) { raw.write(0); repeat(4) { raw.write(rgb) } }
            val deflater = Deflater().apply { setInput(raw.toByteArray()); finish() }
            val compressed = ByteArray(256).let { it.copyOf(deflater.deflate(it)) }
            val bytes = ByteArrayOutputStream()
            val out = java.io.DataOutputStream(bytes)
            fun chunk(type: String, data: ByteArray) {
                val crc = CRC32().apply { update(type.toByteArray()); update(data) }
                out.writeInt(data.size); out.write(type.toByteArray()); out.write(data); out.writeInt(crc.value.toInt())
            }
            out.write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
            chunk("IHDR", java.nio.ByteBuffer.allocate(13).putInt(4).putInt(4).put(8).put(2).put(0).put(0).put(0).array())
            chunk("IDAT", compressed)
            chunk("IEND", ByteArray(0))
            return bytes.toByteArray()
        }
    }
}
