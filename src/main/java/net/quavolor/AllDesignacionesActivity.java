/*
 * Lists the matches of the referee whose dni is stored in "MisPreferencias", read from the Match
 * table and sorted by fechaFormat, together with the total of their amounts. Tapping either date
 * label sets fechaIoF and opens DatePickerFragment, whose onDateSet writes the chosen day into
 * that label through updateDisplay. The filter button then queries again between the two label
 * texts and rebuilds the adapter. arrayHashMap turns each cursor row into a Match and then into a
 * map keyed by column name, kept in listAdapterMatches so onListItemClick can hand the tapped row
 * to PartidoDetallado, after which a preloaded interstitial ad is shown if ready.
 */
package net.quavolor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.quavolor.util.Methods;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Formatter;
import java.util.HashMap;

public class AllDesignacionesActivity extends SuperListActivity {
	
	/**
	 * Hold the chosen start and end dates; their text is also used directly as the bounds of the
	 * filter query.
	 */
	private TextView txtFechaInicio;
	private TextView txtFechaFin;
	/**
	 * Written by DatePickerFragment.onDateSet just before updateDisplay reads them; mMonth keeps
	 * the picker's zero-based month.
	 */
	private int mYear;
	private int mMonth;
    private int mDay;
    static final int DATE_DIALOG_ID = 0;
    /**
     * Empty until a date label is tapped; each tap sets it to "inicio" or "fin" before the dialog
     * opens, so onDateSet knows which label to fill.
     */
    private String fechaIoF;
    private Button button;
    private CalendarView cal;
    private AlertDialog dateDialog;
    public static Calendar mCalendar;


	private SimpleDateFormat sdf;
	private TextView txtValorImporteTotal;
	public Activity activity;
	/**
	 * These three are reassigned on every filter and closed once the adapter has been built from
	 * the cursor.
	 */
	private MatchDBHelper mdbh;
	private String taskDate;
	private SQLiteDatabase db;
	private Cursor c;
	private Long taskDateLong;
	private InterstitialAd interstitialAd;
	private Bundle bundle;
	
	/**
	 * Order matters: arrayHashMap reads columns by index 0 to 24, and SimpleAdapter pairs each key
	 * with the view id at the same position in camposInterface, so both arrays must keep the same
	 * length and order.
	 */
	String[] camposBBDD = new String[] {"codigo", "fecha", "fechaFormat", "diaSemana", "equipoLocal", "equipoVisitante", 
  		  "campo", "telfCampo", "direccion", "localidad", "categoria", "categoriaCompleta", "arbitro1", "telfArbitro1", "arbitro2", "telfArbitro2", 
		  "anotador", "telfAnotador", "crono", "telfCrono", "s24", "telfS24", "ayudante", "telfAyudante", "importeTotal"};

  int[] camposInterface = new int[] {R.id.TxtCodigo, R.id.TxtFecha, R.id.TxtFechaFormat, R.id.TxtDia, R.id.TxtEquipoLocal, R.id.TxtEquipoVisitante, 
		  R.id.TxtCampo, R.id.TxtTelfCampo, R.id.TxtDireccion, R.id.TxtLocalidad, R.id.TxtCategoria, R.id.TxtCategoriaCompleta, R.id.TxtArbitro1, R.id.TxtTelfArbitro1,
		  R.id.TxtArbitro2, R.id.TxtTelfArbitro2, R.id.TxtAnotador, R.id.TxtTelfAnotador, R.id.TxtCrono, R.id.TxtTelfCrono, R.id.TxtS24, R.id.TxtTelfS24, 
		  R.id.TxtAyudante, R.id.TxtTelfAyudante, R.id.TxtImporte};

	/**
	 * Holds the list behind the adapter now shown; it is replaced on every rebuild so a list
	 * position always indexes the row on screen.
	 */
	ArrayList<HashMap<String, String>> listAdapterMatches;

	/**
	 * Back starts MainActivity and finishes this one, returning true so the default back handling
	 * does not also run; every other key goes to the superclass.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean result;

    	if (keyCode == KeyEvent.KEYCODE_BACK)
    	  {   

    		Intent goMain = new Intent(this, MainActivity.class);
    		startActivity(goMain);
    		finish();
    	    result = true;
    	  }
    	else
    	  result = super.onKeyDown(keyCode, event);

    	return result;
    }
	
    @Override

    public void onCreate(Bundle savedInstanceState) {       

        super.onCreate(savedInstanceState);

        setContentView(R.layout.all_designaciones_activity);
        
        // The ad is requested at creation so it may be loaded by the time a row is tapped;
        // displayInterstitial skips it otherwise.
        interstitialAd = new InterstitialAd(this);
		// Defie tu ID de AdMob aqui:
		interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		// Crea la solicitud de anuncio.
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.addTestDevice("TEST_DEVICE_ID_1")
		.addTestDevice("TEST_DEVICE_ID_2")
		.build();
				

		// Comienza cargar el superintersticial.
		interstitialAd.loadAd(adRequest);
        
        // With no stored dni this is "", so the queries and totals look for rows with an empty
        // dni.
        SharedPreferences nick = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        final String dni = nick.getString("dni", "");
        
        txtValorImporteTotal = (TextView) findViewById(R.id.TxtValorImporteTotal);
        
        txtFechaInicio = (TextView) findViewById(R.id.TxtFechaInicio);
		txtFechaFin = (TextView) findViewById(R.id.TxtFechaFin);
		
		fechaIoF = "";        

		txtFechaInicio.setOnClickListener(new View.OnClickListener( )
		{
			public void onClick( View v )
			{					
				fechaIoF = "inicio"; 
				showDatePickerDialog( v );					
			}
		});
		txtFechaFin.setOnClickListener(new View.OnClickListener( )
		{
			public void onClick( View v )
			{						
				fechaIoF = "fin";
				showDatePickerDialog( v );					
			}
		});

		
		
		mdbh= new MatchDBHelper(this.getBaseContext());
    	db = mdbh.getReadableDatabase();
    	
    	// Initial query: every row for this dni, ascending by fechaFormat, before any date filter
    	// is applied.
    	c = db.query("Match", camposBBDD, "dni=?", new String[] {dni}, null, null, "fechaFormat");
    	
    	// The total comes from a separate sum over the same dni and is shown with a euro sign
    	// appended.
    	txtValorImporteTotal.setText(Match.sumatorioImportes(db, dni) + " \u20ac");
    	
    	button = (Button)findViewById(R.id.buttonFiltrar);
		// Filter handler: repeats the query limited to the two chosen dates and replaces both the
		// list and the total.
		button.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View arg0) {
				
				//////////////////////////////////
				//
				// ANIMACION
				//
				/////////////////////////////////
				
				Animation transparente=AnimationUtils.loadAnimation(AllDesignacionesActivity.this, R.anim.transparencia);
				transparente.reset(); 
				button.startAnimation(transparente); 
				
				/////////////////////////////////
				//
				// FIN ANIMACION
				//
				/////////////////////////////////
				
				mdbh= new MatchDBHelper(AllDesignacionesActivity.this.getBaseContext());
		    	// A fresh database is needed because onCreate closes the one it opened once the
		    	// first list is built.
		    	db = mdbh.getReadableDatabase();
	    		// BETWEEN is inclusive at both ends and compares fechaFormat as text against the
	    		// label strings, which updateDisplay writes as year-month-day with zero-padded
	    		// month and day.
	    		c = db.query("Match", camposBBDD, "dni=? AND fechaFormat BETWEEN ? and ?", new String[] {dni, txtFechaInicio.getText().toString(), txtFechaFin.getText().toString()}, null, null, "fechaFormat");
		    	
		    	// The total uses the same dni and bounds so it matches the rows listed.
		    	txtValorImporteTotal.setText(Match.sumatorioImportes(db, dni, txtFechaInicio.getText().toString(), txtFechaFin.getText().toString()) + " \u20ac");
	    		
				// arrayHashMap also replaces listAdapterMatches, keeping onListItemClick in step
				// with the new list.
				SimpleAdapter ListadoAdapter = new SimpleAdapter(AllDesignacionesActivity.this, arrayHashMap(c) , R.layout.partido, camposBBDD, camposInterface);
				setListAdapter(ListadoAdapter);
				
				// Closing is possible here because arrayHashMap has already copied every row into
				// maps; the adapter never reads the cursor.
				c.close();
				db.close();

				
			}
			
		});
        /* 
         * Buscar en la tabla Match todos los partidos del árbitro y mostrarlos en orden ASC por la fecha
         */

        
		SimpleAdapter ListadoAdapter = new SimpleAdapter(this, arrayHashMap(c) , R.layout.partido, camposBBDD, camposInterface);
		
		// Unfiltered list shown when the activity opens.
		setListAdapter(ListadoAdapter);
		
		c.close();
		db.close();

    }    
	
    /**
     * Converts in two passes: cursor rows into Match objects, then each Match into a map keyed by
     * column name. An empty cursor makes moveToFirst return false, giving an empty list and an
     * empty screen.
     */
    public ArrayList<HashMap<String, String>> arrayHashMap(Cursor cursor){
    	ArrayList<Match> listMatches = new ArrayList<Match>();
    	if (cursor.moveToFirst()) {
    		do{
    			// Indices follow the order of camposBBDD; phone columns are read as int and the
    			// amount as float, passed through Methods.Redondear.
    			int codigo = cursor.getInt(0);
    			String fecha = cursor.getString(1);
    			String fechaFormat = cursor.getString(2);
    			String dia = cursor.getString(3);
    			String equipoA = cursor.getString(4);
    			String equipoB = cursor.getString(5);
    			String campo = cursor.getString(6);
    			int telfCampo = cursor.getInt(7);
    			String direccion = cursor.getString(8);
    			String localidad = cursor.getString(9);
    			String categoria = cursor.getString(10);
    			String categoriaC = cursor.getString(11);
    			
    			String arbitro1 = cursor.getString(12);
    			int telfArbitro1 = cursor.getInt(13); 
    			String arbitro2 = cursor.getString(14);
    			int telfArbitro2 = cursor.getInt(15); 
    			String anotador = cursor.getString(16);
    			int telfAnotador = cursor.getInt(17);
    			String crono = cursor.getString(18);
    			int telfCrono = cursor.getInt(19); 
    			String s24 = cursor.getString(20);
    			int telfS24 = cursor.getInt(21); 
    			String ayudante = cursor.getString(22);
    			int telfAyudante = cursor.getInt(23); 
    			Float importe = cursor.getFloat(24);
    			
    			Match match = new Match();
    			match.setInfoGeneralMatch(codigo, fecha, fechaFormat, dia, equipoA, equipoB, campo, telfCampo, direccion, localidad, categoria, categoriaC, arbitro1, telfArbitro1, arbitro2, telfArbitro2, anotador, telfAnotador, crono, telfCrono, s24, telfS24, ayudante, telfAyudante, Methods.Redondear(importe));

    			listMatches.add(match);
    		}while(cursor.moveToNext()!=false);
    	}
    	
    	// A new list rather than an append, so a rebuild never keeps rows from an earlier query.
    	listAdapterMatches = new ArrayList<HashMap<String, String>>();
    	HashMap<String, String> adapterMatch;
    	
    	for (Match m :listMatches){
    		String[] stringMatch;
    		// Each key below takes the value at its position in the array from
    		// getAttributesString; the keys equal the camposBBDD names, which is how SimpleAdapter
    		// finds them.
    		stringMatch = m.getAttributesString();
    		System.out.println("ENtro en el for");
    		adapterMatch = new HashMap<String, String>();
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
    		listAdapterMatches.add(adapterMatch);
    	}
    	
    	return listAdapterMatches;
    }
    
    /**
     * The position indexes listAdapterMatches, and every field of that row goes to
     * PartidoDetallado as a string extra under the same key.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	super.onListItemClick(l, v, position, id);
    	
    	// Creamos el Intent
    	Intent intent =
    	new Intent(this, PartidoDetallado.class);

    	// Creamos la información a pasar entre actividades
    	intent.putExtra("codigo", listAdapterMatches.get(position).get("codigo"));
    	intent.putExtra("fecha", listAdapterMatches.get(position).get("fecha"));
    	intent.putExtra("fechaFormat", listAdapterMatches.get(position).get("fechaFormat"));
    	intent.putExtra("diaSemana", listAdapterMatches.get(position).get("diaSemana"));
    	intent.putExtra("equipoLocal", listAdapterMatches.get(position).get("equipoLocal"));
    	intent.putExtra("equipoVisitante", listAdapterMatches.get(position).get("equipoVisitante"));
    	intent.putExtra("campo", listAdapterMatches.get(position).get("campo"));
    	intent.putExtra("telfCampo", listAdapterMatches.get(position).get("telfCampo"));
    	intent.putExtra("direccion", listAdapterMatches.get(position).get("direccion"));
    	intent.putExtra("localidad", listAdapterMatches.get(position).get("localidad"));
    	intent.putExtra("categoria", listAdapterMatches.get(position).get("categoria"));
    	intent.putExtra("categoriaCompleta", listAdapterMatches.get(position).get("categoriaCompleta"));

    	intent.putExtra("arbitro1", listAdapterMatches.get(position).get("arbitro1"));
    	intent.putExtra("telfArbitro1", listAdapterMatches.get(position).get("telfArbitro1"));
    	intent.putExtra("arbitro2", listAdapterMatches.get(position).get("arbitro2"));
    	intent.putExtra("telfArbitro2", listAdapterMatches.get(position).get("telfArbitro2"));
    	intent.putExtra("anotador", listAdapterMatches.get(position).get("anotador"));
    	intent.putExtra("telfAnotador", listAdapterMatches.get(position).get("telfAnotador"));
    	intent.putExtra("crono", listAdapterMatches.get(position).get("crono"));
    	intent.putExtra("telfCrono", listAdapterMatches.get(position).get("telfCrono"));
    	intent.putExtra("s24", listAdapterMatches.get(position).get("s24"));
    	intent.putExtra("telfS24", listAdapterMatches.get(position).get("telfS24"));
    	intent.putExtra("ayudante", listAdapterMatches.get(position).get("ayudante"));
    	intent.putExtra("telfAyudante", listAdapterMatches.get(position).get("telfAyudante"));
    	intent.putExtra("importeTotal", listAdapterMatches.get(position).get("importeTotal"));

    	// Lanza la actividad
    	startActivity(intent);
    	
    	// Called after startActivity, so the ad appears only if loadAd has finished by the time a
    	// row is tapped.
    	displayInterstitial();

    	}
    
	//Definimos como se implementa la caja de dialogo.

	// Static, so that the system can create it again when the screen is recreated.
	public static class DatePickerFragment extends DialogFragment
	implements DatePickerDialog.OnDateSetListener {

		/**
		 * Casts the host activity to store the date; if fechaIoF is neither "inicio" nor "fin" the
		 * fields are set but no label changes.
		 */
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			AllDesignacionesActivity a = (AllDesignacionesActivity) getActivity();
			a.mYear = year;
			a.mMonth = monthOfYear;
			a.mDay = dayOfMonth;			
			if(a.fechaIoF.equals("inicio"))
				a.txtFechaInicio.setText(a.updateDisplay()); 
			else
				if(a.fechaIoF.equals("fin"))
					a.txtFechaFin.setText(a.updateDisplay());	
		}
		
		@Override
	  	public Dialog onCreateDialog(Bundle savedInstanceState) {
	  		// The dialog always opens on today's date, not on the date already shown in the label.
	  		final Calendar c = Calendar.getInstance();
	  				
			DatePickerDialog dpd = new DatePickerDialog(getActivity(), 
	  				this,
	  				c.get(Calendar.YEAR), 
	  				c.get(Calendar.MONTH), 
	  				c.get(Calendar.DAY_OF_MONTH));
			// Shows the calendar view and hides the spinners.
			dpd.getDatePicker().setCalendarViewShown(true);
			dpd.getDatePicker().setSpinnersShown(false);
			dpd.setTitle("Establecer fecha");
			return dpd;
	  	}
	
	}
	
	/**
	 * Shows a new DatePickerFragment under the tag "datePicker"; the caller must set fechaIoF
	 * first.
	 */
	public void showDatePickerDialog( View v )
	{
		DialogFragment newFragment = new DatePickerFragment();
		newFragment.show(getFragmentManager(), "datePicker");
	}
	
	/**
	 * Builds "year-MM-dd" from mYear, mMonth and mDay. Two Formatters are needed because a
	 * Formatter keeps adding to its output, so reusing one would append the day to the month text.
	 * Example: mMonth 0 and mDay 5 become "01" and "05".
	 */
	private StringBuilder updateDisplay() {   
        
		Formatter fmt1 = new Formatter();
		Formatter fmt2 = new Formatter();
				
        return new StringBuilder()
                .append(mYear).append("-")
                // El mes del DatePicker empieza en 0, por eso se suma 1
                .append(fmt1.format("%02d", mMonth+1)).append("-")
                .append(fmt2.format("%02d", mDay));
        
	}

	/**
	 * Does nothing when the ad has not loaded yet, so tapping a row never waits for it.
	 */
	public void displayInterstitial() {
		  if (interstitialAd.isLoaded()) {
			  interstitialAd.show();
			  
		  }
		}
}
