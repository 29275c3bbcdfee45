package feb;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the federation's designations page (/Consultadesignacion/PagInforme.aspx), whose
 * server can't be had here. For the dni of the query it serves that referee's matches, read from
 * a plain text file with one match per line and 19 fields separated by ";;":
 * dni;;name;;local;;visitante;;codigo;;dd/MM/yyyy;;day;;HH:mm;;campo;;categoria completa;;
 * direccion;;localidad;;arbitro1;;arbitro2;;anotador;;crono;;s24;;ayudante;;telfCampo
 * (officials as "SURNAME, NAME (9-digit phone)" or "( )"). Lines starting with '#' are skipped.
 * Run: java stubs/feb/PaginaInforme.java PORT DATA_FILE
 */
public class PaginaInforme {

	public static void main(String[] args) throws IOException {
		iniciar(Integer.parseInt(args[0]), Paths.get(args[1]));
		System.out.println("Sirviendo http://localhost:" + args[0] + "/Consultadesignacion/PagInforme.aspx?dni=...");
	}

	public static HttpServer iniciar(int puerto, Path datos) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
		server.createContext("/Consultadesignacion/PagInforme.aspx", (HttpExchange ex) -> {
			byte[] pagina = pagina(dni(ex.getRequestURI().getRawQuery()), datos).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			ex.sendResponseHeaders(200, pagina.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(pagina);
			}
		});
		server.start();
		return server;
	}

	private static String dni(String query) {
		for (String par : query == null ? new String[0] : query.split("&"))
			if (par.startsWith("dni="))
				return URLDecoder.decode(par.substring(4), StandardCharsets.UTF_8);
		return "";
	}

	static String pagina(String dni, Path datos) throws IOException {
		String nombre = "";
		StringBuilder tabla = new StringBuilder();
		for (String linea : Files.readAllLines(datos, StandardCharsets.UTF_8)) {
			String[] f = linea.split(";;", -1);
			if (linea.startsWith("#") || f.length < 19 || !f[0].equals(dni))
				continue;
			nombre = f[1];
			tabla.append("<tr><td colspan=\"4\">Partido ").append(texto(f[4])).append("</td></tr>\n")
				.append("<tr><td colspan=\"2\">").append(texto(f[2] + " - " + f[3] + " (" + f[4] + ")")).append("</td></tr>\n")
				.append("<tr><td colspan=\"2\">").append(texto("Fecha: " + f[5] + " (" + f[6] + ") Hora: " + f[7])).append("</td></tr>\n");
			// Los 19 campos en el orden en que se leen: los que van vacíos solo se imprimen.
			String[] campos = {"", f[8], f[9], f[10], "", f[11], "", f[12], f[13], f[14], f[15], f[16], f[17], "", "", "", f[18], "", ""};
			for (String campo : campos)
				tabla.append("<tr><td><span class=\"EstiloEtiquetaTexto\">").append(texto(campo)).append("</span></td></tr>\n");
		}
		return "<html><head><meta charset=\"utf-8\"><title>Designaciones</title></head><body>\n"
			+ "<span id=\"lblNombre\">" + texto(nombre) + "</span>\n"
			+ "<table id=\"tblDesignaciones\">\n" + tabla + "</table>\n</body></html>\n";
	}

	private static String texto(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
