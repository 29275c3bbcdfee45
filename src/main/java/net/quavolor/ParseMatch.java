/*
 * Builds a list of Match objects from a web page, after first making sure the fee tables in the
 * local SQLite database are filled. A ParseMatch holds a URL and an Activity. run() reads the
 * saved locality preference, checks the row counts of Tarifas_Arbitraje and
 * Tarifas_Desplazamiento, and reloads them from raw resource files depending on those counts, then
 * closes the database. Only after that does it load the page and walk its tblDesignaciones table
 * with three iterators advanced in step, filling one Match per match. convertirFecha and
 * convertirFechaMiliseg turn the page's date text into a year-first string or into milliseconds.
 */
package net.quavolor;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ParseException;

import com.quavolor.util.Constants;
import com.quavolor.util.Methods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class ParseMatch {
	/**
	 * Each ParseMatch keeps its own URL, so run() loads the page it was built with.
	 */
	private String url = null;
	/**
	 * Supplies the SharedPreferences, the resources and raw files, and the context for the
	 * database helper used in run().
	 */
	private Activity activity;
	/**
	 * Recreated on every run() call and used only inside it.
	 */
	private MatchDBHelper mdbh;

	/**
	 * Only stores its arguments; no database or page work happens until run() is called.
	 */
	public ParseMatch(String URL, Activity activity) {
		url = URL;
		this.activity = activity;

		System.out.println("primera url:" + url);
	}

	public List<Match> run() {
		System.out.println("Entro en ParseMatch");

		/** Se obtiene la localidad seleccionada por el usuario **/
		SharedPreferences mispreferencias = activity.getSharedPreferences(
				"MisPreferencias", Context.MODE_PRIVATE);
		// Null when no locality was saved, and run() needs one: the toLowerCase call below would
		// then throw NullPointerException.
		String localidadPref = mispreferencias.getString("localidad", null);

		List<Match> data = new ArrayList<Match>();

		mdbh = new MatchDBHelper(activity, Constants.DATABASE_NAME, null,
				Constants.DBVERSION);

		// All cursors below are read while this handle is open; it is closed before the page is
		// fetched.
		SQLiteDatabase db = mdbh.getWritableDatabase();
		int errorTildes = 0;
		int temporada = 0;

		Calendar c = Calendar.getInstance();
		// Zero-padded fields in year-first order make string order match time order, which the
		// range check below relies on.
		SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss a");
		String formatDate = df1.format(c.getTime());
		System.out.println("NUEVO formato FECHA ACTUAL:[" + formatDate + "]");


		/** COMPROBAR SI HA HABIDO ACTUALIZACIÓN DE TARIFAS DE ARBITRAJE O SUSPENDERLO DIRECTAMENTE **/
		
		//Para desactivar actualización/upgrade de tabla Arbitraje, poner fecha actual fuera del rango de fechas
		if (Constants.FECHAINICIOACTUALIZACION.compareTo(formatDate) < 0
				   && Constants.FECHAFINACTUALIZACION.compareTo(formatDate) > 0) {
		    System.out.println("La fecha actual [" + formatDate + "] esta entre las fechas [" + Constants.FECHAINICIOACTUALIZACION + "] y [" + Constants.FECHAFINACTUALIZACION + "]");
		    // Reached only when formatDate lies strictly between the two constants, both bounds
		    // excluded, compared as strings; this gives chronological order only if the constants
		    // use the same year-first zero-padded layout.
		    mdbh.onUpgradeArbitraje(db, Constants.DBVERSION, Constants.DBVERSION);
		    
		}

		/** COMPROBAR SI LOS CAMPOS DE LA TABLA DE ARBITRAJE ESTAN VACIOS, COMPLETOS Y SI HA HABIDO ACTUALIZACIONES **/
		Cursor cursorTA = db.query("Tarifas_Arbitraje", null, null, null,
				null, null, null);
		System.out.println("El numero de registros de ARBITRAJE es: ["
				+ cursorTA.getCount() + "]");
		// Only this count is logged; the branches use cursorTD, which counts just the rows whose
		// origen is the user's locality.
		Cursor cursorTDAll = db.query("Tarifas_Desplazamiento", null, null,
				null, null, null, null);
		System.out
				.println("El numero de registros de DESPLAZAMIENTOS es: ["
						+ cursorTDAll.getCount() + "]");
		
		Cursor cursorTD = db.query("Tarifas_Desplazamiento",
				new String[] { "origen" }, "origen = ?",
				new String[] { localidadPref }, null, null, null);
		System.out
				.println("El numero de registros de DESPLAZAMIENTOS es: ["
						+ cursorTD.getCount() + "]");
		
		System.out
				.println("¡¡¡BORRO EL CONTENIDO DE LA TABLA DE TARIFAS_ARBITRAJE!!!");
		// Exactly one of the three branches runs: an empty table is filled, a count other than 144
		// is upgraded and refilled, and otherwise the temporada check decides.
		if (cursorTA.getCount() == 0) {
			System.out.println("Inserta los registros de ARBITRAJE");
			List<TarifasArbitraje> listTA = new ArrayList<TarifasArbitraje>();
			listTA = TarifasArbitraje.addTarifasArbitraje(Methods.loadFileRaw(activity, R.raw.tarifas_arbitraje));
			TarifasArbitraje.dataTarifasArbitraje(activity, db, listTA);
			
		} else if (cursorTA.getCount() != 144 /*13*12*/) {
			System.out.println("Actualiza los registros de ARBITRAJE");
			mdbh.onUpgradeArbitraje(db, Constants.DBVERSION, Constants.DBVERSION);
			List<TarifasArbitraje> listTA = new ArrayList<TarifasArbitraje>();
			listTA = TarifasArbitraje.addTarifasArbitraje(Methods.loadFileRaw(activity, R.raw.tarifas_arbitraje));
			TarifasArbitraje.dataTarifasArbitraje(activity, db, listTA);
		} else if (temporada != 1415 ) {
			System.out.println("Actualiza los registros de ARBITRAJE de la temporada 2014/15");
			// temporada is still 0 here, so this branch runs whenever the count is exactly 144,
			// and the table is rebuilt from the raw file again.
			mdbh.onUpgradeArbitraje(db, Constants.DBVERSION, Constants.DBVERSION);
			List<TarifasArbitraje> listTA = new ArrayList<TarifasArbitraje>();
			listTA = TarifasArbitraje.addTarifasArbitraje(Methods.loadFileRaw(activity, R.raw.tarifas_arbitraje));
			TarifasArbitraje.dataTarifasArbitraje(activity, db, listTA);
		}

		/** COMPROBAR SI LOS CAMPOS DE LA TABLA DE DESPLAZAMIENTOS ESTAN VACIOS 
		 * SI HAY ERROR DE TILDES O SI HA HABIDO ACTUALIZACIONES **/
		String fileLocalidad = localidadPref;
		System.out.println("[" + localidadPref + "]");
		// Turns the locality into a raw resource name: lower case, passed through
		// Methods.removeAcentos, spaces to underscores, commas dropped, so "Villa Alta, Sur"
		// becomes "villa_alta_sur".
		fileLocalidad = Methods.removeAcentos(fileLocalidad.toLowerCase());
		System.out.println("[" + fileLocalidad + "]");
		fileLocalidad = fileLocalidad.replace(" ", "_");
		fileLocalidad = fileLocalidad.replace(",", "");
		// getIdentifier returns 0 when no raw resource has that name, and that 0 is then passed to
		// Methods.loadFileRaw.
		int fileLocalidadR = activity.getResources().getIdentifier(
				fileLocalidad, "raw", activity.getPackageName());
		System.out.println("[" + fileLocalidad + "]:[" + fileLocalidadR
				+ "]");

		System.out
				.println("¡¡¡BORRO EL CONTENIDO DE LA TABLA DE TARIFAS_DESPLAZAMIENTOS!!!");
		// Zero rows for this origin means the locality's file is inserted without deleting
		// anything first.
		if (cursorTD.getCount() == 0) {
			System.out.println("Inserta los registros de DESPLAZAMIENTOS");
			List<TarifasDesplazamiento> listTD = new ArrayList<TarifasDesplazamiento>();
			listTD = TarifasDesplazamiento
					.addTarifasDesplazamiento(Methods.loadFileRaw(activity,
							fileLocalidadR));
			TarifasDesplazamiento
					.dataTarifasDesplazamiento(activity, db, listTD);
		} else if (cursorTD.getCount() != 98) {
			System.out
					.println("Actualiza los registros de DESPLAZAMIENTOS con ["
							+ localidadPref + "]");
			// A count other than 98 clears only this locality's rows before reinserting, so other
			// origins stay in the table.
			mdbh.deleteDesplazamientosLocalidad(db, localidadPref);
			List<TarifasDesplazamiento> listTD = new ArrayList<TarifasDesplazamiento>();
			listTD = TarifasDesplazamiento
					.addTarifasDesplazamiento(Methods.loadFileRaw(activity,
							fileLocalidadR));
			TarifasDesplazamiento
					.dataTarifasDesplazamiento(activity, db, listTD);
		} else if (errorTildes != 1) {
			System.out
					.println("Actualiza los registros de DESPLAZAMIENTOS con ["
							+ localidadPref + "]");
			// errorTildes stays 0, so this branch runs whenever the count is exactly 98, and it
			// goes through onUpgradeDesplazamientos rather than the per-locality delete.
			mdbh.onUpgradeDesplazamientos(db, Constants.DBVERSION,
					Constants.DBVERSION);
			List<TarifasDesplazamiento> listTD = new ArrayList<TarifasDesplazamiento>();
			listTD = TarifasDesplazamiento
					.addTarifasDesplazamiento(Methods.loadFileRaw(activity,
							fileLocalidadR));
			TarifasDesplazamiento
					.dataTarifasDesplazamiento(activity, db, listTD);
		}

		cursorTA.close();
		cursorTDAll.close();
		cursorTD.close();
		db.close();

		// The page is loaded only after the database is closed, so the parse below never touches
		// it.
		org.jsoup.nodes.Document doc = Methods.loadURL(url, activity);
		System.out.println("Paso el doc");

		// first() yields null when the page has no designations table, which gives no matches.
		Element table = doc.select("table[id=tblDesignaciones]").first();
		if (table != null) {

			System.out.println(doc.data());
            
            /** OBTENER EL NOMBRE DEL ARBITRO DE LA PAGINA PARA VALIDAR LA FUNCION **/
            String nombre = doc.select("span[id=lblNombre]").text();
            System.out.println("El nombre de la persona es:[" + nombre + "]");
        
			System.out.println("numero de partido: "
					+ table.select("td[colspan=4]").size());
			// Two colspan=2 cells belong to each match: the teams line and then the date line.
			Iterator<Element> ite = table.select("td[colspan=2]").iterator();
			Iterator<Element> num = table.select("td[colspan=4]").iterator();
			int i = 0;
			while (num.hasNext()) {
				num.next();
				i++;
			}
			// Each match takes 19 of these spans in a fixed order, so the page must hold at least
			// 19 per match or next() throws NoSuchElementException.
			Iterator<Element> ite2 = table
					.select("span[class=EstiloEtiquetaTexto]").iterator();

			// The number of colspan=4 cells is taken as the number of matches.
			for (int numPart = 0; numPart < table.select("td[colspan=4]").size(); numPart++) {
				Match mat = new Match();
				// The first span of each match's group is skipped.
				ite2.next();
				System.out.println("****NUEVO PARTIDO****");
				String encuentro = ite.next().text();
				// The teams cell reads like "Club A - Club B (1234)": the local team is the text
				// before the first '-', the visitor is the text between that '-' and the first
				// '(', and the code is the text in the parentheses, giving "Club A", "Club B" and
				// 1234.
				mat.setEquipoLocal(encuentro.substring(0, encuentro.indexOf('-'))
						.trim());
				System.out.println("Local:[" + mat.getEquipoLocal() + "]");
				mat.setEquipoVisitante(encuentro.substring(encuentro.indexOf('-') + 1,
						encuentro.indexOf('(')).trim());
				System.out.println("Visitante:[" + mat.getEquipoVisitante() + "]");
				// A non-numeric code throws NumberFormatException and stops the whole parse.
				mat.setCodigo(Integer.parseInt((encuentro.substring(
						encuentro.indexOf('(') + 1, encuentro.indexOf(')')))
						.trim()));
				System.out.println("Codigo:[" + mat.getCodigo() + "]");

				/**FECHA DEL PARTIDO COMO TEXTO**/
				String fecha = ite.next().text();
				// The day is the text after "Fecha:" up to the first '(', and the time is
				// everything after "Hora:", so "Fecha: DD/MM/YYYY (day) Hora: HH:MM" yields
				// "DD/MM/YYYY HH:MM".
				String dia = fecha.substring(
						fecha.indexOf("Fecha:") + 6, fecha.indexOf('('));
				String hora = fecha.substring(fecha.indexOf("Hora:") + 5,
						fecha.length());
				String fechaCompleta = dia.trim() + " " + hora.trim();
				mat.setFecha(fechaCompleta);
				System.out.println("Fecha:[" + mat.getFecha() + "]");

				/**FECHA COMO FORMATO**/
				mat.setFechaFormat(convertirFecha(fechaCompleta));
				System.out.println("FechaFormat:[" + mat.getFechaFormat() + "]");

				System.out.println("FECHA: " + fecha);
				// Keeps the parentheses and removes all spaces, so "( Lunes )" becomes "(Lunes)".
				String diaSem = fecha.substring(fecha.indexOf('('),
						fecha.indexOf(')') + 1);
				diaSem = diaSem.replace(" ", "");
				mat.setDiaSemana(diaSem);
				System.out.println("Dia de la semana:[" + mat.getDiaSemana() + "]");
				mat.setCampo(ite2.next().text());
				System.out.println("Campo:[" + mat.getCampo() + "]");
				String categoriaCompl = ite2.next().text();
				mat.setCategoriaCompleta(categoriaCompl);
				System.out.println("Categoria completa:[" + mat.getCategoriaCompleta() + "]");
				// The category is the full text up to the first '-'; text with no '-' makes
				// substring throw StringIndexOutOfBoundsException.
				mat.setCategoria(categoriaCompl.substring(0, categoriaCompl.indexOf('-')));
				System.out.println("Categoria:[" + mat.getCategoria() + "]");
				mat.setDireccion(ite2.next().text());
				System.out.println("Direccion:[" + mat.getDireccion() + "]");
				System.out.println("Value 7: " + ite2.next().text());
				mat.setLocalidad(ite2.next().text());
				System.out.println("Localidad: " + mat.getLocalidad());
				System.out.println("Value 9: " + ite2.next().text());
				String arbitro1 = ite2.next().text();
				mat.setArbitro1(arbitro1);
				System.out.println("arbitro1:[" + mat.getArbitro1() + "]");
				System.out.println("telfArbitro1:[" + mat.getTelfArbitro1() + "]");
				System.out.println("la coma esta en [" + mat.getArbitro1().indexOf(",") + "]");
				String arbitro2 = ite2.next().text();
				mat.setArbitro2(arbitro2);
				System.out.println("arbitro2:[" + mat.getArbitro2() + "]");
				System.out.println("telfArbitro2:[" + mat.getTelfArbitro2() + "]");
				String anotador = ite2.next().text();
				mat.setAnotador(anotador);
				System.out.println("anotador:[" + mat.getAnotador() + "]");
				System.out.println("telfAnotador:[" + mat.getTelfAnotador() + "]");
				String crono = ite2.next().text();
				mat.setCrono(crono);
				System.out.println("crono:[" + mat.getCrono() + "]");
				System.out.println("telfCrono:[" + mat.getTelfCrono() + "]");
				String s24 = ite2.next().text();
				mat.setS24(s24);
				System.out.println("s24:[" + mat.getS24() + "]");
				System.out.println("telfS24:[" + mat.getTelfS24() + "]");
				String ayudante = ite2.next().text().trim();
				mat.setAyudante(ayudante);
				System.out.println("ayudante:[" + mat.getAyudante() + "]");
				System.out.println("telfAyudante:[" + mat.getTelfAyudante() + "]");
				
				
				System.out.println("El nombre de la persona es:[" + nombre + "]");
				mat.setDataFuncion(nombre);
				System.out.println("funcion:[" + mat.getFuncion() + "]");
				System.out.println("Value 17: " + ite2.next().text());
				System.out.println("Value 18: " + ite2.next().text());
				System.out.println("Value 19: " + ite2.next().text());
				// The span is trimmed before it reaches checkTelfCampo.
				mat.checkTelfCampo(ite2.next().text().trim());
				System.out.println("telfCampo[" + mat.getTelfCampo() + "]");
				System.out.println("Value 21: " + ite2.next().text());
				System.out.println("Value 22: " + ite2.next().text());

				data.add(mat);
			}

		}
		System.out.println("Salgo de ParserMatch");
		return data;

	}

	public static void getParserMatch() {
		
	}
	
	/**
	 * Relies on fixed character positions, so the input must be exactly "DD?MM?YYYY HH:MM" with
	 * any single separator characters; "DD/MM/YYYY HH:MM" becomes "YYYY-MM-DD HH:MM", and input
	 * shorter than 16 characters throws StringIndexOutOfBoundsException.
	 */
	public String convertirFecha(String fecha) {
		// Formato Fecha QUE DEVUELVE STRING
		String dia = fecha.substring(0, 2);
		String mes = fecha.substring(3, 5);
		String anno = fecha.substring(6, 10);
		String hora = fecha.substring(11, 16);
		String fechaFormat = anno + "-" + mes + "-" + dia + " " + hora;
		System.out.println("Fecha2: " + fechaFormat);
		
		return fechaFormat;
	}
	
	/**
	 * Expects dashes, as in "DD-MM-YYYY HH:MM", read in the default time zone; the result is
	 * milliseconds since the epoch, taken from a Calendar set to the parsed date.
	 */
	public long convertirFechaMiliseg(String fecha) {
		// Formato Fecha QUE DEVUELVE MILISEGUNDOS
		SimpleDateFormat formato = new SimpleDateFormat("dd-MM-yyyy HH:mm");
		Date fechaDate = null;
		
		try {
			fechaDate = formato.parse(fecha);
		} catch(ParseException ex) {

		} catch(Exception ex) {

		}

		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(fechaDate);

		long milisegundos = cal1.getTimeInMillis();
		
		return milisegundos;
	}

}
