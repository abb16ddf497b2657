// Stand-in for the update server (www.updates.example/downloads/): the list of the files under updates/ and the files.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * /downloads/updatevf.xml lists every file under updates/ that updates.txt names (its names and infos in the app's
 * languages, path, saveDir, size and version), in windows-1250 as the app reads it; /downloads/PATH is that file, a
 * "Range: bytes=FROM-[TO]" request gets its part (206). All the data here is free: offered without an activation.
 */
public class UpdateServer implements HttpHandler {

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().replaceFirst("^/downloads/", "");
		File file = new File(StubServer.dataDir, "updates/" + path);
		byte[] body = path.equals("updatevf.xml") ? list() : file.isFile() && !path.contains("..") ? Files.readAllBytes(file.toPath()) : null;
		if (body == null) {
			StubServer.send(exchange, 404, "text/plain", "no file " + path);
			return;
		}
		int status = 200;
		String range = exchange.getRequestHeaders().getFirst("Range");
		Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range == null ? "" : range);
		if (m.matches()) {
			int from = Integer.parseInt(m.group(1));
			int to = m.group(2).isEmpty() ? body.length - 1 : Math.min(Integer.parseInt(m.group(2)), body.length - 1);
			if (from > to) {
				exchange.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
				StubServer.send(exchange, 416, "text/plain", "");
				return;
			}
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
			body = Arrays.copyOfRange(body, from, to + 1);
			status = 206;
		}
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		String type = path.endsWith(".xml") ? "text/xml; charset=windows-1250" : "application/octet-stream";
		if ("HEAD".equals(exchange.getRequestMethod())) {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
			exchange.sendResponseHeaders(status, -1);
		} else {
			StubServer.send(exchange, status, type, body);
		}
	}

	private static byte[] list() throws IOException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"windows-1250\"?>\n<updates>\n");
		Path root = new File(StubServer.dataDir, "updates").toPath();
		List<Path> files;
		try (Stream<Path> walk = Files.walk(root)) {
			files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
		}
		for (Path file : files) {
			String path = root.relativize(file).toString().replace(File.separatorChar, '/');
			StringBuilder item = new StringBuilder();
			for (String line : StubServer.data("updates.txt")) {
				// path | saveDir | version | language | name | info
				String[] f = line.split("\\|");
				if (f[0].equals(path)) {
					if (item.length() == 0) {
						item.append("<path>").append(path).append("</path><saveDir>").append(f[1]).append("</saveDir><size>")
								.append(Files.size(file)).append("</size><version>").append(f[2]).append("</version>\n");
					}
					item.append("<name lang=\"").append(f[3]).append("\">").append(f[4]).append("</name><info lang=\"")
							.append(f[3]).append("\">").append(f[5]).append("</info>\n");
				}
			}
			if (item.length() > 0) {
				xml.append("<update>\n").append(item).append("<brand1_1>vodafone</brand1_1><brand1_2>free</brand1_2>\n</update>\n");
			}
		}
		return xml.append("</updates>\n").toString().getBytes("windows-1250");
	}
}
