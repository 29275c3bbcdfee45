/*
 * Holds one requested leave day as a date text and a time-slot text, and converts it to and from
 * the row text the leave screen shows and stores it in the database. dividirCamposBaja fills a
 * Baja from one displayed row, and dataBajas writes a whole list as rows of the Bajas table. Each
 * row also gets the user's dni, read from the shared preferences and not from the Baja's own dni
 * field.
 */
package net.quavolor;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.quavolor.util.Constants;

import java.util.Iterator;
import java.util.List;

public class Baja {
	
	private String dni;
	
	private String fechaBaja;
	
	private String franjaHoraria;
	
	
	public Baja (){
		
	}
	
	/**
	 * Leaves dni null; only the date and slot are set.
	 */
	public Baja (String fecha, String franjaHoraria){
		this.fechaBaja = fecha;
		this.franjaHoraria = franjaHoraria;
	}


	public String getDni() {
		return dni;
	}


	public void setDni(String dni) {
		this.dni = dni;
	}


	public String getFechaBaja() {
		return fechaBaja;
	}


	public void setFechaBaja(String fecha) {
		this.fechaBaja = fecha;
	}


	public String getFranjaHoraria() {
		return franjaHoraria;
	}


	public void setFranjaHoraria(String franjaHoraria) {
		this.franjaHoraria = franjaHoraria;
	}
	
	/**
	 * Returns the date first and the slot second; dni is not included.
	 */
	public String[] getAttributesString(){
		String[]  datosString;
		datosString = new String[] {this.getFechaBaja(), this.getFranjaHoraria()};
		return datosString;
	}
	
	/**
	 * The date is the trimmed text between the first comma and the first colon, and the slot is
	 * the trimmed text after that colon. For example "X, D/M/A: Tarde" gives date "D/M/A" and slot
	 * "Tarde". With no comma the date starts at index 0, and with no colon substring throws
	 * StringIndexOutOfBoundsException.
	 */
	public static void dividirCamposBaja( String cadena, Baja baja){
		
		baja.setFechaBaja(cadena.substring(cadena.indexOf(",") + 1, cadena.indexOf(":")).trim());
		System.out.println("[" + baja.getFechaBaja() + "]");
		baja.setFranjaHoraria(cadena.substring(cadena.indexOf(":") + 1, cadena.length()).trim());
		System.out.println("[" + baja.getFranjaHoraria() + "]");
		
	}
	
	public static void dataBajas(Activity activity, List<Baja> listBaja){
		MatchDBHelper mdbh = new MatchDBHelper(
				activity,
				Constants.DATABASE_NAME,
				null,
				Constants.DBVERSION);
		
		SQLiteDatabase db = mdbh.getWritableDatabase();
		
		SharedPreferences pref = activity.getSharedPreferences("MisPreferencias",Context.MODE_PRIVATE);
			
		// The dni saved by another screen; it is null if the key was never stored.
		String dni = pref.getString("dni", null);
		
		Arbitro.consultarNick(activity, dni);
        
        Baja baja ;
		
		 
           // Si hemos abierto correctamente la base de datos
        Iterator<Baja> iterator = listBaja.listIterator();
           if(db != null){
               
               while(iterator.hasNext()){
           	       baja = iterator.next();
           	       ContentValues nuevoRegistro = new ContentValues();
           		   nuevoRegistro.put("dni", dni);
                   nuevoRegistro.put("fecha", baja.getFechaBaja());
                   nuevoRegistro.put("franjaHoraria", baja.getFranjaHoraria());
            
                   // insert returns -1 on failure, and the loop goes on with the next entry.
                   db.insert("Bajas", null,  nuevoRegistro);
               }
            
              }
           db.close();
        
	}

}
