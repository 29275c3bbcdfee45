package net.quavolor;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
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
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.quavolor.util.Constants;
import com.quavolor.util.Methods;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists trip fares from Tarifas_Desplazamiento, filtered by origin and destination cities taken
 * from Constants.CIUDADES.
 */
public class TarifasDesplazamientoActivity extends SuperListActivity implements TextWatcher {

	// CONSULTA BBDD
	private Button button;
	private MatchDBHelper mdbh;
	private SQLiteDatabase db;
	/**
	 * Positions matter. camposBBDD[i] fills view camposInterface[i], and this query order fixes
	 * the cursor indices 0-3 read in arrayHashMap.
	 */
	private String[] camposBBDD = new String[] {"origen", "destino", "km", "importe"};
	int[] camposInterface = new int[] {R.id.TxtOrigen, R.id.TxtDestino, R.id.TxtKmIda, R.id.TxtImporte};
	private AutoCompleteTextView txtComplOrigen;
	private AutoCompleteTextView txtComplDestino;

	// AUTOCOMPLETE
	private ArrayAdapter<String> adapter;

	// CURSOR Y LISTAS ASOCIADAS
	private Cursor c;
	private ArrayList<HashMap<String, String>>listAdapterTD;

	// ASYNCTASK Y BUTTON PARA INSERTAR TODOS LOS DESPLAZAMIENTOS EN BBDD
	private asyncTaskDesplazamientos asyncTask;
	private Button buttonCargarAllDesplazamientos;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tarifas_desplazamiento_activity);

		txtComplOrigen = (AutoCompleteTextView) findViewById(R.id.TxtComplOrigen);
		txtComplDestino = (AutoCompleteTextView) findViewById(R.id.TxtComplDestino);

		/* Creamos el objeto "adapter", el cual convierte los datos en objetos que servirán para rellenar el
		 * objeto con los autocompletes de los campos de texto (Origen y Destino) */
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, Constants.CIUDADES);
		txtComplOrigen.setAdapter(adapter);
		txtComplOrigen.addTextChangedListener(this);
		txtComplDestino.setAdapter(adapter);
		txtComplDestino.addTextChangedListener(this);


		// Mostramos el cursor
		mdbh = new MatchDBHelper(getBaseContext());
		db = mdbh.getReadableDatabase();
		c = db.query("Tarifas_Desplazamiento",camposBBDD, null, null, null, null, "origen");

		button = (Button)findViewById(R.id.buttonBuscar);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Animation transparente = AnimationUtils.loadAnimation(TarifasDesplazamientoActivity.this, R.anim.transparencia);
				transparente.reset();
				button.startAnimation(transparente);

				String origen = txtComplOrigen.getText().toString();
				String destino = txtComplDestino.getText().toString();

				// onCreate closed the database, so each search reopens it and closes it again once
				// the list is built.
				mdbh = new MatchDBHelper(getBaseContext());
				db = mdbh.getReadableDatabase();

				// Each matching query below replaces c, so the later one wins, and the cursor it
				// replaces is closed first. If no field is empty-pair and no valid city is typed, c
				// keeps the previous cursor.
				if((origen.equals("") && destino.equals(""))){
					c.close();
					c = db.query("Tarifas_Desplazamiento",camposBBDD, null, null, null, null, "origen");
				}

				else{
					if(Methods.Contenido(Constants.CIUDADES, origen)){
						c.close();
						c = db.query("Tarifas_Desplazamiento",camposBBDD,
								"origen = ?" ,new String[]{origen}, null, null, "origen");
					}
					else {
						if(!origen.equals("")){
							Toast toast = Toast.makeText(getApplicationContext(),
									"Introduzca correctamente la ciudad origen", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
							toast.show();
						}
					}
				}

				// A valid destination replaces any origin-only result chosen above.
				if(Methods.Contenido(Constants.CIUDADES, destino)) {
					c.close();
					c = db.query("Tarifas_Desplazamiento", camposBBDD,
							"destino = ?", new String[]{destino}, null, null, "origen");
				}
				else{
					if(!destino.equals("")){
						Toast toast = Toast.makeText(getApplicationContext(), 
								"Introduzca correctamente la ciudad destino", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
						toast.show();
					}
				}

				// When both cities are valid, this combined filter is built last so it takes
				// precedence.
				if(Methods.Contenido(Constants.CIUDADES, origen) && Methods.Contenido(Constants.CIUDADES, destino)){
					c.close();
					c = db.query("Tarifas_Desplazamiento",camposBBDD,
							"origen = ? and destino = ?",new String[]{origen, destino}, null, null, "origen");
				}

				// arrayHashMap reads the whole cursor here, which must happen before db.close()
				// below.
				SimpleAdapter ListadoAdapter = new SimpleAdapter(TarifasDesplazamientoActivity.this,
						arrayHashMap(c), R.layout.tarifas_desplazamiento, camposBBDD, camposInterface);
				setListAdapter(ListadoAdapter);
				db.close();
			}
		});

		// The cursor is read fully here, before the close two lines down.
		SimpleAdapter ListadoAdapter = new SimpleAdapter(this, arrayHashMap(c), R.layout.tarifas_desplazamiento, 
				camposBBDD, camposInterface);
		setListAdapter(ListadoAdapter);		
		db.close();

		buttonCargarAllDesplazamientos = (Button)findViewById(R.id.ButtonCargarAllDesplazamientos);
	}

	// The last cursor stays open for a search that keeps it, and is closed with the screen.
	@Override
	protected void onDestroy() {
		c.close();
		super.onDestroy();
	}

	/**
	 * Copies every row into maps keyed like camposBBDD. An empty cursor yields an empty list, and
	 * listAdapterTD is replaced on each call.
	 */
	public ArrayList<HashMap<String, String>> arrayHashMap (Cursor cursor) {

		// Objeto "ListTD" que almacenará la lista de desplazamientos leída del cursor
		List <TarifasDesplazamiento> listTD	= new ArrayList<TarifasDesplazamiento>();

		if(cursor.moveToFirst()) {
			do {
				TarifasDesplazamiento td = new TarifasDesplazamiento();
				td.setOrigen(cursor.getString(0));
				td.setDestino(cursor.getString(1));
				td.setKm(cursor.getFloat(2));
				td.setImporte(cursor.getFloat(3));
				listTD.add(td);
			}  while (cursor.moveToNext());			
		}

		listAdapterTD = new ArrayList<HashMap<String, String>>();
		for(TarifasDesplazamiento tdesp: listTD){
			String [] stringTD = tdesp.getAttributesString();
			HashMap <String, String> adapterTD = new HashMap<String, String>();
			adapterTD.put("origen", stringTD[0]);
			adapterTD.put("destino", stringTD[1]);
			adapterTD.put("km", stringTD[2]);
			adapterTD.put("importe", stringTD[3]);
			listAdapterTD.add(adapterTD);
		}
		return listAdapterTD;
	}

	/**
	 * Each click builds a new task, since an AsyncTask instance can be executed only once.
	 */
	public void onClickCargarAllDesplazamientos(View v) {
		asyncTask = new asyncTaskDesplazamientos();
		asyncTask.execute();
	}


	/**
	 * Clase (ASYNCTASK) para mostrar un ProgressDialog, y que
	 * muestre al usuario la carga de todas las tarifas de desplazamiento de una tirada.
	 *
	 */
	private class asyncTaskDesplazamientos extends AsyncTask<String, Integer, Boolean>{

		private final ProgressDialog pDialog = new ProgressDialog(TarifasDesplazamientoActivity.this);

		// Método que se realiza antes de ejecutar
		@Override
		protected void onPreExecute() {
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.setMessage(Constants.CARGADESPLAZAMIENTOS);
			pDialog.setCancelable(true);
			pDialog.setMax(100);
			pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// cancel(true) makes AsyncTask call onCancelled instead of onPostExecute.
					asyncTaskDesplazamientos.this.cancel(true);
				}
			});
			pDialog.setProgress(0);
			pDialog.show();
		}

		// Método que va a ejecutar en segundo plano
		@Override
		protected Boolean doInBackground(String... params) {
			// Stays false if loading throws, and onPostExecute then skips the backup and reports
			// the error.
			Boolean auxBool = false;
			try {
				// Comenzamos la tarea en segundo plano
				addAllDesplazamientos();
				// The load has already finished before this cancellation check runs; a cancelled
				// load was rolled back inside addAllDesplazamientos.
				for (int i = 1; i<=10; i++) {
					if(this.isCancelled())
						break;
				}
				auxBool = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return auxBool;
		}

		/* Se ejecuta en el hilo principal con los valores de progreso recibidos.
		 * Dentro del método cambiamos la barra de progreso del "pDialog" al porcentaje correspondiente. */
		@Override
		protected void onProgressUpdate(Integer... values) {
			int progreso = values[0].intValue();
			pDialog.setProgress(progreso);
		}

		// Método que se realiza al finalizar "doInBackground".
		@Override
		protected void onPostExecute(Boolean result) {
			if (result) { 
				try {
					// The backup runs only after a successful load. Its IOException is printed and
					// the dialog is still dismissed.
					Methods.BD_backup();
				} catch (IOException e) {
					e.printStackTrace();
				}
				pDialog.dismiss();
				Toast.makeText(TarifasDesplazamientoActivity.this, "Tarea finalizada", Toast.LENGTH_LONG).show();
			} else {
				pDialog.dismiss();
				Toast.makeText(TarifasDesplazamientoActivity.this, "No se han podido cargar los desplazamientos", Toast.LENGTH_LONG).show();
			}
		}

		// Método que se realiza al cancelar la tarea
		@Override
		protected void onCancelled() {
			Toast.makeText(TarifasDesplazamientoActivity.this, "Tarea cancelada", Toast.LENGTH_LONG).show();
		}
	}


	public void addAllDesplazamientos(){
		System.out.println("Entro a insertar los registros de TODOS LOS DESPLAZAMIENTOS");
		// Uses its own helper and handle, not the fields that a search reopens and closes while
		// this runs. A writable handle is needed for the delete and the inserts.
		SQLiteDatabase db = new MatchDBHelper(getBaseContext()).getWritableDatabase();
		Cursor cursorTDAll = db.query("Tarifas_Desplazamiento",null,null,null,null,null,null);
		System.out.println("El numero de registros de DESPLAZAMIENTOS es: ["+cursorTDAll.getCount()+"]");
		// Only a table holding exactly 9604 rows is kept. Any other count, including an empty
		// table, is wiped and fully reloaded from the raw file.
		// The rewrite is one transaction, kept only if the load was not cancelled meanwhile, so a
		// cancelled or failed load leaves the table as it was.
		if(cursorTDAll.getCount()!=9604){
			db.beginTransaction();
			try {
				db.execSQL("DELETE FROM Tarifas_Desplazamiento");
				List<String> linesRaw = new ArrayList<String>();
				List<TarifasDesplazamiento> listTD = new ArrayList<TarifasDesplazamiento>();
				linesRaw = Methods.loadFileRaw(this, R.raw.tarifas_desplazamiento);
				listTD = TarifasDesplazamiento.addTarifasDesplazamiento(linesRaw);
				TarifasDesplazamiento.dataTarifasDesplazamiento(TarifasDesplazamientoActivity.this, db, listTD);
				if (!asyncTask.isCancelled())
					db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		cursorTDAll.close();
		db.close();
	}


	/* METODOS PARA AUTOCOMPLETE ORIGEN/DESTINO */
	@Override
	public void afterTextChanged(Editable s) {
		/* Metodo invocado después de cambiar el texto. */		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		/*Metodo invocado antes de cambiar el texto */

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		/* Texto cambiado */
	}
}
