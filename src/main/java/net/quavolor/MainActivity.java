/*
 * Login screen for the app. On start it begins loading an interstitial ad, makes sure the database
 * tables exist and wires the nick, DNI and city fields. When the stored "recordar" flag is true,
 * it refills those fields from SharedPreferences. The button's listener saves the checkbox state,
 * then checks nick, DNI and city in that order and shows a toast for the first one that fails. On
 * success it hands an Arbitro to Arbitro.dataArbitro, opens CargaUltimaDesignacion, finishes this
 * screen and shows the ad if it has loaded.
 */
package net.quavolor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.aeat.valida.Validador;
import com.quavolor.util.Constants;
import com.quavolor.util.Methods;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Registers itself as the city field's TextWatcher, and only afterTextChanged does any work.
 */
public class MainActivity extends SuperActivity  implements TextWatcher {
	private static final String LOG_TAG = null;
	private EditText txtNombre, txtDni;
	private AutoCompleteTextView txtCiudad;
	private  Button button ;
	private  ArrayAdapter<String> adapter ;
	private SharedPreferences prefs ;
	private SharedPreferences.Editor prefsEditor;
	private String dniPref,nomGuerraPref,localidadPref;
	private Boolean recordarPref;
	private CheckBox cbRecordar;
	private InterstitialAd interstitialAd;
 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		//PUBLICIDAD
		// Create the interstitial.
	  
	    interstitialAd = new InterstitialAd(this); 
	    // The ad unit must be set before loadAd is called. Loading runs asynchronously, so the ad
	    // may still be loading when the button is pressed.
	    interstitialAd.setAdUnitId(Constants.AD_UNIT_ID); 
	    
	    // Request para el interstitial
	    AdRequest adRequestIntersitial = new AdRequest.Builder()
	        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	    	.addTestDevice("TEST_DEVICE_ID_1")
	    	.addTestDevice("TEST_DEVICE_ID_2")	        
	        .build();

	    // Begin loading your interstitial.
	    interstitialAd.loadAd(adRequestIntersitial);

	
		
		
		// Seteamos la base de datos matchDB
		MatchDBHelper mdbh = new MatchDBHelper(this, Constants.DATABASE_NAME, null, Constants.DBVERSION);
		SQLiteDatabase db = mdbh.getWritableDatabase();
		// Every CREATE statement uses IF NOT EXISTS, so this repeat call leaves existing tables
		// and their rows alone and only creates any table that is absent.
		mdbh.onCreate(db);
		db.close();

		txtNombre = (EditText) findViewById(R.id.TxtNombre);
		txtDni = (EditText) findViewById(R.id.TxtDni) ;
		txtCiudad = (AutoCompleteTextView) findViewById(R.id.TxtCiudad) ;
		button = (Button) findViewById(R.id.Button1); 
		cbRecordar=(CheckBox) findViewById(R.id.checkBoxRecordar); 
		
		button.setEnabled(true);
		
		// The suggestions come from the same Constants.CIUDADES list that the click handler later
		// checks the city against.
		adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,Constants.CIUDADES);
		txtCiudad.setAdapter(adapter);
		txtCiudad.addTextChangedListener(this);

		System.out.println("localidad[" + txtCiudad.getText().toString() + "]");

		// Recupero las preferencias 
		prefs = this.getSharedPreferences("MisPreferencias",Context.MODE_PRIVATE);
		// The editor is kept in a field for the click listener, and each commit there writes
		// synchronously.
		prefsEditor=prefs.edit();
		// Absent keys give null for the strings and false for recordar, so on a first launch the
		// fields are not filled.
		nomGuerraPref = prefs.getString("nomGuerra", null);
		dniPref= prefs.getString("dni", null);
		localidadPref= prefs.getString("localidad", null);
		recordarPref = prefs.getBoolean("recordar", false);		

		if (recordarPref){
			// si recordar datos esta activado, cargamos las preferencias.
			txtNombre.setText(nomGuerraPref);
			txtDni.setText(dniPref);
			txtCiudad.setText(localidadPref);
			cbRecordar.setChecked(true);
		}
 
		button.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View arg0) {
				// reset() rewinds the animation, so it replays from the start on every tap.
				Animation transparente = AnimationUtils.loadAnimation(MainActivity.this,R.anim.transparencia);
				transparente.reset();
				button.startAnimation(transparente);

				// compruebo la opcion por la que el usuario desea recordar o no dicha
				// informacion en un futuro.
				if ( cbRecordar.isChecked()){
					prefsEditor.putBoolean("recordar", true);
					prefsEditor.commit();
				} else {
					prefsEditor.putBoolean("recordar", false);
					prefsEditor.commit();
				}

				Validador val = new Validador();
				String cadDni =txtDni.getText().toString();
				cadDni=cadDni.toUpperCase(); 
				// Example: "00123x" becomes "00123X"; cadDniMayus becomes "123X", while cadDni is
				// padded to "00000123X" for checkNif. Input of nine or more characters is not
				// padded.
				String cadDniMayus=cadDni.replaceFirst("^0*","");//elimino los ceros a la izquierda
				while (cadDni.length()<9 ) cadDni="0"+cadDni; //relleno con ceros a la izquierda hasta 9 caracteres
				int dniValido = val.checkNif(cadDni);

				if (!txtNombre.getText().toString().isEmpty()) {
					// A positive result from checkNif is taken as valid, and zero or less shows
					// the DNI toast.
					if (dniValido>0) { //Comprobar dni
						if (Methods.Contenido(Constants.CIUDADES,txtCiudad.getText().toString())) {
							// The Arbitro gets the uppercase DNI without leading zeros, not the
							// padded value that was checked.
							Arbitro arbitro = new Arbitro(txtNombre.getText().toString(),cadDniMayus,txtCiudad.getText().toString());
							Arbitro.dataArbitro(MainActivity.this, arbitro);
							Intent intent = new Intent (MainActivity.this, CargaUltimaDesignacion.class);
							startActivity(intent);
							// finish() closes the form, so Back from the next screen does not
							// return to it.
							finish ();
							displayInterstitial(); //anuncio publicitario
						}else{
							Toast toast1 = Toast.makeText(getApplicationContext(),"Introduzca correctamente la ciudad", Toast.LENGTH_SHORT);
							toast1.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
							toast1.show(); }//Toast
					}else{
						Toast toast1 = Toast.makeText(getApplicationContext(),"El DNI introducido no es correcto", Toast.LENGTH_SHORT);
						toast1.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
						toast1.show(); }//Toast
				}else{
					Toast toast1 = Toast.makeText(getApplicationContext(),"Debe introducir un nick", Toast.LENGTH_SHORT);
					toast1.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
					toast1.show(); } //Toast
			}  });  
	} 

//*********** Gestión publicitaria*******************
	public void displayInterstitial() {
	    // Shows the ad only if loading has completed; otherwise nothing is shown and no new load
	    // is started.
	    if (interstitialAd.isLoaded()) {
	      interstitialAd.show();
	    }
	  }
	
//*********** FIN Gestión publicitaria***************


	public void onTextChanged(CharSequence s, int start, int before, int count) { 
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {


	} 

	public void afterTextChanged(Editable s) { 
		// ArrayAdapter.getPosition gives -1 when the typed text is not exactly one of the list
		// entries.
		System.out.println("Imprimo la posicionn "+adapter.getPosition(txtCiudad.getText().toString()));
	} 

}
