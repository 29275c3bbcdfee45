/*
 * Constants shared as plain values: tab and field key strings, telephone keys, storage paths,
 * database version numbers, a per-kilometre rate, SQL column lists, and lookup arrays of towns,
 * categories and mail addresses. In the shown code, Methods.BD_backup joins DIRECTORIO and
 * APP_NAME to get the backup folder, and uses DATABASE_NAME for both the source and the target
 * file name. The other values are read by content only, so changing a string changes every place
 * that compares or stores it.
 */
package com.quavolor.util;

public class Constants {

	public static final String CRONO 			= "crono";
	public static final String TAB1 			= "UltimaDesignacion";
	public static final String TAB2 			= "TodasDesignacion";
	public static final String TAB3 			= "TarifasDesplazamiento";
	public static final String TAB4 			= "TarifasArbitraje";
	public static final String TAB5 			= "GestionBajas";
	public static final String APP_NAME			= "MiGBasket";
	public final static String LOG_TAG			= "Interstitial Ad";
	public final static String AD_UNIT_ID		= "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	
	/**
	 * The keys from ORIGEN to TELFS24 are lowercase field names. ORIGEN, DESTINO, KM and IMPORTE
	 * have the same text as the columns listed in CAMPOSTABLATARDES.
	 */
	public static final String ORIGEN 			= "origen";
	public static final String DESTINO 			= "destino";
	public static final String KM 				= "km";
	public static final String IMPORTEDESP 		= "importeDesp";
	public static final String IMPORTE 			= "importe";
	public static final String IMPORTETOTAL 	= "importeTotal";
	public static final String FECHA 			= "fecha";
	public static final String DIA 				= "diaSemana";
	public static final String CATEGORIA 		= "categoria";
	public static final String CATEGORIACOMP 	= "categoriaCompleta";
	public static final String CAMPO			= "campo";
	public static final String FUNCION 			= "funcion";
	public static final String NOMGUERRA 		= "nomGuerra";
	public static final String ARBITRO1 		= "arbitro1";
	public static final String ARBITRO2 		= "arbitro2";
	public static final String ANOTADOR 		= "anotador";
	public static final String AYUDANTE 		= "ayudante";
	public static final String S24 				= "s24";
	public static final String LOCALIDAD 		= "localidad";
	public static final String TELFCAMPO 		= "telfCampo";
	public static final String TELFANOTADOR 	= "telfAnotador";
	public static final String TELFARBITRO1 	= "telfArbitro1";
	public static final String TELFARBITRO2 	= "telfArbitro2";
	public static final String TELFCRONO 		= "telfCrono";
	public static final String TELFAYUDANTE 	= "telfAyudante";
	public static final String TELFS24 			= "telfS24";
	/**
	 * The trailing slash lets BD_backup append APP_NAME with no separator, giving
	 * /mnt/sdcard/MiGBasket as the backup folder.
	 */
	public static final String DIRECTORIO 		= "/mnt/sdcard/";
	/**
	 * Typed as CharSequence to match the numTelf parameter of Methods.onClickLlamada and
	 * onClickSms. Those methods build "tel:+3455555" or "sms:55555" from it.
	 */
	public static final CharSequence TELFFBM 	= "55555";
	/**
	 * MatchDBHelper creates the database under this name, and BD_backup uses it both for the
	 * database file it reads and for the backup file it writes, so renaming it changes all three.
	 */
	public static final String DATABASE_NAME 	= "MatchDB";
	public static final String RECORDAR 		= "recordar";
	public static final String CARGADESPLAZAMIENTOS = "Cargando todos los desplazamientos, puede tardar varios minutos";
	public static final String FRANJAHORARIA	= "franjaHoraria";
	/**
	 * Both version numbers are 1. They are boxed Integer values, so any int arithmetic on them
	 * unboxes.
	 */
	public static final Integer DBVERSION 		= 1;
	public static final Integer NEWDBVERSION 	= 1;
	public static final String IMPORTEARB 		= "importeArb";
	public static final String FECHAFORMAT 		= "fechaFormat";
	/**
	 * Plain text with a trailing day-period marker, so any parser reading these must use a pattern
	 * with exactly this layout.
	 */
	public static final String FECHAINICIOACTUALIZACION 		= "2013-11-30 00:00:00 p.m.";
	public static final String FECHAFINACTUALIZACION 			= "2013-12-08 00:00:00 p.m.";
	/**
	 * A currency symbol is a legal Java identifier character, so the name compiles as written.
	 * Example: 37 km × 0.19f gives about 7.0299997, which Methods.Redondear turns into 7.03.
	 */
	public static final float €XKM 				= 0.19f;
	/**
	 * Written as the parenthesised column list of an SQL statement. The travel-rate list has four
	 * columns and the refereeing-rate list has three.
	 */
	public static final String CAMPOSTABLATARDES	= "(origen,destino,km,importe)";
	public static final String CAMPOSTABLATARARB 	= "(categoria,funcion,importe)";
	public static final String DNI 					= "dni";
	public static final String CODIGO 				= "codigo";
	public static final String EQUIPOLOCAL 			= "equipoLocal";
	public static final String EQUIPOVISITANTE 		= "equipoVisitante";
	
	/**
	 * Sorted alphabetically, with a leading article moved after a comma, as in "Alamo, El".
	 * Methods.Contenido ignores case but not accents. "alcalá de henares" matches, but the output
	 * of Methods.removeAcentos, "Alcala de Henares", does not.
	 */
	public static final String[] CIUDADES = 
		{"Ajalvir","Alamo, El","Alcalá de Henares","Alcobendas","Alcorcón","Aldea del Fresno","Algete","Alpedrete",
		"Aranjuez","Aravaca","Arganda del Rey","Arroyomolinos","Becerril de la Sierra","Berrueco, El","Boadilla del Monte",
		"Brunete","Buitrago del Lozoya","Bustarviejo","Cabanillas de la Sierra","Cabrera, La","Cadalso de los Vidrios",
		"Camarma de Esteruelas","Carabaña","Casarrubuelos","Cerceda","Cercedilla","Chinchón","Ciempozuelos",
		"Collado Villalba","Colmenar de Oreja","Colmenar Viejo","Colmenarejo","Coslada","Cubas de la Sagra",
		"Daganzo de Arriba","Escorial, El","Fresnedillas de la Oliva","Fuenlabrada","Fuente el Saz de Jarama","Galapagar",
		"Getafe","Griñón","Guadalix de la Sierra","Guadarrama","Hoyo de Manzanares","Humanes de Madrid","Leganés",
		"Loeches","Madrid","Majadahonda","Manzanares el Real","Matas, Las","Meco","Mejorada del Campo",
		"Miraflores de la Sierra","Molar, El","Moraleja de En medio","Moralzarzal","Morata de Tajuna","Móstoles",
		"Navacerrada","Navalafuente","Navalcarnero","Paracuellos de Jarama","Parla","Pedrezuela","Perales del Rio","Pinto",
		"Pozuelo de Alarcón","Rivas-Vaciamadrid","Rozas de Madrid, Las","San Agustín de Guadalix",
		"San Fernando de Henares","San Lorenzo de El Escorial","San Martín de la Vega","San Martín de Valdeiglesias",
		"San Sebastián de Los Reyes","Serranillos del Valle","Sevilla la Nueva","Soto del Real","Tielmes",
		"Torrejón de Ardoz","Torrejón de la Calzada","Torrejón de Velasco","Torrelaguna","Torrelodones",
		"Torres de la Alameda","Tres Cantos","Valdemanco","Valdemorillo","Valdemoro","Valdetorres de Jarama",
		"Velilla de San Antonio","Villalbilla","Villanueva de la Canada","Villanueva del Pardillo",
		"Villarejo de Salvanés","Villaviciosa de Odón"};

	/**
	 * Index 0 holds the all-categories label rather than a category code, so the codes themselves
	 * start at index 1.
	 */
	public static final String[] CATEGORIAS =
		{"Todas las categorías", "PLATA", "L.F.", "L.F.-2", "EBA", "LIGA ENDESA", "1DivMas", "1DivFem", "UNIVMASC", "UnivFem", "EUROLEAGUE MEN",
		"EUROLEAGUE WOMEN", "TORNLEULIN", "1DivAut A", "1DivAut B", "1DivAutFem", "2DivMas A1", "2DivMas A2", "2DivMas B", "2DivFem A1",
		"2DivFem A2", "2DivFem B", "Sub21 A1", "Sub21 A2", "Sub21 Fed", "JunMas A1", "JunMas A2", "JunFem A1", "JunFem A2", "JunMasFed",
		"JunFemFed", "CadMas A1", "CadMas A2", "CadFem A1", "CadFem A2", "InfMas A1", "InfMas A2", "InfFem A1", "InfFem A2", "CadMasFed",
		"CadFemFed", "InfMasFed", "InfFemFed", "PreinMas", "PreinFem", "AlvMs1ºaño", "AlvMs2ºaño", "AlvFm1ºaño", "AlvFm2ºaño", "BenMs1ºaño",
		"BenMs2ºaño", "BenFm1ºaño", "BenFm2ºaño"};

	/**
	 * EMAILFBM and TOEMAIL hold the same two addresses in the same order but are separate arrays.
	 * Editing one leaves the other unchanged, and final does not stop the elements from being
	 * reassigned.
	 */
	public static final String[] EMAILFBM = new String[] {
		"designaciones@federacion.example",
		"designaciones@asociacion.example"
		};
	
	public static final String[] TOEMAIL = new String[] {
		"designaciones@federacion.example",
		"designaciones@asociacion.example"
		};
}
