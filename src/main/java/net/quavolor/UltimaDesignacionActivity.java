package net.quavolor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.quavolor.util.Methods;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Formatter;
import java.util.HashMap;

/**
 * Lists the logged-in referee's matches between the previous and the next Wednesday. Tapping a
 * match opens its detail screen with every field passed as a string extra.
 */
public class UltimaDesignacionActivity extends SuperListActivity{
	
	private InterstitialAd interstitialAd;
	
	//Creo un ArrayList en el que guardare cada HashMap que este de cada partido
	ArrayList<HashMap<String, String>> listAdapterMatches;
	
	//variables para la base de datos, campos que utilizare para sacar los datos
	//de la BBDD pero en formato String
	String[] camposBBDD=new String[]{"codigo", "fecha", "fechaFormat", "diaSemana", "equipoLocal", "equipoVisitante",
			"campo", "telfCampo", "direccion", "localidad", "categoria", "categoriaCompleta",
			"arbitro1", "telfArbitro1", "arbitro2", "telfArbitro2", "anotador", "telfAnotador", "crono", "telfCrono",
			"s24", "telfS24", "ayudante", "telfAyudante", "importeTotal"};
	
	//Campos de la interfaz, donde se mostrara el resultado de la busqueda
	int[] camposInterface=new int[]{ R.id.TxtCodigo, R.id.TxtFecha, R.id.TxtFechaFormat, R.id.TxtDia, R.id.TxtEquipoLocal,
			R.id.TxtEquipoVisitante, R.id.TxtCampo, R.id.TxtTelfCampo, R.id.TxtDireccion, R.id.TxtLocalidad, R.id.TxtCategoria,
			R.id.TxtCategoriaCompleta, R.id.TxtArbitro1, R.id.TxtTelfArbitro1, R.id.TxtArbitro2, R.id.TxtTelfArbitro2,
			R.id.TxtAnotador, R.id.TxtTelfAnotador, R.id.TxtCrono, R.id.TxtTelfCrono, R.id.TxtS24, R.id.TxtTelfS24,
			R.id.TxtAyudante, R.id.TxtTelfAyudante, R.id.TxtImporte};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumido=false;
		// Back always opens a new MainActivity and finishes this one. Returning true stops the
		// default back handling from also running.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//Al pulsar el boton ATRAS del movil
			//me lleva de nuevo a la pantalla de MainActivity
			Intent m=new Intent(this, MainActivity.class);
			startActivity(m);
			
			// Cerramos la Activity
			finish();
			consumido=true;
		}else{
			consumido=super.onKeyDown(keyCode, event);
		}

		return consumido;
	}
	
	/* Al crearse la activity se hace una llamada directamente a esta función onCreate,
	 * de esta manera se obtienen cual sera la siguiente jornada arbitral
	 */
@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.ultima_designacion_activity);
	
	// The ad is requested at creation so it may be ready by the time a match is tapped.
	interstitialAd = new InterstitialAd(this);
    interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
    AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("YOUR_TEST_DEVICE_ID_1").addTestDevice("YOUR_TEST_DEVICE_ID_2").build();
    interstitialAd.loadAd(adRequest);
	
	//Cargo en una variable el dni del arbitro que se logueo en el programa
	SharedPreferences dnis=getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
	// getString returns "" when no dni was saved, so the query finds no matches.
	String DNI=dnis.getString("dni", "");
	
	String miercolesAnt=calcularMiercoles(0);
	String miercolesSig=calcularMiercoles(1);
	
	//Estas lineas son para conectarme con la base de datos para consultar los partidos
	MatchDBHelper usdbh=new MatchDBHelper(this.getBaseContext());
	SQLiteDatabase db=usdbh.getReadableDatabase();
	
	//Consulto los partidos del arbitro cuya fecha esta entre los dos miercoles calculados
	Cursor c=db.query("Match", camposBBDD, "dni=? AND fechaFormat BETWEEN ? and ?", new String[]{DNI, miercolesAnt, miercolesSig}, null, null, "fechaFormat");
	
	//
	//*************** AQUI CARGO LOS DATOS EN UN ARRAYLIST DE PARTIDOS Y LUEGO LOS LLEVO AL LIST ADAPTER******************
	//
	
	//Creo un ArrayList para guardar en cada posición del mismo uno de los partidos donde soy arbitro
	ArrayList<Match> listMatches=new ArrayList<Match>();

	//Si el cursor se pudo mover al primer registro correctamente
	if (c.moveToFirst()) {
		//recorro c para todo lo que coincida con la consulta hecha
		//y cargo en un Match nuevo todo lo que hay en el registro, esto lo añado al arrayList,
		//de modo que en cada iteración del bucle se obtiene un partido diferente
		do {
			// Column indexes follow the order of camposBBDD. Reordering that array shifts every
			// getX index below.
			int codigo=c.getInt(0);
			String fecha=c.getString(1);
			String fechaFormat=c.getString(2);
			String dia=c.getString(3);
			String equipoA=c.getString(4);
			String equipoB=c.getString(5);
			String campo=c.getString(6);
	 		int telfCampo=c.getInt(7);
	 		String direccion=c.getString(8);
	 		String localidad=c.getString(9);
	 		String categoria=c.getString(10);
	 		String categoriaC=c.getString(11);
			String arbitro1=c.getString(12);
			int telfArbitro1=c.getInt(13);
			String arbitro2=c.getString(14);
			int telfArbitro2=c.getInt(15);
			String anotador=c.getString(16);
			int telfAnotador=c.getInt(17);
			String crono=c.getString(18);
			int telfCrono=c.getInt(19);
			String s24=c.getString(20);
			int telfS24=c.getInt(21);
			String ayudante=c.getString(22);
			int telfAyudante=c.getInt(23);
			Float importe=c.getFloat(24);
			//En la posicion 0 tengo el ID de la BBDD
			//en la posicion 1 tengo la fecha en String
			//en la posicion 2 tengo la fecha formateada
			//en la posicion 3 tengo el dia de la semana (lunes, martes...).
			//en la 4 tengo el equipoLocal
			//en la 5 tengo equipoVisitante
			//en la 6 tengo el campo
			//en la 7 tengo el telf del campo
			//en la 8 tengo direccion del campo
			//en la 9 la localidad
			//en la 10 tengo el nombre de la CATEG en corto (mini2a)
			//en la 11 tengo la categoria con un nombre grande (minibasket 2ª division)
			//en la 12 nombre y apellidos del arbitro1
			//en la 13 telefono del arbitro1
			//en la 14 nombre y apellidos del arbitro2
			//en la 15 telefono del arbitro2
			//en la 16 nombre y apellidos del anotador
			//en la 17 telefono del anotador
			//en la 18 nombre y apellidos del cronometrador
			//en la 19 telefono del cronometrador
			//en la 20 nombre y apellidos del operador24s
			//en la 21 telefono del operador24s
			//en la 22 nombre y apellidos del ayudante24s
			//en la 23 telefono del ayudante24s
			//en la ultima posicion (24) el importe por dicho partido

			//Creo un objeto Match vacio, al que posteriormente se lo metere todo el contenido del cursor
			Match match=new Match();
			// The amount is passed through Methods.Redondear before it is stored in the Match.
			match.setInfoGeneralMatch(codigo, fecha, fechaFormat, dia, equipoA, equipoB, campo, telfCampo,
					direccion, localidad, categoria, categoriaC, arbitro1, telfArbitro1, arbitro2, telfArbitro2, anotador, telfAnotador,
					crono, telfCrono, s24, telfS24, ayudante, telfAyudante, Methods.Redondear(importe));
			
			//Añado cada partido al ArrayList de Partidos
			listMatches.add(match);
			
		} while(c.moveToNext());
	}
	System.out.println("ANTES DE SI TENGO DATOS");
	//Ahora tengo todos los partidos entre los dos miercoles calculados
	//recorro el array de partidos y los voy cargando en un HashMap para añadirlo al ArrayList
	listAdapterMatches=new ArrayList<HashMap<String, String>>();

	for(Match match:listMatches){
		//Para cada posición del ArrayList parsear su contenido en un HashMap
		String[] stringMatch=match.getAttributesString();
		System.out.println("ENtro en el for");
		HashMap<String, String> adapterMatch = new HashMap<String, String>();
		
		// stringMatch positions mirror camposBBDD. These keys must match camposBBDD because the
		// adapter looks values up by those names.
		adapterMatch.put("codigo", stringMatch[0]);
		adapterMatch.put("fecha", stringMatch[1]);
		adapterMatch.put("fechaFormat", stringMatch[2]);
		adapterMatch.put("diaSemana", stringMatch[3]);
		adapterMatch.put("equipoLocal", stringMatch[4]);
		adapterMatch.put("equipoVisitante", stringMatch[5]);
		adapterMatch.put("campo", stringMatch[6]);
		adapterMatch.put("telfCampo", stringMatch[7]);
		adapterMatch.put("direccion", stringMatch[8]);
		adapterMatch.put("localidad", stringMatch[9]);
		adapterMatch.put("categoria", stringMatch[10]);
		adapterMatch.put("categoriaCompleta", stringMatch[11]);
		adapterMatch.put("arbitro1", stringMatch[12]);
		adapterMatch.put("telfArbitro1", stringMatch[13]);
		adapterMatch.put("arbitro2", stringMatch[14]);
		adapterMatch.put("telfArbitro2", stringMatch[15]);
		adapterMatch.put("anotador", stringMatch[16]);
		adapterMatch.put("telfAnotador", stringMatch[17]);
		adapterMatch.put("crono", stringMatch[18]);
		adapterMatch.put("telfCrono", stringMatch[19]);
		adapterMatch.put("s24", stringMatch[20]);
		adapterMatch.put("telfS24", stringMatch[21]);
		adapterMatch.put("ayudante", stringMatch[22]);
		adapterMatch.put("telfAyudante", stringMatch[23]);
		adapterMatch.put("importeTotal", stringMatch[24]);
		
		//Añado el HashMap a la ListaPartidos, que es donde residen todos los mapeos
		//de los partidos
		listAdapterMatches.add(adapterMatch);
	}
	  
	//llevo la lista de Match a el ListAdapter
	SimpleAdapter ListadoAdapter = new SimpleAdapter(this, listAdapterMatches, R.layout.partido, camposBBDD, camposInterface);
	
	//Añado a la lista los datos del ListAdapter
	setListAdapter(ListadoAdapter);
	// The list already holds its own HashMaps, so closing the database does not empty the list.
	c.close();
	db.close();

}

@Override protected void onListItemClick(ListView l, View v, int position, long id) {
super.onListItemClick(l, v, position, id);
Intent i=new Intent(this, PartidoDetallado.class);
// position indexes listAdapterMatches directly because that list backs the adapter in the same
// order.
i.putExtra("codigo", listAdapterMatches.get(position).get("codigo"));
i.putExtra("fecha", listAdapterMatches.get(position).get("fecha"));
i.putExtra("fechaFormat", listAdapterMatches.get(position).get("fechaFormat"));
i.putExtra("diaSemana", listAdapterMatches.get(position).get("diaSemana"));
i.putExtra("equipoLocal", listAdapterMatches.get(position).get("equipoLocal"));
i.putExtra("equipoVisitante", listAdapterMatches.get(position).get("equipoVisitante"));
i.putExtra("campo", listAdapterMatches.get(position).get("campo"));
i.putExtra("telfCampo", listAdapterMatches.get(position).get("telfCampo"));
i.putExtra("direccion", listAdapterMatches.get(position).get("direccion"));
i.putExtra("localidad", listAdapterMatches.get(position).get("localidad"));
i.putExtra("categoria", listAdapterMatches.get(position).get("categoria"));
i.putExtra("categoriaCompleta", listAdapterMatches.get(position).get("categoriaCompleta"));
i.putExtra("arbitro1", listAdapterMatches.get(position).get("arbitro1"));
i.putExtra("telfArbitro1", listAdapterMatches.get(position).get("telfArbitro1"));
i.putExtra("arbitro2", listAdapterMatches.get(position).get("arbitro2"));
i.putExtra("telfArbitro2", listAdapterMatches.get(position).get("telfArbitro2"));
i.putExtra("anotador", listAdapterMatches.get(position).get("anotador"));
i.putExtra("telfAnotador", listAdapterMatches.get(position).get("telfAnotador"));
i.putExtra("crono", listAdapterMatches.get(position).get("crono"));
i.putExtra("telfCrono", listAdapterMatches.get(position).get("telfCrono"));
i.putExtra("s24", listAdapterMatches.get(position).get("s24"));
i.putExtra("telfS24", listAdapterMatches.get(position).get("telfS24"));
i.putExtra("ayudante", listAdapterMatches.get(position).get("ayudante"));
i.putExtra("telfAyudante", listAdapterMatches.get(position).get("telfAyudante"));
i.putExtra("importeTotal", listAdapterMatches.get(position).get("importeTotal"));
// The detail screen starts first. The interstitial only appears if it has finished loading;
// otherwise nothing is shown.
startActivity(i); displayInterstitial();
}

//Esta función calcula un miercoles a partir de hoy y lo devuelve como String «YYYY-MM-dd»
//con 0 se restan dias a la fecha actual (MIERCOLESANT)
//con 1 se suman dias a la fecha actual (MIERCOLESSIG)
//las dos fechas se comparan despues con el BETWEEN de la consulta
public String calcularMiercoles(int sigOant){

	//Estas lineas se usan para calcular cuando es el miercoles SIGUIENTE/ANTERIOR
	Calendar calendario=Calendar.getInstance();
	long hoyMiliseg= calendario.getTimeInMillis();
	long miercolesMiliseg = 0;
	// Any value other than 0 or 1 leaves miercolesMiliseg at 0, which is the epoch, not a
	// Wednesday.
	if(sigOant==0){
		// The offset from Methods is taken in milliseconds and depends on DAY_OF_WEEK (1 = Sunday
		// to 7 = Saturday). The current time of day is kept, but only the date fields are used
		// below.
		miercolesMiliseg = hoyMiliseg
        - Methods.restarDias(calendario.get(Calendar.DAY_OF_WEEK));
	}else if(sigOant==1){
		miercolesMiliseg = hoyMiliseg
                + Methods.sumarDias(calendario.get(Calendar.DAY_OF_WEEK));
	}

	Calendar calMiercoles= Calendar.getInstance();
	calMiercoles.setTimeInMillis(miercolesMiliseg);
	
	//Aqui es donde se realiza la conversión de la fecha antes calculada a un String en formato «YYYY-MM-dd»
	//***De esta manera tengo definidas dos formateadores
	Formatter fmt1=new Formatter();
	Formatter fmt2=new Formatter();
	//Aqui concateno el mes al año y al dia, obteniendo un String listo para usar con la base de datos
	String miercolesString=new StringBuilder().append(calMiercoles.get(Calendar.YEAR)).append("-").append(fmt1.format("%02d", calMiercoles.get(Calendar.MONTH)+1)).append("-").append(fmt2.format("%02d", calMiercoles.get(Calendar.DAY_OF_MONTH))).toString();
	
	return miercolesString;
}

/**
 * This does nothing when the ad is not loaded yet, so the call is harmless to repeat.
 */
public void displayInterstitial() {
    if (interstitialAd.isLoaded()) {
    	interstitialAd.show();
    }
}
}
