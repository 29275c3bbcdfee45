/*
 * Defines and maintains the SQLite schema of five tables: Arbitros, Match, Tarifas_Arbitraje,
 * Tarifas_Desplazamiento and Bajas. Each CREATE uses IF NOT EXISTS, so onCreate can run again on
 * an existing database without touching stored rows. onUpgrade drops all five tables and recreates
 * them empty. The two single-table rebuild methods and deleteDesplazamientosLocalidad act on the
 * rate tables alone.
 */
package net.quavolor;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavolor.util.Constants;

public class MatchDBHelper  extends SQLiteOpenHelper  {
	private static  SQLiteDatabase.CursorFactory factory = null; 
	private static int version = Constants.DBVERSION;

	String sqlCreateTableArbitros = "CREATE TABLE IF NOT EXISTS Arbitros (nomGuerra TEXT, dni TEXT, localidad TEXT)";	 // Creo la tabla de Arbitros

	/**
	 * Match rows are keyed by (dni, codigo), so one code may repeat across people. Inserting the
	 * same pair twice fails under SQLite's default conflict handling.
	 */
	String sqlCreateTableMatch ="CREATE TABLE IF NOT EXISTS Match (dni TEXT, codigo INTEGER, fecha TEXT, fechaFormat TEXT, diaSemana TEXT, equipoLocal TEXT, " + 
			"equipoVisitante TEXT, campo TEXT, telfCampo INTEGER, direccion TEXT, " +
			"localidad TEXT, categoria TEXT, categoriaCompleta TEXT, arbitro1 TEXT, telfArbitro1 INTEGER, " +
			"arbitro2 TEXT, telfArbitro2 INTEGER, anotador TEXT, telfAnotador INTEGER, crono TEXT, " +
			"telfCrono INTEGER, s24 TEXT, telfS24 INTEGER, ayudante TEXT, telfAyudante INTEGER, " +
			"funcion TEXT, importeArb REAL, importeDesp REAL, importeTotal REAL," +
			"PRIMARY KEY (dni,codigo))";  // Creo la tabla de Match

	String sqlCreateTableTarArb = "CREATE TABLE IF NOT EXISTS Tarifas_Arbitraje (categoria TEXT, funcion TEXT, importe REAL)"; // Creo la tabla de lasTarifas de Arbitraje

	String sqlCreateTableTarDes = "CREATE TABLE IF NOT EXISTS Tarifas_Desplazamiento (origen TEXT, destino TEXT, km REAL, importe REAL)"; // Creo la tabla de lasTarifas de Desplazamiento
  
	String sqlCreateTableBajas = "CREATE TABLE IF NOT EXISTS Bajas (dni TEXT, fecha TEXT, franjaHoraria TEXT)"; // Creo la tabla de Bajas




	/**
	 * Opens Constants.DATABASE_NAME with no cursor factory at version Constants.DBVERSION.
	 */
	public MatchDBHelper(Context contexto){
		super(contexto,Constants.DATABASE_NAME,factory ,version);
	}

	/**
	 * nombre is ignored, and the file is always Constants.DATABASE_NAME.
	 */
	public MatchDBHelper( Context contexto, String nombre,SQLiteDatabase.CursorFactory factory, int version){
		super(contexto,Constants.DATABASE_NAME,factory ,version);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(sqlCreateTableArbitros);
		db.execSQL(sqlCreateTableMatch);
		db.execSQL(sqlCreateTableTarArb);
		db.execSQL(sqlCreateTableTarDes);
		db.execSQL(sqlCreateTableBajas);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int versionAnterior, int versionNueva) {
		db.execSQL("DROP TABLE IF EXISTS Arbitros");
		db.execSQL("DROP TABLE IF EXISTS Match");
		db.execSQL("DROP TABLE IF EXISTS Tarifas_Arbitraje");
		db.execSQL("DROP TABLE IF EXISTS Tarifas_Desplazamiento");
		db.execSQL("DROP TABLE IF EXISTS Bajas");
		// Runs after the drops, so every table comes back empty. All stored matches, referees,
		// rates and absences are lost on a version change.
		onCreate(db);
	}
	
	/**
	 * Drops and recreates only the referee rate table, so it is left empty until new rates are
	 * inserted.
	 */
	public void onUpgradeArbitraje(SQLiteDatabase db, int versionAnterior, int versionNueva) {
		db.execSQL("DROP TABLE IF EXISTS Tarifas_Arbitraje");
		db.execSQL(sqlCreateTableTarArb);
	}
	
	/**
	 * Drops and recreates only the travel rate table, so it is left empty until new rates are
	 * inserted.
	 */
	public void onUpgradeDesplazamientos(SQLiteDatabase db, int versionAnterior, int versionNueva) {
		db.execSQL("DROP TABLE IF EXISTS Tarifas_Desplazamiento");
		db.execSQL(sqlCreateTableTarDes);
	}
	//columna origen en Tarifas de Desplazamiento
	public void deleteDesplazamientosLocalidad(SQLiteDatabase db,String localidad) {
		
		// Deletes every travel rate whose origen exactly equals localidad; rows where it appears
		// only as destino remain.
		db.delete("Tarifas_Desplazamiento", "origen = ?", new String[]{localidad});
	}

	public static void main (String args[]){ 
	} 

	public void addMatch() {

	}

	public void viewMatch() {

	}




}
