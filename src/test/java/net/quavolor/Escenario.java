package net.quavolor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import feb.PaginaInforme;

/** Lo que comparten las pruebas: la página de la federación en localhost, el login y la carga. */
final class Escenario {

	static final String DNI = "12345678Z";

	/** Arranca el sustituto de la página de la federación con estas líneas y apunta la app a él. */
	static HttpServer federacion(String... lineas) throws IOException {
		Path datos = Files.createTempFile("designaciones", ".txt");
		Files.write(datos, Arrays.asList(lineas), StandardCharsets.UTF_8);
		HttpServer servidor = PaginaInforme.iniciar(0, datos);
		System.setProperty("designaciones.host", "http://localhost:" + servidor.getAddress().getPort());
		return servidor;
	}

	/** Una línea del fichero de datos para DNI, a "dias" de hoy. */
	static String partido(int codigo, int dias, String hora, String categoria, String localidad,
			String arbitro1, String arbitro2, String anotador) {
		Calendar dia = Calendar.getInstance();
		dia.add(Calendar.DAY_OF_MONTH, dias);
		return DNI + ";;JUAN GARCIA LOPEZ;;CB Local;;CB Visitante;;" + codigo + ";;"
				+ new SimpleDateFormat("dd/MM/yyyy").format(dia.getTime()) + ";;Sab;;" + hora
				+ ";;Pabellón Central;;" + categoria + "-Liga;;Calle Mayor 1;;" + localidad + ";;"
				+ arbitro1 + ";;" + arbitro2 + ";;" + anotador + ";;( );;( );;( );;916950000";
	}

	/** Entra por el login como lo hace el árbitro y deja terminar la carga de designaciones. */
	static CargaUltimaDesignacion entrarYCargar(String ciudad) {
		Intent carga = LoginTest.entrar(LoginTest.abrirLogin(), "juanito", DNI, ciudad, false);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		CargaUltimaDesignacion activity = Robolectric.buildActivity(CargaUltimaDesignacion.class, carga).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static float numero(Context context, String sql, String... args) {
		SQLiteDatabase db = new MatchDBHelper(context).getReadableDatabase();
		Cursor c = db.rawQuery(sql, args);
		c.moveToFirst();
		float valor = c.getFloat(0);
		c.close();
		db.close();
		return valor;
	}

	private Escenario() {
	}
}
