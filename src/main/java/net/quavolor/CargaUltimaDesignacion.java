/*
 * Downloads the referee's latest assignment, stores its matches in the local Match table with
 * their refereeing and travel amounts, and then opens the tabs screen. onCreate reads the DNI from
 * preferences and looks up the referee's town, builds the report URL and starts MiTarea only on a
 * fresh start. MiTarea shows a cancelable spinner and fetches and parses the matches off the main
 * thread. On success it first inserts them through saveMatches and then recomputes travel and
 * totals through updateImpTotal. That order is required because the second step reads the rows the
 * first one wrote, and both share the partidos list, dniPref and localidad.
 */
package net.quavolor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.quavolor.util.Methods;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Loading screen with no interaction of its own; it ends itself through finish() when the task
 * completes, fails or is cancelled.
 */
public class CargaUltimaDesignacion extends SuperActivity{
	
	/**
	 * Only holds the task started in onCreate; nothing re-creates or re-attaches it after the
	 * activity is rebuilt.
	 */
	private MiTarea tarea1;
	/**
	 * Referee's DNI from preferences, null when none is stored; it goes into the request URL and
	 * restricts every Match row written or queried here.
	 */
	private String dniPref;
	/**
	 * Referee's home town, used as the origin when looking up each match's travel tariff in
	 * saveMatches.
	 */
	private String localidad;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carga_ultima_designacion);
		
		//Traigo el dni de las Shared Preferences
		SharedPreferences prefs = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
		dniPref = prefs.getString("dni", null);
		
		//Traigo la localidad de este arbitro
		this.localidad = Arbitro.consultarLocalidad(this, this.dniPref);
		
		// El esquema y el host salen de la propiedad "designaciones.host"; por defecto, los de la federación.
		String url = System.getProperty("designaciones.host", "http://intrafeb.feb.es") + "/Consultadesignacion/PagInforme.aspx?dni="+dniPref+"&CodInforme=0&TipoConsulta=1";
		
		// A restored activity has a non-null bundle and starts no new task, so the same assignment
		// is not fetched and inserted a second time.
		if(savedInstanceState == null) {
			 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //Fijamos la orientación en portrait mientras se muestra el ProgressDialog
			 tarea1 = new MiTarea(this);
			 tarea1.execute(url);
		}
		
	}
	
	/**
	 * Waits 10 ms per call. The interrupt raised by cancel(true) is swallowed here, so the loop in
	 * doInBackground notices cancellation through isCancelled() instead.
	 */
	private void tareaLarga(){

		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {}
		
	}
	
	 private class MiTarea extends AsyncTask<String,Integer,Boolean> {
		 
		 /**
		  * Built on the outer activity; onPreExecute shows it and both branches of onPostExecute
		  * dismiss it.
		  */
		 private final ProgressDialog pDialog = new ProgressDialog(CargaUltimaDesignacion.this);
		 /**
		  * Starts empty and is replaced by the parser's result in doInBackground; saveMatches and
		  * updateImpTotal both walk it later on the main thread.
		  */
		 private List<Match> partidos = new ArrayList<Match>();
		 /**
		  * Handed to ParseMatch together with the URL.
		  */
		 public Activity activity;

		 public MiTarea(Activity activity) {
			 this.activity = activity;
		 }

	    @Override
	    protected void onPreExecute() {
	 
	      pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	 
	      pDialog.setMessage("Cargando última designación...");
	      pDialog.setCancelable(true);
	      pDialog.setMax(10);
	      // Cancelling the dialog cancels the task with interruption, so AsyncTask calls
	      // onCancelled instead of onPostExecute and nothing is stored.
	      pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	      @Override
	      public void onCancel(DialogInterface dialog) {
	        MiTarea.this.cancel(true);
	          }
	        });
	 
	      pDialog.setProgress(0);
	      pDialog.show();
	 
	    }
	 
	    @Override
	    protected Boolean doInBackground(String... url) {
	      
	    	// Stays false unless parsing completes without throwing; any exception is printed and
	    	// becomes false, which onPostExecute reports as a failed load.
	    	Boolean auxBool = false;

	    	try {
				ParseMatch parser = new ParseMatch(url[0],this.activity);
				// Network fetch and parsing both happen here, off the main thread.
				this.partidos = parser.run();

				// Ten waits of 10 ms, about 100 ms in total, checking between them for a cancel. A
				// cancel breaks out, and although true is still returned, AsyncTask then routes to
				// onCancelled rather than onPostExecute.
				for (int i=1; i<=10; i++){
	 
					tareaLarga();
	 
					if (isCancelled())
						break;
	 
				}
				auxBool = true;
				return auxBool;
	    	} catch (Exception e) {
				e.printStackTrace();
			}

	      return auxBool;
	    }
	 
	    @Override
	    protected void onPostExecute(Boolean result) {
	 
	      // Runs on the main thread, so both database passes and the backup block the UI while the
	      // dialog is still shown.
	      if (result){
				
				// A null list skips storage and backup but still shows the finished message and
				// opens the tabs.
				if (partidos != null){

					// y mientras tenemos lista la recorremos e insertamos los valores correspondientes en los campos de la tabla "Match"
					saveMatches();
					
					// después de guardar todos los partidos en BBDD hay que actualizar el importe total de cada uno
				    updateImpTotal();
					
					try {
						// The backup runs only after both database passes; an IOException is
						// printed and does not stop the move to the tabs screen.
						Methods.BD_backup();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
	        pDialog.dismiss();
	        Toast.makeText(CargaUltimaDesignacion.this,"Tarea finalizada", Toast.LENGTH_LONG).show();
	   
	        Intent intent = new Intent(CargaUltimaDesignacion.this, TabsActivity.class);
	        CargaUltimaDesignacion.this.startActivity(intent);
	        // Finishing removes this loader from the back stack, so Back from the tabs does not
	        // restart the download.
	        CargaUltimaDesignacion.this.finish();
	      } else {
	        // The download or the parsing failed: say so and go on to the matches already stored,
	        // unless Methods.loadURL has already done that after a connection error.
	        pDialog.dismiss();
	        Toast.makeText(CargaUltimaDesignacion.this,"No se ha podido cargar la designación", Toast.LENGTH_LONG).show();
	        if (!CargaUltimaDesignacion.this.isFinishing()) {
	          CargaUltimaDesignacion.this.startActivity(new Intent(CargaUltimaDesignacion.this, TabsActivity.class));
	          CargaUltimaDesignacion.this.finish();
	        }
	      }
	      
	    }
	    
		@Override
		protected void onProgressUpdate(Integer... values) {
		      int progreso = values[0].intValue();
		      pDialog.setProgress(progreso);

		    }

		@Override
		protected void onCancelled() {
	      Toast.makeText(CargaUltimaDesignacion.this,"Tarea cancelada", Toast.LENGTH_LONG).show();
	 
	      // A cancelled load goes back to the main screen rather than the tabs.
	      Intent intent = new Intent(CargaUltimaDesignacion.this, MainActivity.class);
	      CargaUltimaDesignacion.this.startActivity(intent);
	      CargaUltimaDesignacion.this.finish();
	    }
	    
		/**
		 * Inserts each parsed match as a row for this DNI and code, pricing it from the two tariff
		 * tables on the way. A code that already has a row for this DNI is not inserted again, and
		 * its existing row, amounts included, is left as it was.
		 */
		private void saveMatches(){
			
			Match p;
			Iterator<Match> iterator=partidos.listIterator();
		    // Opens its own helper and connection and closes it at the end, so updateImpTotal has
		    // to open a new one.
		    MatchDBHelper partidosBD = new MatchDBHelper(getBaseContext());
		    SQLiteDatabase db = partidosBD.getWritableDatabase();
			ContentValues nuevoRegistro;
			
			if (db != null){
			    // y mientras tenemos lista la recorremos e insertamos los valores correspondientes en los campos de la tabla "Match"
			    while (iterator.hasNext())
			    {
			    	p = iterator.next();
					nuevoRegistro = new ContentValues();
					// Every row carries the DNI, so the slot queries in updateImpTotal can
					// restrict themselves to this referee.
					nuevoRegistro.put("dni", dniPref);
					nuevoRegistro.put("codigo", p.getCodigo());
					
					nuevoRegistro.put("fecha", p.getFecha());
					
					nuevoRegistro.put("fechaFormat", p.getFechaFormat());
					
					nuevoRegistro.put("diaSemana", p.getDiaSemana());
					
					nuevoRegistro.put("equipoLocal", p.getEquipoLocal());
					
					nuevoRegistro.put("equipoVisitante", p.getEquipoVisitante());
					
					nuevoRegistro.put("campo", p.getCampo());
					
					nuevoRegistro.put("telfCampo", p.getTelfCampo());
					
					nuevoRegistro.put("direccion", p.getDireccion());
					
					nuevoRegistro.put("localidad", p.getLocalidad());
					
					nuevoRegistro.put("categoria", p.getCategoria());
					
					nuevoRegistro.put("categoriaCompleta", p.getCategoriaCompleta());
					
					nuevoRegistro.put("arbitro1", p.getArbitro1());
					
					nuevoRegistro.put("telfArbitro1", p.getTelfArbitro1());
					
					nuevoRegistro.put("arbitro2", p.getArbitro2());
					
					nuevoRegistro.put("telfArbitro2", p.getTelfArbitro2());
					
					nuevoRegistro.put("anotador", p.getAnotador());
					
					nuevoRegistro.put("telfAnotador", p.getTelfAnotador());
					
					nuevoRegistro.put("crono", p.getCrono());
					
					nuevoRegistro.put("telfCrono", p.getTelfCrono());
					
					nuevoRegistro.put("s24", p.getS24());
					
					nuevoRegistro.put("telfS24", p.getTelfS24());
					
					nuevoRegistro.put("ayudante", p.getAyudante());
					
					nuevoRegistro.put("telfAyudante", p.getTelfAyudante());
					
					nuevoRegistro.put("funcion", p.getFuncion());
					
					// Importe del arbitraje según la categoría y la función del partido
					Cursor cursorImpArb = db.query("Tarifas_Arbitraje", new String[]{"importe"},"categoria = ? AND funcion = ?",  new String [] {String.valueOf(p.getCategoria()), String.valueOf(p.getFuncion())}, null, null, null, null);
			
					// The fee is looked up by category and role, and only the first matching row
					// is used. The tariff is read as text and parsed to float. With no match,
					// importeArb is left out of the new row.
					if (cursorImpArb.moveToFirst()){//Nos posicionamos en el primer registro devuelto por la consulta
						float impArb = Float.valueOf(cursorImpArb.getString(0));
					    p.setImporteArb(impArb);
					    System.out.println("El importe de ARBITRAJE["+p.getImporteArb()+"]");
					    nuevoRegistro.put("importeArb", p.getImporteArb());
					}
					cursorImpArb.close();
					
					// Importe del desplazamiento desde la localidad del árbitro a la del partido
					Cursor cursorImpDesp = db.query("Tarifas_Desplazamiento", new String[]{"importe"},"origen = ? AND destino = ?",  new String [] {localidad, String.valueOf(p.getLocalidad())}, null, null, null, null);
							
					// Travel is priced from localidad to the match town with the same first-row
					// rule. A missing pair leaves importeDesp out of the row, so the column stays
					// NULL, which updateImpTotal later turns into 0.
					if (cursorImpDesp.moveToFirst()){//Nos posicionamos en el primer registro devuelto por la consulta
					    float impDesp = Float.valueOf(cursorImpDesp.getString(0));
					    p.setImporteDesp(impDesp);
					    System.out.println("El importe de DESPLAZAMIENTO["+p.getImporteDesp()+"]");
					    nuevoRegistro.put("importeDesp", p.getImporteDesp());
					}
					cursorImpDesp.close();


					System.out.println("El importe TOTAL["+p.getImporteTotal()+"]");
					
					// Splits fechaFormat at its first space: for a value whose first space is
					// followed by 18:00, the date is the text before it and the time is 18:00.
					// With no space, indexOf gives -1, so the date is empty and the time is the
					// whole string.
					String fecha = p.getFechaFormat().substring(0, p.getFechaFormat().indexOf(" ")+1).trim();
					System.out.println("FECHA:["+fecha+"]");
					
					String hora = p.getFechaFormat().substring(p.getFechaFormat().indexOf(" ")+1, p.getFechaFormat().length()).trim();
					System.out.println("HORA:["+hora+"]");

					// The duplicate check by code and DNI comes after pricing, so a repeated match
					// still runs both tariff queries before being skipped.
					Cursor cursorMatch = db.query("Match", new String[]{"codigo", "dni"},"codigo = ? AND dni = ?",  new String[]{String.valueOf(p.getCodigo()), dniPref}, null, null, null, null);
					if (cursorMatch.getCount()==0){
					
						db.insert("Match", null, nuevoRegistro);
						System.out.println("El codigo["+p.getCodigo()+"] ha sido introducido en base de datos");
					
					}else{
						
						System.out.println("El codigo["+p.getCodigo()+"] ya existe");
						
					}
					cursorMatch.close();
										
			    }
						
			}
		    //cerramos la BBDD
			db.close();
			
		}
		
		/**
		 * For each parsed match, works on two fixed slots of its day, morning 08:00–14:30 and
		 * afternoon 15:30–21:30, so that only one match per slot keeps a travel amount, and then
		 * writes fee plus travel as the total. The slot queries read every stored row of this DNI
		 * for that day, not only the ones just parsed. Later iterations read rows that earlier
		 * ones have already zeroed.
		 */
		private void updateImpTotal(){
			
			System.out.println("ENTRO EN EL UPDATE");
			
			Match p;
			Iterator<Match> iterator=partidos.listIterator();
			MatchDBHelper partidosBD = new MatchDBHelper(getBaseContext());
			SQLiteDatabase db = partidosBD.getWritableDatabase();
			ContentValues nuevoRegistro;
			
			SQLiteStatement importe;
			
			// y mientras tenemos lista la recorremos e actualizar los valores del campo importeTotal de la tabla "Match"
			String fecha;
			String hora;
			if (db != null){
				while (iterator.hasNext())
				{
					p = iterator.next();
					nuevoRegistro = new ContentValues();
					
					// Same split as in saveMatches; only the date part is used, to build the slot
					// bounds.
					fecha = p.getFechaFormat().substring(0, p.getFechaFormat().indexOf(" ")+1).trim();
					System.out.println("FECHA:["+fecha+"]");
					
					hora = p.getFechaFormat().substring(p.getFechaFormat().indexOf(" ")+1, p.getFechaFormat().length()).trim();
					System.out.println("HORA:["+hora+"]");
					
					/******************************************************************************************************************************************************
					 * Primero POR LA MAÑANA
					 * ****************************************************************************************************************************************************/
					
					/*Si al menos existe un partido entre fecha+" 08:00" y fecha+" 14:30" es porque el árbitro tiene partidos por la MAÑANA
					 */
					
					Cursor cursorMañana = db.query("Match", null, "dni =? AND fechaFormat BETWEEN ? AND ?", new String[]{dniPref,fecha+" 08:00",fecha+" 14:30"}, null, null, "fechaFormat");
					
					// The bounds are strings, so BETWEEN only catches rows whose fechaFormat has
					// the same date text and a time that sorts between them, such as 09:15. Rows
					// at 15:00 or 22:00 fall in neither slot and are never deduplicated. A match
					// gets importeTotal only when its day has at least one row in some slot.
					if (cursorMañana.moveToFirst()){//Nos posicionamos en el primer registro devuelto por la consulta
						
						// Reads this match's stored travel amount; simpleQueryForString returns
						// null when the column is NULL, which is the case when saveMatches found
						// no travel tariff.
						importe = db.compileStatement("SELECT importeDesp FROM Match WHERE codigo = "+p.getCodigo()+" AND dni = ?");
						importe.bindString(1, dniPref);

						String importeValor = importe.simpleQueryForString();
						System.out.println("codigo:["+p.getCodigo()+"] && importeDesp:["+importeValor+"]");
						// The missing amount is stored as 0, so the parse after this block reads a
						// number.
						if(importeValor == null){
							System.out.println("codigo:["+p.getCodigo()+"] && importeDesp:[el valor es null]");
							nuevoRegistro.put("importeDesp", 0);
							db.update("Match", nuevoRegistro, "codigo =? AND dni =?", new String[]{String.valueOf(p.getCodigo()), dniPref});
						}
						else{						
							System.out.println("codigo:["+p.getCodigo()+"] && importeDesp:["+Float.parseFloat(importe.simpleQueryForString())+"]");
							System.out.println("codigo:["+p.getCodigo()+"] && importeDesp:["+p.getImporteDesp()+"]");
							// Deduplication runs only when this match's own amount is above 1 and
							// the slot holds more than one row; otherwise the stored amount is
							// kept.
							if (Float.parseFloat(importe.simpleQueryForString())>1){
										
										if (cursorMañana.getCount()>1){
											
											System.out.println("NUMERO DE PARTIDOS["+cursorMañana.getCount()+"]");
											
											importe.close();
											// Highest travel amount over all of this DNI's rows in
											// the slot, including rows zeroed by earlier
											// iterations.
											importe = db.compileStatement("SELECT MAX(importeDesp) FROM Match WHERE dni = ? AND fechaFormat BETWEEN ? AND ?");
											importe.bindString(1, dniPref);
											importe.bindString(2, fecha+" 08:00");
											importe.bindString(3, fecha+" 14:30");
											Float maxDesp = Float.parseFloat(importe.simpleQueryForString());
											
											System.out.println("el importe maximo es:["+maxDesp+"]");
											
											// Solo se mantiene un desplazamiento por franja: el de mayor importe
											do {
												
												System.out.println("ENTRO EN EL DO ... WHILE");
												System.out.println("Datos BBDD: codigo:["+cursorMañana.getInt(1)+"] && importeDesp:["+cursorMañana.getFloat(27)+"]");
												System.out.println("Datos objeto p:codigo:["+p.getCodigo()+"] && importeDesp:["+p.getImporteDesp()+"]");
												
												nuevoRegistro = new ContentValues();
												
												// Only the cursor row whose column 1 equals this
												// match's code acts. Its column 27 is compared with
												// the slot maximum.
												if (cursorMañana.getInt(1)==p.getCodigo()){
													
													// Worked case with slot rows of 20 and 35. For the
													// 35 match the value equals the maximum, so every
													// other row is set to 0. For the 20 match it
													// differs, so only its own row is set to 0. Either
													// order ends with 35 kept and 20 zeroed. With two
													// rows at 35, the first one walked zeroes the other,
													// which is then no longer above 1.
													if (cursorMañana.getFloat(27)==maxDesp){
														
														System.out.println("Datos BBDD: codigo:["+cursorMañana.getInt(1)+"] && importeDesp:["+cursorMañana.getFloat(27)+"]");
														System.out.println("Datos objeto p:codigo:["+p.getCodigo()+"] && importeDesp:["+p.getImporteDesp()+"]");
														
														nuevoRegistro.put("importeDesp", 0);
														db.update("Match", nuevoRegistro, "dni =? AND codigo <>? AND fechaFormat BETWEEN ? AND ?", new String[]{dniPref, String.valueOf(p.getCodigo()),fecha+" 08:00",fecha+" 14:30"});
														
													}
													else{
														
														System.out.println("Estoy en el ELSE");
														
														System.out.println("Datos BBDD: codigo:["+cursorMañana.getInt(1)+"] && importeDesp:["+cursorMañana.getFloat(27)+"]");
														System.out.println("Datos objeto p:codigo:["+p.getCodigo()+"] && importeDesp:["+p.getImporteDesp()+"]");	
								
														nuevoRegistro.put("importeDesp", 0);
														db.update("Match", nuevoRegistro, "codigo =? AND dni =?", new String[]{String.valueOf(p.getCodigo()), dniPref});
													}
												}
												
												}while(cursorMañana.moveToNext());
											
										}
									}
								}
							
						// Closes whichever statement is open, then reads the amount back after any
						// zeroing, so the total uses the table's current value rather than the one
						// saveMatches left in the Match object.
						importe.close();
						importe = db.compileStatement("SELECT importeDesp FROM Match WHERE codigo = "+p.getCodigo()+" AND dni = ?");
						importe.bindString(1, dniPref);
						
						System.out.println("Salgo del DO WHILE y ..codigo:["+p.getCodigo()+"]importeDesp:["+p.getImporteDesp()+"]");
						
						p.setImporteDesp(Float.parseFloat(importe.simpleQueryForString()));
						importe.close();
						
						System.out.println("Salgo del DO WHILE y ..codigo:["+p.getCodigo()+"]importeDesp:["+p.getImporteDesp()+"]");
						
						// The total is the fee plus the re-read travel amount, rounded by
						// Methods.Redondear: 30 + 35 gives 65, and with travel zeroed it equals
						// the fee.
						p.setImporteTotal(Methods.Redondear(p.getImporteArb() + p.getImporteDesp()));
						nuevoRegistro = new ContentValues(); // sin el importeDesp 0 que se puso a los demás partidos de la franja
						nuevoRegistro.put("importeTotal", p.getImporteTotal());
						System.out.println("importeTotal["+p.getImporteTotal()+"]");
								
						db.update("Match", nuevoRegistro, "codigo =? AND dni =?", new String[]{String.valueOf(p.getCodigo()), dniPref});
									
						System.out.println("codigo:["+p.getCodigo()+"]");
						System.out.println("importeDesp:["+p.getImporteDesp()+"]");
						System.out.println("importeTotal:["+p.getImporteTotal()+"]");	
								
					}  
						else{
							
							System.out.println("NUMERO DE PARTIDOS por la mañana:["+cursorMañana.getCount()+"]");
									
						}
					cursorMañana.close();
					/******************************************************************************************************************************************************
					 * Y segundo POR LA TARDE
					 * ****************************************************************************************************************************************************
					  Si al menos existe un partido entre fecha+" 15:30" y fecha+" 21:30" es porque el árbitro tiene partidos por la TARDE
					 
					 */
					
					System.out.println("dni:["+dniPref+"]");
					// The afternoon block repeats the morning steps with 15:30–21:30 bounds. For a
					// day with rows in both slots, the total is written twice, and the afternoon
					// value, written second, is the one that stays.
					Cursor cursorTarde = db.query("Match", null, "dni =? AND fechaFormat BETWEEN ? AND ?", new String[]{dniPref,fecha+" 15:30", fecha+" 21:30"}, null, null, "fechaFormat");
					if (cursorTarde.moveToFirst()){//Nos posicionamos en el primer registro devuelto por la consulta
						
						
						importe = db.compileStatement("SELECT importeDesp FROM Match WHERE codigo = "+p.getCodigo()+" AND dni = ?");
						importe.bindString(1, dniPref);
						
						String importeValor = importe.simpleQueryForString();
						System.out.println("codigo:["+p.getCodigo()+"] && importeDesp:["+importeValor+"]");
						// Same NULL-to-0 step as in the morning block, repeated because the
						// morning block may not have run for this day.
						if(importeValor == null){
							System.out.println("codigo:["+p.getCodigo()+"] && importeDesp:[el valor es null]");
							nuevoRegistro.put("importeDesp", 0);
							db.update("Match", nuevoRegistro, "codigo =? AND dni =?", new String[]{String.valueOf(p.getCodigo()), dniPref});
						}
						else{						
							System.out.println("codigo:["+p.getCodigo()+"] && importeDesp:["+Float.parseFloat(importe.simpleQueryForString())+"]");
							System.out.println("codigo:["+p.getCodigo()+"] && importeDesp:["+p.getImporteDesp()+"]");
							if (Float.parseFloat(importe.simpleQueryForString())>1){
										
										if (cursorTarde.getCount()>1){
											
											System.out.println("NUMERO DE PARTIDOS["+cursorTarde.getCount()+"]");
											
											importe.close();
											importe = db.compileStatement("SELECT MAX(importeDesp) FROM Match WHERE dni = ? AND fechaFormat BETWEEN ? AND ?");
											importe.bindString(1, dniPref);
											importe.bindString(2, fecha+" 15:30");
											importe.bindString(3, fecha+" 21:30");
											Float maxDesp = Float.parseFloat(importe.simpleQueryForString());
											
											System.out.println("el importe maximo es:["+maxDesp+"]");
											
											// Solo se mantiene un desplazamiento por franja: el de mayor importe
											do {
												
												System.out.println("ENTRO EN EL DO ... WHILE");
												System.out.println("Datos BBDD: codigo:["+cursorTarde.getInt(1)+"] && importeDesp:["+cursorTarde.getFloat(27)+"]");
												System.out.println("Datos objeto p:codigo:["+p.getCodigo()+"] && importeDesp:["+p.getImporteDesp()+"]");
												
												nuevoRegistro = new ContentValues();
												
												if (cursorTarde.getInt(1)==p.getCodigo()){
													
													if (cursorTarde.getFloat(27)==maxDesp){
														
														System.out.println("Datos BBDD: codigo:["+cursorTarde.getInt(1)+"] && importeDesp:["+cursorTarde.getFloat(27)+"]");
														System.out.println("Datos objeto p:codigo:["+p.getCodigo()+"] && importeDesp:["+p.getImporteDesp()+"]");
														
														nuevoRegistro.put("importeDesp", 0);
														// Every other afternoon row of this DNI on that day
														// is set to 0, so only the current match keeps
														// travel in this slot.
														db.update("Match", nuevoRegistro, "dni =? AND codigo <>? AND fechaFormat BETWEEN ? AND ?", new String[]{dniPref, String.valueOf(p.getCodigo()),fecha+" 15:30",fecha+" 21:30"});
														
													}
													else{
														
														System.out.println("Estoy en el ELSE");
														
														System.out.println("Datos BBDD: codigo:["+cursorTarde.getInt(1)+"] && importeDesp:["+cursorTarde.getFloat(27)+"]");
														System.out.println("Datos objeto p:codigo:["+p.getCodigo()+"] && importeDesp:["+p.getImporteDesp()+"]");	
								
														nuevoRegistro.put("importeDesp", 0);
														db.update("Match", nuevoRegistro, "codigo =? AND dni =?", new String[]{String.valueOf(p.getCodigo()), dniPref});
													}
												}
												
												}while(cursorTarde.moveToNext());
											
										}
									}
								}
							
								// As in the morning block, the amount is re-read after any zeroing
								// before the total is computed.
								importe.close();
								importe = db.compileStatement("SELECT importeDesp FROM Match WHERE codigo = "+p.getCodigo()+" AND dni = ?");
								importe.bindString(1, dniPref);
							
									System.out.println("Salgo del DO WHILE y ..codigo:["+p.getCodigo()+"]importeDesp:["+p.getImporteDesp()+"]");
									
									System.out.println("el importe de la consulta es:["+importe.simpleQueryForString()+"]");
									p.setImporteDesp(Float.parseFloat(importe.simpleQueryForString()));
									importe.close();
									
									System.out.println("Salgo del DO WHILE y ..codigo:["+p.getCodigo()+"]importeDesp:["+p.getImporteDesp()+"]");
									p.setImporteTotal(Methods.Redondear(p.getImporteArb() + p.getImporteDesp()));
									nuevoRegistro = new ContentValues(); // sin el importeDesp 0 que se puso a los demás partidos de la franja
									nuevoRegistro.put("importeTotal", p.getImporteTotal());
									System.out.println("importeTotal["+p.getImporteTotal()+"]");
											
									db.update("Match", nuevoRegistro, "codigo =? AND dni =?", new String[]{String.valueOf(p.getCodigo()), dniPref});
									
									System.out.println("codigo:["+p.getCodigo()+"]");
									System.out.println("importeDesp:["+p.getImporteDesp()+"]");
									System.out.println("importeTotal:["+p.getImporteTotal()+"]");
									   
					}  
					else{
						
						System.out.println("NUMERO DE PARTIDOS por la tarde:["+cursorTarde.getCount()+"]");
							
					}
					cursorTarde.close();
					
				}
			}
			//cerramos la BBDD
			db.close();
		}
	}
        
}
