/*
 * Holds one match assignment for the person identified by dni: teams, venue, category, each
 * official with a phone number, the person's role and the amounts. Each official setter splits a
 * "NAME (PHONE)" string into a name and a nine-digit int. setInfoGeneralMatch feeds one full set
 * of values through the setters, and getAttributesString returns them as strings in the same
 * order. setDataFuncion must run after arbitro1 and arbitro2 are set, because it matches a given
 * name against them. The static sumatorioImportes methods total importeTotal from the Match table.
 */
package net.quavolor;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.quavolor.util.Methods;

public class Match {
	private String dni;
	private int codigo;
	private String fecha;
	private String fechaFormat;
	private String diaSemana;
	private String equipoLocal;
	private String equipoVisitante;
	private String campo;
	/**
	 * Phone numbers are stored as int: nine digits fit below Integer.MAX_VALUE, and 0 marks an
	 * empty or FEB entry.
	 */
	private int telfCampo;
	private String direccion;
	private String localidad;
	private String categoria;
	private String categoriaCompleta;
	private String arbitro1;
	private int telfArbitro1;
	private String arbitro2;
	private int telfArbitro2;
	private String anotador;
	private int telfAnotador;
	private String crono;
	private int telfCrono;
	private String s24;
	private int telfS24;
	private String ayudante;
	private int telfAyudante;
	private String funcion;
	private float importeArb ;
	private float importeDesp;
	private float importeTotal;


	public Match(){

	}

	/**
	 * Reads codigo and then equipoVisitante, the same order writeToParcel writes them. All other
	 * fields keep their defaults.
	 */
	private Match(Parcel in){
		codigo=in.readInt();  
		equipoVisitante=in.readString();
	}

	public String getDni() {
		return dni;
	}

	public void setDni(String dni) {
		this.dni = dni;
	}

	public int getCodigo() {
		return codigo;
	}

	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}

	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}
	
	public String getFechaFormat() {
		return fechaFormat;
	}

	public void setFechaFormat(String fechaFormat) {
		this.fechaFormat = fechaFormat;
	}

	public String getDiaSemana() {
		return diaSemana;
	}

	public void setDiaSemana(String diaSemana) {
		this.diaSemana = diaSemana;
	}

	public String getEquipoLocal() {
		return equipoLocal;
	}

	public void setEquipoLocal(String equipoLocal) {
		this.equipoLocal = equipoLocal;
	}

	public String getEquipoVisitante() {
		return equipoVisitante;
	}

	public void setEquipoVisitante(String equipoVisitante) {
		this.equipoVisitante = equipoVisitante;
	}

	public String getCampo() {
		return campo;
	}

	public void setCampo(String campo) {
		this.campo = campo;
	}

	public int getTelfCampo() {
		return telfCampo;
	}

	public void setTelfCampo(int telfCampo) {
		this.telfCampo = telfCampo;
	}

	/**
	 * An empty string stores 0. Any other text must parse as an int, or a NumberFormatException is
	 * thrown.
	 */
	public void checkTelfCampo(String telf) {

		if (telf.equals("")){
			setTelfCampo(0);
		}
		else  setTelfCampo(Integer.parseInt(telf));
	}

	public String getDireccion() {
		return direccion;
	}

	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}

	public String getLocalidad() {
		return localidad;
	}

	public void setLocalidad(String localidad) {
		this.localidad = localidad;
	}

	public String getCategoria() {
		return categoria;
	}

	public void setCategoria(String categoria) {
		this.categoria = categoria;
	}

	public String getCategoriaCompleta() {
		return categoriaCompleta;
	}

	public void setCategoriaCompleta(String categoriaCompleta) {
		this.categoriaCompleta = categoriaCompleta;
	}

	public String getArbitro1() {
		return arbitro1;
	}

	/**
	 * Example: "GARCIA, JUAN (612345678)" stores "GARCIA, JUAN" and 612345678. "FEB (FEB )" stores
	 * "FEB" with phone 0. A value equal to "( )", with no '(', or whose first character gets -1 or
	 * less from Methods.perteneceAlAbecedario is stored whole. An empty or blank value throws in
	 * charAt(0).
	 */
	public void setArbitro1 (String a1) {
		String s = a1.trim();
		char primerCaracterA1= s.charAt(0);
		if (Methods.perteneceAlAbecedario(primerCaracterA1)>-1){
			if ((!s.equals("( )"))&&(s.contains("("))){
				if ( s.contains("FEB (FEB )")) {
					arbitro1 = "FEB";
					setTelfArbitro1(0);}
				else
				{	arbitro1= s.substring(0,s.indexOf('(')).trim();
				// Reads exactly the nine characters after '('. substring throws if fewer than nine
				// follow, and parseInt throws NumberFormatException if they are not all digits.
				setTelfArbitro1(Integer.parseInt((s.substring(s.indexOf('(')+1, s.indexOf('(') + 10))));}
			}else{ arbitro1=s;}
		}else {
			arbitro1=s;
		} 

	}

	public int getTelfArbitro1() {
		return telfArbitro1;
	}

	public void setTelfArbitro1(int telfArbitro1) {
		this.telfArbitro1 = telfArbitro1;
	}




	public String getArbitro2() {
		return arbitro2;
	}

	/**
	 * Same parsing as setArbitro1, including the FEB case, but it writes arbitro2 and
	 * telfArbitro2.
	 */
	public void setArbitro2(String a2) {

		String s = a2.trim();
		char primerCaracter = s.charAt(0);
		if (Methods.perteneceAlAbecedario(primerCaracter)>-1){
			if ((!s.equals("( )"))&&(s.contains("("))){

				if ( s.contains("FEB (FEB )")) {
					arbitro2 = "FEB";
					setTelfArbitro2(0);}
				else{
					arbitro2 = s.substring(0,s.indexOf('(')).trim();
					setTelfArbitro2( Integer.parseInt(s.substring(s.indexOf('(') + 1, s.indexOf('(') + 10)));}
			}else{ arbitro2=s;}
		}else {arbitro2=s;}  
	}

	public int getTelfArbitro2() {
		return telfArbitro2;
	}

	public void setTelfArbitro2(int telfArbitro2) {
		this.telfArbitro2 = telfArbitro2;
	}

	public String getAnotador() {
		return anotador;
	}

	/**
	 * Same parsing as setArbitro1 without the FEB case. When the whole string is stored,
	 * telfAnotador keeps its previous value.
	 */
	public void setAnotador(String anot) {
		String s = anot.trim();
		char primerCaracter = s.charAt(0);
		if (Methods.perteneceAlAbecedario(primerCaracter)>-1){
			if ((!s.equals("( )"))&&(s.contains("("))){
				anotador = s.substring(0, s.indexOf('(')).trim();
				setTelfAnotador( Integer.parseInt(s.substring(s.indexOf('(') + 1, s.indexOf('(') + 10)));
			}else{ anotador=s;}
		}else{ anotador=s; }
	}

	public int getTelfAnotador() {
		return telfAnotador;
	}

	public void setTelfAnotador(int telfAnotador) {
		this.telfAnotador = telfAnotador;
	}

	public String getCrono() {
		return crono;
	}

	/**
	 * Same parsing as setAnotador, writing crono and telfCrono.
	 */
	public void setCrono(String cr) {
		String s = cr.trim();
		char primerCaracter = s.charAt(0);
		if (Methods.perteneceAlAbecedario(primerCaracter)>-1){
			if ((!s.equals("( )"))&&(s.contains("("))){
				crono = s.substring(0, s.indexOf('(')).trim();
				setTelfCrono( Integer.parseInt(s.substring(s.indexOf('(') + 1, s.indexOf('(') + 10)));
			}else{ crono=s;}
		}else{ crono=s; }

	}

	public int getTelfCrono() {
		return telfCrono;
	}

	public void setTelfCrono(int telfCrono) {
		this.telfCrono = telfCrono;
	}

	public String getS24() {
		return s24;
	}

	/**
	 * Same parsing as setAnotador, writing s24 and telfS24.
	 */
	public void setS24(String s24) {
		String s = s24.trim();
		char primerCaracter = s.charAt(0);
		if (Methods.perteneceAlAbecedario(primerCaracter)>-1){
			if ((!s.equals("( )"))&&(s.contains("("))){
				this.s24 = s.substring(0, s.indexOf('(')).trim();
				setTelfS24( Integer.parseInt(s.substring(s.indexOf('(') + 1, s.indexOf('(') + 10)));
			}else{ this.s24=s;}
		}else{ this.s24=s; }

	}

	public int getTelfS24() {
		return telfS24;
	}

	public void setTelfS24(int telfS24) {
		this.telfS24 = telfS24;
	}

	public String getAyudante() {
		return ayudante;
	}

	public void setAyudante(String ay) {
		String s = ay.trim();
		char primerCaracter = s.charAt(0);
		if (Methods.perteneceAlAbecedario(primerCaracter)>-1){
			// Unlike the other setters, this tests contains("( )"), so "( )" anywhere in the value
			// keeps the whole string.
			if ((!s.contains("( )"))&&(s.contains("("))){
				ayudante = s.substring(0, s.indexOf('(')).trim();
				setTelfAyudante(Integer.parseInt(s.substring(s.indexOf('(') + 1, s.indexOf('(') + 10)));
			}else{ ayudante=s;}
		}else{ ayudante=s; }
	}

	public int getTelfAyudante() {
		return telfAyudante;
	}

	public void setTelfAyudante(int telfAyudante) {
		this.telfAyudante = telfAyudante;
	}

	public String getFuncion(){
		return funcion;
	}

	public void setFuncion(String funcion){
		this.funcion = funcion;

	}

	/**
	 * Sets funcion to "arbitro1", "arbitro2" or "anotador" by checking whether nomb contains both
	 * name parts of each referee. Any person not matched falls through to "anotador".
	 */
	public void setDataFuncion (String nomb){

		String nombreArb1="";
		String apellidoArb1="NA";
		String nombreArb2="NA";
		String apellidoArb2="NA";

		if ((getArbitro1()).contentEquals("FEB")){
			nombreArb1="FEB";
			nombreArb2="FEB";
		}else {
			// Splits at the first comma. For example, "GARCIA, JUAN" gives name "JUAN" and surname
			// "GARCIA". A non-FEB arbitro1 needs a comma, or substring(0, -1) throws.
			nombreArb1= getArbitro1().substring(getArbitro1().indexOf(",")+1,getArbitro1().length()).trim();
			apellidoArb1 = getArbitro1().substring(0,getArbitro1().indexOf(",")).trim();
			// An arbitro2 still holding '(' keeps the "NA" placeholders for both parts, and the
			// arbitro2 check below skips it, since a name such as FERNANDEZ contains "NA".
			if (!getArbitro2().contains("(")){
				nombreArb2= getArbitro2().substring(getArbitro2().indexOf(",")+1,getArbitro2().length()).trim();
				apellidoArb2= getArbitro2().substring(0,getArbitro2().indexOf(",")).trim();}
		}

		// Both parts are substring tests, so "JUAN GARCIA LOPEZ" matches whatever the word order.
		// arbitro1 is tested first and wins when both referees match.
		if (nomb.contains(nombreArb1) && nomb.contains(apellidoArb1)){
			setFuncion("arbitro1");
		}else
			if (!getArbitro2().contains("(") && nomb.contains(nombreArb2) && nomb.contains(apellidoArb2)){
				setFuncion("arbitro2");
			}else setFuncion("anotador");  
	}


	public float getImporteArb() {
		return importeArb;
	}

	public void setImporteArb(float importeArb) {
		this.importeArb = importeArb;
	}

	public float getImporteDesp() {
		return importeDesp;
	}

	public void setImporteDesp(float importeDesp) {
		this.importeDesp = importeDesp;
	}

	public float getImporteTotal() {
		return importeTotal;
	} 

	public void setImporteTotal(float importeTotal) {
		this.importeTotal = importeTotal;
	}

	public static String  sumatorioImportes(SQLiteDatabase db, String dni){
		// SUM returns a single row, and the result stays 0 if no row is read. Methods.Redondear
		// does the rounding, and the result comes back as text.
		Cursor mCursor1 = db.rawQuery("SELECT SUM(importeTotal) FROM Match WHERE dni=?",new String [] {dni});  
		float sum = 0;  
		if (mCursor1.moveToFirst()) 
			sum = mCursor1.getFloat(0);
		mCursor1.close();

		return String.valueOf(Methods.Redondear(sum));
	}

	public static String  sumatorioImportes(SQLiteDatabase db, String dni,String fechaInicio,String fechaFin){
		// BETWEEN is inclusive and compares text. fechaInicio and fechaFin must therefore use the
		// same format as the stored fechaFormat for the range to follow date order.
		Cursor mCursor1 = db.rawQuery("SELECT SUM(importeTotal) FROM Match WHERE dni=? AND fechaFormat BETWEEN ? and ?",new String [] {dni,fechaInicio,fechaFin});  
		float sum = 0;  
		if (mCursor1.moveToFirst()) 
			sum = mCursor1.getFloat(0);
		mCursor1.close();

		return String.valueOf(Methods.Redondear(sum));
	}


	/**
	 * Arguments follow the column order of getAttributesString. importe is a Float, so passing
	 * null throws a NullPointerException when it is unboxed.
	 */
	public void setInfoGeneralMatch(int codigo, String fecha, String fechaFormat,String dia, String eLocal, String eVisitante,
			String campo, int telfCampo, String direccion, String Loc, String categoria,
			String categoriaCompleta, String arbitro1,int telfArbitro1, String arbitro2, int telfArbitro2,
			String anotador, int telfAnotador, String crono,int telfCrono, String s24, int telfS24, String ayudante,
			int telfAyudante, Float importe)

	{
		setCodigo(codigo);
		setFecha(fecha);
		setFechaFormat(fechaFormat);
		setDiaSemana(dia);
		setEquipoLocal(eLocal);
		setEquipoVisitante(eVisitante);
		setCampo(campo );
		setTelfCampo(telfCampo);
		setDireccion(direccion);
		setLocalidad(Loc);
		setCategoria(categoria);
		setCategoriaCompleta(categoriaCompleta);
		setArbitro1(arbitro1);
		// Each explicit phone argument replaces any phone the name setter just parsed from its
		// string.
		setTelfArbitro1(telfArbitro1);
		setArbitro2(arbitro2);
		setTelfArbitro2( telfArbitro2);
		setAnotador(anotador);
		setTelfAnotador(telfAnotador);
		setCrono(crono);
		setTelfCrono(telfCrono);		
		setS24(s24);	
		setTelfS24(telfS24);
		setAyudante(ayudante);
		setTelfAyudante(telfAyudante);		
		// Only importeTotal is set here; importeArb, importeDesp, funcion and dni are left
		// unchanged.
		setImporteTotal(importe);
	}



	/**
	 * The 25 entries run codigo through importeTotal, with numbers as decimal text. Null string
	 * fields stay null in the array.
	 */
	public String[] getAttributesString (){

		String datos[] = new String[] {Integer.toString(getCodigo()),getFecha(),getFechaFormat(),getDiaSemana(),getEquipoLocal(),getEquipoVisitante(),getCampo(),
				Integer.toString(getTelfCampo()),getDireccion(),getLocalidad(),getCategoria(),getCategoriaCompleta(),getArbitro1(),Integer.toString(getTelfArbitro1()),getArbitro2(),
				Integer.toString(getTelfArbitro2()),getAnotador(),Integer.toString(getTelfAnotador()),getCrono(),
				Integer.toString(getTelfCrono()),getS24(),Integer.toString(getTelfS24()),getAyudante(),Integer.toString(getTelfAyudante()),Float.toString(getImporteTotal())};

		return datos;
	}


	public int describeContents() {
		return 0;
	}
	/**
	 * Only codigo and equipoVisitante are written; the Parcel constructor must read them in this
	 * same order.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(codigo);
		dest.writeString(equipoVisitante);
	}

	public static final Parcelable.Creator<Match> CREATOR = new Parcelable.Creator<Match>() {
		public Match createFromParcel(Parcel in) {
			return new Match(in);
		}
		public Match[] newArray(int size) {
			return new Match[size];
		}
	};

	/**
	 * Shows only the two key fields, dni and codigo.
	 */
	public String toString(){
		String res= "dni ["+dni+"] codigo["+codigo+"]";
		return res;
	}


}
