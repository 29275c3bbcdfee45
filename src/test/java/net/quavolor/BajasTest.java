/*
 * Robolectric tests of the absence screen. Each test logs in first and then builds BajasActivity.
 * pulsarDia fires the calendar's date listener the way a tap would and returns the dialog that
 * opens. elegirFranjas ticks time slots in that dialog and confirms them, which writes the result
 * into the first free of six text slots. The tests check filling and clearing slots, surviving a
 * rotation, sending the email that also stores rows in the Bajas table, and the list screen that
 * shows only the logged-in DNI's rows.
 */
package net.quavolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.TextView;

import com.quavolor.util.Constants;

import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BajasTest {

	/**
	 * The six slots in screen order. hueco(i) indexes this array, so only 0 to 5 are valid, and a
	 * seventh pick is refused with a toast instead.
	 */
	private static final int[] HUECOS = {R.id.TxtBaja01, R.id.TxtBaja02, R.id.TxtBaja03, R.id.TxtBaja04, R.id.TxtBaja05, R.id.TxtBaja06};
	private ActivityController<BajasActivity> controlador;
	private BajasActivity bajas;

	@Before
	public void entrarYAbrirBajas() {
		LoginTest.entrar(LoginTest.abrirLogin(), "juanito", Escenario.DNI, "Madrid", false);
		// The controller is kept, not only the activity, so girar can push a configuration change
		// to this same instance.
		controlador = Robolectric.buildActivity(BajasActivity.class).setup();
		bajas = controlador.get();
	}

	/** Pulsa un día del calendario, como hace el árbitro, y devuelve el diálogo que se abre. */
	private AlertDialog pulsarDia(int agno, int mes, int dia) {
		CalendarView calendario = (CalendarView) bajas.findViewById(R.id.calendario_vista);
		// CalendarView keeps its listener inside an internal delegate object, so reflection reads
		// the delegate first and then its listener field.
		Object delegado = ReflectionHelpers.getField(calendario, "mDelegate");
		CalendarView.OnDateChangeListener oyente = ReflectionHelpers.getField(delegado, "mOnDateChangeListener");
		oyente.onSelectedDayChange(calendario, agno, mes, dia);
		// Running the main looper lets the posted toast and dialog show before the latest dialog
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void elegirFranjas(int agno, int mes, int dia, int... franjas) {
		AlertDialog dialogo = pulsarDia(agno, mes, dia);
		for (int franja : franjas)
			shadowOf(dialogo).clickOnItem(franja);
		dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private TextView hueco(int i) {
		return (TextView) bajas.findViewById(HUECOS[i]);
	}

	@Test
	public void elegirUnDiaLlenaElPrimerHuecoLibre() {
		// CalendarView months are zero-based, so month 0 is the first month. The toast prints the
		// day with a 1-based month and the weekday.
		AlertDialog dialogo = pulsarDia(2027, 0, 5);
		assertEquals("5/1/2027 Martes", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Mañana", "Tarde"), Arrays.asList(shadowOf(dialogo).getItems()));
		dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming with nothing ticked leaves slot 0 empty.
		assertEquals("", hueco(0).getText().toString());
		// "Tarde" marcada y "Cancelar": el día siguiente, sin nada marcado, tampoco llena un hueco.
		dialogo = pulsarDia(2027, 0, 11);
		shadowOf(dialogo).clickOnItem(1);
		dialogo.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// "Mañana" marcada y el diálogo cerrado con atrás: tampoco cuenta.
		dialogo = pulsarDia(2027, 0, 11);
		shadowOf(dialogo).clickOnItem(0);
		dialogo.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		// This day is confirmed with no ticks. Slot 0 stays empty, which shows the ticks from the
		// cancelled dialogs were not carried over.
		elegirFranjas(2027, 0, 12);
		assertEquals("", hueco(0).getText().toString());

		// Ticking both items joins them with " y ". The slot text is built as "Weekday, d/m/yyyy:
		// slots".
		elegirFranjas(2027, 0, 5, 0, 1);
		elegirFranjas(2027, 0, 6, 1);
		assertEquals("Martes, 5/1/2027: Mañana y Tarde", hueco(0).getText().toString());
		assertEquals("Miercoles, 6/1/2027: Tarde", hueco(1).getText().toString());
		// Filled slots are made visible; unused ones stay GONE.
		assertEquals(View.VISIBLE, hueco(1).getVisibility());
		assertEquals(View.GONE, hueco(2).getVisibility());

		// Four more days fill slots 2 to 5, so all six are now full.
		for (int dia = 7; dia <= 10; dia++)
			elegirFranjas(2027, 0, dia, 0);
		assertEquals("Domingo, 10/1/2027: Mañana", hueco(5).getText().toString());
		// A seventh day with all six slots full only shows the refusal toast.
		elegirFranjas(2027, 0, 11, 0);
		assertEquals("No  se pueden seleccionar mas días de baja", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pulsarUnHuecoLlenoPermiteAnularlo() {
		elegirFranjas(2027, 0, 5, 0);
		elegirFranjas(2027, 0, 6, 1);

		// Tapping a filled slot asks for confirmation, with the slot's own text inside the title.
		hueco(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("¿Desea cancelar la baja del Martes, 5/1/2027: Mañana?", shadowOf(dialogo).getTitle().toString());
		// The negative button keeps the absence unchanged.
		dialogo.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Martes, 5/1/2027: Mañana", hueco(0).getText().toString());

		hueco(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button clears the slot's text and hides it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", hueco(0).getText().toString());
		assertEquals(View.GONE, hueco(0).getVisibility());

		// The new pick goes back into slot 0 while slot 1 is still full. The first empty slot is
		// reused rather than a new one being appended.
		elegirFranjas(2027, 0, 8, 1);
		assertEquals("Viernes, 8/1/2027: Tarde", hueco(0).getText().toString());
	}

	@Test
	public void girarLaPantallaConUnDialogoAbiertoNoLoPierde() {
		AlertDialog dialogo = pulsarDia(2027, 0, 5);
		shadowOf(dialogo).clickOnItem(0);
		// The dialog object taken before the rotation must still confirm into the same activity
		// afterwards.
		girar();
		dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Martes, 5/1/2027: Mañana", hueco(0).getText().toString());

		hueco(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		girar();
		// After rotating, the confirmation opened by tapping the slot is still the latest dialog
		// and still works.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, hueco(0).getVisibility());
	}

	/**
	 * Builds a rotated configuration by swapping the orientation and the width and height in dp.
	 * assertSame proves the controller kept the same instance instead of recreating it.
	 */
	private void girar() {
		Configuration actual = bajas.getResources().getConfiguration();
		Configuration girada = new Configuration(actual);
		girada.orientation = actual.orientation == Configuration.ORIENTATION_LANDSCAPE ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
		girada.screenWidthDp = actual.screenHeightDp;
		girada.screenHeightDp = actual.screenWidthDp;
		controlador.configurationChange(girada);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(bajas, controlador.get());
	}

	@Test
	public void enviarGuardaLasBajasYPreparaElCorreo() {
		elegirFranjas(2027, 0, 5, 0);
		elegirFranjas(2027, 0, 6, 0, 1);
		// Send reads the filled slots, stores one row per slot and starts a chooser.
		bajas.findViewById(R.id.ButtonEnviarEmail).performClick();

		Intent selector = shadowOf(bajas).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
		// The chooser carries the real email intent inside EXTRA_INTENT.
		Intent correo = selector.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Arrays.asList(Constants.EMAILFBM), Arrays.asList(correo.getStringArrayExtra(Intent.EXTRA_EMAIL)));
		assertEquals("juanito: Baja", correo.getStringExtra(Intent.EXTRA_SUBJECT));
		// Each slot becomes one body line with a "  -" prefix.
		assertTrue(correo.getStringExtra(Intent.EXTRA_TEXT).contains("\n  -Miercoles, 6/1/2027: Mañana y Tarde"));
		assertEquals(2f, Escenario.numero(bajas, "SELECT COUNT(*) FROM Bajas WHERE dni = ?", Escenario.DNI), 0);
		assertEquals(1f, Escenario.numero(bajas, "SELECT COUNT(*) FROM Bajas WHERE fecha = ? AND franjaHoraria = ?", "6/1/2027", "Mañana y Tarde"), 0);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void laListaMuestraSoloLasBajasDelArbitro() {
		elegirFranjas(2027, 0, 5, 1);
		// Sending stores this referee's single absence.
		bajas.findViewById(R.id.ButtonEnviarEmail).performClick();
		SQLiteDatabase db = new MatchDBHelper(bajas).getWritableDatabase();
		// A row for another DNI goes straight into the table, so the list must filter it out.
		ContentValues otro = new ContentValues();
		otro.put("dni", "87654321X");
		otro.put("fecha", "1/2/2027");
		otro.put("franjaHoraria", "Tarde");
		db.insert("Bajas", null, otro);
		db.close();

		// Clearing the queue leaves the list button's intent as the only next started activity.
		shadowOf(bajas).clearNextStartedActivities();
		View enviar = bajas.findViewById(R.id.ButtonEnviarEmail);
		ViewGroup botones = (ViewGroup) enviar.getParent();
		// The list button is reached as the sibling right after the send button.
		botones.getChildAt(botones.indexOfChild(enviar) + 1).performClick();
		Intent intent = shadowOf(bajas).getNextStartedActivity();
		assertEquals(AllBajasActivity.class.getName(), intent.getComponent().getClassName());
		// The list is built from the intent the button started.
		AllBajasActivity lista = Robolectric.buildActivity(AllBajasActivity.class, intent).setup().get();
		assertEquals(1, lista.getListAdapter().getCount());
		Map<String, String> fila = (Map<String, String>) lista.getListAdapter().getItem(0);
		assertEquals("5/1/2027", fila.get("fecha"));
		assertEquals("Tarde", fila.get("franjaHoraria"));

		// Sin árbitro guardado en las preferencias la lista sale vacía.
		bajas.getSharedPreferences("MisPreferencias", 0).edit().clear().commit();
		assertEquals(0, Robolectric.buildActivity(AllBajasActivity.class).setup().get().getListAdapter().getCount());
	}

	@Test
	public void elTextoDeUnHuecoSeParteEnFechaYFranja() {
		// The test expects the date to be taken from between the weekday comma and the colon, and
		// the time slots from after the colon.
		Baja baja = new Baja();
		Baja.dividirCamposBaja("Martes, 5/1/2027: Mañana y Tarde", baja);
		assertEquals("5/1/2027", baja.getFechaBaja());
		assertEquals("Mañana y Tarde", baja.getFranjaHoraria());
	}
}
