package net.quavolor;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.quavolor.util.Constants;
import com.quavolor.util.Methods;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds one trip fare. The four fields map to the origen, destino, km and importe columns of
 * Tarifas_Desplazamiento.
 */
public class TarifasDesplazamiento {

	/* CIUDADES EN ESPAÑA A LAS QUE CORRESPONDE UN PRECIO PLANO DE 2€ CUANDO EL DESPLAZAMIENTO ES DE 0 KM */
	static final String[] CIUDADESPAGA2 = new String[] {"Alcalá de Henares", "Alcobendas", "Alcorcón", "Aranjuez",
		"Aravaca", "Arganda del Rey", "Boadilla del Monte", "Collado Villalba", "Colmenar Viejo", "Coslada", "Fuenlabrada", "Getafe",
		"Leganés", "Majadahonda", "Matas, Las", "Móstoles", "Parla", "Pinto", "Pozuelo de Alarcón", "Rivas-Vaciamadrid",
		"Rozas de Madrid, Las", "San Fernando de Henares", "San Sebastián de Los Reyes", "Torrejón de Ardoz",
		"Tres Cantos", "Valdemoro"};

	private String origen;
	private String destino;
	private float Km;
	private float importe;
	
	public TarifasDesplazamiento() {
		
	}
	
	public String getOrigen() {
		return origen;
	}
	public void setOrigen(String origen) {
		this.origen = origen;
	}
	public String getDestino() {
		return destino;
	}
	public void setDestino(String destino) {
		this.destino = destino;
	}
	public float getKm() {
		return Km;
	}
	public void setKm(float km) {
		this.Km = km;
	}
	public float getImporte() {
		return importe;
	}
	public void setImporte(float importe) {
		this.importe = importe;
	}
	
	/**
	 * Añade los desplazamientos a partir de las líneas del fichero raw
	 * @param lineas líneas con el formato "origen;;destino;;km"
	 * @return la lista con los desplazamientos de ida y vuelta
	 */
	public static List<TarifasDesplazamiento> addTarifasDesplazamiento (List<String> lineas) {

		/* Objeto "ListTD" que retornará la función y que almacenará la lista de desplazamientos*/
		List <TarifasDesplazamiento> listTD = new ArrayList<TarifasDesplazamiento>();

		Iterator<String> iterator = lineas.listIterator();
		String linea;
		while(iterator.hasNext()){
			TarifasDesplazamiento td = new TarifasDesplazamiento();
			linea = iterator.next();
			// Each line must read "origen;;destino;;km". For "Madrid;;Getafe;;13.5" the origin
			// ends at index 6, the destination runs from 8 up to the last ";;" at 14, and km
			// starts at 6+6+4=16. A line without ";;" or with a non-numeric km throws, and no list
			// is returned.
			td.setOrigen(linea.substring(0, linea.indexOf(";;")));
			td.setDestino(linea.substring(td.origen.length()+2, linea.lastIndexOf(";;")));
			td.setKm(Float.parseFloat(linea.substring(td.origen.length()+td.destino.length()+4, linea.length())));
			/* PRECIO POR DESPLAZAMIENTO. Toma en cuenta:
			 * - El precio por desplazamiento 2 € si el origen es una de las
			 * ciudades de CIUDADESPAGA2 y el desplazamiento es de 0 Km.
			 * - El precio por desplazamiento 3 € si es un desplazamiento
			 * dentro de Madrid.
			 * - Resto de desplazamientos: 0,19 euros por kilómetro,
			 * contando ida y vuelta.
			 */
			if(Methods.Contenido(CIUDADESPAGA2, td.origen) && td.Km==0) {
				// The flat 2 is checked first and ignores destino. Km must be exactly 0.
				td.setImporte(2);
			} else {
				if(td.origen.equals("Madrid") && td.destino.equals("Madrid")) {
					// Madrid to Madrid costs 3 whatever the km, since Madrid is not in
					// CIUDADESPAGA2.
					td.setImporte(3);
				}
				else {
					// Km counts one way, so it is doubled. 13.5 km gives 27 × 0.19 = 5.13 before
					// rounding.
					float calculoImporte = ((td.Km*2)*Constants.€XKM);
					td.setImporte(Methods.Redondear(calculoImporte));
				}
			}
			listTD.add(td);
		}
		return listTD;
	}
	
	/**
	 * Introduce los desplazamientos y los importes en la BBDD
	 * @param activity
	 * @param db
	 * @param listTD
	 */
	public static void dataTarifasDesplazamiento(Activity activity, SQLiteDatabase db, List <TarifasDesplazamiento> listTD){
		Iterator<TarifasDesplazamiento> iterator = listTD.listIterator();
		TarifasDesplazamiento td;

		// With a null db nothing is inserted and no error is raised.
		if (db!= null){
			while(iterator.hasNext()){
				td = iterator.next();
				ContentValues nuevoRegistro = new ContentValues();

				// Keys must match the column names of Tarifas_Desplazamiento and the names the
				// activity queries.
				nuevoRegistro.put("origen", td.getOrigen());
				nuevoRegistro.put("destino", td.getDestino());
				nuevoRegistro.put("km", td.getKm());
				nuevoRegistro.put("importe", td.getImporte());
				db.insert("Tarifas_Desplazamiento", null, nuevoRegistro);
				System.out.println("El importe del desplazamiento["+td.getOrigen()+"-"+td.getDestino()+"] "+
						"ha sido introducido en base de datos");
			}
		}
	}
	
	/**
	 * Pasamos los datos a String y los retornamos
	 */
	public String [] getAttributesString ()
	{
		// Keep the order origen, destino, km, importe. The activity's arrayHashMap reads these
		// entries by index.
		String [] datosString = {this.getOrigen(),
				this.getDestino(),
				Float.toString(this.getKm()),
				Float.toString(this.getImporte())
		};
		return datosString;
	}
}
