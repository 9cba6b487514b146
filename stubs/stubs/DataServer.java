package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A stand-in for the game's data server, used by the tests and the start example (the real server
 * is not rebuilt). It serves the files of one folder on 127.0.0.1 with Content-Length and answers
 * Range requests with 206 and Content-Range (416 when the start is past the end); a missing file
 * is 404. It can be slowed down, and told to reply without Content-Length (chunked).
 */
public final class DataServer implements AutoCloseable {

	private final File root;
	private final HttpServer server;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final List<Long> rangeStarts = new CopyOnWriteArrayList<>();
	private volatile long bytesPerSecond;
	private volatile boolean sendLength = true;

	private DataServer(File root) throws IOException {
		this.root = root;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.setExecutor(pool);
		server.start();
	}

	/** Serves root on a free port of 127.0.0.1. */
	public static DataServer start(File root) throws IOException {
		return new DataServer(root);
	}

	/** The address of the file name under root. */
	public String url(String name) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
	}

	/** The start offsets of the Range requests received so far, in order. */
	public List<Long> rangeStarts() {
		return List.copyOf(rangeStarts);
	}

	/** Limits each reply to about this many bytes a second; 0 sends at full speed. */
	public void setBytesPerSecond(long bytesPerSecond) {
		this.bytesPerSecond = bytesPerSecond;
	}

	/** false replies without Content-Length (chunked). */
	public void setSendLength(boolean sendLength) {
		this.sendLength = sendLength;
	}

	/** Stops at once, dropping the replies in progress. */
	@Override
	public void close() {
		server.stop(0);
		pool.shutdownNow();
	}

	private void handle(HttpExchange ex) throws IOException {
		try (ex) {
			File file = new File(root, ex.getRequestURI().getPath().substring(1));
			if (!file.isFile()) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			long length = file.length(), start = 0, end = length - 1;
			int code = 200;
			String range = ex.getRequestHeaders().getFirst("Range");
			if (range != null && range.startsWith("bytes=")) {
				String[] parts = range.substring(6).split("-", 2);
				start = Long.parseLong(parts[0].trim());
				rangeStarts.add(start);
				if (start >= length) {
					ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
					ex.sendResponseHeaders(416, -1);
					return;
				}
				if (!parts[1].isBlank()) {
					end = Math.min(Long.parseLong(parts[1].trim()), length - 1);
				}
				code = 206;
				ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
			}
			long left = end - start + 1;
			ex.sendResponseHeaders(code, !sendLength ? 0 : left == 0 ? -1 : left);
			try (RandomAccessFile in = new RandomAccessFile(file, "r");
					OutputStream out = ex.getResponseBody()) {
				in.seek(start);
				byte[] buf = new byte[4096];
				int n;
				while (left > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length, left))) > 0) {
					out.write(buf, 0, n);
					out.flush();
					left -= n;
					long bps = bytesPerSecond;
					if (bps > 0) {
						Thread.sleep(n * 1000L / bps);
					}
				}
			} catch (InterruptedException e) {
				throw new InterruptedIOException();
			}
		}
	}
}
