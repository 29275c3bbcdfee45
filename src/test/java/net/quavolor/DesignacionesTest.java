/*
 * Robolectric tests of loading the referee's matches and the screens built from them.
 * Escenario.federacion serves match lines over local HTTP and points the app at that server.
 * Escenario.entrarYCargar logs in and runs the load task inline. The tests then read stored
 * amounts through importe and check the tabs, the week list, the date filter with its total, the
 * match detail's outgoing intents and the pure parsing helpers. A shadow of Geocoder lets one test
 * control which addresses are found.
 */
package net.quavolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.quavolor.util.Methods;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DesignacionesTest {

	/**
	 * The test referee in the "name (phone)" form that Match splits. Putting it in the first
	 * referee, second referee or scorer column sets this referee's role in each match.
	 */
	private static final String YO = "GARCIA LOPEZ, JUAN (612345678)";
	private HttpServer federacion;

	@Before
	public void arrancarFederacion() throws Exception {
		// The offsets are counted from today. Matches 101, 102 and 105 are today; 103 and 104 are
		// thirty days back.
		federacion = Escenario.federacion(
				// Hoy por la mañana: Getafe y Alcalá, por la tarde: Getafe; hace 30 días por la tarde: Madrid y Getafe.
				Escenario.partido(101, 0, "10:00", "JunMas A1", "Getafe", YO, "PEREZ RUIZ, ANA (623456789)", "( )"),
				Escenario.partido(102, 0, "12:00", "CadMas A1", "Alcalá de Henares", "MORENO DIAZ, PABLO (645678901)", YO, "( )"),
				Escenario.partido(105, 0, "18:00", "EBA", "Getafe", "VEGA ROMERO, CARMEN (656789012)", "NUÑEZ PASCUAL, RAUL (667890123)", YO),
				Escenario.partido(103, -30, "18:30", "EBA", "Madrid", "VEGA ROMERO, CARMEN (656789012)", "NUÑEZ PASCUAL, RAUL (667890123)", YO),
				Escenario.partido(104, -30, "20:00", "EBA", "Getafe", "VEGA ROMERO, CARMEN (656789012)", "NUÑEZ PASCUAL, RAUL (667890123)", YO));
	}

	@After
	public void pararFederacion() {
		federacion.stop(0);
	}

	/**
	 * Reads one column of a stored match for Escenario.DNI and codigo. columna is concatenated
	 * into the SQL, so callers pass fixed column names.
	 */
	private float importe(CargaUltimaDesignacion a, String columna, int codigo) {
		return Escenario.numero(a, "SELECT " + columna + " FROM Match WHERE dni = ? AND codigo = ?", Escenario.DNI, String.valueOf(codigo));
	}

	@Test
	public void laCargaGuardaCadaPartidoUnaVezConSusImportesYAbreLasPestanas() {
		CargaUltimaDesignacion carga = Escenario.entrarYCargar("Madrid");

		// The load shows a progress dialog while it runs.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertEquals("Tarea finalizada", ShadowToast.getTextOfLatestToast());
		// When the load ends, the tabs screen opens.
		assertEquals(TabsActivity.class.getName(), shadowOf(carga).getNextStartedActivity().getComponent().getClassName());
		assertEquals(5f, Escenario.numero(carga, "SELECT COUNT(*) FROM Match WHERE dni = ?", Escenario.DNI), 0);
		// Arbitraje por categoría y función; desplazamiento desde Madrid; un desplazamiento, el mayor, por franja.
		assertEquals(24f, importe(carga, "importeArb", 101), 0.001);
		assertEquals(20f, importe(carga, "importeArb", 102), 0.001);
		assertEquals(30f, importe(carga, "importeArb", 103), 0.001);
		// Both morning matches are away from Madrid, but only the larger travel amount, 14.82, is
		// added, and it goes to 102. So 101's total stays at its 24 arbitration fee.
		comprobarTotales(carga);

		// Una segunda carga no cambia los importes: el partido que se queda el desplazamiento lo conserva.
		Escenario.entrarYCargar("Madrid");
		comprobarTotales(carga);
		// Still five rows: a second load does not insert the same matches again.
		assertEquals(5f, Escenario.numero(carga, "SELECT COUNT(*) FROM Match WHERE dni = ?", Escenario.DNI), 0);
	}

	/**
	 * Expected totals are the arbitration fee plus travel, and travel counts only for the match
	 * that keeps its slot's amount.
	 */
	private void comprobarTotales(CargaUltimaDesignacion carga) {
		assertEquals(24f, importe(carga, "importeTotal", 101), 0.001);
		assertEquals(14.82f, importe(carga, "importeDesp", 102), 0.001);
		assertEquals(20f + 14.82f, importe(carga, "importeTotal", 102), 0.001);
		// Match 105 is alone in today's afternoon, so it gets the 6.08 travel: 30 + 6.08.
		assertEquals(30f + 6.08f, importe(carga, "importeTotal", 105), 0.001);
		// Thirty days back, 103 and 104 share an afternoon. The 6.08 goes to 104, so 103's total
		// is its fee alone.
		assertEquals(30f, importe(carga, "importeTotal", 103), 0.001);
		assertEquals(30f + 6.08f, importe(carga, "importeTotal", 104), 0.001);
	}

	@Test
	public void unaPaginaSinPartidosOQueNoSeEntiendeNoDejaLaCargaColgada() throws Exception {
		// Una página sin la tabla de designaciones: no hay nada que guardar.
		federacion.stop(0);
		// Port 0 takes any free port, and the host property is pointed at it two lines below.
		federacion = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		federacion.createContext("/", ex -> {
			byte[] pagina = "<html><body>Servicio no disponible</body></html>".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, pagina.length);
			ex.getResponseBody().write(pagina);
			ex.close();
		});
		federacion.start();
		System.setProperty("designaciones.host", "http://localhost:" + federacion.getAddress().getPort());
		CargaUltimaDesignacion carga = Escenario.entrarYCargar("Madrid");
		assertEquals("Tarea finalizada", ShadowToast.getTextOfLatestToast());
		assertEquals(TabsActivity.class.getName(), shadowOf(carga).getNextStartedActivity().getComponent().getClassName());
		// Counts across all DNIs, and nothing was stored.
		assertEquals(0f, Escenario.numero(carga, "SELECT COUNT(*) FROM Match"), 0);

		// Un partido que no se puede leer (árbitro sin coma): se avisa del error y se sigue a las pestañas.
		federacion.stop(0);
		// A referee string with no comma cannot be split into a name.
		federacion = Escenario.federacion(Escenario.partido(106, 0, "10:00", "EBA", "Getafe", "FEDERACION (612345678)", "( )", "( )"));
		carga = Escenario.entrarYCargar("Madrid");
		// The progress dialog is closed even though the load failed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("No se ha podido cargar la designación", ShadowToast.getTextOfLatestToast());
		assertEquals(TabsActivity.class.getName(), shadowOf(carga).getNextStartedActivity().getComponent().getClassName());
		// The load screen finishes itself after handing over to the tabs.
		assertTrue(carga.isFinishing());
	}

	@Test
	public void cancelarLaCargaVuelveAlLogin() {
		Intent intent = LoginTest.entrar(LoginTest.abrirLogin(), "juanito", Escenario.DNI, "Madrid", false);
		// A no-op executor means the task never runs, so the progress dialog stays open and can be
		// cancelled.
		ShadowPausedAsyncTask.overrideExecutor(tarea -> { });
		CargaUltimaDesignacion carga = Robolectric.buildActivity(CargaUltimaDesignacion.class, intent).setup().get();
		// Cancelling the dialog cancels the load: a toast appears and the login screen comes back.
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Tarea cancelada", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), shadowOf(carga).getNextStartedActivity().getComponent().getClassName());
		assertTrue(carga.isFinishing());
	}

	@Test
	public void lasPestanasEmpiezanPorLaUltimaDesignacion() {
		Escenario.entrarYCargar("Madrid");
		TabsActivity tabs = Robolectric.buildActivity(TabsActivity.class).setup().get();
		TabHost tabHost = tabs.getTabHost();

		// The first tab shown is the last designation.
		assertEquals("UltimaDesignacion", shadowOf(tabHost).getCurrentTabSpec().getTag());
		String[][] pestanas = {{"UltimaDesignacion", "UltimaDesignacionActivity"}, {"TodasDesignacion", "AllDesignacionesActivity"},
				{"TarifasDesplazamiento", "TarifasDesplazamientoActivity"}, {"TarifasArbitraje", "TarifasArbitrajeActivity"}, {"GestionBajas", "BajasActivity"}};
		for (String[] p : pestanas)
			assertTrue(shadowOf(shadowOf(tabHost).getSpecByTag(p[0])).getContentAsIntent().getComponent().getClassName().endsWith(p[1]));
	}

	@Test
	public void laSemanaMuestraLosPartidosDeHoyYAbreElPartido() {
		Escenario.entrarYCargar("Madrid");
		UltimaDesignacionActivity semana = Robolectric.buildActivity(UltimaDesignacionActivity.class).setup().get();
		ListView lista = semana.getListView();

		// Only today's three matches fall in the current week; the two from thirty days back do
		// not.
		assertEquals(3, lista.getAdapter().getCount());
		shadowOf(lista).performItemClick(1);
		Intent detalle = shadowOf(semana).getNextStartedActivity();
		assertEquals(PartidoDetallado.class.getName(), detalle.getComponent().getClassName());
		// Position 1 is match 102. Extras travel as strings, and the total is 20 + 14.82 = 34.82.
		assertEquals("102", detalle.getStringExtra("codigo"));
		assertEquals("Alcalá de Henares", detalle.getStringExtra("localidad"));
		assertEquals("34.82", detalle.getStringExtra("importeTotal"));

		// Back from the week list opens the login screen.
		semana.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainActivity.class.getName(), shadowOf(semana).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void todasLasDesignacionesSeFiltranPorFechasConSuTotal() {
		Escenario.entrarYCargar("Madrid");
		ActivityController<AllDesignacionesActivity> controlador = Robolectric.buildActivity(AllDesignacionesActivity.class).setup();
		// Con el calendario abierto, la pantalla se vuelve a crear (giro o vuelta tras cerrar la app).
		controlador.get().findViewById(R.id.TxtFechaInicio).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// recreate returns a new instance, so every lookup after this line uses todas.
		AllDesignacionesActivity todas = controlador.recreate().get();
		TextView total = (TextView) todas.findViewById(R.id.TxtValorImporteTotal);
		assertEquals(5, todas.getListView().getAdapter().getCount());
		// The sum of all five totals: 24 + 34.82 + 36.08 + 30 + 36.08 = 160.98, followed by the
		// euro sign.
		assertEquals("160.98 \u20ac", total.getText().toString());

		Calendar hoy = Calendar.getInstance();
		elegirFecha(todas, R.id.TxtFechaInicio, hoy);
		hoy.add(Calendar.DAY_OF_MONTH, 1);
		// The range runs from today to tomorrow.
		elegirFecha(todas, R.id.TxtFechaFin, hoy);
		todas.findViewById(R.id.buttonFiltrar).performClick();

		assertEquals(3, todas.getListView().getAdapter().getCount());
		// Today's three matches: 24 + 34.82 + 36.08 = 94.90, shown without a trailing zero.
		assertEquals("94.9 \u20ac", total.getText().toString());
		shadowOf(todas.getListView()).performItemClick(0);
		assertEquals("101", shadowOf(todas).getNextStartedActivity().getStringExtra("codigo"));
	}

	/**
	 * Opens the picker by tapping the field, sets the day, confirms it, and runs the looper so the
	 * field is updated.
	 */
	private static void elegirFecha(AllDesignacionesActivity todas, int campo, Calendar dia) {
		todas.findViewById(campo).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog dialogo = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialogo.updateDate(dia.get(Calendar.YEAR), dia.get(Calendar.MONTH), dia.get(Calendar.DAY_OF_MONTH));
		dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** El buscador de direcciones del dispositivo, con las direcciones que la prueba le da. */
	@Implements(Geocoder.class)
	public static class GeocoderDePrueba {
		/**
		 * This list is static, so addresses added in one test stay until they are cleared.
		 */
		static List<Address> encontradas = new ArrayList<>();

		@Implementation
		protected List<Address> getFromLocationName(String direccion, int maximo) {
			return encontradas;
		}
	}

	@Test
	@Config(shadows = GeocoderDePrueba.class)
	public void elPartidoLlamaEscribeAbreElMapaYEnviaElResultado() {
		Escenario.entrarYCargar("Madrid");
		UltimaDesignacionActivity semana = Robolectric.buildActivity(UltimaDesignacionActivity.class).setup().get();
		// Row 0 of today's list is match 101, where the test referee is first referee.
		shadowOf(semana.getListView()).performItemClick(0);
		PartidoDetallado partido = Robolectric.buildActivity(PartidoDetallado.class, shadowOf(semana).getNextStartedActivity()).setup().get();

		assertEquals("CB Local", ((TextView) partido.findViewById(R.id.TxtEquipoLocal)).getText().toString());
		// The name is shown without the phone part in parentheses.
		assertEquals("PEREZ RUIZ, ANA", ((TextView) partido.findViewById(R.id.TxtArbitro2)).getText().toString());

		partido.findViewById(R.id.ImageViewTelfArb2).performClick();
		Intent llamada = shadowOf(partido).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, llamada.getAction());
		// The dial URI uses the phone part of the second referee's string with a country prefix
		// added.
		assertEquals("tel:+34623456789", llamada.getDataString());

		partido.findViewById(R.id.ImageViewSmsArb2).performClick();
		Intent mensaje = shadowOf(partido).getNextStartedActivity();
		assertEquals("sms:623456789", mensaje.getDataString());
		// The message intent is aimed at a fixed package and carries the bare number.
		assertEquals("com.whatsapp", mensaje.getPackage());

		Address campo = new Address(Locale.getDefault());
		campo.setLatitude(40.3);
		campo.setLongitude(-3.7);
		GeocoderDePrueba.encontradas.add(campo);
		partido.findViewById(R.id.ImageViewMaps).performClick();
		// The map intent's destination is the found latitude and longitude joined by a comma.
		assertEquals("http://maps.google.com/maps?daddr=40.3,-3.7", shadowOf(partido).getNextStartedActivity().getDataString());
		// Si la dirección no se encuentra, no se abre el mapa en el sitio de antes.
		GeocoderDePrueba.encontradas.clear();
		shadowOf(partido).clearNextStartedActivities();
		partido.findViewById(R.id.ImageViewMaps).performClick();
		assertNull(shadowOf(partido).getNextStartedActivity());
		assertEquals("No se ha encontrado la dirección", ShadowToast.getTextOfLatestToast());

		((TextView) partido.findViewById(R.id.TextResultA)).setText("78");
		((TextView) partido.findViewById(R.id.TextResultB)).setText("65");
		// The result message body is "arb", the DNI, the match code and both scores, separated by
		// spaces.
		partido.findViewById(R.id.buttonSendSms).performClick();
		Intent resultado = shadowOf(partido).getNextStartedActivity();
		assertEquals("sms:55555", resultado.getDataString());
		assertEquals("arb 12345678Z 101 78 65", resultado.getStringExtra("sms_body"));
	}

	@Test
	public void losOficialesSeSeparanEnNombreYTelefono() {
		Match m = new Match();
		m.setArbitro1("GARCIA LOPEZ, JUAN (612345678)");
		m.setArbitro2("( )");
		assertEquals("GARCIA LOPEZ, JUAN", m.getArbitro1());
		assertEquals(612345678, m.getTelfArbitro1());
		assertEquals("( )", m.getArbitro2());
		assertEquals(0, m.getTelfArbitro2());
		m.setArbitro1("FEB (FEB )");
		assertEquals("FEB", m.getArbitro1());
		assertEquals(0, m.getTelfArbitro1());
	}

	@Test
	public void laFuncionSaleDelNombreDelArbitro() {
		Match m = new Match();
		m.setArbitro1("GARCIA LOPEZ, JUAN (612345678)");
		m.setArbitro2("PEREZ RUIZ, ANA (623456789)");
		m.setDataFuncion("JUAN GARCIA LOPEZ");
		assertEquals("arbitro1", m.getFuncion());
		m.setDataFuncion("ANA PEREZ RUIZ");
		assertEquals("arbitro2", m.getFuncion());
		m.setDataFuncion("LUIS SANZ GIL");
		assertEquals("anotador", m.getFuncion());
		// Sin segundo árbitro, un nombre con "NA" no lo hace segundo árbitro.
		m.setArbitro2("( )");
		m.setDataFuncion("LUIS FERNANDEZ GIL");
		assertEquals("anotador", m.getFuncion());
	}

	@Test
	public void lasFechasDeLaPaginaSeOrdenanComoTexto() {
		// Turns day/month/year into year-month-day so that comparing the strings as text orders
		// the dates in time.
		assertEquals("2013-10-05 18:30", new ParseMatch("", null).convertirFecha("05/10/2013 18:30"));
	}

	@Test
	public void laSemanaVaDeMiercolesAMiercoles() {
		// Días como Calendar: 1 domingo ... 7 sábado; de 1 a 7 días atrás y adelante, siempre a un miércoles.
		for (int dia = Calendar.SUNDAY; dia <= Calendar.SATURDAY; dia++) {
			// The helpers return milliseconds, so dividing by the milliseconds in a day gives
			// whole days.
			long antes = Methods.restarDias(dia) / 86400000L;
			long despues = Methods.sumarDias(dia) / 86400000L;
			assertTrue(antes >= 1 && antes <= 7 && despues >= 1 && despues <= 7);
			// floorMod maps back to Calendar's 1 to 7 numbering. For Friday (6) only 2 days back
			// passes: floorMod(6 - 2 - 1, 7) + 1 = 4, Wednesday. On a Wednesday a full 7 is
			// needed, since 0 is outside 1 to 7.
			assertEquals(Calendar.WEDNESDAY, Math.floorMod(dia - antes - 1, 7) + 1);
			assertEquals(Calendar.WEDNESDAY, Math.floorMod(dia + despues - 1, 7) + 1);
		}
	}
}
