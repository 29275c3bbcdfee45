package net.quavolor;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavolor.util.Constants;

/**
 * A referee identified by dni, with nomGuerra and localidad. The static helpers read and write the
 * Arbitros table and the "MisPreferencias" preferences.
 */
public class Arbitro {
	private String nombreGuerra;
	private String dni;
	private String localidad;
	
	//Constructor
	public Arbitro(String nombreGuerra, String dni, String localidad){
		this.nombreGuerra = nombreGuerra;
		this.dni = dni;
		this.localidad = localidad;
	}
	
	//Get's and Set's
	public String getNombreGuerra() {
		return nombreGuerra;
	}
	public void setNombreGuerra(String nombreGuerra) {
		this.nombreGuerra = nombreGuerra;
	}
	public String getDni() {
		return dni;
	}
	public void setDni(String dni) {
		this.dni = dni;
	}
	public String getLocalidad(){
		return localidad;
	}
	public void setLocalidad(String localidad){
		this.localidad = localidad;
	}
	
	/**
	 * Inserts the referee when its dni is absent. Otherwise it overwrites the passed object's
	 * fields with the stored row, so the caller's Arbitro is changed. In both cases the
	 * preferences receive the resulting values.
	 */
	public static void dataArbitro(Activity activity, Arbitro arbitro){
		//En caso de no existir el árbitro en la estructura de datos del dispositivo, crear el árbitro y almacenarlo.
		//Si ya existe este árbitro, cargar sus datos guardados y almacenarlos en las preferencias.
		MatchDBHelper mdbh= new MatchDBHelper(activity,Constants.DATABASE_NAME,null,Constants.DBVERSION);
		SQLiteDatabase db = mdbh.getWritableDatabase();
		
		 //Si hemos abierto correctamente la base de datos
	    if(db != null)
	    {
	    	//Se genera el registro a insertar al arbitro en la base de datos
	    	ContentValues nuevoRegistro = new ContentValues();
	    	nuevoRegistro.put("nomGuerra", arbitro.getNombreGuerra());
	    	nuevoRegistro.put("dni", arbitro.getDni());
	    	nuevoRegistro.put("localidad", arbitro.getLocalidad());
	    	
	    	//Y realizamos la consulta a la base de datos
	    	String[] campos = new String[] {"dni", "nomGuerra", "localidad"};
	    	String[] args = new String[] {arbitro.getDni()};
	    			
	    	Cursor cursor = db.query("Arbitros", campos, "dni = ? ", args, null, null, null, null);
	    			
	    			//Comprobamos si existe el usuario con el DNI introducido en esta base de datos
	    			if (cursor.getCount() == 0){
	    				db.insert("Arbitros", null, nuevoRegistro);
	    				AddArbitroPreferences(activity, arbitro);
	    				//LOG msg
	    				System.out.println("El usuario con DNI ["+arbitro.getDni()+"] ha sido introducido en base de datos");
	    				}
	    			else {
					    //LOG msg
	    				System.out.println("El usuario con DNI ["+arbitro.getDni()+"]["+arbitro.getLocalidad()+"]["+arbitro.getNombreGuerra()+"] ya existe");
						
						// The stored nomGuerra and localidad take precedence over the ones passed
						// in. If several rows share the dni, the first one is used.
						cursor.moveToFirst();
						arbitro.setDni(cursor.getString(0));
						arbitro.setNombreGuerra(cursor.getString(1));
						arbitro.setLocalidad(cursor.getString(2));
						
						AddArbitroPreferences(activity, arbitro);
						//LOG msg
	    				System.out.println("El usuario con DNI ["+arbitro.getDni()+"]["+arbitro.getLocalidad()+"]["+arbitro.getNombreGuerra()+"] ya existe");
					}
	    			cursor.close();
	    	
	    }
	    db.close();
	}
	
	/**
	 * Writes the keys that the activities read, "dni" among them. commit writes synchronously, so
	 * the values are already saved when the next screen reads them.
	 */
	public static void AddArbitroPreferences(Activity activity, Arbitro arbitro){
		SharedPreferences prefs = 
	            activity.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("dni", arbitro.getDni());
		editor.putString("nomGuerra", arbitro.getNombreGuerra());
		editor.putString("localidad", arbitro.getLocalidad());
		editor.commit();
		
	}
	
	/**
	 * Returns null when no row has this dni. With several matches, the first row's nomGuerra is
	 * returned.
	 */
	public static String consultarNick(Activity activity, String dni){
		//Se devuelve el nomGuerra a partir de un dni
		MatchDBHelper mdbh= new MatchDBHelper(activity,Constants.DATABASE_NAME,null,Constants.DBVERSION);
		SQLiteDatabase db = mdbh.getReadableDatabase();
		String consultaNick = null;
		
		 //Si hemos abierto correctamente la base de datos
	    if(db != null)
	    {
	    	//Y realizamos la consulta a la base de datos
	    	String[] campos = new String[] {"nomGuerra", "dni"};
	    	String[] args = new String[] {dni};
	    			
	    	Cursor cursor = db.query("Arbitros", campos, "dni = ?", args, null, null, null, null);
	    			
	    			//Comprobamos si existe el usuario con el DNI introducido en esta base de datos
	    			if (cursor.getCount() == 0){
	    				//LOG msg
						System.out.println("El usuario con DNI ["+dni+"] no existe");
	    				}
	    			else {
	    	    		cursor.moveToFirst();
	    				consultaNick = cursor.getString(0);
	    				//LOG msg
						System.out.println("El usuario con DNI ["+dni+"] tiene el nick ["+consultaNick+"]");
					}
	    			cursor.close();
	    	
	    }
	    db.close();
		return consultaNick;
		
	}
	
	/**
	 * Returns null when no row has this dni. With several matches, the first row's localidad is
	 * returned.
	 */
	public static String consultarLocalidad(Activity activity, String dni){
		//Se devuelve la localidad a partir de un dni
		MatchDBHelper mdbh= new MatchDBHelper(activity,Constants.DATABASE_NAME,null,Constants.DBVERSION);
		SQLiteDatabase db = mdbh.getReadableDatabase();
		String consultaLocalidad = null;
		
		 //Si hemos abierto correctamente la base de datos
	    if(db != null)
	    {
	    	//Y realizamos la consulta a la base de datos
	    	String[] campos = new String[] {"localidad", "dni"};
	    	String[] args = new String[] {dni};
	    			
	    	Cursor cursor = db.query("Arbitros", campos, "dni = ?", args, null, null, null, null);
	    	
	    			
	    			//Comprobamos si existe el usuario con el DNI introducido en esta base de datos
	    			System.out.println("cursor.getCount()= ["+cursor.getCount()+"]");
	    			if (cursor.getCount() == 0){
	    				//LOG msg
						System.out.println("El usuario con DNI ["+dni+"] no existe");
	    				}
	    			else {
	    	    		cursor.moveToFirst();
	    				consultaLocalidad = cursor.getString(0);
	    				//LOG msg
	    				System.out.println("El usuario con DNI ["+dni+"] es de ["+consultaLocalidad+"]");
					}
	    			cursor.close();
	    	
	    }
	    db.close();
		return consultaLocalidad;
		
	}
	
	
	
	/**
	 * Uses the database handed in by the caller, which stays responsible for opening and closing
	 * it.
	 */
	public static Boolean existeArbitro(String dni, SQLiteDatabase db){
		Boolean existe = false;
		
    	String[] campos = new String[] {"dni"};
    	String[] args = new String[] {dni};
    			
    	Cursor cursor = db.query("Arbitros", campos, "dni = ?", args, null, null, null, null);
    	
    			if (cursor.getCount() > 0){
    				existe = true;
    			}
    			cursor.close();
	return existe;
	}
}
