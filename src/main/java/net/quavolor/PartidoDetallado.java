package net.quavolor;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavolor.util.Constants;
import com.quavolor.util.Methods;

import java.io.IOException;
import java.util.List;

/**
 * Detalles de un partido designado, con los teléfonos de contacto, el mapa del campo
 * y el envío del resultado por SMS.
 */
public class PartidoDetallado extends SuperActivity {

	private TextView txtCodigo, txtDireccion, txtLocalidad, txtTelfCampo, txtTelfArbitro1, txtTelfArbitro2, 
	txtTelfAnotador, txtTelfCrono, txtTelfS24, txtTelfAyudante;
	private EditText txtResultA, txtResultB;
	private Button button;
	private ImageView imageViewSmsArb1, imageViewSmsArb2, imageViewSmsAnotador, imageViewSmsCrono, imageViewSmsS24, 
	imageViewSmsAyudante, imageViewMaps, imageViewTelfCampo, imageViewTelfArb1, imageViewTelfArb2,
	imageViewTelfAnotador, imageViewTelfCrono, imageViewTelfS24, imageViewTelfAyudante;
	private double lon, lat;
	private List<Address> address;
	private MatchDBHelper mdbh;
	private SQLiteDatabase db;
	private Cursor c;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.partido_detallado);
		// The screen is always shown in landscape, whatever the device orientation.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		// Texview pertenecientes a la vista XML
		TextView txtEquipoLocal = 	(TextView) findViewById(R.id.TxtEquipoLocal);
		TextView txtEquipoVisitante = 	(TextView) findViewById(R.id.TxtEquipoVisitante);
		txtCodigo = 				(TextView) findViewById(R.id.TxtCodigo);
		TextView txtDia = 				(TextView) findViewById(R.id.TxtDia);
		TextView txtFecha = 			(TextView) findViewById(R.id.TxtFecha);
		TextView txtCampo = 			(TextView) findViewById(R.id.TxtCampo);
		txtTelfCampo = 				(TextView) findViewById(R.id.TxtTelfCampo);
		TextView txtCategoria = 		(TextView) findViewById(R.id.TxtCategoriaCompleta);
		txtDireccion = 				(TextView) findViewById(R.id.TxtDireccion);
		txtLocalidad = 				(TextView) findViewById(R.id.TxtLocalidad);
		TextView txtArbitro1 = 			(TextView) findViewById(R.id.TxtArbitro1);
		txtTelfArbitro1 = 			(TextView) findViewById(R.id.TxtTelfArbitro1);
		TextView txtArbitro2 = 			(TextView) findViewById(R.id.TxtArbitro2);
		txtTelfArbitro2 = 			(TextView) findViewById(R.id.TxtTelfArbitro2);
		TextView txtAnotador = 	(TextView) findViewById(R.id.TxtAnotador);
		txtTelfAnotador = 			(TextView) findViewById(R.id.TxtTelfAnotador);
		TextView txtCrono = 			(TextView) findViewById(R.id.TxtCrono);
		txtTelfCrono = 			(TextView) findViewById(R.id.TxtTelfCrono);
		TextView txtS24 = 			(TextView) findViewById(R.id.TxtS24);
		txtTelfS24 = 				(TextView) findViewById(R.id.TxtTelfS24);
		TextView txtAyudante = 		(TextView) findViewById(R.id.TxtAyudante);
		txtTelfAyudante = 			(TextView) findViewById(R.id.TxtTelfAyudante);
		TextView txtImporte = 			(TextView) findViewById(R.id.TxtImporte);
		txtResultA =	   			(EditText) findViewById(R.id.TextResultA);
		txtResultB =	   			(EditText) findViewById(R.id.TextResultB);
		button = 					(Button) findViewById(R.id.buttonSendSms);
		// ImageView pertenecientes a la vista XML
		imageViewTelfCampo =		(ImageView) findViewById(R.id.ImageViewTelfCampo);
		imageViewTelfArb1 =		(ImageView) findViewById(R.id.ImageViewTelfArb1);
		imageViewTelfArb2 = 		(ImageView) findViewById(R.id.ImageViewTelfArb2);
		imageViewTelfAnotador =  	(ImageView) findViewById(R.id.ImageViewTelfAnotador);
		imageViewTelfCrono = 		(ImageView) findViewById(R.id.ImageViewTelfCrono);
		imageViewTelfS24 = 		(ImageView) findViewById(R.id.ImageViewTelfS24);
		imageViewTelfAyudante =   	(ImageView) findViewById(R.id.ImageViewTelfAyudante);
		imageViewSmsArb1 =	   	(ImageView) findViewById(R.id.ImageViewSmsArb1);
		imageViewSmsArb2 = 		(ImageView) findViewById(R.id.ImageViewSmsArb2);
		imageViewSmsAnotador =  	(ImageView) findViewById(R.id.ImageViewSmsAnotador);
		imageViewSmsCrono = 		(ImageView) findViewById(R.id.ImageViewSmsCrono);
		imageViewSmsS24 = 		(ImageView) findViewById(R.id.ImageViewSmsS24);
		imageViewSmsAyudante =    	(ImageView) findViewById(R.id.ImageViewSmsAyudante);
		imageViewMaps = 			(ImageView) findViewById(R.id.ImageViewMaps);
		
		// The activity must be started with extras, because getExtras() returns null otherwise and
		// the lines below fail. Each key must match the one the caller put. A missing key gives
		// null, which leaves that view empty.
		final Bundle bundle = this.getIntent().getExtras();
		txtEquipoLocal.setText(bundle.getString("equipoLocal"));
		txtEquipoVisitante.setText(bundle.getString("equipoVisitante"));
		txtCodigo.setText(bundle.getString("codigo"));
		txtDia.setText(bundle.getString("diaSemana"));
		txtFecha.setText(bundle.getString("fecha"));
		txtCampo.setText(bundle.getString("campo"));
		txtTelfCampo.setText(bundle.getString("telfCampo"));
		txtCategoria.setText(bundle.getString("categoriaCompleta"));
		txtDireccion.setText(bundle.getString("direccion"));
		txtLocalidad.setText(bundle.getString("localidad"));
		txtArbitro1.setText(bundle.getString("arbitro1"));
		txtTelfArbitro1.setText(bundle.getString("telfArbitro1"));
		txtArbitro2.setText(bundle.getString("arbitro2"));
		txtTelfArbitro2.setText(bundle.getString("telfArbitro2"));
		txtAnotador.setText(bundle.getString("anotador"));
		txtTelfAnotador.setText(bundle.getString("telfAnotador"));
		txtCrono.setText(bundle.getString("crono"));
		txtTelfCrono.setText(bundle.getString("telfCrono"));
		txtS24.setText(bundle.getString("s24"));
		txtTelfS24.setText(bundle.getString("telfS24"));
		txtAyudante.setText(bundle.getString("ayudante"));
		txtTelfAyudante.setText(bundle.getString("telfAyudante"));
		txtImporte.setText(bundle.getString("importeTotal"));
	}
	
	/**
	 * Método onClick() del botón de envío: prepara un SMS con el dni, el código
	 * del partido y el resultado.
	 * @param v
	 */
	public void onClickSendSms(View v) {
		
		// The animation is reset first so the fade replays from the start on every click, even if
		// the previous run has not finished.
		Animation transparente = AnimationUtils.loadAnimation(this, R.anim.transparencia);
        transparente.reset();
        button.startAnimation(transparente);
        
        // The match code shown on screen is both the lookup key for the dni and part of the SMS
        // body.
        String codigo = txtCodigo.getText().toString();
        String resultA = txtResultA.getText().toString();
        String resultB = txtResultB.getText().toString();
        int posCol0 = 0;
        
        // A new helper and a readable database are opened on each click and closed again before
        // the SMS screen is launched.
        mdbh = new MatchDBHelper(getBaseContext());
        db = mdbh.getReadableDatabase();
        
        /*
         * Con esta query obtenemos de la tabla Match la única columna pedida ('dni'), que está
         * en la posición 0, para el partido cuyo código se indica
         */
        c = db.query("Match", new String[] { "dni" },    // Datos que queremos recibir
            	 	"codigo = ?",  					    // Condición de selección
                	new String [] {codigo},             // Valor que toma el parámetro de selección
                	null,                               // Cláusula GROUP BY
                	null,                               // Cláusula HAVING
                	null                                // Orden de obtención
            	   );
        
        // Situamos el cursor en la primera fila obtenida
        c.moveToNext();
        // Creación del Intent
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + Constants.TELFFBM));
        // Body format is "arb <dni> <codigo> <resultA> <resultB>", separated by spaces. For
        // example, code 101 with results 78 and 65 ends in "101 78 65". The dni is read here,
        // before the database is closed on the next line.
        i.putExtra("sms_body", "arb " + c.getString(posCol0) + " " + codigo + " " + resultA + " " + resultB);
        c.close();
        db.close();
        // This opens the messaging app with the number and body prefilled, and the user still has
        // to send it.
        startActivity(i);
 	}
	
	/**
	 * Método onClick() del mapa: busca la dirección del campo y abre la ruta hasta ella.
	 * 
	 * @param vi
	 */
	public void onClickMapa(View vi) {
		
		// The animation is reset so it replays from the start, as in onClickSendSms.
		Animation transparente = AnimationUtils.loadAnimation(this, R.anim.transparencia);
        transparente.reset();
        imageViewMaps.startAnimation(transparente);
		
		// Construimos la dirección completa a partir de las contenidas en las TextView 
		String direccion = txtDireccion.getText().toString()+","+txtLocalidad.getText().toString();
		
		// Accedemos a la clase Geocoder. With both fields empty only the comma is left.
		if (direccion.equals(",")){
			System.out.println("No hay dirección para buscar : (");
			Toast.makeText(this, "No hay dirección para buscar", Toast.LENGTH_SHORT).show();
			return;
		}
		else{
			System.out.println("Buscando \""+direccion+"\"");
			
			// getFromLocationName throws IOException when the lookup cannot be done, for example
			// without network. Then, as when nothing is found, the map is not opened, so that it
			// does not show 0,0 or the place of an earlier lookup.
			Geocoder geocoder = new Geocoder(getApplicationContext());
			
			try {
				// Up to three candidates are requested, but only the first one is used.
				int maxResults = 3; // máximo número de resultados que se almancenan en el objeto tipo List address
				address = geocoder.getFromLocationName(direccion, maxResults);
				if (address == null || address.isEmpty()) {
					System.out.println("No se ha encontrado la dirección : (");
					Toast.makeText(this, "No se ha encontrado la dirección", Toast.LENGTH_SHORT).show();
					return;
				} else {
					Address location = address.get(0);
					lat = location.getLatitude();
					System.out.println("Latitude:["+lat+"]");
					lon = location.getLongitude();
					System.out.println("Longitude:["+lon+"]");
				}
			} catch (IOException e) {
				System.out.println("No se ha encontrado la dirección : (");
				Toast.makeText(this, "No se ha encontrado la dirección", Toast.LENGTH_SHORT).show();
				return;
			}	
		}

		// This builds a directions URL with only the destination set. For example, lat 40.4 and
		// lon -3.7 give "...daddr=40.4,-3.7".
		String mapURL = "http://maps.google.com/maps?daddr="+lat+","+lon;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mapURL));
       	startActivity(intent);					
	}

	/**
	 * Método utilizado desde el fichero XML
	 * Realiza la llamada telefónica al campo
	 * 
	 * @param v
	 */
	public void onClickLlamadaCampo(View v) {
		
		// The handlers from here on are bound by name from the layout's onClick attributes, so
		// they must stay public, take a single View and keep their names. Methods.onClickLlamada
		// and Methods.onClickSms build the Intent from the number shown in the paired TextView.
		startActivity(Methods.onClickLlamada(this, imageViewTelfCampo, txtTelfCampo.getText()));
	}
	
	/**
	 * Método utilizado desde el fichero XML
	 * Realiza la llamada telefónica al primer árbitro
	 * 
	 * @param v
	 */
	public void onClickLlamadaArb1(View v) {
		
		startActivity(Methods.onClickLlamada(this, imageViewTelfArb1, txtTelfArbitro1.getText()));
	}
	
	/**
	 * Método utilizado desde el fichero XML
	 * Prepara un SMS para el primer árbitro
	 * 
	 * @param v
	 */
	public void onClickSmsArb1(View v) {
		
		startActivity(Methods.onClickSms(this, imageViewSmsArb1, txtTelfArbitro1.getText()));
	}
	
	/**
	 * Método utilizado desde el fichero XML
	 * Realiza la llamada telefónica al segundo árbitro
	 * 
	 * @param v
	 */
	public void onClickLlamadaArb2(View v) {
		
		startActivity(Methods.onClickLlamada(this, imageViewTelfArb2, txtTelfArbitro2.getText()));
	}
	
	/**
	 * Método utilizado desde el fichero XML
	 * Prepara un SMS para el segundo árbitro
	 * 
	 * @param v
	 */
	public void onClickSmsArb2(View v) {
		
		startActivity(Methods.onClickSms(this, imageViewSmsArb2, txtTelfArbitro2.getText()));
	}

	/**
	 * Método utilizado desde el fichero XML
	 * Realiza la llamada telefónica al anotador
	 * 
	 * @param v
	 */
	public void onClickLlamadaAnotador(View v) {
		
		startActivity(Methods.onClickLlamada(this, imageViewTelfAnotador, txtTelfAnotador.getText()));
	}
	
	/**
	 * Método utilizado desde el fichero XML
	 * Prepara un SMS para el anotador
	 * 
	 * @param v
	 */
	public void onClickSmsAnotador(View v) {
		
		startActivity(Methods.onClickSms(this, imageViewSmsAnotador, txtTelfAnotador.getText()));
	}
	
	/**
	 * Método utilizado desde el fichero XML
	 * Realiza la llamada telefónica al cronometrador
	 * 
	 * @param v
	 */
	public void onClickLlamadaCrono(View v) {
		
		startActivity(Methods.onClickLlamada(this, imageViewTelfCrono, txtTelfCrono.getText()));
	}
	
	/**
	 * Método utilizado desde el fichero XML
	 * Prepara un SMS para el cronometrador
	 * 
	 * @param v
	 */
	public void onClickSmsCrono(View v) {
		
		startActivity(Methods.onClickSms(this, imageViewSmsCrono, txtTelfCrono.getText()));
	}
	
	/**
	 * Método utilizado desde el fichero XML
	 * Realiza la llamada telefónica al operador de 24 segundos
	 * 
	 * @param v
	 */
	public void onClickLlamadaS24(View v) {
		
		startActivity(Methods.onClickLlamada(this, imageViewTelfS24, txtTelfS24.getText()));
	}
	
	/**
	 * Método utilizado desde el fichero XML
	 * Prepara un SMS para el operador de 24 segundos
	 * 
	 * @param v
	 */
	public void onClickSmsS24(View v) {
		
		startActivity(Methods.onClickSms(this, imageViewSmsS24, txtTelfS24.getText()));
	}
	
	/**
	 * Método utilizado desde el fichero XML
	 * Realiza la llamada telefónica al ayudante
	 * 
	 * @param v
	 */
	public void onClickLlamadaAyudante(View v) {
		
		startActivity(Methods.onClickLlamada(this, imageViewTelfAyudante, txtTelfAyudante.getText()));
	}
	
	/**
	 * Método utilizado desde el fichero XML
	 * Prepara un SMS para el ayudante
	 * 
	 * @param v
	 */
	public void onClickSmsAyudante(View v) {
		
		startActivity(Methods.onClickSms(this, imageViewSmsAyudante, txtTelfAyudante.getText()));
	}
}
