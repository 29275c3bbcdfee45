/*
 * Login tests plus two helpers that the other test classes reuse. abrirLogin launches the app's
 * launcher activity. entrar fills the form, taps Entrar and returns the intent started next. The
 * tests check how the DNI is normalised and remembered, how invalid input is rejected, and that
 * stored data for a known DNI overrides new input.
 */
package net.quavolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	static MainActivity abrirLogin() {
		Application app = RuntimeEnvironment.getApplication();
		// Resolving the package's launcher intent checks that MainActivity is the activity the app
		// opens with.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
	}

	/** Rellena el login, pulsa Entrar y devuelve la pantalla que se abre (o null). */
	static Intent entrar(MainActivity login, String nick, String dni, String ciudad, boolean recordar) {
		((TextView) login.findViewById(R.id.TxtNombre)).setText(nick);
		((TextView) login.findViewById(R.id.TxtDni)).setText(dni);
		((TextView) login.findViewById(R.id.TxtCiudad)).setText(ciudad);
		((CheckBox) login.findViewById(R.id.checkBoxRecordar)).setChecked(recordar);
		login.findViewById(R.id.Button1).performClick();
		// This consumes the started intent and is null when validation stops the login.
		return shadowOf(login).getNextStartedActivity();
	}

	/**
	 * The same preferences file that BajasTest clears to drop the saved referee.
	 */
	static SharedPreferences preferencias(Activity a) {
		return a.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
	}

	@Test
	public void unArbitroEntraYLaSiguienteVezSeRecuerdanSusDatos() {
		MainActivity login = abrirLogin();
		// The test expects the leading zero to be dropped and the letter uppercased before the DNI
		// is stored.
		Intent siguiente = entrar(login, "juanito", "01234567l", "Madrid", true);

		assertEquals(CargaUltimaDesignacion.class.getName(), siguiente.getComponent().getClassName());
		assertTrue(login.isFinishing());
		SharedPreferences prefs = preferencias(login);
		assertEquals("1234567L", prefs.getString("dni", null));
		assertEquals("juanito", prefs.getString("nomGuerra", null));
		assertEquals("Madrid", prefs.getString("localidad", null));
		// The nick is also stored in the database under the normalised DNI.
		assertEquals("juanito", Arbitro.consultarNick(login, "1234567L"));

		MainActivity otraVez = abrirLogin();
		assertEquals("juanito", ((TextView) otraVez.findViewById(R.id.TxtNombre)).getText().toString());
		assertEquals("1234567L", ((TextView) otraVez.findViewById(R.id.TxtDni)).getText().toString());
		assertEquals("Madrid", ((TextView) otraVez.findViewById(R.id.TxtCiudad)).getText().toString());
		// Ticking recordar makes the next launch prefill every field.
		assertTrue(((CheckBox) otraVez.findViewById(R.id.checkBoxRecordar)).isChecked());
	}

	@Test
	public void unNickVacioUnDniMalOUnaCiudadDesconocidaNoEntran() {
		MainActivity login = abrirLogin();
		assertNull(entrar(login, "", "12345678Z", "Madrid", false));
		assertEquals("Debe introducir un nick", ShadowToast.getTextOfLatestToast());
		assertNull(entrar(login, "juanito", "12345678A", "Madrid", false));
		assertEquals("El DNI introducido no es correcto", ShadowToast.getTextOfLatestToast());
		// This attempt ends on the city check with an unknown city.
		assertNull(entrar(login, "juanito", "X1234567L", "Narnia", false));
		assertEquals("Introduzca correctamente la ciudad", ShadowToast.getTextOfLatestToast());
		// No rejected attempt saves anything to preferences.
		assertNull(preferencias(login).getString("dni", null));

		MainActivity otraVez = abrirLogin();
		assertEquals("", ((TextView) otraVez.findViewById(R.id.TxtNombre)).getText().toString());
	}

	@Test
	public void losDatosGuardadosDeUnArbitroExistenteMandan() {
		MainActivity login = abrirLogin();
		Arbitro.dataArbitro(login, new Arbitro("viejo", "12345678Z", "Getafe"));
		Arbitro arbitro = new Arbitro("nuevo", "12345678Z", "Madrid");
		// The DNI already has a stored referee, so the new object takes the stored nick, and the
		// preferences keep the earlier locality and nick.
		Arbitro.dataArbitro(login, arbitro);

		assertEquals("viejo", arbitro.getNombreGuerra());
		assertEquals("Getafe", preferencias(login).getString("localidad", null));
		assertEquals("viejo", preferencias(login).getString("nomGuerra", null));
	}
}
