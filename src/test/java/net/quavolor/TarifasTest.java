/*
 * Robolectric tests of the rate tables that are loaded at login. The server from
 * Escenario.federacion is given no match lines, so each load fills only the arbitration and travel
 * rate tables. The tests count rows after loading from different towns, search travel rates by
 * origin and destination, run the full travel load on a real background thread while a search
 * happens, group arbitration rates by category, and parse single rate lines. Rows are read from
 * list adapters as maps keyed by column name.
 */
package net.quavolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TarifasTest {

	private HttpServer federacion;

	@Before
	public void arrancarFederacion() throws Exception {
		// No match lines: only the rate loads matter here.
		federacion = Escenario.federacion();
	}

	@After
	public void pararFederacion() {
		federacion.stop(0);
	}

	@SuppressWarnings("unchecked")
	private static String celda(ListAdapter adapter, int fila, String clave) {
		return ((Map<String, String>) adapter.getItem(fila)).get(clave);
	}

	@Test
	public void alEntrarSeCarganLasTarifasDeArbitrajeYLosDesplazamientosDeSuLocalidad() {
		CargaUltimaDesignacion carga = Escenario.entrarYCargar("Alcalá de Henares");

		assertEquals(156f, Escenario.numero(carga, "SELECT COUNT(*) FROM Tarifas_Arbitraje"), 0);
		assertEquals(70f, Escenario.numero(carga, "SELECT importe FROM Tarifas_Arbitraje WHERE categoria = ? AND funcion = ?", "EBA", "arbitro1"), 0.001);
		assertEquals(98f, Escenario.numero(carga, "SELECT COUNT(*) FROM Tarifas_Desplazamiento WHERE origen = ?", "Alcalá de Henares"), 0);
		// The row whose destination is the origin town itself costs 2.
		assertEquals(2f, Escenario.numero(carga, "SELECT importe FROM Tarifas_Desplazamiento WHERE destino = ?", "Alcalá de Henares"), 0.001);
		assertEquals(14.82f, Escenario.numero(carga, "SELECT importe FROM Tarifas_Desplazamiento WHERE destino = ?", "Madrid"), 0.001);

		// Una localidad sin fichero no carga desplazamientos y la app sigue.
		carga = Escenario.entrarYCargar("Ajalvir");
		assertEquals(0f, Escenario.numero(carga, "SELECT COUNT(*) FROM Tarifas_Desplazamiento WHERE origen = ?", "Ajalvir"), 0);
		assertEquals(TabsActivity.class.getName(), shadowOf(carga).getNextStartedActivity().getComponent().getClassName());
	}

	private static int buscar(TarifasDesplazamientoActivity a, String origen, String destino) {
		((TextView) a.findViewById(R.id.TxtComplOrigen)).setText(origen);
		((TextView) a.findViewById(R.id.TxtComplDestino)).setText(destino);
		a.findViewById(R.id.buttonBuscar).performClick();
		return a.getListAdapter().getCount();
	}

	@Test
	public void lasTarifasDeDesplazamientoSeBuscanYSeCarganTodas() throws Exception {
		Escenario.entrarYCargar("Madrid");
		TarifasDesplazamientoActivity tab = Robolectric.buildActivity(TarifasDesplazamientoActivity.class).setup().get();
		assertEquals(98, tab.getListAdapter().getCount());
		assertEquals("Madrid", celda(tab.getListAdapter(), 0, "origen"));

		assertEquals(98, buscar(tab, "Madrid", ""));
		assertEquals(1, buscar(tab, "", "Getafe"));
		assertEquals("16.0", celda(tab.getListAdapter(), 0, "km"));
		assertEquals("6.08", celda(tab.getListAdapter(), 0, "importe"));
		assertEquals(1, buscar(tab, "Madrid", "Getafe"));
		// The search follows direction, so the reversed pair finds nothing.
		assertEquals(0, buscar(tab, "Getafe", "Madrid"));
		// An unknown origin shows a toast instead of searching.
		buscar(tab, "Narnia", "");
		assertEquals("Introduzca correctamente la ciudad origen", ShadowToast.getTextOfLatestToast());
		assertEquals(98, buscar(tab, "", ""));

		// La carga de todas va en segundo plano; se busca justo cuando ha abierto su base de datos,
		// que es cuando escribe cuántos desplazamientos hay.
		CountDownLatch abierta = new CountDownLatch(1), buscado = new CountDownLatch(1), fin = new CountDownLatch(1);
		// Only prints from other threads are held, so the test's own output never blocks.
		Thread principal = Thread.currentThread();
		PrintStream salida = System.out;
		// On the background thread's row-count line, this stream signals abierta and then waits
		// for buscado. That holds the load at the point where its database is open while the main
		// thread searches.
		System.setOut(new PrintStream(salida, true) {
			@Override
			public void println(String linea) {
				super.println(linea);
				if (Thread.currentThread() != principal && linea.startsWith("El numero de registros de DESPLAZAMIENTOS")) {
					abierta.countDown();
					try {
						buscado.await(1, TimeUnit.MINUTES);
					} catch (InterruptedException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		});
		// Each task runs on a new thread and counts down fin when it ends.
		ShadowPausedAsyncTask.overrideExecutor(tarea -> new Thread(() -> {
			tarea.run();
			fin.countDown();
		}).start());
		try {
			tab.findViewById(R.id.ButtonCargarAllDesplazamientos).performClick();
			assertTrue(abierta.await(1, TimeUnit.MINUTES));
			buscar(tab, "Madrid", "");
			buscado.countDown();
			assertTrue(fin.await(1, TimeUnit.MINUTES));
		} finally {
			System.setOut(salida);
		}
		// Running the main looper delivers the task's result to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Tarea finalizada", ShadowToast.getTextOfLatestToast());
		// After the full load, Getafe is a destination from three origins.
		assertEquals(3, buscar(tab, "", "Getafe"));
		assertEquals(1, buscar(tab, "Alcalá de Henares", "Madrid"));
	}

	@Test
	public void lasTarifasDeArbitrajeSeAgrupanPorCategoriaYSeFiltran() {
		Escenario.entrarYCargar("Madrid");
		TarifasArbitrajeActivity tab = Robolectric.buildActivity(TarifasArbitrajeActivity.class).setup().get();
		Spinner categorias = (Spinner) tab.findViewById(R.id.spinner1);
		// 156 stored rows grouped by category into one row with three amounts give 156 / 3 = 52
		// rows.
		assertEquals(52, tab.getListAdapter().getCount());
		assertEquals(Arrays.asList("PLATA", "110.0", "110.0", "40.0"), fila(tab.getListAdapter(), 0));

		// The spinner entry at index 4 narrows the list to a single category row. Index 0 shows
		// all categories again.
		categorias.setSelection(4);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, tab.getListAdapter().getCount());
		assertEquals(Arrays.asList("EBA", "70.0", "70.0", "30.0"), fila(tab.getListAdapter(), 0));

		categorias.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(52, tab.getListAdapter().getCount());
	}

	private static List<String> fila(ListAdapter adapter, int fila) {
		// The category and the first referee, second referee and scorer amounts, in that order.
		return Arrays.asList(celda(adapter, fila, "categoria"), celda(adapter, fila, "impArb1"), celda(adapter, fila, "impArb2"), celda(adapter, fila, "impAnotador"));
	}

	@Test
	public void elImporteDelDesplazamientoSigueSusReglas() {
		List<TarifasDesplazamiento> td = TarifasDesplazamiento.addTarifasDesplazamiento(Arrays.asList(
				"Alcorcón;;Alcorcón;;0", "Alcorcón;;Getafe;;0", "Madrid;;Madrid;;0", "Madrid;;Madrid;;4",
				"Madrid;;Getafe;;13.5", "Ajalvir;;Ajalvir;;0", "Rozas de Madrid, Las;;Alcalá de Henares;;51"));
		// 13.5 km gives 5.13 and 51 km gives 19.38, so each is km × 0.38. Zero-km lines get a flat
		// 2 or 3, or 0 for the last town.
		float[] esperado = {2f, 2f, 3f, 3f, 5.13f, 0f, 19.38f};
		for (int i = 0; i < esperado.length; i++)
			assertEquals(esperado[i], td.get(i).getImporte(), 0.001);
		// An origin that contains a comma still splits correctly, because fields are separated by
		// ";;".
		assertEquals("Rozas de Madrid, Las", td.get(6).getOrigen());
		assertEquals("Alcalá de Henares", td.get(6).getDestino());
		assertEquals(51f, td.get(6).getKm(), 0);
	}

	@Test
	public void unaLineaDeTarifaDeArbitrajeSeParteEnSusTresCampos() {
		// The line splits on ";;" into category, function and amount.
		TarifasArbitraje ta = TarifasArbitraje.addTarifasArbitraje(Arrays.asList("AlvMs1ºaño;;anotador;;6.5")).get(0);
		assertEquals("AlvMs1ºaño", ta.getCategoria());
		assertEquals("anotador", ta.getFuncion());
		assertEquals(6.5f, ta.getImporte(), 0);
	}
}
