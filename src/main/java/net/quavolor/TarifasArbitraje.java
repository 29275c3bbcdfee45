package net.quavolor;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Esta clase contiene la categoría, la función de arbitraje y el importe, además de los
 * importes del primer árbitro, del segundo árbitro y del anotador.
 * También contiene los métodos para añadir los atributos de tipo float y String con los datos correspondientes
 * a los Tarifas de Arbitraje
 */
public class TarifasArbitraje {
	
	/**
	 * importe, categoria and funcion come from parsed lines. impArb1, impArb2 and impAnotador are
	 * only filled by TarifasArbitrajeActivity when it groups database rows.
	 */
	private String categoria;
	private String funcion;
	private float importe;
	private float impArb1;
	private float impArb2;
	private float impAnotador;
	
	public String getCategoria() {
			return categoria;
	}

	public void setCategoria(final String cat) {
			this.categoria = cat;
	}

	public String getFuncion() {
			return funcion;
	}

	public void setFuncion(final String funcion) {
			this.funcion = funcion;
	}

	public float getImporte() {
			return importe;
	}

	public void setImporte(final float importe) {
			this.importe = importe;
	}

	public float getImpArb1() {
		return impArb1;
	}

	public void setImpArb1(float impComo1rArb) {
		this.impArb1 = impComo1rArb;
	}

	public float getImpArb2() {
		return impArb2;
	}

	public void setImpArb2(float impComo2oArb) {
		this.impArb2 = impComo2oArb;
	}

	public float getImpAnotador() {
		return impAnotador;
	}

	public void setImpAnotador(float impAnotador) {
		this.impAnotador = impAnotador;
	}
	
	/**
	 * Método que convierte líneas con el formato "categoria;;funcion;;importe"
	 * en objetos Tarifas Arbitraje.
	 * 
	 * @param lineas
	 * @return
	 */
	public static List<TarifasArbitraje> addTarifasArbitraje(final List<String> lineas){
			
		// Creo una nueva lista de TarifasArbitraje
		List<TarifasArbitraje> listTA = new ArrayList<TarifasArbitraje>();
		// An empty input list gives an empty result.
		Iterator<String> iterator = lineas.listIterator();
		while(iterator.hasNext()) {
			TarifasArbitraje ta = new TarifasArbitraje();
			String linea = iterator.next();
			// Every line needs at least one ";;", because without it indexOf returns -1 and
			// substring throws. For example, in "Senior;;Arbitro;;45.5" categoria is "Senior",
			// which is 6 characters.
			ta.setCategoria(linea.substring(0, linea.indexOf(";;")));
			// funcion starts after categoria plus the 2 separator characters (index 8) and ends at
			// the last ";;" (index 15), giving "Arbitro". A funcion may contain ";;", but a
			// categoria may not.
			ta.setFuncion(linea.substring(ta.categoria.length()+2, linea.lastIndexOf(";;")));
			// The offset 6 + 7 + 4 = 17 skips both separators and leaves "45.5". A non-numeric
			// tail throws NumberFormatException.
			ta.setImporte(Float.parseFloat(linea.substring(ta.categoria.length()+ta.funcion.length()+4, linea.length())));
			System.out.println("categoria["+ta.getCategoria()+"]");
			System.out.println("funcion["+ta.getFuncion()+"]");
			System.out.println("importe["+ta.getImporte()+"]");
			listTA.add(ta);
		}
		return listTA;		
	}
		
	/**
	 * Método que añade los objetos Tarifas Arbitraje a la tabla Tarifas_Arbitraje
	 * de la base de datos
	 * 
	 * @param listTA Lista con las tarifas de arbitraje
	 * @param db Agente que gestiona la base de datos
	 */
	public static void dataTarifasArbitraje(final Activity activity, SQLiteDatabase db, final List<TarifasArbitraje> listTA){
		
		Iterator<TarifasArbitraje> iterator = listTA.listIterator();
		// With a null db nothing is written and no error is raised.
		if(db != null) { // Asegurándome de que la db está creada
			while(iterator.hasNext()) {
				TarifasArbitraje ta = iterator.next();
				ContentValues nuevoRegistro = new ContentValues();
				nuevoRegistro.put("categoria", ta.getCategoria());
				nuevoRegistro.put("funcion", ta.getFuncion());
				// Only categoria, funcion and importe are stored, one row per parsed line.
				nuevoRegistro.put("importe", ta.getImporte());							
				db.insert("Tarifas_Arbitraje", null, nuevoRegistro);
				System.out.println("El importe["+ta.getImporte()+"] del desplazamiento["+ta.getCategoria()+"-"+ta.getFuncion()+"] ha sido introducido en base de datos");
			}
		}
	}
	
	/**
	 * Método que devuelve un array de tipo String con la categoría y los importes
	 * de tipo float transformados a String.
	 * 
	 * @return
	 */
	public String[] getAttributesString(){
		
		// The order matters, because TarifasArbitrajeActivity reads indexes 0 to 3 as categoria,
		// impArb1, impArb2 and impAnotador.
		String[] datosString = new String[] {this.getCategoria(), Float.toString(this.getImpArb1()), Float.toString(this.getImpArb2()), Float.toString(this.getImpAnotador())};
		
		return datosString;
	}
	
	
}
